/*
 * Stand-in for Eclipse CDT's C project element (CDT is not served here). Only what this plug-in
 * uses: the workspace project behind it.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

/**
 * Declares only getProject, where CDT's ICProject also declares many others, such as
 * getSourceRoots.
 */
public interface ICProject extends ICElement {

	IProject getProject();
}
