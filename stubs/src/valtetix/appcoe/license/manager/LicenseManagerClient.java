/*
 * Stand-in for the AppCOE licence manager (not rebuilt). It finds the licence files, but it
 * grants no licence: checkLicense always refuses.
 */
package valtetix.appcoe.license.manager;

import java.io.File;

import valtetix.appcoe.core.util.FileUtil;

public class LicenseManagerClient {

	/**
	 * @return a client for the licence files in the license folder of the installation
	 * @throws LicenseNotFoundException when that folder holds no .lic file
	 */
	public static LicenseManagerClient getInstance() throws LicenseNotFoundException {
		File directory = new File(FileUtil.getPath() + "license"); //$NON-NLS-1$
		File[] licenses = directory.listFiles((dir, name) -> name.endsWith(".lic")); //$NON-NLS-1$
		if (licenses == null || licenses.length == 0) {
			throw new LicenseNotFoundException("No .lic file in " + directory); //$NON-NLS-1$
		}
		return new LicenseManagerClient();
	}

	/**
	 * @param feature the licensed feature
	 * @return false: this stand-in grants no licence
	 */
	public boolean checkLicense(String feature) {
		return false;
	}
}
