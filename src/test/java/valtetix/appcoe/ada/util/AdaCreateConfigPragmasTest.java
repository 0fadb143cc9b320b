package valtetix.appcoe.ada.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;

import valtetix.appcoe.ada.AdaTestSupport;
import valtetix.appcoe.core.ui.AppCOEPreferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class AdaCreateConfigPragmasTest {

	private static final String LS = System.getProperty("line.separator");

	@AfterEach
	public void tearDown() throws CoreException {
		AdaTestSupport.deleteProjects();
	}

	private String pragmas(IProject project) throws IOException {
		AdaCreateConfigPragmas pragmas = new AdaCreateConfigPragmas(project);
		pragmas.Create();
		File file = project.getLocation().append("adaRoot/config_pragmas.ada").toFile();
		String text = AdaTestSupport.read(file);
		pragmas.deletePragmaFile();
		assertFalse(file.exists());
		return text;
	}

	@Test
	public void writesThePragmasTheSettingsSelect() throws CoreException, IOException {
		IProject project = AdaTestSupport.createProject("pragmas");
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		// With nothing stored, the file holds only the suppression of all checks.
		assertEquals("pragma Suppress(All_Checks);" + LS, pragmas(project));

		prefs.setBoolean("ADA_VARIABLE_SHORT", true);
		prefs.setBoolean("ADA_VARIABLE_CASE_UPPER", true);
		prefs.setBoolean("ADA_VARIABLE_REMOVE_NAMETABLE", true);
		assertEquals("pragma Capitalization(Shortened_Identifiers_Capitalized);" + LS + "pragma Suppress(All_Checks);" + LS
				+ "pragma Discard_Names;" + LS, pragmas(project));

		// SHORT and CASE_UPPER are still true from the step before, yet Lower_Case is expected.
		// The stack-check setting replaces All_Checks with division and overflow suppression, and
		// turning off nametable removal drops Discard_Names.
		prefs.setBoolean("ADA_VARIABLE_LONG", true);
		prefs.setBoolean("ADA_VARIABLE_CASE_LOWER", true);
		prefs.setBoolean("ADA_NUMERIC_STACK_CHECKS", true);
		prefs.setBoolean("ADA_VARIABLE_REMOVE_NAMETABLE", false);
		assertEquals("pragma Capitalization(Lower_Case);" + LS + "pragma Suppress(Division_Check);" + LS
				+ "pragma Suppress(Overflow_Check);" + LS, pragmas(project));
	}
}
