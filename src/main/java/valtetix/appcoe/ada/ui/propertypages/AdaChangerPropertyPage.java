package valtetix.appcoe.ada.ui.propertypages;

import java.lang.reflect.InvocationTargetException;

import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsControl;
import valtetix.appcoe.ada.util.AdaCreateConfigPragmas;
import valtetix.appcoe.core.ui.AppCOEPreferences;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.PropertyPage;

public class AdaChangerPropertyPage extends PropertyPage implements IWorkbenchPropertyPage {
	private Composite composite;
	private AdaChangerOptionsControl control;
	
	@Override
	protected Control createContents(Composite parent) {
		// Both fields are set only here, so performDefaults and updateProject need createContents
		// to have run first.
		control = new AdaChangerOptionsControl(this);
		composite = control.createControls(parent, null);
		composite.pack();
		return composite;
	}

	public void performDefaults() {
		super.performDefaults();
		control.setDefaults();
	}

	@Override
	public boolean performOk() {
		// Returns true even though the rebuild only starts later in the job, so a failed build
		// does not keep the dialog open.
		updateProject();
		super.performOk();
		return true;
	}

	@Override
	public boolean performCancel() {
		super.performCancel();
		return true;
	}

	@Override
	protected void performApply(){
		updateProject();
		super.performApply();
	}
	
	/**
	 * Stores the Properties on the Storage Manager
	 */
	private void updateProject() {
		// Preferences are stored synchronously, before the job is scheduled, so the builds below
		// see the new values.
		AppCOEPreferences prefs = new AppCOEPreferences(getProject());
		prefs.storePreferences(composite);
		Job job = new Job("Update Project") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("Updating Project ...", 100); //$NON-NLS-1$
				WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
					protected void execute(IProgressMonitor progressmonitor) throws InvocationTargetException {
						progressmonitor.worked(25);
						AdaCreateConfigPragmas pragma = new AdaCreateConfigPragmas(getProject());
						pragma.Create();
						try{
							getProject().build(IncrementalProjectBuilder.CLEAN_BUILD, new SubProgressMonitor(progressmonitor, 25));
							getProject().build(IncrementalProjectBuilder.FULL_BUILD, new SubProgressMonitor(progressmonitor, 25));
							pragma.deletePragmaFile();
						}
						catch(CoreException e){
							e.printStackTrace();
							pragma.deletePragmaFile();
							// Wrapping the CoreException lets it reach the catch around
							// operation.run, where it becomes the job's error status.
							throw new InvocationTargetException(e);
						}
						progressmonitor.done();
					}
				};
				try {
					operation.run(new SubProgressMonitor(monitor, 100));
				} catch (InvocationTargetException | InterruptedException e) {
					e.printStackTrace();
					// A failed or interrupted update is reported as the job's result.
					return Status.error("Update Project failed", e);
				}
				return Status.OK_STATUS;
			}
		};
		job.setUser(true);
		job.schedule();
	}
	
	/**
	 * Returns the Project
	 * 
	 * @return Project
	 */
	public IProject getProject(){
		// Stays null when the page has no element or the element does not adapt to an ICProject.
		IProject project = null;
		IAdaptable adaptable = getElement();
        if ( adaptable != null ) {
            ICElement elem = adaptable.getAdapter( ICElement.class );
            if( elem instanceof ICProject) {
            	project = ((ICProject) elem).getProject();
            }
        }
        return project;
	}
}
