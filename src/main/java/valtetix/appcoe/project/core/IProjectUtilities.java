/*
 * Helpers for workspace projects.
 */
package valtetix.appcoe.project.core;

import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Helpers for projects of the workspace
 */
public class IProjectUtilities {

	/**
	 * Refreshes the project and everything below it from the file system
	 *
	 * @param project Project
	 */
	public static void refreshProject(IProject project) {
		try {
			// Refreshes the whole tree with no progress monitor; a failure is logged and not
			// thrown, so callers carry on.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			new AppCOEException(e);
		}
	}
}
