package valtetix.appcoe.ada.ui.wizardpages;

import valtetix.appcoe.project.ui.wizardpages.AppCOEPageTemplate;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wizard page wrapper around AdaChangerOptionsControl. Validity and error text come from the tabs.
 */
public class AdaChangerOptionsPage extends AppCOEPageTemplate {
	/** Unique page id */
	private static final String PAGE_ID = "valtetix.appcoe.ada.ui.wizardpages.adachangeroptionspage";

	/** Super Page Name Constant */
	private static final String SUPER_PAGE_NAME = "wizardPage";

	/** Page caption */
	private static final String CONFIGURATION_OPTIONS = "Configuration options";

	/** Page description */
	private static final String DESCRIPTION = "Set your configurations for Ada-C/C++ Changer tool";

	/** The current work area */
	private Composite workArea;

	/** Refrence to the instance of <code>AdaChangerOptionsControl</code> */
	private AdaChangerOptionsControl control;

	public AdaChangerOptionsPage() {
		super(PAGE_ID);
	}

	/**
	 * Creates the control for the page.
	 * 
	 * @param parent
	 *            <code>Composite</code>
	 */
	public void createControl(Composite parent) {
		// Build the content for the page
		control = new AdaChangerOptionsControl(getWizard());
		// Built with the wizard and no project, so the Ada Source tab is left out. The null
		// listener is accepted because createControls() ignores it.
		workArea = control.createControls(parent, null);

	}

	/**
	 * Checks if we can flip to the next page
	 * 
	 * @return boolean <code>true</code> if the next page can be shown
	 */
	@Override
	public boolean canFlipToNextPage() {
		boolean val = super.canFlipToNextPage();
		// An error in any tab blocks moving to the next page.
		if (getErrorMessage() != null) {
			val = false;
		}
		return val;
	}

	/**
	 * Page Complete information
	 * 
	 * @return boolean <code>true</code> if page is complete
	 */
	@Override
	public boolean isPageComplete() {
		boolean val = super.isPageComplete();
		// An error in any tab also keeps the page incomplete, so the wizard cannot finish from it.
		if (getErrorMessage() != null) {
			val = false;
		}
		return val;
	}

	/** Gets the error message of the options control, or <code>null</code> if none */
	public String getErrorMessage() {
		// Before createControl() runs, no error is reported.
		if (control != null) {
			return control.getErrorMessage();
		} else {
			return null;
		}
	}

	/**
	 * Sets the visible state of the control
	 * 
	 * @param flag
	 *            Visibility flag
	 */
	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		// Requires createControl() to have run, or workArea is null.
		workArea.setVisible(flag);
	}

	/**
	 * Gets the page name.
	 * 
	 * @return String
	 */
	public String getName() {
		return SUPER_PAGE_NAME;
	}

	public void dispose() {
		// Disposing the work area also disposes the tab folder and all tabs beneath it.
		workArea.dispose();
	}

	/**
	 * Gets the control for this page.
	 * 
	 * @return Control
	 */
	public Control getControl() {
		return workArea;
	}

	/**
	 * Gets the page description.
	 * 
	 * @return String
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Gets the page image.
	 * 
	 * @return org.eclipse.swt.graphics.Image
	 */
	public Image getImage() {
		// The image is taken from the wizard's starting page, so this needs the wizard to be set.
		return getWizard().getStartingPage().getImage();
	}

	/**
	 * Gets the page title.
	 * 
	 * @return String
	 */
	public String getTitle() {
		return CONFIGURATION_OPTIONS;
	}

}
