/*
 * Stand-in for the AppCOE licence manager (not rebuilt): thrown when no licence file is found.
 */
package valtetix.appcoe.license.manager;

public class LicenseNotFoundException extends Exception {

	private static final long serialVersionUID = -2297012386462370817L;

	public LicenseNotFoundException(String message) {
		super(message);
	}
}
