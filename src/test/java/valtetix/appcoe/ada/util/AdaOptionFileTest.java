/*
 * Checks how AdaOptionFile turns a project's stored settings into command-line option lists, one
 * per group, and how getOptionValues parses such a list back into named values. Each test uses a
 * fresh project whose settings start empty, and the project is deleted afterward.
 */
package valtetix.appcoe.ada.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import valtetix.appcoe.ada.AdaTestSupport;
import valtetix.appcoe.core.ui.AppCOEPreferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class AdaOptionFileTest {

	private IProject project;
	private AppCOEPreferences prefs;

	@BeforeEach
	public void setUp() throws CoreException {
		project = AdaTestSupport.createProject("options");
		prefs = new AppCOEPreferences(project);
	}

	@AfterEach
	public void tearDown() throws CoreException {
		AdaTestSupport.deleteProjects();
	}

	/**
	 * Stores true for every key given; keys not named stay unset.
	 */
	private void set(String... keys) {
		for (String key : keys)
			prefs.setBoolean(key, true);
	}

	@Test
	public void storedSettingsGiveOptionsThatReadBack() {
		set("ADA_FORMAT_PARENS_OWN_LINE", "ADA_CPP_EXCEPTIONS", "ADA_LANGUAGE_FLOW_CHECKS", "ADA_SHOW_ERROR",
				"ADA_SHOW_WITHED_ERROR", "ADA_SHOW_WARNING", "ADA_ERROR_MESSAGE_FORMAT_PER_LINE",
				"ADA_LISTING_SOURCE_ALWAYS", "ADA_LISTING_SOURCE_PAGINATED", "ADA_LISTING_CROSS", "ADA_DRIVER_VERBOSE");
		prefs.setSetting("ADA_C_LINE_LENGTH", "100");
		prefs.setSetting("ADA_ERROR_MESSAGE_LIMIT", "50");
		prefs.setSetting("ADA_LISTING_SOURCE_PAGINATED_LENGTH", "60");
		prefs.setSetting("ADA_LISTING_SOURCE_PAGINATED_WIDTH", "132");

		List<String> c = AdaOptionFile.getCOptions(project);
		List<String> messages = AdaOptionFile.getMessageOptions(project);
		List<String> listing = AdaOptionFile.getSourceListingOptions(project);
		List<String> driver = AdaOptionFile.getDriverOptions(project);
		// A value-bearing option is followed by its value as a separate element, such as "-w" then
		// "100".
		assertEquals(Arrays.asList("-bool", "-w", "100", "-cppn", "-cppe", "-s", "-sleh"), c);
		// Message options are expected as flag and letter pairs, followed by the error limit.
		assertEquals(Arrays.asList("+mr", "e", "+m", "w", "-m", "i", "+m", "r", "-e", "50"), messages);
		assertEquals(Arrays.asList("-lc", "-lp", "-pl", "60", "-pw", "132", "-lx"), listing);
		assertEquals(Arrays.asList("-v"), driver);

		// The groups are concatenated, and getOptionValues must parse the mixed list back into one
		// map.
		ArrayList<String> all = new ArrayList<String>(listing);
		all.addAll(c);
		all.addAll(messages);
		all.addAll(driver);
		HashMap<String, String> values = AdaOptionFile.getOptionValues(all);
		assertEquals("true", values.get("ownLine"));
		assertEquals("true", values.get("cpp"));
		assertEquals("100", values.get("limitLength"));
		assertEquals("true", values.get("alwaysListing"));
		// When an alternative is chosen, the key for the other choice is absent rather than
		// "false".
		assertFalse(values.containsKey("nosourceListing"));
		assertEquals("60", values.get("pageLength"));
		assertEquals("132", values.get("pageWidth"));
		assertEquals("true", values.get("cross"));
		assertEquals("50", values.get("limitErrorMessages"));
		assertEquals("true", values.get("errorEd"));
		assertEquals("false", values.get("warningEd"));
		assertEquals("false", values.get("infoMessages"));
		assertEquals("false", values.get("errorOnce"));
		assertEquals("true", values.get("verbose"));
		assertFalse(values.containsKey("normal"));
	}

	@Test
	public void unsetSettingsGiveTheDefaults() {
		// An unset line length still emits "-w", followed by an empty value.
		assertEquals(Arrays.asList("-w", "", "-s"), AdaOptionFile.getCOptions(project));
		assertEquals(Arrays.asList(), AdaOptionFile.getSourceListingOptions(project));
		// An empty option list yields the defaults: 80, no source listing and normal output.
		HashMap<String, String> values = AdaOptionFile.getOptionValues(new ArrayList<String>());
		assertEquals("80", values.get("limitLength"));
		assertEquals("true", values.get("nosourceListing"));
		assertEquals("true", values.get("normal"));
		assertEquals("true", AdaOptionFile.getOptionValues(new ArrayList<String>(Arrays.asList("-le"))).get("listingErrors"));
	}

	@Test
	public void aSettingThatIsNotBooleanEndsTheList() {
		prefs.setSetting("ADA_FORMAT_PARENS_OWN_LINE", "yes");
		// A non-boolean value on the first C setting is expected to empty the whole C list, not
		// just drop that option.
		assertEquals(Arrays.asList(), AdaOptionFile.getCOptions(project));
		prefs.setSetting("ADA_SHOW_ERROR", "yes");
		prefs.setSetting("ADA_ERROR_MESSAGE_LIMIT", "7");
		// Here the non-boolean SHOW_ERROR leaves only the error limit pair in the message options.
		assertEquals(Arrays.asList("-e", "7"), AdaOptionFile.getMessageOptions(project));
	}
}
