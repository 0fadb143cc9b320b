package valtetix.appcoe.ada.natures;

import valtetix.appcoe.project.core.natures.AppCOECNature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
* Project nature for Ada/Cpp projects
* 
*/

public class AdaChangerCppNature extends AdaCppNature implements IProjectNature {

	/**
	 * This hides AdaCppNature.NATURE_ID. The Ada/Cpp nature and this one are separate IDs.
	 */
	public static final String NATURE_ID = "valtetix.appcoe.ada.adachangercppnature"; 	//$NON-NLS-1$

	/**
	 * Adds the Ada Nature for a given project
	 * 
	 * @param project Project
	 * @param mon Monitor
	 * @throws CoreException
	 */
	public static void addAdaNature(IProject project, IProgressMonitor mon) throws CoreException{
		// Static methods are hidden, not overridden. A call through AdaCppNature adds that class's
		// ID, and only a call through this class adds this one.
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
