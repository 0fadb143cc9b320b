/*
 * Finds the installation folder and copies or writes files, reporting IO failures through
 * AppCOEException.
 */
package valtetix.appcoe.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.Platform;

/**
 * File helpers of AppCOE
 */
public class FileUtil {

	/**
	 * Gets the installation directory of the IDE, where the license and tools folders and
	 * ada.log live.
	 *
	 * @return the path, ending with '/'
	 */
	public static String getPath() {
		// Turns the install location URL into an absolute file path.
		String path = new File(Platform.getInstallLocation().getURL().getPath()).getAbsolutePath();
		// "/opt/ide" becomes "/opt/ide/" and "/opt/ide/" stays as it is, so callers can append
		// names directly.
		return path.endsWith("/") ? path : path + '/';
	}

	/**
	 * Copies a file over another one
	 *
	 * @param source file to copy
	 * @param target file written
	 * @throws AppCOEException when the copy fails
	 */
	public static void copyFrom(File source, File target) throws AppCOEException {
		try {
			// An existing target is overwritten; without this option the copy would fail.
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new AppCOEException(e);
		}
	}

	/**
	 * Writes the text to the file, replacing what it held
	 *
	 * @param file file written
	 * @param text its new content
	 */
	public static void WriteFile(File file, String text) {
		try {
			// Always writes UTF-8; unlike copyFrom, a failure is logged and not passed to the
			// caller.
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			new AppCOEException(e);
		}
	}
}
