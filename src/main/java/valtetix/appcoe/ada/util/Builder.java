/*
 * Eclipse project builder that runs the Ada-to-C/C++ conversion tools. registerCustomBuilder puts
 * the builder at the front of the project's build spec. On a full build, build checks the license
 * and tool folder with checkValidToolState and then runs generate inside a
 * WorkspaceModifyOperation. generate drives RunAdaBuildTools.adaMainBuild and refreshes the
 * project. clean deletes ADA.LIB, UNIT.MAP and the ada2CC++/info folder, and build always returns
 * null, so no other projects' deltas are requested.
 */
package valtetix.appcoe.ada.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import valtetix.appcoe.core.log.GenerationLog;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.DirUtil;
import valtetix.appcoe.project.core.IProjectUtilities;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

@SuppressWarnings("restriction")
public class Builder extends IncrementalProjectBuilder {
	
	/**
	 * Compared against the existing build spec entries in registerCustomBuilder so the builder is
	 * added at most once.
	 */
	private static final String BUILDER_ID="valtetix.appcoe.ada.runadatools";
	private final static String ADA_CHANGER_BUILD_TITLE = "Ada-C/C++ Changer Build";
	private static final String ADA_CHANGER_NOT_EXIST="Ada-C/C++ Changer tools does not exist. Please check your appcoe installation directory TOOLS>ADA folder";
	@Override
	protected void clean(IProgressMonitor monitor) {
		final IProject project = getProject();
		// Wrapping the deletions in a WorkspaceModifyOperation runs them as one workspace change;
		// a failed delete is printed and cleanup moves on to the next item.
		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			
			@Override
			protected void execute(IProgressMonitor progressmonitor) {
				progressmonitor.beginTask("Cleaning Ada generated C Code", 3);
				final IFile adalib = project.getFile("ADA.LIB");
				if( adalib.exists() ){
					try {
						adalib.delete(true,  new SubProgressMonitor(progressmonitor, 1));
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
				
				progressmonitor.worked(1);
				
				final IFile unitmap = project.getFile("UNIT.MAP");
				if( unitmap.exists() ){
					try {
						unitmap.delete(true,  new SubProgressMonitor(progressmonitor, 1));
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
				
				progressmonitor.worked(1);
				
				final IFolder infofolder = project.getFolder("ada2CC++/info");
				if( infofolder.exists() ){
					try {
						infofolder.delete(true, new SubProgressMonitor(progressmonitor, 1));
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
				
				progressmonitor.worked(1);
				
				progressmonitor.done();
				
			}
		};
		try {
			operation.run(new SubProgressMonitor(monitor, 1));
		} catch (InvocationTargetException | InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected IProject[] build(int kind, Map<String, String> args,
			IProgressMonitor monitor) throws CoreException {
		
		monitor.beginTask(ADA_CHANGER_BUILD_TITLE, 1);		
		final IProject project = getProject();
		System.out.println("build type = " + kind);
		
		// Runs for every build kind; a missing license or tool folder ends the build before any
		// generation.
		if(!checkValidToolState()){
			return null;
		}
				
		try
		{
		// Only FULL_BUILD has a case, so incremental and auto builds pass through and return null
		// without generating.
		switch(kind)
		{
		case IncrementalProjectBuilder.FULL_BUILD:
		{
				final WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
					@Override
					protected void execute(IProgressMonitor progressmonitor) {
						// A fresh log is created for each full build and handed to
						// RunAdaBuildTools through generate.
						GenerationLog log = new GenerationLog();
						generate(project, log, new SubProgressMonitor(progressmonitor, 100));
					}
				};
				operation.run(new SubProgressMonitor(monitor, 100));			
			}
		}
		return null;
		
		} catch (InvocationTargetException | InterruptedException e) {
			new AppCOEException(e);
		} finally {
			monitor.done();
		}
		
	    return null;
	}

	/**
	 * Returns false when the license check fails, with no dialog here, or when the tool directory
	 * is missing. The error dialog is posted with asyncExec because builds run off the UI thread,
	 * so the return does not wait for it.
	 */
	public static boolean checkValidToolState(){
		boolean state = true;
		AdaLicensing adaLicenseKeyCheck = new AdaLicensing();
		// Check for Ada Changer License Key
		if (!(adaLicenseKeyCheck.checkAdaChangerLicense())){		
			state = false;
			
		}else{		
			final File adaMagicDirectory = new File(DirUtil.getAdaToolPath());
			if(!adaMagicDirectory.exists()){
				Display.getDefault().asyncExec(new Runnable() {
		            @Override
		            public void run() {
		                 MessageDialog.openError(null, ADA_CHANGER_BUILD_TITLE, ADA_CHANGER_NOT_EXIST);
		            }
		        });
				state = false;
			}
		}
		return state;
	}
	
	/**
	 * Splits 100 progress units as 40 for adaMainBuild, then 30 before and 30 after the refresh.
	 * The refresh lets the workspace see files the tools wrote to disk.
	 */
	public static void generate(IProject project,GenerationLog log, IProgressMonitor progressmonitor) {		
		progressmonitor.beginTask("Generating C Code", 100);
		RunAdaBuildTools runAdaBuildTools = new RunAdaBuildTools(project, log);
		runAdaBuildTools.adaMainBuild(new SubProgressMonitor(progressmonitor, 40));
		
		progressmonitor.worked(30);
		
		IProjectUtilities.refreshProject(project);
		progressmonitor.worked(30);
		
		progressmonitor.done();
	}
	
	/**
	 * Inserts the builder at index 0 so it runs before existing builders, e.g. a spec of [A, B]
	 * becomes [ada, A, B]. It returns early when the ID is already present.
	 */
	public static void registerCustomBuilder(final IProject project) {
		
		try {

			final IProjectDescription desc = project.getDescription();

			ICommand[] commands = desc.getBuildSpec();
			
			for (ICommand command : commands) {

				if (command.getBuilderName().equals(BUILDER_ID)) {
					return; // Already registered
				}
			}

			ICommand cmd = desc.newCommand();			
			cmd.setBuilderName(BUILDER_ID);
			ICommand[] newCommands = new ICommand[commands.length + 1];

			System.arraycopy(commands, 0, newCommands, 1, commands.length);				
			newCommands[0] = cmd;

			desc.setBuildSpec(newCommands);
			project.setDescription(desc, null);
		} catch (CoreException e) {
			new AppCOEException(e);
		}
	}

}
