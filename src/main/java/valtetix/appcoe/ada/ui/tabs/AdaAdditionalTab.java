/*
 * Builds the additional-options tab of the Ada changer options. A checkbox enables a free-text
 * options field, and there are GNAT and POSIX compatibility checkboxes. Edits to the text fields
 * call back into the owning AdaChangerOptionsControl's verify, which can then read
 * getErrorMessage. The project-taking constructor chains to the basic one. It then adds a
 * main-procedure field, fills the fields from the project's stored preferences and locks the GNAT
 * and POSIX choices.
 */
package valtetix.appcoe.ada.ui.tabs;

import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsControl;
import valtetix.appcoe.core.ui.AppCOEObjectSetup;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class AdaAdditionalTab extends Composite implements AdaChangerTab{
	private static final String ADDITIONAL_OPTIONS = "Additional options"; //$NON-NLS-1$
	private static final String GNAT_OPTIONS = "Add GNAT Compatibility"; //$NON-NLS-1$
	private static final String POSIX_OPTIONS = "Add POSIX Compatibility"; //$NON-NLS-1$
	private static final String MAIN_PROCEDURE = "Ada Main Procedure"; //$NON-NLS-1$
	private static final String EMPTY_MAIN_PROCEDURE = "The main procedure field cannot be blank"; //$NON-NLS-1$
	private static final String EMPTY_ADDITIONAL_OPTIONS = "Add aditional options or uncheck the Aditional Options checkbox"; //$NON-NLS-1$
	private Text mainProcedureField;
	private Text additionalOptionsField;
	private Button additionalOptionsButton;
	private Button gnatButton;
	private Button posixButton;
	
	/**
	 * Creates the Additional Tab
	 * 
	 * @param control Controlling class
	 * @param parent Parent
	 * @param style Style
	 */
	public AdaAdditionalTab(final AdaChangerOptionsControl control, Composite parent, int style) {
		super(parent, style);
		this.setSize(110, 75);
		AppCOEObjectSetup obsetup=new AppCOEObjectSetup();
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.numColumns = 1;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace=true;
		gridData.verticalAlignment = GridData.FILL;
		this.setLayout(gridLayout);
		this.setLayoutData(gridData);
		additionalOptionsButton = new Button(this, SWT.CHECK);
		additionalOptionsButton.setText(ADDITIONAL_OPTIONS);
		// Ticking the box enables the field and moves focus into it. Unticking only disables it;
		// any typed text is kept and still read by getErrorMessage only while the box is ticked.
		additionalOptionsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (additionalOptionsButton.getSelection()) {
					additionalOptionsField.setEnabled(true);
					additionalOptionsField.setFocus();
				} else {
					additionalOptionsField.setEnabled(false);
				}
			}
		});
		// Every keystroke re-runs the owner's verify, so the error message follows the text as it
		// is typed.
		additionalOptionsField = obsetup.SetupEdit(this, null, "ADA_EXTRA_OPTIONS", new ModifyListener(){ //$NON-NLS-1$
				public void modifyText(ModifyEvent e) {
					control.verify();
				}
			});
		// The checkboxes get no listener, so toggling them does not trigger verify.
		gnatButton = obsetup.SetupCheck(this, GNAT_OPTIONS, "ADA_GNAT", null); //$NON-NLS-1$
		posixButton = obsetup.SetupCheck(this, POSIX_OPTIONS, "ADA_POSIX", null); //$NON-NLS-1$
		// Disable the Posix option on Windows
		if (System.getProperty("os.name").startsWith("Windows")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Disabled only. setDefaults still clears its selection like the GNAT box.
			posixButton.setEnabled(false);
		}
		// Starts with the options field disabled and both compatibility boxes cleared.
		setDefaults();
	}

	/**
	 * Creates the Additional Tab for Property Pages
	 * 
	 * @param control Controlling class
	 * @param parent Parent
	 * @param style Style
	 * @param project Project
	 */
	public AdaAdditionalTab(final AdaChangerOptionsControl control, Composite parent, int style, IProject project) {
		// Chaining first creates the shared widgets, so they exist before this constructor fills
		// them.
		this(control, parent, style);
		// With a null project no main-procedure field is created. mainProcedureField then stays
		// null, and getErrorMessage skips that check.
		if(project != null){
			AppCOEObjectSetup obsetup=new AppCOEObjectSetup();
			AppCOEPreferences pref=new AppCOEPreferences(project);
			GridData mainProcedureGridData = new GridData();
			mainProcedureGridData.horizontalAlignment = GridData.FILL;
			mainProcedureGridData.grabExcessHorizontalSpace = true;
			mainProcedureGridData.heightHint = 30;
			Group mainProcedureGroup = new Group(this, SWT.NONE);
			mainProcedureGroup.setLayoutData(mainProcedureGridData);
			GridLayout mainProcedureGridLayout = new GridLayout();
			mainProcedureGridLayout.numColumns=2;
			mainProcedureGroup.setLayout(mainProcedureGridLayout);
			GridData mainProcedureFieldGridData = new GridData();
			mainProcedureFieldGridData.horizontalAlignment = GridData.FILL;
			mainProcedureFieldGridData.grabExcessHorizontalSpace = true;
			mainProcedureField = obsetup.SetupEdit(mainProcedureGroup, MAIN_PROCEDURE, "MAIN_PROCEDURE", new ModifyListener(){ //$NON-NLS-1$
				public void modifyText(ModifyEvent e) {
					control.verify();
				}
			});
			mainProcedureField.setLayoutData(mainProcedureFieldGridData);
			//Populate the Fields
			mainProcedureField.setText(pref.getSetting("MAIN_PROCEDURE")); //$NON-NLS-1$
			// The options checkbox is not set from preferences, so this text sits in a disabled
			// field until the user ticks the box.
			additionalOptionsField.setText(pref.getSetting("ADA_EXTRA_OPTIONS")); //$NON-NLS-1$
			try {
				// Both reads share one try. If the GNAT read throws AppCOEException, the POSIX
				// read and the disabling below are skipped.
				gnatButton.setSelection(pref.getBooleanSetting("ADA_GNAT")); //$NON-NLS-1$
				posixButton.setSelection(pref.getBooleanSetting("ADA_POSIX")); //$NON-NLS-1$
				// Disable these fields
				gnatButton.setEnabled(false);
				posixButton.setEnabled(false);
			} catch (AppCOEException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the fields to their default values
	 */
	@Override
	public final void setDefaults(){
		// The options checkbox and both text values are left as they are.
		additionalOptionsField.setEnabled(false);
		posixButton.setSelection(false);
		gnatButton.setSelection(false);
	}
	
	/**
	 * Sets the focus
	 */
	@Override
	public void setControlFocus() {
		// forceFocus, unlike setFocus, makes the checkbox take focus even if it would not normally
		// accept it.
		additionalOptionsButton.forceFocus();
	}
	
	/**
	 * Returns the error message
	 */
	@Override
	public String getErrorMessage() {
		String error = null;
		// The checks run in order, and a later failure overwrites an earlier one. For example, a
		// ticked box with "  " and a blank main procedure returns EMPTY_MAIN_PROCEDURE. A null
		// result means no error.
		if(additionalOptionsButton.getSelection() && (additionalOptionsField.getText().trim().isEmpty())) {
			error = EMPTY_ADDITIONAL_OPTIONS;
		}
		if(mainProcedureField != null){
			if(mainProcedureField.getText().trim().isEmpty()) {
				error = EMPTY_MAIN_PROCEDURE;
			}
		}
		return error;
	}
}
