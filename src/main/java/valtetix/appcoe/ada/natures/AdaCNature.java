package valtetix.appcoe.ada.natures;

import valtetix.appcoe.project.core.natures.AppCOECNature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
* Project nature for Ada/C projects
* 
*/

public class AdaCNature extends AppCOECNature implements IProjectNature {

	/**
	 * Subclasses declare their own NATURE_ID, which hides this one. Each class's add and remove
	 * methods therefore use the ID of the class that declares them.
	 */
	public static final String NATURE_ID = "valtetix.appcoe.ada.adacnature"; 	//$NON-NLS-1$

	/**
	 * Adds the Ada Nature for a given project
	 * 
	 * @param project Project
	 * @param mon Monitor
	 * @throws CoreException
	 */
	public static void addAdaNature(IProject project, IProgressMonitor mon) throws CoreException{
		// Static methods are hidden, not overridden, so this call always passes the Ada/C ID.
		AppCOECNature.addNature(project, NATURE_ID, mon);
	}

	/**
	 * Removes the Ada Nature from a given project
	 * 
	 * @param project Project
	 * @param mon Monitor
	 * @throws CoreException
	 */
	public static void removeAdaNature(IProject project, IProgressMonitor mon) throws CoreException{
		AppCOECNature.removeNature(project, NATURE_ID, mon);
	}
}
