/*
 * Builds an SWT options tab for Ada compiler listings with three groups: whether a source listing
 * is produced, its format and pagination, and whether a cross reference listing is produced. The
 * three-argument constructor creates every widget through AppCOEObjectSetup, passing each one a
 * preference key string. It wires selection listeners that enable or disable dependent controls,
 * then applies setDefaults. The four-argument constructor runs it first and then overwrites that
 * state from the project's preferences. Edits in the two page fields call the owning control's
 * verify, and getErrorMessage reports an empty page length or width while paginated output is
 * selected.
 */
package valtetix.appcoe.ada.ui.tabs;

import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsControl;
import valtetix.appcoe.core.ui.AppCOEObjectSetup;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.core.util.InputErrorCheck;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class AdaListingTab extends Composite implements AdaChangerTab {

	private final static String SOURCE_LISTING = "Source listing";
	private final static String NO_SOURCE_LISTING = "No source listing";
	private final static String SOURCE_LISTING_ERRORS = "Source listing only if errors";
	private final static String SOURCE_LISTING_ALWAYS = "Always produce source listing";
	private final static String LISTING_FORMAT = "Source listing format";
	private final static String SOURCE_LISTING_CONTINUOUS = "Continuous source listing";
	private final static String LISTING_ERRORS_WARNINGS = "Listing only of lines with errors or warnings";
	private final static String PAGINATED_LISTING = "Paginated source listing";
	private final static String PAGE_LENGTH = "Page length";
	private final static String PAGE_WIDTH = "Page width";
	private final static String CROSS_REFERENCE = "Cross reference listing";
	private final static String NO_CROSS_REFERENCE = "No cross reference listing";
	private final static String PRODUCE_CROSS_REFERENCE ="Produce cross reference listing";
	private final static String PAGINATION_GROUP = "Pagination";
	
	private Button noSourceListingButton;
	private Button sourceListingErrorsButton;
	private Button sourceListingAlwaysButton;
	private Button continuousSourceListingButton;
	private Button listingIfErrorsButton;
	private Button paginatedListingButton;
	private Button withoutCrossReferenceButton;
	private Button produceCrossReferenceButton;
	private Text pageLengthField;
	private Text pageWidthField;
	
	/**
	 * Delegating first guarantees every member is assigned and the defaults are applied before any
	 * preference is read. With a null project the tab simply keeps the defaults. An
	 * AppCOEException from any read only prints its trace, leaving whatever was set up to that
	 * point.
	 */
	public AdaListingTab(AdaChangerOptionsControl control, Composite composite, int style,
			IProject project) {
		this(control, composite, style);
		if (project != null)
		{
			AppCOEPreferences pref = new AppCOEPreferences(project);
			//Source listing
			try {
				//No source listing
				if (pref.getBooleanSetting("ADA_LISTING_SOURCE_NONE"))
				{
					noSourceListingButton.setSelection(true);
					continuousSourceListingButton.setEnabled(false);
					listingIfErrorsButton.setEnabled(false);
					paginatedListingButton.setEnabled(false);
					pageLengthField.setEnabled(false);
					pageWidthField.setEnabled(false);
				}
				else
				{
					//Source listing only if errors
					if (pref.getBooleanSetting("ADA_LISTING_SOURCE_ERROR"))
					{
						sourceListingErrorsButton.setSelection(true);
						noSourceListingButton.setSelection(false);
					}
					//Always produce source listing
					else if (pref.getBooleanSetting("ADA_LISTING_SOURCE_ALWAYS"))
					{
						sourceListingAlwaysButton.setSelection(true);
						noSourceListingButton.setSelection(false);
					}
					
					continuousSourceListingButton.setEnabled(true);
					paginatedListingButton.setEnabled(true);
					listingIfErrorsButton.setEnabled(true);
					// Page fields follow the stored format: enabled for paginated, disabled for
					// continuous. If neither key is set, they keep the disabled state from
					// setDefaults.
					if (pref.getBooleanSetting("ADA_LISTING_SOURCE_PAGINATED"))
					{
						//enable page length and page width
						pageLengthField.setEnabled(true);
						pageWidthField.setEnabled(true);
					}
					else if (pref.getBooleanSetting("ADA_LISTING_SOURCE_CONTINUOUS"))
					{
						//disable page length and page width
						pageLengthField.setEnabled(false);
						pageWidthField.setEnabled(false);
					}
				}
				//Paginated source listing
				if (pref.getBooleanSetting("ADA_LISTING_SOURCE_PAGINATED"))
				{
					paginatedListingButton.setSelection(true);
					continuousSourceListingButton.setSelection(false);
				}
				else if (pref.getBooleanSetting("ADA_LISTING_SOURCE_CONTINUOUS"))
				{
					continuousSourceListingButton.setSelection(true);
				}
				//Page length
				pageLengthField.setText(pref.getSetting("ADA_LISTING_SOURCE_PAGINATED_LENGTH"));
				//Page width
				pageWidthField.setText(pref.getSetting("ADA_LISTING_SOURCE_PAGINATED_WIDTH"));
				//Listing only of lines with errors or warnings
				if (pref.getBooleanSetting("ADA_LISTING_IF_ERRORS"))
				{
					listingIfErrorsButton.setSelection(true);
				}
				else
				{
					listingIfErrorsButton.setSelection(false);
				}
				//Produce cross reference listing
				if (pref.getBooleanSetting("ADA_LISTING_CROSS"))
				{
					produceCrossReferenceButton.setSelection(true);
					withoutCrossReferenceButton.setSelection(false);
				}
				else if (pref.getBooleanSetting("ADA_LISTING_NO_CROSS"))
				{
					withoutCrossReferenceButton.setSelection(true);
				}
			} catch (AppCOEException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The listener closures read the button and field members, which are all assigned before the
	 * constructor returns and before any user event can reach them. The control parameter is final
	 * so the modify listeners can capture it.
	 */
	public AdaListingTab(final AdaChangerOptionsControl control, Composite composite, int style) {
		super(composite, style);
		AppCOEObjectSetup obsetup = new AppCOEObjectSetup();
		
		this.setSize(110, 75);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;

		// This one GridData instance is shared by the tab itself and the source listing group, and
		// groupGridLayout is shared by all three groups.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		
		GridLayout groupGridLayout = new GridLayout();
		groupGridLayout.verticalSpacing = 5;
		
		setLayout(gridLayout);
		setLayoutData(gridData);
		
		//Source listing
		Group sourceListingGroup = new Group(this, SWT.NONE);
		sourceListingGroup.setLayout(groupGridLayout);
		sourceListingGroup.setLayoutData(gridData);
		sourceListingGroup.setText(SOURCE_LISTING);
		noSourceListingButton =obsetup.SetupRadioButton(sourceListingGroup, NO_SOURCE_LISTING, "ADA_LISTING_SOURCE_NONE", 
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// SWT also fires this listener when the button is deselected by clicking a
						// sibling radio, which is how the else branch runs. Leaving no-listing
						// re-enables the format buttons but not the page fields. Those are left to
						// the error-only, always or paginated listeners.
						if (noSourceListingButton.getSelection())
						{
							continuousSourceListingButton.setEnabled(false);
							listingIfErrorsButton.setEnabled(false);
							paginatedListingButton.setEnabled(false);
							pageLengthField.setEnabled(false);
							pageWidthField.setEnabled(false);
						}
						else
						{
							continuousSourceListingButton.setEnabled(true);
							listingIfErrorsButton.setEnabled(true);
							paginatedListingButton.setEnabled(true);
						}
					}
				});
		sourceListingErrorsButton =obsetup.SetupRadioButton(sourceListingGroup, SOURCE_LISTING_ERRORS, "ADA_LISTING_SOURCE_ERROR", 
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Choosing error-only re-enables the page fields if paginated was already
						// selected. Otherwise it selects continuous so a format is always chosen.
						// For example, going from no-listing to error-only with paginated still
						// selected turns both page fields back on.
						if (paginatedListingButton.getSelection())
						{
							pageLengthField.setEnabled(true);
							pageWidthField.setEnabled(true);
						}
						else
						{
							continuousSourceListingButton.setSelection(true);
						}
					}
				});
		sourceListingAlwaysButton =obsetup.SetupRadioButton(sourceListingGroup, SOURCE_LISTING_ALWAYS, "ADA_LISTING_SOURCE_ALWAYS", 
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Same handling as the error-only radio, for the always-produce choice.
						if (paginatedListingButton.getSelection())
						{
							pageLengthField.setEnabled(true);
							pageWidthField.setEnabled(true);
						}
						else
						{
							continuousSourceListingButton.setSelection(true);
						}
					}
				});
		
		//Continuous source listing
		GridData continuousGridData = new GridData();
		continuousGridData.heightHint = 150;
		continuousGridData.horizontalAlignment = GridData.FILL;
		continuousGridData.grabExcessHorizontalSpace = true;
		
		Group continuousSourceListingGroup = new Group(this, SWT.NONE);
		continuousSourceListingGroup.setLayout(groupGridLayout);
		continuousSourceListingGroup.setText(LISTING_FORMAT);
		continuousSourceListingGroup.setLayoutData(continuousGridData);
		
		//Pagination
		GridData paginationGridData = new GridData();
		paginationGridData.horizontalAlignment = GridData.FILL;
		paginationGridData.grabExcessHorizontalSpace = true;
		Group paginationGroup = new Group(continuousSourceListingGroup, SWT.NONE);
		paginationGroup.setText(PAGINATION_GROUP);
		GridLayout paginationLayout = new GridLayout();
		paginationLayout.verticalSpacing = 2;
		paginationGroup.setLayout(paginationLayout);
		paginationGroup.setLayoutData(paginationGridData);
		
		// Continuous needs no listener of its own. Selecting it deselects paginated, and SWT then
		// calls the paginated listener, which disables the page fields.
		continuousSourceListingButton =obsetup.SetupRadioButton(paginationGroup, SOURCE_LISTING_CONTINUOUS, "ADA_LISTING_SOURCE_CONTINUOUS", 
				null);
		paginatedListingButton = obsetup.SetupRadioButton(paginationGroup, PAGINATED_LISTING, "ADA_LISTING_SOURCE_PAGINATED",
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// This runs on both selection and deselection of paginated, keeping the
						// page fields enabled exactly while paginated is chosen.
						if (paginatedListingButton.getSelection())
						{
							pageLengthField.setEnabled(true);
							pageWidthField.setEnabled(true);
						}
						else
						{
							pageLengthField.setEnabled(false);
							pageWidthField.setEnabled(false);
						}
					}
				});
		
		//Pages
		GridLayout pageGridLayout = new GridLayout();
		pageGridLayout.numColumns = 2;
		Composite pageComposite = new Composite(paginationGroup, SWT.NONE);
		pageComposite.setLayout(pageGridLayout);
		// A single GridData with a 50-pixel width hint is shared by both page fields.
		GridData txtGridData = new GridData();
		txtGridData.widthHint = 50;
		pageLengthField = obsetup.SetupEdit(pageComposite, PAGE_LENGTH, "ADA_LISTING_SOURCE_PAGINATED_LENGTH", 
				new VerifyListener() {
					
					@Override
					public void verifyText(VerifyEvent e) {
						// Each inserted piece of text, whether typed or pasted, is kept only if
						// InputErrorCheck.isNumber accepts it. Otherwise doit is false and SWT
						// discards the change.
						e.doit = InputErrorCheck.isNumber(e.text);
							
					}
				});
		pageLengthField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Every change to the length text asks the owner to re-validate. For example,
				// clearing the field while paginated is selected makes getErrorMessage return
				// "Page length".
				control.verify();
			}
		});
		pageLengthField.setLayoutData(txtGridData);
		// Both page fields start disabled and are enabled only by the paginated listener, the
		// source radio listeners, or stored preferences.
		pageLengthField.setEnabled(false);
		pageWidthField = obsetup.SetupEdit(pageComposite, PAGE_WIDTH, "ADA_LISTING_SOURCE_PAGINATED_WIDTH", 
				new VerifyListener() {
					@Override
					public void verifyText(VerifyEvent e) {
						e.doit = InputErrorCheck.isNumber(e.text);
					}
				});
		pageWidthField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				control.verify();
			}
		});
		pageWidthField.setLayoutData(txtGridData);
		pageWidthField.setEnabled(false);
		
		// The checkbox sits in the format group below the pagination group. It is enabled and
		// disabled together with the format radios.
		listingIfErrorsButton= obsetup.SetupCheck(continuousSourceListingGroup, LISTING_ERRORS_WARNINGS, "ADA_LISTING_IF_ERRORS", 
				null);
		
		//Cross reference listing
		GridData crossGridData = new GridData();
		crossGridData.horizontalAlignment = GridData.FILL;
		crossGridData.grabExcessHorizontalSpace = true;
		crossGridData.heightHint = 50;
		Group crossReferenceListingGroup = new Group(this, SWT.NONE);
		crossReferenceListingGroup.setLayout(groupGridLayout);
		crossReferenceListingGroup.setLayoutData(crossGridData);
		crossReferenceListingGroup.setText(CROSS_REFERENCE);
		
		withoutCrossReferenceButton =obsetup.SetupRadioButton(crossReferenceListingGroup, NO_CROSS_REFERENCE, "ADA_LISTING_NO_CROSS", 
				null);
		produceCrossReferenceButton =obsetup.SetupRadioButton(crossReferenceListingGroup, PRODUCE_CROSS_REFERENCE, "ADA_LISTING_CROSS", 
				null);
		
		// This call must come last because setDefaults touches every button and field created
		// above.
		setDefaults();
		
	}

	@Override
	public final void setDefaults() {
		// The defaults are no source listing, continuous format, no cross reference, and a page of
		// 66 lines by 80 columns, with all format controls disabled. Each radio sibling is set
		// explicitly because programmatic selection does not deselect the others.
		noSourceListingButton.setSelection(true);
		sourceListingErrorsButton.setSelection(false);
		sourceListingAlwaysButton.setSelection(false);
		continuousSourceListingButton.setSelection(true);
		paginatedListingButton.setSelection(false);
		withoutCrossReferenceButton.setSelection(true);
		produceCrossReferenceButton.setSelection(false);
		listingIfErrorsButton.setSelection(false);
		continuousSourceListingButton.setEnabled(false);
		listingIfErrorsButton.setEnabled(false);
		paginatedListingButton.setEnabled(false);
		pageLengthField.setEnabled(false);
		pageWidthField.setEnabled(false);
		pageLengthField.setText(String.valueOf(66));
		pageWidthField.setText(String.valueOf(80));
	}

	@Override
	public void setControlFocus() {
		// forceFocus gives the first source radio keyboard focus even when SWT would not pick it
		// as the default focus target.
		noSourceListingButton.forceFocus();
	}

	@Override
	public String getErrorMessage() {
		String error = null;
		// Page fields are checked only when paginated is selected, with length checked before
		// width. With both fields empty, the method returns "Page length". The returned message is
		// the field's label, and null means there is no error.
		if (paginatedListingButton.getSelection())
		{
			if (pageLengthField.getText().trim().isEmpty())
			{
				error = PAGE_LENGTH;
			}
			else if (pageWidthField.getText().trim().isEmpty())
			{
				error = PAGE_WIDTH;
			}
		}
		return error;
	}


}
