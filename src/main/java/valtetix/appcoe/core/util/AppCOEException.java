/*
 * Wraps a failure as a checked exception and logs it as an error at the moment it is created.
 */
package valtetix.appcoe.core.util;

import org.eclipse.core.runtime.ILog;

/**
 * Checked exception of AppCOE. Creating one reports its cause to the Eclipse error log, so
 * callers may create it only to report an error.
 */
public class AppCOEException extends Exception {

	private static final long serialVersionUID = 5735282342372398161L;

	/**
	 * Wraps the cause and logs it as an error
	 *
	 * @param cause the error being reported
	 */
	public AppCOEException(Throwable cause) {
		super(cause);
		// A cause with no message is logged with the text "null".
		ILog.of(AppCOEException.class).error(String.valueOf(cause.getMessage()), cause);
	}
}
