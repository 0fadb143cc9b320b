/*
 * Builds the driver options tab, a single Mode group offering Verbose, Normal and Quiet, each
 * created through AppCOEObjectSetup with its setting key. The base constructor ends in
 * setDefaults, which selects Normal; the project constructor then replaces those selections with
 * the project's stored AppCOEPreferences booleans under the same keys. No choice here can be
 * invalid, so getErrorMessage returns null, and focus goes to the group.
 */
package valtetix.appcoe.ada.ui.tabs;

import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsControl;
import valtetix.appcoe.core.ui.AppCOEObjectSetup;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class AdaDriverOptionsTab extends Composite implements AdaChangerTab {

    private static final String MODE = "Mode";
    private static final String VERBOSE = "Verbose";
    private static final String NORMAL = "Normal";
    private static final String QUIET = "Quiet";
    private Button checkVerbose;
    private Button checkNormal;
    private Button checkQuiet;
    /**
     * Kept as a field so setControlFocus can reach it after construction.
     */
    private Group modeGroup;

    public AdaDriverOptionsTab(final AdaChangerOptionsControl control,
            Composite parent, int style) {
        super(parent, style);
        AppCOEObjectSetup obsetup = new AppCOEObjectSetup();

        this.setSize(110, 75);

        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 40;
        gridLayout.numColumns = 1;
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        this.setLayout(gridLayout);
        this.setLayoutData(gridData);
        modeGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        GridLayout modeGridLayout = new GridLayout();
        modeGridLayout.numColumns = 1;
        modeGroup.setText(MODE);
        modeGroup.setLayout(modeGridLayout);
        // The tab's own GridData is reused here, so the group fills the tab's width.
        modeGroup.setLayoutData(gridData);

        checkVerbose = obsetup.SetupRadioButton(modeGroup, VERBOSE, 
                "ADA_DRIVER_VERBOSE", null);

        checkNormal = obsetup.SetupRadioButton(modeGroup, NORMAL,
                "ADA_DRIVER_NORMAL", null);

        checkQuiet = obsetup.SetupRadioButton(modeGroup, QUIET,
                "ADA_DRIVER_NONE", null);
        
        setDefaults();
    }
    
    /**
     * With a null project the Normal default stands. Each stored boolean is applied as soon as it
     * is read, so if a lookup throws AppCOEException the options read earlier keep their stored
     * values, the later ones keep their defaults, and only the trace is printed.
     */
    public AdaDriverOptionsTab(final AdaChangerOptionsControl control,
            Composite parent, int style, IProject project) {

        this(control, parent, style);
        
        if (project != null) {
            AppCOEPreferences pref = new AppCOEPreferences(project);

            try {
                
                checkNormal.setSelection(pref.getBooleanSetting(
                        "ADA_DRIVER_NORMAL"));
                
                checkQuiet.setSelection(pref.getBooleanSetting(
                        "ADA_DRIVER_NONE"));
                
                checkVerbose.setSelection(pref.getBooleanSetting(
                        "ADA_DRIVER_VERBOSE"));
                
            } catch (AppCOEException e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public final void setDefaults() {
        checkVerbose.setSelection(false);
        checkQuiet.setSelection(false);
        checkNormal.setSelection(true);
    }

    @Override
    public void setControlFocus() {
        // Focus goes to the group container rather than to one of its buttons.
        modeGroup.forceFocus();
    }

    @Override
    public String getErrorMessage() {
        // The mode choices cannot form invalid input, so this tab never reports an error.
        return null;
    }

}
