package valtetix.appcoe.ada.ui.tabs;

import java.io.File;

import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsControl;
import valtetix.appcoe.core.ui.AppCOEObjectSetup;
import valtetix.appcoe.core.ui.AppCOEPreferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Class <code>AdaSourceTab</code> extends Composite and implements
 * AdaChangerTab. This class represents the tab item for the source directories
 * to be added to the build.
 */
public class AdaSourceTab extends Composite implements AdaChangerTab {

    /**
     * The "Add Additional Ada Source Directories" label text.
     */
    private static final String ADDITIONAL_SRC_DIR = "Add Additional Ada Source Directories";

    /**
     * Button to browse for source directories.
     */
    private Button browseSrcButton;

    /**
     * List of additional source directories.
     */
    private List sourceList;

    /**
     * Default constructor.
     * @param control the option control.
     * @param parent the parent composite.
     * @param style the style of the composite.
     */
    public AdaSourceTab(AdaChangerOptionsControl control,
            Composite parent, int style) {
        // Builds every widget first and calls setDefaults() last, because setDefaults() uses
        // sourceList.
        super(parent, style);
        AppCOEObjectSetup obsetup = new AppCOEObjectSetup();

        // set size
        setSize(110, 75);

        // set group layout
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 10;
        gridLayout.numColumns = 1;

        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = SWT.FILL;

        setLayout(gridLayout);
        setLayoutData(gridData);

        // set source directory label
        Label srcDirectoryLabel = new Label(this, 1);
        srcDirectoryLabel.setText(ADDITIONAL_SRC_DIR);

        // create display section for source list messages
        GridData srcCompositeData = new GridData(GridData.FILL,
                GridData.FILL, true, false);

        Composite srcGroup = new Composite(this, SWT.NONE);
        srcGroup.setLayout(new GridLayout());
        srcGroup.setLayoutData(srcCompositeData);

        // create source directory section
        GridLayout layout = new GridLayout();
        // Two columns: the list and the Browse button share the first row, and the Remove button
        // wraps to the first column of the next row.
        layout.numColumns = 2;

        Composite srcComposite = new Composite(srcGroup, SWT.NONE);
        srcComposite.setLayout(layout);
        srcComposite.setFont(srcGroup.getFont());
        srcComposite.setLayoutData(new GridData(GridData.FILL,
                GridData.FILL, true, false));

        // set source list
        sourceList = obsetup.SetupSingleSelectionList(srcComposite,
                "ADA_ADDITIONAL_SOURCE_DIRECTORIES");
        sourceList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // create source browser button
        browseSrcButton = new Button(srcComposite, SWT.PUSH);
        browseSrcButton.setText("Browse...");
        browseSrcButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                DirectoryDialog dialog = new DirectoryDialog(getShell());
                // open() returns null when the dialog is cancelled. A chosen path is added even if
                // it is already listed, and the options are checked again either way.
                String value = dialog.open();

                if (value != null)
                    sourceList.add(value);

                // revalidate the options
                control.verify();
            }
        });

        // create source remove button
        Button removeButton = new Button(srcComposite, SWT.PUSH);
        removeButton.setText("Remove");
        removeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // -1 means nothing is selected. The list allows a single selection, so at most one
                // entry is removed.
                if (sourceList.getSelectionIndex() != -1)
                    sourceList.remove(sourceList.getSelectionIndex());

                // revalidate the options
                control.verify();
            }
        });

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
    public AdaSourceTab(AdaChangerOptionsControl control,
            Composite parent, int style, IProject project) {
        // setDefaults() has already emptied the list, so the stored directories are not added
        // twice.
        this(control, parent, style);

        // load compiler options
        if (project != null) {
            AppCOEPreferences pref = new AppCOEPreferences(project);

            // source directories
            String[] dirs = pref.getSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES")
                    .split(File.pathSeparator);

            if (dirs != null)
                for (String dir : dirs)
                    if (!dir.isEmpty())
                        sourceList.add(dir);
        }
    }

    @Override
    public final void setDefaults() {
        // An empty list makes getErrorMessage() report an error until a directory is added.
        sourceList.removeAll();
    }

    @Override
    public void setControlFocus() {
        browseSrcButton.setFocus();
    }

    @Override
    public String getErrorMessage() {
        // Returns null when valid. At least one entry is required, whatever it holds.
        String error = null;

        if (sourceList.getItemCount() == 0)
            error = "At least one source location must be specified";

        return error;
    }
}
