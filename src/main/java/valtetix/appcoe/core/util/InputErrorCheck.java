/*
 * Validates the text typed into fields.
 */
package valtetix.appcoe.core.util;

/**
 * Checks of the text typed into fields
 */
public class InputErrorCheck {

	/**
	 * Tells whether the text holds digits only. The empty text is accepted, so a field can be
	 * emptied.
	 *
	 * @param text the text checked
	 * @return true when every character is a digit
	 */
	public static boolean isNumber(String text) {
		// The pattern must match the whole text: "42" and "" pass, while "-1", "4.2" and "1a"
		// fail.
		return text.matches("[0-9]*");
	}
}
