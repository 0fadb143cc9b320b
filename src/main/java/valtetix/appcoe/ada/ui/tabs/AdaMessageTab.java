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

/**
 * Class <code>AdaMessageTab</code> extends Composite and implements
 * AdaChangerTab. This class represents the tab item for the ada compiler
 * options pertaining to messages.
 */
public class AdaMessageTab extends Composite implements AdaChangerTab {

    /**
     * The "Error messages " title.
     */
    private static final String ERROR_MESSAGES = "Error messages ";

    /**
     * The "Show errors in 'with-ed' files" label text.
     */
    private static final String ERRORS_ED = "Show errors in 'with-ed' files";

    /**
     * The "Warning messages" label text.
     */
    private static final String WARNING_MESSAGES = "Warning messages";

    /**
     * The "Show warnings in 'with-ed' files" label text.
     */
    private static final String WARNING_ED = "Show warnings in 'with-ed' files";

    /**
     * The "Info messages" label text.
     */
    private static final String INFO_MESSAGES = "Info messages";

    /**
     * The "Show infos in 'with-ed' files" label text.
     */
    private static final String INFO_ED = "Show infos in 'with-ed' files";

    /**
     * The "Message format" label text.
     */
    private static final String MESSAGE_FORMAT = "Message format";

    /**
     * The "Show given error message only once" label text.
     */
    private static final String MESSAGE_ONCE = "Show given error message only once";

    /**
     * The "Show message on each line it applies" label text.
     */
    private static final String MESSAGE_LINE = "Show message on each line it applies";

    /**
     * The "Limit on number of error messages" label text.
     */
    private static final String LIMIT_ERROR_MESSAGES = "Limit on number of error messages";

    /**
     * The "Error messages" group label text.
     */
    private static final String ERROR_MSG_GROUP = "Error messages";

    /**
     * The "Warning messages" group label text.
     */
    private static final String WARNING_MSG_GROUP = "Warning messages";

    /**
     * The "Error message limit is invalid" message text.
     */
    private static final String INVALID_MESSAGE_COUNT = "Error message limit is invalid";

    /**
     * Button to set error messages check on/off.
     */
    private Button errorMessagesCheck;

    /**
     * Button to set error messages with ed check on/off.
     */
    private Button errorMessagesWithEdCheck;

    /**
     * Button to set warning messages check on/off.
     */
    private Button warnMessagesCheck;

    /**
     * Button to set warning messages with ed check on/off.
     */
    private Button warnMessagesWithEdCheck;

    /**
     * Button to set info messages check on/off.
     */
    private Button infoMessagesCheck;

    /**
     * Button to set info messages with ed check on/off.
     */
    private Button infoMessagesWithEdCheck;

    /**
     * Button to select error message check.
     */
    private Button errorMessageCheck;

    /**
     * Button to select error line check.
     */
    private Button lineMessageCheck;

    /**
     * Text field for error count.
     */
    private Text errorCountField;

    /**
     * Default constructor.
     * @param control the option control.
     * @param parent the parent composite.
     * @param style the style of the composite.
     */
    public AdaMessageTab(AdaChangerOptionsControl control, Composite parent,
            int style) {
        // Builds every widget first and calls setDefaults() last, because setDefaults() touches
        // every widget field and would fail on a null field if it ran earlier.
        super(parent, style);
        AppCOEObjectSetup obsetup = new AppCOEObjectSetup();

        // set size
        setSize(110, 75);

        // set group layout
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 3;

        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        // This one GridData instance is set on the tab, supMsgGroup and errMsgGroup, so any change
        // to it affects all three.
        gridData.verticalAlignment = SWT.FILL;

        setLayout(gridLayout);
        setLayoutData(gridData);

        Composite supMsgGroup = new Composite(this, SWT.NONE);
        supMsgGroup.setLayout(new GridLayout());
        supMsgGroup.setLayoutData(gridData);

        // create error messages section
        GridLayout errMsgGridLayout = new GridLayout();
        errMsgGridLayout.numColumns = 1;

        Group errMsgGroup = new Group(supMsgGroup, SWT.NONE);
        errMsgGroup.setLayout(errMsgGridLayout);
        errMsgGroup.setLayoutData(gridData);
        errMsgGroup.setText(ERROR_MSG_GROUP);

        // set error messages check
        errorMessagesCheck = obsetup.SetupCheck(errMsgGroup, ERROR_MESSAGES,
                "ADA_SHOW_ERROR", new SelectionAdapter() {
                    // Changing the parent check always clears the 'with-ed' check. The 'with-ed'
                    // check stays enabled only while the parent is checked, so turning the parent
                    // back on never brings back an old 'with-ed' choice.
                    public void widgetSelected(SelectionEvent e) {
                        if (errorMessagesCheck.getSelection()) {
                            errorMessagesWithEdCheck.setSelection(false);
                            errorMessagesWithEdCheck.setEnabled(true);
                        }
                        else {
                            errorMessagesWithEdCheck.setSelection(false);
                            errorMessagesWithEdCheck.setEnabled(false);
                        }
                    }
                });

        // set error messages with Ed check
        errorMessagesWithEdCheck = obsetup.SetupCheck(errMsgGroup, ERRORS_ED,
                "ADA_SHOW_WITHED_ERROR", null);

        // create composite to handle error counts
        GridLayout errCountGridLayout = new GridLayout();
        errCountGridLayout.numColumns = 2;

        GridData errCountGridData = new GridData();
        errCountGridData.horizontalAlignment = SWT.FILL;
        errCountGridData.grabExcessHorizontalSpace = true;
        errCountGridData.grabExcessVerticalSpace = true;
        errCountGridData.verticalAlignment = SWT.FILL;

        // A two-column composite inside the error group, holding the widgets SetupEdit creates for
        // the limit.
        Composite errCountMsgGroup = new Composite(errMsgGroup, SWT.NONE);
        errCountMsgGroup.setLayout(errCountGridLayout);
        errCountMsgGroup.setLayoutData(errCountGridData);

        GridData txtGridData = new GridData();
        txtGridData.widthHint = 50;

        // set error count field
        errorCountField = obsetup.SetupEdit(errCountMsgGroup,
                LIMIT_ERROR_MESSAGES, "ADA_ERROR_MESSAGE_LIMIT", 350, new VerifyListener() {
                    // Setting doit to false cancels the edit, so input that
                    // InputErrorCheck.isNumber rejects never reaches the field, whether typed,
                    // pasted or set in code.
                    public void verifyText(VerifyEvent e) {
                        e.doit = InputErrorCheck.isNumber(e.text);
                    }
                });

        // add listener to update the wizard
        errorCountField.addModifyListener(new ModifyListener() {
            // Any change to the limit, including setText from setDefaults or from loaded settings,
            // asks the control to verify again, which reads getErrorMessage().
            public void modifyText(ModifyEvent e) {
                // revalidate the options
                control.verify();
            }
        });

        // create warning messages section
        GridLayout warnMsgGridLayout = new GridLayout();
        warnMsgGridLayout.numColumns = 1;

        GridData warnMsgGridData = new GridData();
        warnMsgGridData.horizontalAlignment = SWT.FILL;
        warnMsgGridData.grabExcessHorizontalSpace = true;
        warnMsgGridData.heightHint = 50;

        Group warnMsgGroup = new Group(supMsgGroup, SWT.NONE);
        warnMsgGroup.setLayout(warnMsgGridLayout);
        warnMsgGroup.setLayoutData(warnMsgGridData);
        warnMsgGroup.setText(WARNING_MSG_GROUP);

        // set warning messages check
        warnMessagesCheck = obsetup.SetupCheck(warnMsgGroup,
                WARNING_MESSAGES, "ADA_SHOW_WARNING", new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {

                        if (warnMessagesCheck.getSelection()) {
                            warnMessagesWithEdCheck.setSelection(false);
                            warnMessagesWithEdCheck.setEnabled(true);
                        }
                        else {
                            warnMessagesWithEdCheck.setSelection(false);
                            warnMessagesWithEdCheck.setEnabled(false);
                        }
                    }
                });

        // set warning messages with Ed check
        warnMessagesWithEdCheck = obsetup.SetupCheck(warnMsgGroup,
                WARNING_ED, "ADA_SHOW_WITHED_WARNING", null);

        // create info messages section
        GridLayout infoMsgGridLayout = new GridLayout();
        infoMsgGridLayout.numColumns = 1;

        GridData infoMsgGridData = new GridData();
        infoMsgGridData.horizontalAlignment = SWT.FILL;
        infoMsgGridData.grabExcessHorizontalSpace = true;
        infoMsgGridData.heightHint = 50;

        Group infoMsgGroup = new Group(supMsgGroup, SWT.NONE);
        infoMsgGroup.setLayout(infoMsgGridLayout);
        infoMsgGroup.setLayoutData(infoMsgGridData);
        infoMsgGroup.setText(INFO_MESSAGES);

        // set info messages check
        infoMessagesCheck = obsetup.SetupCheck(infoMsgGroup, INFO_MESSAGES,
                "ADA_SHOW_INFO", new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {

                        if (infoMessagesCheck.getSelection()) {
                            infoMessagesWithEdCheck.setSelection(false);
                            infoMessagesWithEdCheck.setEnabled(true);
                        }
                        else {
                            infoMessagesWithEdCheck.setSelection(false);
                            infoMessagesWithEdCheck.setEnabled(false);
                        }
                    }
                });

        // set info messages with Ed check
        infoMessagesWithEdCheck = obsetup.SetupCheck(infoMsgGroup, INFO_ED,
                "ADA_SHOW_WITHED_INFO", null);

        // create message format section
        GridLayout showMsgLayout = new GridLayout();
        showMsgLayout.numColumns = 1;

        GridData showMsgGroupGridData = new GridData();
        showMsgGroupGridData.horizontalAlignment = SWT.FILL;
        showMsgGroupGridData.grabExcessHorizontalSpace = true;
        showMsgGroupGridData.heightHint = 50;

        // The format group is a child of the tab itself, not of supMsgGroup, so it sits below the
        // three message groups.
        Group showMsgGroup = new Group(this, SWT.NONE);
        showMsgGroup.setLayout(showMsgLayout);
        showMsgGroup.setLayoutData(showMsgGroupGridData);
        showMsgGroup.setText(MESSAGE_FORMAT);

        // set error message check
        errorMessageCheck = obsetup.SetupRadioButton(showMsgGroup, MESSAGE_ONCE,
                "ADA_ERROR_MESSAGE_FORMAT_PER_BUILD", null);

        // set line check
        lineMessageCheck = obsetup.SetupRadioButton(showMsgGroup, MESSAGE_LINE,
                "ADA_ERROR_MESSAGE_FORMAT_PER_LINE", null);

        // set defaults
        setDefaults();
    }

    /**
     * Constructor.
     * @param control the option control.
     * @param parent the parent composite.
     * @param style the style of the composite.
     * @param project the command project.
     */
    public AdaMessageTab(AdaChangerOptionsControl control, Composite parent,
            int style, IProject project) {
        // Defaults are applied first; stored project settings then overwrite them. With a null
        // project the defaults stay.
        this(control, parent, style);

        // load compiler options
        if (project != null) {
            AppCOEPreferences pref = new AppCOEPreferences(project);

            // error messages
            try {

                // Each stored 'with-ed' value is read only when its parent is on. Otherwise the
                // check is forced off and disabled, the same rule the selection listeners apply.
                errorMessagesCheck.setSelection(pref.getBooleanSetting("ADA_SHOW_ERROR"));

                if (errorMessagesCheck.getSelection()) {
                    errorMessagesWithEdCheck.setEnabled(true);
                    errorMessagesWithEdCheck.setSelection(pref.getBooleanSetting("ADA_SHOW_WITHED_ERROR"));
                }
                else {
                    errorMessagesWithEdCheck.setEnabled(false);
                    errorMessagesWithEdCheck.setSelection(false);
                }

                warnMessagesCheck.setSelection(pref.getBooleanSetting("ADA_SHOW_WARNING"));

                if (warnMessagesCheck.getSelection()) {
                    warnMessagesWithEdCheck.setEnabled(true);
                    warnMessagesWithEdCheck.setSelection(pref.getBooleanSetting("ADA_SHOW_WITHED_WARNING"));
                }
                else {
                    warnMessagesWithEdCheck.setEnabled(false);
                    warnMessagesWithEdCheck.setSelection(false);
                }

                infoMessagesCheck.setSelection(pref.getBooleanSetting("ADA_SHOW_INFO"));

                if (infoMessagesCheck.getSelection()) {
                    infoMessagesWithEdCheck.setEnabled(true);
                    infoMessagesWithEdCheck.setSelection(pref.getBooleanSetting("ADA_SHOW_WITHED_INFO"));
                }
                else {
                    infoMessagesWithEdCheck.setEnabled(false);
                    infoMessagesWithEdCheck.setSelection(false);
                }

                // The stored limit passes through the same verify listener as typed text and
                // triggers control.verify().
                errorCountField.setText(pref.getSetting("ADA_ERROR_MESSAGE_LIMIT"));

                // Both radio states are taken from storage as they are, since setting one in code
                // does not clear the other.
                errorMessageCheck.setSelection(pref.getBooleanSetting("ADA_ERROR_MESSAGE_FORMAT_PER_BUILD"));
                lineMessageCheck.setSelection(pref.getBooleanSetting("ADA_ERROR_MESSAGE_FORMAT_PER_LINE"));
            }
            catch (AppCOEException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it. Sets only
     * selections and text; enabled states are left as they are.
     */
    @Override
    public final void setDefaults() {
        // Both radio buttons are set explicitly, since selecting one in code does not deselect its
        // sibling.
        lineMessageCheck.setSelection(true);
        errorMessageCheck.setSelection(false);

        errorMessagesCheck.setSelection(true);
        errorMessagesWithEdCheck.setSelection(true);

        warnMessagesCheck.setSelection(true);
        warnMessagesWithEdCheck.setSelection(false);

        infoMessagesCheck.setSelection(false);
        infoMessagesWithEdCheck.setSelection(false);

        // Setting this value triggers the verify and modify listeners, just like typed input.
        errorCountField.setText("999");
    }

    @Override
    public void setControlFocus() {
        // forceFocus asks for focus even when the platform would pick another control.
        errorCountField.forceFocus();
    }

    @Override
    public String getErrorMessage() {
        // Returns null when the limit is acceptable. Only empty or whitespace-only text is
        // rejected here; the verify listener has already filtered the characters.
        String error = null;

        if (errorCountField.getText().trim().isEmpty())
            error = INVALID_MESSAGE_COUNT;

        return error;
    }
}
