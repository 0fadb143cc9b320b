/*
 * Gives subclasses the project and two helpers for files a template put there: one resyncs a file
 * with the disk, the other reads a header's text.
 */
package valtetix.appcoe.project.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Base of the updaters of the files a project template copied into a project
 */
public class TemplateUpdater {

	protected IProject project;

	public TemplateUpdater(IProject project) {
		this.project = project;
	}

	/**
	 * Refreshes a C file of the template
	 *
	 * @param file the file
	 */
	protected void update_C_File(IFile file) {
		try {
			// Only the file itself is refreshed, so the workspace sees changes written to it
			// outside Eclipse.
			file.refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			new AppCOEException(e);
		}
	}

	/**
	 * Reads the OS initialisation header of the template
	 *
	 * @param file the header
	 * @return its text, or null when it does not exist or cannot be read
	 */
	protected String updateOS_Init_H(IFile file) {
		// A missing file returns null without logging anything.
		if (!file.exists())
			return null;
		try (InputStream is = file.getContents()) {
			// Decoded as UTF-8; the try closes the stream even when reading fails, and such a
			// failure is logged and returns null.
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		} catch (CoreException | IOException e) {
			new AppCOEException(e);
			return null;
		}
	}
}
