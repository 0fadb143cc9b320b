/*
 * Adds and removes nature ids on a project's description, and serves as a nature that does no work
 * of its own. The static helpers read the description, change a copy of its id list, and write it
 * back only when the list changed.
 */
package valtetix.appcoe.project.core.natures;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Project nature for AppCOE C and C++ projects, and the base of the Ada natures
 */
public class AppCOECNature implements IProjectNature {

	/**
	 * Set through setProject; null until then.
	 */
	private IProject project;

	/**
	 * Adds a nature to a project; a nature it already has changes nothing
	 *
	 * @param project Project
	 * @param natureId id of the nature
	 * @param mon Monitor
	 * @throws CoreException
	 */
	public static void addNature(IProject project, String natureId, IProgressMonitor mon) throws CoreException {
		IProjectDescription description = project.getDescription();
		// Copied into an ArrayList because the list from Arrays.asList cannot grow or shrink.
		ArrayList<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
		// An id already present leaves the description untouched, so calling this twice adds the
		// nature once.
		if (!natures.contains(natureId)) {
			natures.add(natureId);
			description.setNatureIds(natures.toArray(new String[0]));
			project.setDescription(description, mon);
		}
	}

	/**
	 * Removes a nature from a project
	 *
	 * @param project Project
	 * @param natureId id of the nature
	 * @param mon Monitor
	 * @throws CoreException
	 */
	public static void removeNature(IProject project, String natureId, IProgressMonitor mon) throws CoreException {
		IProjectDescription description = project.getDescription();
		ArrayList<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
		// remove returns false when the id is absent, so nothing is written; only the first
		// occurrence is removed.
		if (natures.remove(natureId)) {
			description.setNatureIds(natures.toArray(new String[0]));
			project.setDescription(description, mon);
		}
	}

	/**
	 * Empty, so adding the nature does no further setup on the project.
	 */
	@Override
	public void configure() throws CoreException {
	}

	@Override
	public void deconfigure() throws CoreException {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
