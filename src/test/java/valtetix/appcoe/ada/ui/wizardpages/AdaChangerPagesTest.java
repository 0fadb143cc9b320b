/*
 * Opens the Ada-C changer wizard in a non-blocking WizardDialog and types a project name into the
 * first Text of page one. The tests then walk the import page and the options page, checking the
 * error message each field state produces and whether Next or Finish is enabled. Messages and
 * buttons are expected to update as widgets change, with no explicit refresh call. The dialog is
 * closed after each test.
 */
package valtetix.appcoe.ada.ui.wizardpages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import valtetix.appcoe.ada.AdaTestSupport;
import valtetix.appcoe.ada.ui.wizards.AdaChangerCWizard;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Import Ada files and Configuration options pages of the Ada-C Changer wizard
 */
public class AdaChangerPagesTest {

	private AdaChangerCWizard wizard;
	private WizardDialog dialog;

	@BeforeEach
	public void setUp() {
		wizard = new AdaChangerCWizard();
		wizard.init(PlatformUI.getWorkbench(), null);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The project name is filled in so that page one does not block the later pages.
		AdaTestSupport.find((Composite) wizard.getPages()[0].getControl(), Text.class).get(0).setText("pages");
	}

	@AfterEach
	public void tearDown() {
		dialog.close();
	}

	/**
	 * Next and Finish belong to the dialog's button bar, so they are looked up by label in the
	 * dialog shell rather than in the page.
	 */
	private boolean enabled(String button) {
		return AdaTestSupport.button(dialog.getShell(), button).isEnabled();
	}

	@Test
	public void importPageReportsEachErrorInTurn(@TempDir Path directory) throws Exception {
		ImportAdaFilesPage page = (ImportAdaFilesPage) wizard.getPages()[1];
		dialog.showPage(page);
		Composite control = (Composite) page.getControl();
		List sources = AdaTestSupport.setting(control, List.class, "ADA_ADDITIONAL_SOURCE_DIRECTORIES");
		Text main = AdaTestSupport.setting(control, Text.class, "MAIN_PROCEDURE");
		Text optionFile = AdaTestSupport.setting(control, Text.class, "ADA_OPTION_FILE");

		// With the list still empty, the page asks for a source directory.
		assertEquals("Enter an Ada Source directory", page.getErrorMessage());
		File folder = directory.resolve("ada").toFile();
		sources.add(folder.getPath());
		// Adding to the list triggers validation, and the message uses the absolute path.
		assertEquals(folder.getAbsolutePath() + " does not exist", page.getErrorMessage());
		Files.write(folder.toPath(), new byte[0]);
		// A plain empty file at the path is expected to give the same "is empty" message as an
		// empty directory.
		assertEquals(folder.getAbsolutePath() + " is empty", page.getErrorMessage());
		Files.delete(folder.toPath());
		folder.mkdir();
		assertEquals(folder.getAbsolutePath() + " is empty", page.getErrorMessage());
		Files.write(folder.toPath().resolve("main.adb"), "procedure Main is begin null; end;".getBytes());
		// Once the directory holds a source file there is no error, and the main procedure field
		// shows "-all".
		assertNull(page.getErrorMessage());
		assertEquals("-all", main.getText());

		AdaTestSupport.click(AdaTestSupport.button(control, "Main Ada procedure:"), true);
		// Ticking the main procedure box requires a name, and Next stays disabled until one is
		// typed.
		assertEquals("Main Ada procedure should not be empty", page.getErrorMessage());
		assertFalse(enabled(IDialogConstants.NEXT_LABEL));
		main.setText("main");
		assertTrue(enabled(IDialogConstants.NEXT_LABEL));

		AdaTestSupport.click(AdaTestSupport.button(control, "Specify option file"), true);
		// The expected order of option file messages is: blank, then "a.o" rejected as not valid,
		// then a missing file, then a file holding only "-v" treated as empty, and finally "-w 80"
		// accepted.
		assertEquals("Please enter value for option file", page.getErrorMessage());
		optionFile.setText("a.o");
		assertEquals("Please choose valid option file", page.getErrorMessage());
		Path options = directory.resolve("ada.opt");
		optionFile.setText(options.toString());
		assertEquals("Option file not exist", page.getErrorMessage());
		Files.write(options, "-v".getBytes());
		assertEquals("Option file is empty. Do you want to load default settings?", page.getErrorMessage());
		Files.write(options, "-w 80".getBytes());
		assertNull(page.getErrorMessage());
		assertTrue(page.canFlipToNextPage());
	}

	@Test
	public void optionsPageBlocksWhileATabHasAnError() {
		AdaChangerOptionsPage page = (AdaChangerOptionsPage) wizard.getPages()[2];
		dialog.showPage(page);
		Composite control = (Composite) page.getControl();
		Text lineLength = AdaTestSupport.setting(control, Text.class, "ADA_C_LINE_LENGTH");
		Text errorLimit = AdaTestSupport.setting(control, Text.class, "ADA_ERROR_MESSAGE_LIMIT");
		// Finish starts enabled because the options page holds defaults that pass every check.
		assertTrue(enabled(IDialogConstants.FINISH_LABEL));

		lineLength.setText("79");
		assertEquals("Limit on the length of generated C source lines shuold not be less than 80", page.getErrorMessage());
		assertFalse(page.isPageComplete());
		assertFalse(enabled(IDialogConstants.FINISH_LABEL));
		lineLength.setText("80");
		assertTrue(enabled(IDialogConstants.FINISH_LABEL));

		errorLimit.setText("");
		// An empty error limit blocks both completion and Next, although no message is asserted
		// for it.
		assertFalse(page.isPageComplete());
		assertFalse(page.canFlipToNextPage());
		assertFalse(enabled(IDialogConstants.FINISH_LABEL));
		errorLimit.setText("10");
		assertNull(page.getErrorMessage());
		assertTrue(enabled(IDialogConstants.FINISH_LABEL));
	}
}
