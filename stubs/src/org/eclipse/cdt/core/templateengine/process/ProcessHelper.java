/*
 * Stand-in for Eclipse CDT's template engine helper (CDT is not served here). Only what this
 * plug-in uses: creating a folder with its parents.
 */
package org.eclipse.cdt.core.templateengine.process;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ProcessHelper {

	public static void mkdirs(IProject project, IFolder folder) throws CoreException {
		IContainer parent = folder.getParent();
		if (parent instanceof IFolder && !parent.exists()) {
			mkdirs(project, (IFolder) parent);
		}
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
	}
}
