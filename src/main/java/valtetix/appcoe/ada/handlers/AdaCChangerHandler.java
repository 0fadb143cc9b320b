/*
 * Opens the Ada changer wizard in a dialog parented to the active workbench window's shell when
 * the command runs, then returns null.
 */
package valtetix.appcoe.ada.handlers;

import valtetix.appcoe.ada.ui.wizards.AdaChangerCWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class AdaCChangerHandler extends AbstractHandler {
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		AdaChangerCWizard wizard = new AdaChangerCWizard();
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		// init runs before open, so the wizard already has the workbench and a null selection when
		// the dialog shows it.
		wizard.init(window.getWorkbench(), null);
		dialog.open();
		return null;
	}
}
