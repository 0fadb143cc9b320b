/*
 * Locates the Ada tool folder under the installation and lists directory trees recursively.
 */
package valtetix.appcoe.core.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Directory helpers of AppCOE
 */
public class DirUtil {

	/**
	 * Gets the folder of the Ada tools in the installation directory
	 *
	 * @return the path, without a trailing '/'
	 */
	public static String getAdaToolPath() {
		// getPath ends with '/', so this gives for example "/opt/ide/tools/ada".
		return FileUtil.getPath() + "tools/ada";
	}

	/**
	 * Finds every directory below the given one, at any depth
	 *
	 * @param directory the directory searched
	 * @return the directories found, parents before their children; empty when there are none
	 */
	public static ArrayList<File> findSubDirectories(File directory) {
		ArrayList<File> directories = new ArrayList<File>();
		// Null when the path is not a directory or cannot be read, which yields an empty result.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					directories.add(file);
					// Each directory is followed at once by its own subtree, so a, a/b and then c
					// come out in that order.
					directories.addAll(findSubDirectories(file));
				}
			}
		}
		return directories;
	}
}
