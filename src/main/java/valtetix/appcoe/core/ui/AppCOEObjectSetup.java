/*
 * Builds buttons, text fields and lists, and tags each with a setting key stored as widget data
 * under KEY. Every creation path ends in bind, so each widget made here can later be found by its
 * key, both by AppCOEPreferences.storePreferences and by test helpers that look widgets up.
 * Widgets are added to the given parent in call order, so the parent's layout decides where they
 * land.
 */
package valtetix.appcoe.core.ui;

import java.util.EventListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Creates the widgets of the settings pages and binds each to the key of its setting, which
 * AppCOEPreferences.storePreferences reads back.
 */
public class AppCOEObjectSetup {

	/** Data key under which a widget holds the key of its setting */
	public static final String KEY = "valtetix.appcoe.core.ui.settingKey"; //$NON-NLS-1$

	/**
	 * Radio and check buttons differ only in the style passed; storePreferences stores both as
	 * their selection, a boolean.
	 */
	public Button SetupRadioButton(Composite parent, String text, String key, SelectionListener listener) {
		return setupButton(parent, SWT.RADIO, text, key, listener);
	}

	public Button SetupCheck(Composite parent, String text, String key, SelectionListener listener) {
		return setupButton(parent, SWT.CHECK, text, key, listener);
	}

	/**
	 * Creates a text field, after a label when one is given
	 *
	 * @param listener a ModifyListener or a VerifyListener, or null
	 */
	public Text SetupEdit(Composite parent, String label, String key, EventListener listener) {
		if (label != null)
			new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		// The two checks are independent, so a listener implementing both interfaces is added for
		// both kinds of event; a listener of any other type is ignored.
		if (listener instanceof VerifyListener)
			text.addVerifyListener((VerifyListener) listener);
		if (listener instanceof ModifyListener)
			text.addModifyListener((ModifyListener) listener);
		return bind(text, key);
	}

	/**
	 * Creates a text field of the given width, after a label when one is given
	 */
	public Text SetupEdit(Composite parent, String label, String key, int width, EventListener listener) {
		// The new layout data replaces any set before; the width is a hint in pixels that a
		// GridLayout parent reads.
		Text text = SetupEdit(parent, label, key, listener);
		GridData data = new GridData();
		data.widthHint = width;
		text.setLayoutData(data);
		return text;
	}

	public List SetupSingleSelectionList(Composite parent, String key) {
		return bind(new List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL), key);
	}

	private Button setupButton(Composite parent, int style, String text, String key, SelectionListener listener) {
		Button button = new Button(parent, style);
		button.setText(text);
		if (listener != null)
			button.addSelectionListener(listener);
		return bind(button, key);
	}

	/**
	 * Generic, so each caller gets back its own widget type without a cast.
	 */
	private static <T extends Widget> T bind(T widget, String key) {
		widget.setData(KEY, key);
		return widget;
	}
}
