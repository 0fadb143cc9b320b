/*
 * Reads and writes string settings of one project in its project-scope preference node, and writes
 * a whole settings page by walking its widget tree. Every write ends with a flush, so values reach
 * the project's settings at once; a failed flush is reported to the error log and not thrown.
 * Booleans are stored as the text "true" or "false", the form getBooleanSetting reads back.
 */
package valtetix.appcoe.core.ui;

import java.io.File;

import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The settings of one project, kept as its Eclipse project preferences and flushed on each write
 */
public class AppCOEPreferences {

	private static final String NODE = "valtetix.appcoe.core"; //$NON-NLS-1$

	private final IEclipsePreferences node;

	/**
	 * @param project the project whose settings are read and written
	 */
	public AppCOEPreferences(IProject project) {
		node = new ProjectScope(project).getNode(NODE);
	}

	/**
	 * @param key the setting's key
	 * @return its value, or "" when unset
	 */
	public String getSetting(String key) {
		return node.get(key, "");
	}

	/**
	 * @param key the setting's key
	 * @return its value, or false when unset
	 * @throws AppCOEException when the stored value is neither true nor false
	 */
	public boolean getBooleanSetting(String key) throws AppCOEException {
		String value = getSetting(key);
		// Only the exact lower-case texts are accepted: "" and "false" give false and "true" gives
		// true, while "TRUE" or "yes" throw.
		if (value.isEmpty() || value.equals("false"))
			return false;
		if (value.equals("true"))
			return true;
		throw new AppCOEException(new IllegalArgumentException(key + " is not true or false: " + value));
	}

	public void setSetting(String key, String value) {
		node.put(key, value);
		flush();
	}

	public void setBoolean(String key, boolean value) {
		setSetting(key, String.valueOf(value));
	}

	/**
	 * Stores every widget below the composite that AppCOEObjectSetup bound to a key: check and
	 * radio buttons as booleans, texts as their text, lists as their items joined with the path
	 * separator.
	 *
	 * @param composite the composite walked
	 */
	public void storePreferences(Composite composite) {
		for (Control child : composite.getChildren()) {
			Object key = child.getData(AppCOEObjectSetup.KEY);
			if (key instanceof String) {
				// A push button bound to a key matches no branch, so only check and radio buttons
				// are stored.
				if (child instanceof Button && (child.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
					node.putBoolean((String) key, ((Button) child).getSelection());
				} else if (child instanceof Text) {
					node.put((String) key, ((Text) child).getText());
				} else if (child instanceof List) {
					// Items "a" and "b" are stored as "a:b" where the path separator is a colon,
					// and as "a;b" where it is a semicolon.
					node.put((String) key, String.join(File.pathSeparator, ((List) child).getItems()));
				}
			}
			// Nested composites are walked after the widget itself, so groups inside a page are
			// stored too; each level also flushes on return.
			if (child instanceof Composite) {
				storePreferences((Composite) child);
			}
		}
		flush();
	}

	private void flush() {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			// Creating the exception logs the failure; the put stays in the node in memory.
			new AppCOEException(e);
		}
	}
}
