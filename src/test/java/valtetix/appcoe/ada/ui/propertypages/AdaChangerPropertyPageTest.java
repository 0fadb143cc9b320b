/*
 * Drives the Ada changer property page inside a real, non-blocking PreferenceDialog on a project
 * that carries the Ada C and CDT C natures. setUp stores the settings through AppCOEPreferences
 * before it calls open, because the page reads them when its controls are created. A test that
 * changes stored settings must therefore close the dialog and call open again. Widgets are found
 * through AdaTestSupport by setting key or label. The last test runs the changer command instead
 * and inspects the wizard it opens from a display timer.
 */
package valtetix.appcoe.ada.ui.propertypages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valtetix.appcoe.ada.AdaTestSupport;
import valtetix.appcoe.ada.natures.AdaCNature;
import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsPage;
import valtetix.appcoe.ada.ui.wizardpages.ImportAdaFilesPage;
import valtetix.appcoe.ada.ui.wizards.AdaChangerCWizard;
import valtetix.appcoe.ada.util.Builder;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.project.core.natures.AppCOECNature;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Ada-C/C++ Changer property page, opened in a preference dialog on an Ada project, and the
 * Ada-C Changer command
 */
public class AdaChangerPropertyPageTest {

	/**
	 * Used as the id of the single root preference node, so the dialog selects this page when it
	 * opens.
	 */
	private static final String PAGE_ID = "valtetix.appcoe.ada.ui.propertypages.AdaChangerPropertyPage";

	private IProject project;
	private AppCOEPreferences prefs;
	private PreferenceDialog dialog;
	/**
	 * page and control are replaced on every call to open, so tests must not keep references
	 * across a reopen.
	 */
	private AdaChangerPropertyPage page;
	private Composite control;

	@BeforeEach
	public void setUp() throws Exception {
		AdaTestSupport.cleanInstallation();
		project = AdaTestSupport.createProject("properties");
		AdaCNature.addAdaNature(project, null);
		AppCOECNature.addNature(project, "org.eclipse.cdt.core.cnature", null);
		prefs = new AppCOEPreferences(project);
		// The two directories are joined with the platform path separator, and the page is
		// expected to split them into two list items.
		prefs.setSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES", "/ada/one" + File.pathSeparator + "/ada/two");
		prefs.setSetting("MAIN_PROCEDURE", "hello_world");
		prefs.setSetting("ADA_C_LINE_LENGTH", "100");
		prefs.setSetting("ADA_ERROR_MESSAGE_LIMIT", "5");
		prefs.setBoolean("ADA_DRIVER_VERBOSE", true);
		open();
	}

	private void open() {
		page = new AdaChangerPropertyPage();
		// The element must be set before the dialog creates the controls, because getProject and
		// the loaded settings come from it.
		page.setElement(project);
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode(PAGE_ID, page));
		dialog = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manager);
		// Without this, open would block until the dialog closed and the test could never reach
		// the widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// getControl is non-null only after open has created the page contents.
		control = (Composite) page.getControl();
	}

	@AfterEach
	public void tearDown() throws Exception {
		// The shell is null once the dialog is closed, for example when a test closed it itself.
		if (dialog.getShell() != null)
			dialog.close();
		AdaTestSupport.deleteProjects();
		// Cleaning again keeps licence state from one test out of the next.
		AdaTestSupport.cleanInstallation();
	}

	private Text text(String key) {
		return AdaTestSupport.setting(control, Text.class, key);
	}

	private org.eclipse.swt.widgets.List sources() {
		return AdaTestSupport.setting(control, org.eclipse.swt.widgets.List.class, "ADA_ADDITIONAL_SOURCE_DIRECTORIES");
	}

	@Test
	public void tabsShowTheStoredSettingsAndOkStoresAndRebuilds() throws Exception {
		assertEquals(project, page.getProject());
		assertArrayEquals(new String[] { "/ada/one", "/ada/two" }, sources().getItems());
		assertEquals("100", text("ADA_C_LINE_LENGTH").getText());
		assertEquals("5", text("ADA_ERROR_MESSAGE_LIMIT").getText());
		assertEquals("hello_world", text("MAIN_PROCEDURE").getText());
		assertTrue(AdaTestSupport.button(control, "Verbose").getSelection());
		assertTrue(page.isValid());

		// Registers the builder so that the rebuild performOk starts has a builder to run.
		Builder.registerCustomBuilder(project);
		File adaLib = project.getLocation().append("ADA.LIB").toFile();
		// ADA.LIB is created only so the test can see it removed by the rebuild.
		project.getFile("ADA.LIB").create(new ByteArrayInputStream("-id info\n".getBytes()), true, null);
		text("ADA_C_LINE_LENGTH").setText("120");
		// Cleared so that only dialogs closed after OK count toward the wait below.
		AdaTestSupport.closedDialogs.clear();
		// performOk is expected to report success, even though the rebuild it starts then fails
		// the licence check.
		assertTrue(page.performOk());

		assertEquals("120", prefs.getSetting("ADA_C_LINE_LENGTH"));
		assertEquals("/ada/one" + File.pathSeparator + "/ada/two", prefs.getSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES"));
		File pragmas = project.getLocation().append("adaRoot/config_pragmas.ada").toFile();
		// Polls for up to 10000 ms. The cleaned installation has no licence, so the expected end
		// state is a License Error dialog, ADA.LIB deleted, adaRoot present and no
		// config_pragmas.ada.
		assertTrue(AdaTestSupport.spinUntil(() -> AdaTestSupport.closedDialogs.contains("License Error")
				&& !adaLib.exists() && project.getFolder("adaRoot").exists() && !pragmas.exists(), 10000));
	}

	@Test
	public void storedChoicesAreTheOnlyOnesShown() {
		// Closed first because the page reads the stored settings only when it is opened.
		dialog.close();
		// An empty string must give an empty list rather than one blank item.
		prefs.setSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES", "");
		for (String key : new String[] { "ADA_LISTING_SOURCE_ALWAYS", "ADA_LISTING_SOURCE_PAGINATED", "ADA_LISTING_CROSS",
				"ADA_ALL_FLOW_CHECKS", "ADA_LANGUAGE_FLOW_CHECKS" })
			prefs.setBoolean(key, true);
		open();
		assertEquals(0, sources().getItemCount());
		// Each stored choice is the alternative to one of these buttons, so none of these buttons
		// may be selected.
		for (String key : new String[] { "ADA_LISTING_SOURCE_NONE", "ADA_LISTING_SOURCE_CONTINUOUS", "ADA_LISTING_NO_CROSS" })
			assertFalse(AdaTestSupport.setting(control, Button.class, key).getSelection(), key);
		// With all-flow and language-flow checks stored as true, these two check buttons must
		// still be enabled.
		assertTrue(AdaTestSupport.setting(control, Button.class, "ADA_LANGUAGE_FLOW_CHECKS").isEnabled());
		assertTrue(AdaTestSupport.setting(control, Button.class, "ADA_NUMERIC_STACK_CHECKS").isEnabled());
	}

	@Test
	public void restoreDefaultsResetsTheTabs() {
		// Defaults clear the source list, set the line length to 80 and the error limit to 999,
		// and choose Normal over Verbose. The empty list then makes the page invalid with the
		// source-location message.
		page.performDefaults();
		assertEquals(0, sources().getItemCount());
		assertEquals("80", text("ADA_C_LINE_LENGTH").getText());
		assertEquals("999", text("ADA_ERROR_MESSAGE_LIMIT").getText());
		assertTrue(AdaTestSupport.button(control, "Normal").getSelection());
		assertFalse(AdaTestSupport.button(control, "Verbose").getSelection());
		assertEquals("At least one source location must be specified", page.getErrorMessage());
		assertFalse(page.isValid());
	}

	@Test
	public void aBadValueShowsItsTabsErrorAndInvalidatesThePage() {
		// One expected message per step, in order. Each step repairs the previous field before it
		// breaks the next one, so only a single error is active at a time.
		String[] errors = { "Limit on the length of generated C source lines shuold not be less than 80", "Page length",
				"The main procedure field cannot be blank", "At least one source location must be specified" };
		List<String> shown = new ArrayList<String>();
		text("ADA_C_LINE_LENGTH").setText("79");
		// A valid page records null, so a step that wrongly passes shows up as a mismatch in the
		// final array comparison.
		shown.add(page.isValid() ? null : page.getErrorMessage());
		text("ADA_C_LINE_LENGTH").setText("80");
		// Selecting the paginated radio brings its width and length fields into validation, so the
		// empty length must fail.
		AdaTestSupport.click(AdaTestSupport.button(control, "Paginated source listing"), true);
		text("ADA_LISTING_SOURCE_PAGINATED_WIDTH").setText("80");
		text("ADA_LISTING_SOURCE_PAGINATED_LENGTH").setText("");
		shown.add(page.isValid() ? null : page.getErrorMessage());
		text("ADA_LISTING_SOURCE_PAGINATED_LENGTH").setText("66");
		text("MAIN_PROCEDURE").setText("");
		shown.add(page.isValid() ? null : page.getErrorMessage());
		text("MAIN_PROCEDURE").setText("main");
		assertTrue(page.isValid(), page.getErrorMessage());
		// Removing item 0 twice empties the two-item list loaded in setUp.
		for (int i = 0; i < 2; i++) {
			sources().select(0);
			AdaTestSupport.click(AdaTestSupport.button(control, "Remove"), true);
		}
		shown.add(page.isValid() ? null : page.getErrorMessage());
		assertArrayEquals(errors, shown.toArray());
		// An empty error limit must also invalidate the page; its message is not checked here.
		text("ADA_ERROR_MESSAGE_LIMIT").setText("");
		assertFalse(page.isValid());
	}

	@Test
	public void theCommandOpensTheChangerWizardWithItsPages() throws Exception {
		List<IWizardPage> pages = new ArrayList<IWizardPage>();
		Display display = Display.getCurrent();
		// executeCommand runs the wizard dialog's modal loop. This timer fires 500 ms later inside
		// that loop, collects the changer wizard's pages and closes the dialog so that
		// executeCommand can return.
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof WizardDialog) {
					IWizard wizard = ((WizardDialog) shell.getData()).getCurrentPage().getWizard();
					if (wizard instanceof AdaChangerCWizard)
						pages.addAll(List.of(wizard.getPages()));
					((WizardDialog) shell.getData()).close();
				}
			}
		});
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("valtetix.appcoe.ada.commands.adacchanger", null);
		// Three pages are expected: the first project page, then the import page and the options
		// page.
		assertEquals(3, pages.size());
		assertTrue(pages.get(1) instanceof ImportAdaFilesPage);
		assertTrue(pages.get(2) instanceof AdaChangerOptionsPage);
	}
}
