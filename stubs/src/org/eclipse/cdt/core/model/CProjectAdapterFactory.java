/*
 * Stand-in for Eclipse CDT's C model adapters (CDT is not served here): adapts a project with the
 * C nature to its ICProject.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;

public class CProjectAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		IProject project = (IProject) adaptableObject;
		try {
			if (project.isOpen() && project.hasNature("org.eclipse.cdt.core.cnature")) { //$NON-NLS-1$
				ICProject cProject = () -> project;
				return adapterType.cast(cProject);
			}
		} catch (CoreException e) {
			// a project that cannot be read has no C model
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { ICElement.class };
	}
}
