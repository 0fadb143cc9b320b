/*
 * Exercises the four Ada project wizards in non-blocking dialogs. The nested subclasses expose
 * protected steps: Dialog calls finishPressed, and the wizard subclasses call createFromTemplate
 * directly. This lets tests run getProject, presetProperties and the template step in that order
 * without going through Finish, which stops at the licence check. open types the project name and
 * selects a template index on the first page. Each test starts from a cleaned installation with an
 * empty closed-dialog record, and deletes its projects afterward.
 */
package valtetix.appcoe.ada.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valtetix.appcoe.ada.AdaTestSupport;
import valtetix.appcoe.core.log.GeneratePageFinalReport;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.project.ui.wizards.AppCOECWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The four project wizards, each opened in a WizardDialog as the plug-in opens it
 */
public class AdaWizardsTest {

	/** A dialog whose Finish button the test can press */
	private static class Dialog extends WizardDialog {
		/**
		 * The parent is the active workbench window's shell, and not blocking lets open return to
		 * the test.
		 */
		Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			setBlockOnOpen(false);
		}

		/**
		 * finishPressed is protected in WizardDialog; this gives the tests the same path as
		 * pressing Finish.
		 */
		void finish() {
			finishPressed();
		}
	}

	/** The Ada-C wizard with the base wizard's finish steps at hand */
	private static class CWizard extends AdaCWizard {
		/**
		 * Runs the template step alone, bypassing the licence check that a real Finish performs
		 * first.
		 */
		void finishSteps(IProject project) {
			createFromTemplate(project);
		}
	}

	private static class CppWizard extends AdaCppWizard {
		void finishSteps(IProject project) {
			createFromTemplate(project);
		}
	}

	private static class ChangerCppWizard extends AdaChangerCppWizard {
		void finishSteps(IProject project) {
			createFromTemplate(project);
		}
	}

	private Dialog dialog;

	@BeforeEach
	public void setUp() throws Exception {
		AdaTestSupport.cleanInstallation();
		AdaTestSupport.closedDialogs.clear();
	}

	@AfterEach
	public void tearDown() throws Exception {
		if (dialog != null && dialog.getShell() != null)
			dialog.close();
		AdaTestSupport.deleteProjects();
	}

	/** Opens the wizard with the given project name and template */
	private void open(AppCOECWizard wizard, String name, int template) {
		wizard.init(PlatformUI.getWorkbench(), null);
		dialog = new Dialog(wizard);
		dialog.open();
		Composite main = (Composite) wizard.getPages()[0].getControl();
		// The first Text on page one is the project name, and the first List holds the templates
		// indexed from 0.
		AdaTestSupport.find(main, Text.class).get(0).setText(name);
		AdaTestSupport.find(main, org.eclipse.swt.widgets.List.class).get(0).select(template);
	}

	private String text(IProject project, String path) throws Exception {
		// Reads the file from disk through its location, not through the workspace API.
		return AdaTestSupport.read(project.getFile(path).getLocation().toFile());
	}

	@Test
	public void finishStopsAtTheLicence() {
		for (AppCOECWizard wizard : new AppCOECWizard[] { new AdaCWizard(), new AdaCppWizard(), new AdaChangerCWizard(),
				new AdaChangerCppWizard() }) {
			// Cleared for each wizard so that every wizard must raise its own License Error.
			AdaTestSupport.closedDialogs.clear();
			open(wizard, "licensed", 0);
			dialog.finish();
			// Finish closes the dialog (shell null) yet no "licensed" project may exist, and the
			// error dialog must close within 5000 ms.
			assertNull(dialog.getShell());
			assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("licensed").exists());
			assertTrue(AdaTestSupport.spinUntil(() -> AdaTestSupport.closedDialogs.contains("License Error"), 5000));
		}
	}

	@Test
	public void adaCProjectFromTheOsAbstractorTemplate() throws Exception {
		CWizard wizard = new CWizard();
		open(wizard, "adac", 1);
		// Template index 1 is expected to map to the OS abstractor template id.
		assertEquals("valtetix.appcoe.ada.templates.ada.osabstractor",
				wizard.getSelectedTemplateId((Composite) wizard.getPages()[0].getControl()));
		IProject project = wizard.getProject(true, true);
		wizard.presetProperties(project);
		wizard.finishSteps(project);

		// The nature ids are expected in this exact order: Ada C, AppCOE C, then CDT C.
		assertArrayEquals(new String[] { "valtetix.appcoe.ada.adacnature", "valtetix.appcoe.project.appcoecnature",
				"org.eclipse.cdt.core.cnature" }, project.getDescription().getNatureIds());
		assertTrue(text(project, "adaRoot/hello_world.adb").contains("procedure Hello_World is"));
		for (String os : new String[] { "ada2CC++/include/os_application_start.h", "ada2CC++/source/init/os_library_init.c",
				"ada2CC++/source/init/os_application_start.c" }) {
			String source = text(project, os);
			// Each generated OS file must have the INCLUDE_OS_ADA marker removed and must contain
			// either adainit or the hello_world call.
			assertFalse(source.contains("INCLUDE_OS_ADA"), os);
			assertTrue(source.contains("adainit") || source.contains("hello_world();"), os);
		}
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		// Both paths are built from the project location with a forward slash.
		assertEquals(project.getLocation() + "/adaRoot", prefs.getSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES"));
		assertEquals("hello_world", prefs.getSetting("MAIN_PROCEDURE"));
		// The six extensions must be stored in this order, joined by the platform path separator.
		assertEquals(String.join(File.pathSeparator, ".spc", ".sub", ".bdy", ".adb", ".ada", ".ads"), prefs.getSetting("ADA_EXTENSIONS"));
		// A C project stores C++ exceptions as off and the matching no-exceptions flag as on.
		assertFalse(prefs.getBooleanSetting("ADA_CPP_EXCEPTIONS"));
		assertTrue(prefs.getBooleanSetting("ADA_NO_CPP_EXCEPTIONS"));
		assertEquals(project.getLocation() + "/ada2CC++/include", prefs.getSetting("C Compiler.includePath"));
	}

	@Test
	public void adaCppProjectFromTheTemplateWithoutOsAbstractor() throws Exception {
		CppWizard wizard = new CppWizard();
		open(wizard, "adacpp", 0);
		IProject project = wizard.getProject(true, true);
		wizard.presetProperties(project);
		wizard.finishSteps(project);

		assertArrayEquals(new String[] { "valtetix.appcoe.ada.adacppnature", "valtetix.appcoe.ada.adacnature",
				"org.eclipse.cdt.core.ccnature", "org.eclipse.cdt.core.cnature" }, project.getDescription().getNatureIds());
		assertTrue(project.getFile("adaRoot/hello_world.adb").exists());
		// Template 0 creates no ada2CC++ folder, yet the C++ include path still points under it.
		assertFalse(project.getFolder("ada2CC++").exists());
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		assertTrue(prefs.getBooleanSetting("ADA_CPP_EXCEPTIONS"));
		assertEquals(project.getLocation() + "/ada2CC++/include", prefs.getSetting("C++ Compiler.includePath"));
	}

	@Test
	public void adaCppChangerKeepsCppExceptionsAndTakesTheImportPage(@TempDir Path sources) throws Exception {
		// The source file makes the import page's directory non-empty and therefore valid.
		Files.write(sources.resolve("main.adb"), "procedure Main is begin null; end;\n".getBytes());
		ChangerCppWizard wizard = new ChangerCppWizard();
		open(wizard, "changer", 1);
		// Page index 1 is the import page whose values presetProperties is expected to store.
		Composite page = (Composite) wizard.getPages()[1].getControl();
		AdaTestSupport.setting(page, org.eclipse.swt.widgets.List.class, "ADA_ADDITIONAL_SOURCE_DIRECTORIES").add(sources.toString());
		AdaTestSupport.click(AdaTestSupport.button(page, "Main Ada procedure:"), true);
		AdaTestSupport.setting(page, Text.class, "MAIN_PROCEDURE").setText("main");
		// The extension items are read before finishing so the stored joined value can be compared
		// with them.
		String[] extensions = AdaTestSupport.setting(page, org.eclipse.swt.widgets.List.class, "ADA_EXTENSIONS").getItems();
		IProject project = wizard.getProject(false, true);
		wizard.presetProperties(project);
		wizard.finishSteps(project);

		// Only membership is checked here, not the order of the nature ids.
		List<String> natures = Arrays.asList(project.getDescription().getNatureIds());
		assertTrue(natures.containsAll(Arrays.asList("valtetix.appcoe.ada.adachangercppnature", "valtetix.appcoe.ada.adachangercnature",
				"valtetix.appcoe.ada.adacppnature", "valtetix.appcoe.ada.adacnature", "valtetix.appcoe.project.appcoeccnature")));
		assertTrue(project.getFile("ada2CC++/include/os_application_start.h").exists());
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		assertEquals(sources.toString(), prefs.getSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES"));
		assertEquals("main", prefs.getSetting("MAIN_PROCEDURE"));
		assertEquals(String.join(File.pathSeparator, extensions), prefs.getSetting("ADA_EXTENSIONS"));
		assertTrue(prefs.getBooleanSetting("ADA_CPP_EXCEPTIONS"));
		// The line length was never set, so the default 80 is expected to be stored.
		assertEquals("80", prefs.getSetting("ADA_C_LINE_LENGTH"));
	}

	@Test
	public void theReportListsTheLogEntries() {
		AdaCWizard wizard = new AdaCWizard();
		wizard.log.NewLogEntry(0, "License Check", "License for Ada-C Changer is valid");
		wizard.log.NewLogEntry(1, "Ada-C/C++ Changer", "For more details see console view");
		List<String> rows = new ArrayList<String>();
		Display display = Display.getCurrent();
		display.timerExec(200, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof GeneratePageFinalReport) {
					for (TableItem item : AdaTestSupport.find(shell, Table.class).get(0).getItems())
						rows.add(item.getText(0) + " " + item.getText(1) + ": " + item.getText(2));
					((GeneratePageFinalReport) shell.getData()).close();
				}
			}
		});
		wizard.generateReport();
		assertEquals(Arrays.asList("OK License Check: License for Ada-C Changer is valid",
				"Error Ada-C/C++ Changer: For more details see console view"), rows);
	}
}
