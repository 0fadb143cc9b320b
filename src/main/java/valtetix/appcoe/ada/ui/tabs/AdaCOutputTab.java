/*
 * Builds the options tab for generating C source from Ada: variable naming, identifier case,
 * name-table removal, brace placement, runtime exception checks and a maximum C line length. The
 * base constructor lays out the groups through AppCOEObjectSetup, handing each widget a setting
 * key, and ends with setDefaults; the project constructor then overwrites those defaults with the
 * project's AppCOEPreferences values stored under the same keys. Selection listeners keep the
 * exception-handler check and its two sub-checks consistent with each other. Each edit of the
 * line-length field calls control.verify(), and getErrorMessage reports whether that field holds a
 * usable limit.
 */
package valtetix.appcoe.ada.ui.tabs;

import java.math.BigInteger;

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

public class AdaCOutputTab extends Composite implements AdaChangerTab {

    /**
     * Smallest accepted line length; it is also the default text of the limit field and is spliced
     * into INVALID_LIMIT, so changing it moves the default, the bound and the message together.
     */
    private static final int MIN_LINE_LENGTH = 80;
    private static final String ASSOCIATION = "Association";
    private static final String SAME_LINE = "Place \"{\" and \"}\" on same line as associated construct";
    private static final String OWN_LINE = "Place \"{\" and \"}\" on their own line";
    private static final String LIMIT = "Limit on the length of generated C source line";
    private static final String GROUPTITLE = "Variable Naming";
    private static final String NAMETABLE = "Remove Name Tables";
    private static final String UNIQUENAME = "Full Unique Name";
    private static final String SIMPLENAME = "Simple Name is Unique";
    private static final String CASETYPE = "Case Sensitivity";
    private static final String CAPITALIZED = "Identifier Capitalized";
    private static final String LOWER = "All Lower";
    private static final String ORIGINAL = "As Is";
    private static final String CHECKS = "Checks";
    private static final String GENERATE_EXCEPTION = "Generate exception handler code";
    private static final String LANGUAGE_CHECKS = "Suppress language exceptions at runtime";
    private static final String NUMERIC_CHECKS = "Suppress numeric exceptions at runtime";
    private static final String INVALID_LIMIT = "Limit on the length of generated C source lines shuold not be less than " + MIN_LINE_LENGTH;
    private static final String INVALID_LIMIT_EMPTY = "C source line length cannot be empty";
    /**
     * The only widget on this tab whose content can make getErrorMessage return a message.
     */
    private Text textLimitField;
    private Button associatedButton;
    private Button ownLineButton;
    private Button uniqueNameButton;
    private Button simpleNameButton;
    private Button nameTableCheck;
    private Button caseOriginalButton;
    private Button caseCapitalizedButton;
    private Button caseLowerButton;
    /**
     * Master check for exception handler code; the two fields below are its sub-checks, and the
     * listeners, setDefaults and the project constructor keep their enabled state in step with it.
     */
    private Button generateExceptionButton;
    private Button languageFlowChecksButton;
    private Button numericStackChecksButton;

    public AdaCOutputTab(final AdaChangerOptionsControl control,
            Composite parent, int style) {
        super(parent, style);

        AppCOEObjectSetup obsetup = new AppCOEObjectSetup();

        this.setSize(110, 75);

        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 10;
        // This GridData is also handed to the case-sensitivity group further down, so that group
        // stretches in both directions too.
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = SWT.FILL;
        this.setLayout(gridLayout);
        this.setLayoutData(gridData);

        GridData mainGroupGridData = new GridData();
        mainGroupGridData.horizontalAlignment = SWT.FILL;
        mainGroupGridData.grabExcessHorizontalSpace = true;

        Group mainGroup = new Group(this, SWT.NONE);
        mainGroup.setLayout(new GridLayout());
        mainGroup.setLayoutData(mainGroupGridData);
        mainGroup.setText(GROUPTITLE);

        // Each Setup call receives the setting key that the project constructor later reads back
        // from AppCOEPreferences, so a key changed here must change there as well.
        uniqueNameButton = obsetup.SetupRadioButton(mainGroup, UNIQUENAME,
                "ADA_VARIABLE_LONG", null);
        simpleNameButton = obsetup.SetupRadioButton(mainGroup, SIMPLENAME,
                "ADA_VARIABLE_SHORT", null);

        Group caseType = new Group(this, SWT.NONE);
        caseType.setLayout(new GridLayout());
        caseType.setLayoutData(gridData);
        caseType.setText(CASETYPE);
        caseOriginalButton = obsetup.SetupRadioButton(caseType, ORIGINAL,
                "ADA_VARIABLE_CASE_ORIGINAL", null);
        caseCapitalizedButton = obsetup.SetupRadioButton(caseType, CAPITALIZED,
                "ADA_VARIABLE_CASE_UPPER", null);
        caseLowerButton = obsetup.SetupRadioButton(caseType, LOWER,
                "ADA_VARIABLE_CASE_LOWER", null);

        // Added straight onto the tab rather than into a group, so it sits between the case and
        // brace groups.
        nameTableCheck = obsetup.SetupCheck(this, NAMETABLE,
                "ADA_VARIABLE_REMOVE_NAMETABLE", null);

        GridData associatedGroupGridData = new GridData();
        associatedGroupGridData.horizontalAlignment = SWT.FILL;
        associatedGroupGridData.grabExcessHorizontalSpace = true;

        Group associatedGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        associatedGroup.setLayout(new GridLayout());
        associatedGroup.setLayoutData(associatedGroupGridData);
        associatedGroup.setText(ASSOCIATION);

        associatedButton = obsetup.SetupRadioButton(associatedGroup, SAME_LINE,
                "ADA_FORMAT_PARAM_SAME_LINE", null);

        ownLineButton = obsetup.SetupRadioButton(associatedGroup, OWN_LINE,
                "ADA_FORMAT_PARENS_OWN_LINE", null);

        // Flow Checking.....
        GridData mainLayoutData = new GridData();
        mainLayoutData.horizontalAlignment = SWT.FILL;
        mainLayoutData.grabExcessHorizontalSpace = true;

        // Selecting the master enables both sub-checks; clearing it also clears and disables them,
        // so no sub-check is left selected under an unchecked master. The listener uses fields
        // assigned further down, which are set by the time any click arrives.
        generateExceptionButton = obsetup.SetupCheck(this, GENERATE_EXCEPTION,
                "ADA_ALL_FLOW_CHECKS", new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {

                        if (generateExceptionButton.getSelection()) {
                            generateExceptionButton.setSelection(true);
                            languageFlowChecksButton.setEnabled(true);
                            numericStackChecksButton.setEnabled(true);
                        } else {
                            generateExceptionButton.setSelection(false);

                            if (languageFlowChecksButton.getSelection()) {
                                languageFlowChecksButton.setSelection(false);
                            }

                            if (numericStackChecksButton.getSelection()) {
                                numericStackChecksButton.setSelection(false);
                            }

                            languageFlowChecksButton.setEnabled(false);
                            numericStackChecksButton.setEnabled(false);
                        }
                    }
                });

        Group checksGroup = new Group(this, SWT.NONE);

        // Reuses the tab's own GridLayout object, so its vertical spacing of 10 also applies
        // inside the checks group.
        checksGroup.setLayout(gridLayout);
        checksGroup.setLayoutData(mainLayoutData);
        checksGroup.setText(CHECKS);

        // Selecting this sub-check re-enables and selects the master. Clearing it only matters
        // when the numeric check is also clear: with both selected, clearing language changes
        // nothing else, and then clearing numeric turns the master off and disables both.
        languageFlowChecksButton = obsetup.SetupCheck(checksGroup,
                LANGUAGE_CHECKS, "ADA_LANGUAGE_FLOW_CHECKS",
                new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        if (languageFlowChecksButton.getSelection()) {
                            generateExceptionButton.setEnabled(true);
                            generateExceptionButton.setSelection(true);
                            languageFlowChecksButton.setSelection(true);
                        } else {
                            if (!numericStackChecksButton.getSelection()) {
                                generateExceptionButton.setSelection(false);
                                languageFlowChecksButton.setEnabled(false);
                                numericStackChecksButton.setEnabled(false);
                            }
                        }
                    }

                });

        // Same rules as the language listener with the roles swapped: the master turns off only
        // when the last selected sub-check is cleared.
        numericStackChecksButton = obsetup.SetupCheck(checksGroup,
                NUMERIC_CHECKS, "ADA_NUMERIC_STACK_CHECKS",
                new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        if (numericStackChecksButton.getSelection()) {
                            generateExceptionButton.setEnabled(true);
                            numericStackChecksButton.setSelection(true);
                            generateExceptionButton.setSelection(true);
                        } else {
                            if (!languageFlowChecksButton.getSelection()) {
                                generateExceptionButton.setSelection(false);
                                languageFlowChecksButton.setEnabled(false);
                                numericStackChecksButton.setEnabled(false);
                            }
                        }
                    }

                });

        // End Flow Checking.......
        Composite lineComposite = new Composite(this, SWT.NONE);

        GridLayout lineGridLayout = new GridLayout();
        lineGridLayout.numColumns = 2;

        GridData lineGridData = new GridData();
        lineGridData.horizontalAlignment = SWT.FILL;
        lineGridData.grabExcessHorizontalSpace = true;
        lineGridData.grabExcessVerticalSpace = true;
        lineGridData.verticalAlignment = SWT.FILL;
        lineComposite.setLayout(lineGridLayout);
        lineComposite.setLayoutData(lineGridData);
        // The VerifyListener sets doit from isNumber on each inserted fragment (e.text, not the
        // whole field); in SWT a false doit cancels that edit, so rejected input never reaches the
        // field.
        textLimitField = obsetup.SetupEdit(lineComposite, LIMIT,
                "ADA_C_LINE_LENGTH", 50, new VerifyListener() {

                    public void verifyText(VerifyEvent e) {
                        e.doit = InputErrorCheck
                                .isNumber(e.text);
                    }
                });

        // Every text change, including the setText calls in setDefaults and the project
        // constructor, fires this listener, so control.verify() already runs while the tab is
        // being built.
        textLimitField.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                control.verify();
            }
        });

        setDefaults();
    }

    /**
     * Builds the tab with defaults, then replaces them with the project's stored settings; with a
     * null project the defaults stand. If a lookup throws AppCOEException, the values read before
     * it stay loaded, the rest keep their defaults, and only the stack trace is printed.
     */
    public AdaCOutputTab(final AdaChangerOptionsControl control,
            Composite parent, int style, IProject project) {

        this(control, parent, style);

        if (project != null) {
            AppCOEPreferences pref = new AppCOEPreferences(project);

            try {

                ownLineButton.setSelection(pref.getBooleanSetting(
                        "ADA_FORMAT_PARENS_OWN_LINE"));

                associatedButton.setSelection(pref.getBooleanSetting(
                        "ADA_FORMAT_PARAM_SAME_LINE"));
                // setText also passes through the VerifyListener, so a stored value that isNumber
                // rejects leaves the default 80 in place; an accepted one fires the ModifyListener
                // and hence control.verify().
                textLimitField.setText(pref.getSetting(
                        "ADA_C_LINE_LENGTH"));

                nameTableCheck.setSelection(pref.getBooleanSetting(
                        "ADA_VARIABLE_REMOVE_NAMETABLE"));

                simpleNameButton.setSelection(pref.getBooleanSetting(
                        "ADA_VARIABLE_SHORT"));

                uniqueNameButton.setSelection(pref.getBooleanSetting(
                        "ADA_VARIABLE_LONG"));

                caseLowerButton.setSelection(pref.getBooleanSetting(
                        "ADA_VARIABLE_CASE_LOWER"));

                caseCapitalizedButton.setSelection(pref.getBooleanSetting(
                        "ADA_VARIABLE_CASE_UPPER"));

                caseOriginalButton.setSelection(pref.getBooleanSetting(
                        "ADA_VARIABLE_CASE_ORIGINAL"));

                // A programmatic setSelection fires none of the selection listeners, so the two
                // sub-checks are enabled here to follow the loaded master check.
                languageFlowChecksButton.setSelection(pref.getBooleanSetting(
                        "ADA_LANGUAGE_FLOW_CHECKS"));

                numericStackChecksButton.setSelection(pref.getBooleanSetting(
                        "ADA_NUMERIC_STACK_CHECKS"));

                generateExceptionButton.setSelection(pref.getBooleanSetting(
                        "ADA_ALL_FLOW_CHECKS"));
                languageFlowChecksButton.setEnabled(generateExceptionButton.getSelection());
                numericStackChecksButton.setEnabled(generateExceptionButton.getSelection());

            } catch (AppCOEException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public final void setDefaults() {

        textLimitField.setText("" + MIN_LINE_LENGTH);
        nameTableCheck.setSelection(true);
        associatedButton.setSelection(true);
        ownLineButton.setSelection(false);
        uniqueNameButton.setSelection(true);
        simpleNameButton.setSelection(false);
        caseCapitalizedButton.setSelection(true);
        caseLowerButton.setSelection(false);
        caseOriginalButton.setSelection(false);
        generateExceptionButton.setSelection(false);
        numericStackChecksButton.setSelection(false);
        languageFlowChecksButton.setSelection(false);

        // Both sub-checks were just cleared, so this test is false and both end disabled, matching
        // the unchecked master.
        if (languageFlowChecksButton.getSelection()
                && numericStackChecksButton.getSelection()) {
            numericStackChecksButton.setEnabled(true);
            languageFlowChecksButton.setEnabled(true);
        } else {
            numericStackChecksButton.setEnabled(false);
            languageFlowChecksButton.setEnabled(false);
        }

    }

    @Override
    public void setControlFocus() {
        // Focus goes to the limit field, the one input that getErrorMessage can reject.
        textLimitField.forceFocus();
    }

    @Override
    public String getErrorMessage() {

        String error = null;

        if (textLimitField.getText().trim().isEmpty()) {
            error = INVALID_LIMIT_EMPTY;
        } else {
            // Parses the untrimmed text. The VerifyListener only lets through input that isNumber
            // accepts, of any number of digits.
            BigInteger num = new BigInteger(textLimitField.getText());
            if (num.compareTo(BigInteger.valueOf(MIN_LINE_LENGTH)) < 0) {
                error = INVALID_LIMIT;
            }
        }

        return error;

    }

}
