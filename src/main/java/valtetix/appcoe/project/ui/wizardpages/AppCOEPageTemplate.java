/*
 * Base for wizard pages whose visibility is switched on the page's own control.
 */
package valtetix.appcoe.project.ui.wizardpages;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the pages of the AppCOE project wizards. The wizard stores the settings of these pages
 * in the new project when it finishes.
 */
public abstract class AppCOEPageTemplate extends WizardPage {

	/**
	 * @param pageName the page's name
	 */
	public AppCOEPageTemplate(String pageName) {
		super(pageName);
	}

	/**
	 * The pages return their own control from getControl(), so visibility is set on that control
	 *
	 * @param visible whether the page is shown
	 */
	@Override
	public void setVisible(boolean visible) {
		// The page must have created its control before it is shown, since getControl() is used
		// directly; the superclass method is not called.
		getControl().setVisible(visible);
	}
}
