package valtetix.appcoe.ada.ui.wizards;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import valtetix.appcoe.ada.Activator;
import valtetix.appcoe.ada.natures.AdaCNature;
import valtetix.appcoe.ada.util.AdaCreateConfigPragmas;
import valtetix.appcoe.ada.util.AdaTemplateUpdater;
import valtetix.appcoe.ada.util.Builder;
import valtetix.appcoe.core.log.GeneratePageFinalReport;
import valtetix.appcoe.core.log.GenerationLog;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.project.core.AdaProjectSettingUpdate;
import valtetix.appcoe.project.core.IProjectUtilities;
import valtetix.appcoe.project.ui.wizards.AppCOECWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class AdaCWizard extends AppCOECWizard {

	private static final String ADA_CHANGER_TITLE = "Ada-C Project Wizard";
	private static final String PAGE_DESCRIPTION = "Create Ada-C Project";
	private static final String LICENSE_CHECK = "License Check";
	private static final String LICENSE_CHANGER_VALID = "License for Ada-C Changer is valid";
	private static final String PROJECT_REPORT = "Project Report";
	private static final String ADA_CHG_MESSAGE = "Displays status report regarding your Ada Project";
	private static final String CONTEXT_HELP_ID = "valtetix.appcoe.doc.AdaChangerReport";
	private static final String PROGRESS_TITLE = "Updating ADA Project Settings";
	private static final String ICON = "icons/adachangerBIG.gif";
	/**
	 * Shared by performFinish, the generation step and generateReport, so the entries written
	 * while finishing are what the final report shows.
	 */
	protected GenerationLog log = new GenerationLog();
	/**
	 * Passed to the base wizard as its filter set; the anonymous HashSet subclass fills itself in
	 * an instance initializer, and it carries a serialVersionUID because HashSet is serializable.
	 */
	private static final Set<String> ALL_TYPES = new HashSet<String>() {
		private static final long serialVersionUID = -632594126888914021L;

		{
			add("org.eclipse.cdt.build.core.buildArtefactType.exe");
			add("valtetix.appcoe.ada.templates.ada.no_osabstractor");
			add("valtetix.appcoe.ada.templates.ada.osabstractor");
		};
	};

	public AdaCWizard() {
		this(ADA_CHANGER_TITLE, PAGE_DESCRIPTION, ALL_TYPES);
	}

	public AdaCWizard(String title, String description, Set<String> toFilter) {
		super(title, description, toFilter);
	}

	public Image getDefaultPageImage() {
		ImageDescriptor imageDescriptor = Activator
				.getImageDescriptor(ICON);
		// The wizard makes the image once from this descriptor and frees it when disposed.
		setDefaultPageImageDescriptor(imageDescriptor);
		return super.getDefaultPageImage();
	}

	/**
	 * The no_osabstractor template gets only the Ada-C and CDT C natures; any other template also
	 * gets the AppCOE C nature, so the list has three entries instead of two.
	 */
	public String[] getNatures() {
		String id = getSelectedTemplateId((Composite) fMainPage.getControl());
		if (id.equals("valtetix.appcoe.ada.templates.ada.no_osabstractor")) {
			return new String[] { "valtetix.appcoe.ada.adacnature",
					"org.eclipse.cdt.core.cnature" };
		} else {
			return new String[] { "valtetix.appcoe.ada.adacnature",
					"valtetix.appcoe.project.appcoecnature",
					"org.eclipse.cdt.core.cnature" };
		}
	}

	public boolean performFinish() {

		// If the tool state check fails, finish returns true at once, so no preferences are
		// written, no project is created and no report is opened.
		if (!Builder.checkValidToolState())
			return true;
		log.NewLogEntry(0, LICENSE_CHECK, LICENSE_CHANGER_VALID);
		presetProperties(getProject(fMainPage.isCurrent(), true));
		// Held in a final local so the anonymous workspace operation below can use it.
		final IProject project = super.newProject;
		// Call creation of project
		super.performFinish();
		setNeedsProgressMonitor(true);
		try {
			WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor progressmonitor) {
					progressmonitor.beginTask(PROGRESS_TITLE, 100);
					progressmonitor.subTask("Generate C Source Code");
					Activator.log("Generate C Source Code");
					Builder.generate(project, log, new SubProgressMonitor(
							progressmonitor, 20));
					progressmonitor.subTask("Generate Pragmas");
					Activator.log("Generate Pragmas");
					AdaCreateConfigPragmas pragma = new AdaCreateConfigPragmas(
							project);
					pragma.Create();
					progressmonitor.worked(20);
					progressmonitor.subTask("Configuring Ada Builder");
					Activator.log("Configuring Ada Builder");
					Builder.registerCustomBuilder(project);
					progressmonitor.worked(20);
					progressmonitor.subTask("Refreshing Project Files");
					pragma.deletePragmaFile();
					IProjectUtilities.refreshProject(project);
					progressmonitor.worked(20);
					progressmonitor.done();
				}

			};
			// Runs the operation forked and not cancelable; run returns only after it ends, so
			// generateReport below reads the finished log.
			getContainer().run(true, false, operation);

		} catch (InvocationTargetException | InterruptedException e) {
			new AppCOEException(e);
		}
		generateReport();
		return true;
	}

	/**
	 * Writes the default Ada settings to the project's AppCOE preferences: an adaRoot source
	 * folder under the project location, hello_world as the main procedure, the Ada file
	 * extensions, and C++ exceptions switched off.
	 */
	protected void presetProperties(IProject project) {
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		prefs.setSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES", project.getLocation().toString()
				+ File.separator + "adaRoot");
		prefs.setSetting("MAIN_PROCEDURE", "hello_world");
		ArrayList<String> extensions = new ArrayList<String>();
		extensions.add(".spc");
		extensions.add(".sub");
		extensions.add(".bdy");
		extensions.add(".adb");
		extensions.add(".ada");
		extensions.add(".ads");
		String extensionLine = new String();
		for (String ext : extensions) {
			extensionLine = extensionLine.concat(ext + File.pathSeparator);
		}
		// Cuts the trailing separator: where the path separator is a colon, the loop yields
		// .spc:.sub:.bdy:.adb:.ada:.ads: and this leaves .spc:.sub:.bdy:.adb:.ada:.ads.
		extensionLine = extensionLine.substring(0,
				extensionLine.lastIndexOf(File.pathSeparator));
		prefs.setSetting("ADA_EXTENSIONS", extensionLine);
		prefs.setBoolean("ADA_NO_CPP_EXCEPTIONS", true);
		prefs.setBoolean("ADA_CPP_EXCEPTIONS", false);
	}

	/**
	 * Opens the dialog on the active shell of the current display, so it has to run on the UI
	 * thread. The title is the wizard title followed directly by PROJECT_REPORT.
	 */
	protected void generateReport() {
		GeneratePageFinalReport pageFinal = new GeneratePageFinalReport(Display
				.getCurrent().getActiveShell(), log, null, null);
		pageFinal.create();
		pageFinal.setTitle(ADA_CHANGER_TITLE + PROJECT_REPORT);
		pageFinal.setMessage(ADA_CHG_MESSAGE, IMessageProvider.INFORMATION);
		PlatformUI.getWorkbench()
				.getHelpSystem()
				.setHelp(pageFinal.getControl(), CONTEXT_HELP_ID);
		pageFinal.open();
	}

	protected void updateTemplates(IProject project) {
		AdaTemplateUpdater updater = new AdaTemplateUpdater(project);
		updater.update();
	}

	/**
	 * Only the C compiler and C linker settings are updated, as this project type has no C++
	 * tools.
	 */
	protected void updateToolSettings(IProject project) {
		AdaProjectSettingUpdate updater = new AdaProjectSettingUpdate(project);
		updater.setCompilerSettings("C Compiler");
		updater.setLibSettings("C Linker");
	}

	@Override
	protected IProject continueCreation(IProject prj) {
		// Only the Ada-C nature id is handled here; the other ids pass through the switch
		// untouched.
		for (String nature : getNatures()) {
			try {
				switch (nature) {
				case "valtetix.appcoe.ada.adacnature":
					AdaCNature.addAdaNature(prj, new NullProgressMonitor());
					break;
				}
			} catch (CoreException e) {
				new AppCOEException(e);
			}
		}
		super.continueCreation(prj);
		return prj;
	}
}
