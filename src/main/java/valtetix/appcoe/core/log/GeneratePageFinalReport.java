/*
 * Shows a generation log as a three-column table in a titled dialog, with one row per entry in the
 * log's order. The title and message are applied when the dialog area is built, and the built area
 * is kept so callers can reach it once the dialog has opened.
 */
package valtetix.appcoe.core.log;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog that lists the entries of a generation log
 */
public class GeneratePageFinalReport extends TitleAreaDialog {

	private final GenerationLog log;
	private final String title;
	private final String message;
	private Control area;

	/**
	 * @param parentShell the parent shell, or null
	 * @param log the log whose entries are listed
	 * @param title the title shown above the entries, or null
	 * @param message the message shown above the entries, or null
	 */
	public GeneratePageFinalReport(Shell parentShell, GenerationLog log, String title, String message) {
		super(parentShell);
		this.log = log;
		this.title = title;
		this.message = message;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The superclass area has a grid layout, which the FILL_BOTH data below relies on so the
		// table grows with the dialog.
		Composite composite = (Composite) super.createDialogArea(parent);
		if (title != null)
			setTitle(title);
		if (message != null)
			setMessage(message);
		Table table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (String column : new String[] { "Status", "Title", "Message" }) {
			new TableColumn(table, SWT.NONE).setText(column);
		}
		for (GenerationLog.Entry entry : log.getEntries()) {
			TableItem item = new TableItem(table, SWT.NONE);
			// Any status other than 0 is shown as Error: 0 gives "OK", while 1 or -3 both give
			// "Error".
			item.setText(new String[] { entry.status == 0 ? "OK" : "Error", entry.title, entry.message });
		}
		// Packed after the rows exist, so each column fits its widest entry as well as its header.
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		area = composite;
		return composite;
	}

	/**
	 * @return the dialog area, once the dialog is created
	 */
	public Control getControl() {
		// Null until createDialogArea has run.
		return area;
	}
}
