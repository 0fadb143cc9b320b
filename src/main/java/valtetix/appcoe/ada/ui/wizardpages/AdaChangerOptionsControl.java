package valtetix.appcoe.ada.ui.wizardpages;

import valtetix.appcoe.ada.ui.propertypages.AdaChangerPropertyPage;
import valtetix.appcoe.ada.ui.tabs.AdaAdditionalTab;
import valtetix.appcoe.ada.ui.tabs.AdaCOutputTab;
import valtetix.appcoe.ada.ui.tabs.AdaChangerTab;
import valtetix.appcoe.ada.ui.tabs.AdaDriverOptionsTab;
import valtetix.appcoe.ada.ui.tabs.AdaListingTab;
import valtetix.appcoe.ada.ui.tabs.AdaMessageTab;
import valtetix.appcoe.ada.ui.tabs.AdaSourceTab;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

/** Ada changer options control, shared by the property page and the wizard page */
public class AdaChangerOptionsControl {

	/** Tab folder holding the option tabs */
	private TabFolder converterTabFolder;

	/** ADA_DIR tab caption */
	private static final String ADA_SOURCE = " Ada Source      ";

	/** ADA_DIR tab tooltip */
	private static final String ADA_SOURCE_TOOLTIP = " Add additional source directories to project ";

	/** C_CPP_OUTPUT tab caption */
	private static final String C_CPP_OUTPUT = " C/C++ output       ";

	/** C_CPP_OUTPUT tab tooltip */
	private static final String C_OUTPUT_TOOLTIP = "Configure C output options";

	/** ADA_LISTING tab caption */
	private static final String ADA_LISTING = " Ada listings       ";

	/** ADA_LISTING tab tooltip */
	private static final String ADA_LISTING_TOOLTIP = "Configure Ada listings";

	/** ADA_MESSAGES tab caption */
	private static final String ADA_MESSAGES = " Ada messages       ";

	/** ADA_MESSAGES tab tooltip */
	private static final String ADA_MESSAGES_TOOLTIP = "Configure message options";

	/** ADA_DRIVERS tab caption */
	private static final String ADA_DRIVERS = " Ada drivers       ";

	/** ADA_DRIVERS tab tooltip */
	private static final String ADA_DRIVERS_TOOLTIP = "Configure Ada driver options";

	/** ADA_ADDITIONAL tab caption */
	private static final String ADDITIONAL = " Additional       ";

	/** ADA_ADDITIONAL tab tooltip */
	private static final String ADDITIONAL_TOOLTIP = "Configure additional options";

	/** Help subject for the C/C++ Output tab */
	private static final String C_CPP_OUTPUT_HELP_ID = "valtetix.appcoe.doc" + ".COutputTab";

	/** Help subject for the Ada listing tab */
	private static final String ADA_LISTING_HELP_ID = "valtetix.appcoe.doc" + ".AdaListingTab";

	/** Help subject for the Ada messages tab */
	private static final String ADA_MESSAGES_HELP_ID = "valtetix.appcoe.doc" + ".AdaMessagesTab";

	/** Help subject for the Ada drivers tab */
	private static final String ADA_DRIVERS_HELP_ID = "valtetix.appcoe.doc" + ".AdaDriversTab";

	/** Help subject for the Additional tab */
	private static final String ADDITIONAL_HELP_ID = "valtetix.appcoe.doc" + ".AdaAdditionalTab";

	/** Help subject for Ada Source tab */
	private static final String ADA_SOURCE_HELP_ID = "valtetix.appcoe.doc" + ".AdasourceTab";

	/** Current project */
	private IProject project;

	/** The ADA Changer property page */
	private AdaChangerPropertyPage page;

	/** The current wizard */
	private IWizard wizard;

	/**
	 * Constructs the control for the ADA Changer property page
	 * 
	 * @param page
	 *            AdaChangerPropertyPage
	 */
	public AdaChangerOptionsControl(AdaChangerPropertyPage page) {
		// Property page variant. The wizard stays null, so verify() reports only through the
		// page's error message and validity.
		this.page = page;
		this.project = page.getProject();
		wizard = null;
	}

	/**
	 * Wizard variant. The project stays null, so no Ada Source tab is built and every other tab
	 * receives a null project. The page stays null, so verify() refreshes only the wizard
	 * container.
	 */
	public AdaChangerOptionsControl(IWizard wizard) {
		project = null;
		this.wizard = wizard;
	}

	/**
	 * Creates the control display.
	 * 
	 * @param parent
	 *            Composite parent control
	 * @param flipEvent
	 *            Optional selection listener (not used)
	 * @return Composite new control workspace
	 */
	public Composite createControls(Composite parent, SelectionListener flipEvent) {
		Composite workArea = new Composite(parent, SWT.NONE);
		workArea.setLayout(new GridLayout());

		GridData data = new GridData(GridData.FILL_BOTH);
		workArea.setLayoutData(data);

		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		workArea.setLayoutData(data);

		GridLayout layout = new GridLayout();

		// build the UI

		Composite comp = new Composite(workArea, SWT.NONE);
		comp.setLayout(layout);

		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		comp.setLayoutData(data);

		converterTabFolder = new TabFolder(comp, SWT.TOP);
		converterTabFolder.setSelection(0);
		converterTabFolder.setSize(50, 50);

		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		converterTabFolder.setLayoutData(data);

		// add listener to gain focus on error
		converterTabFolder.addSelectionListener(new SelectionAdapter() {
			// Any tab change first looks for a tab reporting an error, in folder order, and forces
			// the selection there. While an error exists, the user is held on the first erroneous
			// tab. Every tab control must be an AdaChangerTab, or the cast fails.
			public void widgetSelected(final SelectionEvent e) {
				boolean error = false;
				TabFolder folder = (TabFolder) e.getSource();
				TabItem[] items = folder.getItems();
				for (TabItem tab : items) {
					AdaChangerTab control = (AdaChangerTab) tab.getControl();
					// If error message on this page, then focus here
					if ((control != null) && (control.getErrorMessage() != null)) {
						folder.setSelection(tab);
						control.setControlFocus();
						error = true;
						break;
					}
				}
				// Else if no error set focus to current tab
				if (!error) {
					TabItem item = folder.getItem(folder.getSelectionIndex());
					AdaChangerTab control = (AdaChangerTab) item.getControl();
					if (control != null) {
						control.setControlFocus();
					}
				}
			}
		});

		// Create the tab item for the Ada Source tab (only when a project is known)

		if (project != null) {
			TabItem tab = new TabItem(converterTabFolder, SWT.NONE);
			tab.setText(ADA_SOURCE);
			tab.setToolTipText(ADA_SOURCE_TOOLTIP);

			// Build the Ada Source tab
			AdaSourceTab sourceCtrl = new AdaSourceTab(this, converterTabFolder, SWT.NONE, project);

			tab.setControl(sourceCtrl);
			PlatformUI.getWorkbench().getHelpSystem().setHelp(tab.getControl(), ADA_SOURCE_HELP_ID);
		}

		// Create the tab item for the C/C++ Output tab

		TabItem tab = new TabItem(converterTabFolder, SWT.NONE);
		tab.setText(C_CPP_OUTPUT);
		tab.setToolTipText(C_OUTPUT_TOOLTIP);

		// Build the C/C++ Output tab
		AdaCOutputTab outputCtrl = new AdaCOutputTab(this, converterTabFolder, SWT.NONE, project);

		tab.setControl(outputCtrl);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tab.getControl(), C_CPP_OUTPUT_HELP_ID);

		// Create the tab item for the Ada listing tab

		tab = new TabItem(converterTabFolder, SWT.NONE);
		tab.setText(ADA_LISTING);
		tab.setToolTipText(ADA_LISTING_TOOLTIP);

		// Build the Ada listing tab
		AdaListingTab listingCtrl = new AdaListingTab(this, converterTabFolder, SWT.NONE, project);

		tab.setControl(listingCtrl);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tab.getControl(), ADA_LISTING_HELP_ID);

		// Create the tab item for the Ada messages tab

		tab = new TabItem(converterTabFolder, SWT.NONE);
		tab.setText(ADA_MESSAGES);
		tab.setToolTipText(ADA_MESSAGES_TOOLTIP);

		// Build the Ada messages tab
		AdaMessageTab messageCtrl = new AdaMessageTab(this, converterTabFolder, SWT.NONE, project);

		tab.setControl(messageCtrl);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tab.getControl(), ADA_MESSAGES_HELP_ID);

		// Create the tab item for the Ada drivers tab

		tab = new TabItem(converterTabFolder, SWT.NONE);
		tab.setText(ADA_DRIVERS);
		tab.setToolTipText(ADA_DRIVERS_TOOLTIP);

		// Build the Ada drivers tab
		AdaDriverOptionsTab driverCtrl = new AdaDriverOptionsTab(this, converterTabFolder, SWT.NONE, project);

		tab.setControl(driverCtrl);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tab.getControl(), ADA_DRIVERS_HELP_ID);

		// Create the tab item for the Additional tab

		tab = new TabItem(converterTabFolder, SWT.NONE);
		tab.setText(ADDITIONAL);
		tab.setToolTipText(ADDITIONAL_TOOLTIP);

		// Build the Additional tab
		AdaAdditionalTab additionalCtrl = new AdaAdditionalTab(this, converterTabFolder, SWT.NONE, project);

		tab.setControl(additionalCtrl);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tab.getControl(), ADDITIONAL_HELP_ID);

		return workArea;
	}

	/** Sets the contol back to the default values */
	public final void setDefaults() {
		// loop on tabItems to set defaults in each one
		TabItem[] tabs = converterTabFolder.getItems();
		// Call only after createControls(). Unlike getErrorMessage(), this assumes every tab item
		// has a control.
		for (TabItem tab : tabs) {
			AdaChangerTab control = (AdaChangerTab) tab.getControl();
			control.setDefaults();
		}
	}

	/**
	 * Checks the validity of the entered information.
	 * 
	 * @return boolean <code>true</code> if the fields entered are valid
	 */
	public boolean verify() {
		// Any tab with an error makes the whole control invalid.
		boolean state = true;

		if (getErrorMessage() != null) {
			state = false;
		}

		// Now adjust the buttons
		if (wizard != null) {
			// updateButtons() makes the container ask the current page for canFlipToNextPage() and
			// isPageComplete(). On AdaChangerOptionsPage, both call getErrorMessage() again.
			wizard.getContainer().updateButtons();
			wizard.getContainer().updateMessage();
		}

		if (page != null) {
			// A null message clears any error previously shown on the page.
			page.setErrorMessage(getErrorMessage());
			if (!state) {
				page.setValid(false);
			} else {
				page.setValid(true);
			}
		}

		return state;
	}

	/**
	 * Gets the current pages error message. Loops on all Tabs in the tab folder and returns as soon
	 * as it finds one that has an error.
	 * 
	 * @return String <code>null</code> if the page shows no errors, else the appropriate error is
	 *         returned.
	 */
	public String getErrorMessage() {
		// Only the first error in tab order is returned, so a later tab's error stays hidden until
		// earlier tabs are valid. Call only after createControls().
		String error = null;

		// Loop on TabItems to see if one of them has an error
		TabItem[] tabs = converterTabFolder.getItems();
		// Tabs without a control are skipped.
		for (TabItem tab : tabs) {
			AdaChangerTab control = (AdaChangerTab) tab.getControl();
			if (control != null) {
				error = control.getErrorMessage();
				// Break as soon as one is found to have an error
				if (error != null) {
					break;
				}
			}
		}
		return error;
	}

}
