/*
 * Checks the Ada tool licence check in Builder.checkValidToolState and the feature lookup in
 * AdaLicensing, against licence files that AdaTestSupport writes into a cleaned installation.
 * Cleaning happens both before and after each test, and the closed-dialog record is emptied first
 * so each test sees only its own License Error.
 */
package valtetix.appcoe.ada.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import valtetix.appcoe.ada.AdaTestSupport;
import valtetix.appcoe.core.util.FileUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class AdaLicensingTest {

	@BeforeEach
	public void setUp() throws IOException {
		AdaTestSupport.cleanInstallation();
		AdaTestSupport.closedDialogs.clear();
	}

	@AfterEach
	public void tearDown() throws IOException {
		AdaTestSupport.cleanInstallation();
	}

	@Test
	public void refusesWithoutLicenseFolderAndLogsWhy() throws IOException {
		// Without a licence folder the check fails, shows the error dialog and writes ada.log
		// under FileUtil.getPath beginning with the error line.
		assertFalse(Builder.checkValidToolState());
		assertTrue(AdaTestSupport.spinUntil(() -> AdaTestSupport.closedDialogs.contains("License Error"), 5000));
		assertTrue(AdaTestSupport.read(new File(FileUtil.getPath() + "ada.log"))
				.startsWith("Error occurred while checking Ada Tool license\n"));
	}

	@Test
	public void refusesAFeatureLine() throws IOException {
		// A licence file holding only a feature line is still refused, but in this case no ada.log
		// may be written.
		AdaTestSupport.writeLicense("appcoe.lic", "Feature_106_64K=1234");
		assertFalse(Builder.checkValidToolState());
		assertTrue(AdaTestSupport.spinUntil(() -> AdaTestSupport.closedDialogs.contains("License Error"), 5000));
		assertFalse(new File(FileUtil.getPath() + "ada.log").exists());
	}

	@Test
	public void featureNumberIsTheLastMatchingLineOfLicFiles() throws IOException {
		AdaLicensing licensing = new AdaLicensing();
		AdaTestSupport.writeLicense("none.lic", "Feature_200_X=1");
		// An empty string, not null, is expected when no .lic line starts with the prefix.
		assertEquals("", licensing.getFeatureNumber("Feature_106_"));
		AdaTestSupport.writeLicense("appcoe.lic", "Feature_106_32K=1", "Other=2", "Feature_106_64K=3");
		AdaTestSupport.writeLicense("a.b.lic", "Feature_106_UD=4");
		// The expected result is appcoe.lic's last matching line; the match in a.b.lic is not
		// returned.
		assertEquals("Feature_106_64K=3", licensing.getFeatureNumber("Feature_106_"));
	}
}
