/*
 * Wizard page that collects the inputs for importing an existing Ada application: one or more
 * source directories, a main procedure, a set of file extensions and an optional option file.
 * createControl builds every widget and stores them in the instance fields, so the other methods
 * rely on it having run first. Listeners on the directory list, the main procedure field and the
 * option file controls call update, which makes the wizard container refresh its buttons and
 * message; the container then reads getErrorMessage, and canFlipToNextPage blocks the next page
 * while that returns a message. Edits to the extension list never call update, because validation
 * does not read it.
 */
package valtetix.appcoe.ada.ui.wizardpages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import valtetix.appcoe.ada.util.AdaOptionFile;
import valtetix.appcoe.core.ui.AppCOEObjectSetup;
import valtetix.appcoe.project.ui.wizardpages.AppCOEPageTemplate;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page for importing the files of an existing Ada application.
 *
 */

public class ImportAdaFilesPage extends AppCOEPageTemplate {
    // ------------------------------------------------------------------------
    // Static section
    // ------------------------------------------------------------------------

    // Name of this page
    public static final String  PAGE_NAME                       = "ImportAdaFilesPage";

    // Texts
    private static final String PAGE_ID                        = "valtetix.appcoe.ada.ui.wizardpages.importadafilespage";
    /**
     * Help context bound at the end of createControl to the control returned by getControl, which
     * is workArea.
     */
    private static final String CONTEXT_HELP_ID                = "valtetix.appcoe.doc.AdaCommonWizardPage";
    private static final String SELECT_DIRECTORY               = "Select the directory containing your Ada files";
    private static final String IMPORT_ADA_PROJECTS           = "Import Ada files";
    private static final String SOURCE_DIRECTORY_TITLE         = "Ada Source Directories:";
    private static final String MAIN_PROCEDURE                 = "Main Ada procedure:";
    private static final String ADA_EXTENSIONS_TITLE           = "Enter Ada file extensions used in your Ada project:";
    private static final String EXTENSION_SPACE                = "Spaces not allowed in Ada file extensions";
    private static final String ADD                            = "Add";
    private static final String REMOVE                         = "Remove";
    private static final String SPECIFY_OPTION_FILE = "Specify option file";
    private static final String EXTENSION_ALREADY              = "Extension already exists";
    private static final String EXTENSIONS = "Extensions";
    private static final String ENTER_SOURCE_DIRECTORY         = "Enter an Ada Source directory";
    /**
     * Appended to a directory's absolute path by getErrorMessage, as is the suffix below.
     */
    private static final String SOURCE_DIRECTORY_NOT_EXIST     = " does not exist";
    private static final String SOURCE_DIRECTORY_IS_EMPTY      = " is empty";
    private static final String MAIN_ADA_PROCEDURE_EMPTY       = "Main Ada procedure should not be empty";
    private static final String OPTION_FILE_VALID              = "Please enter value for option file";
    private static final String CHOOSE_VALID_OPTION_FILE       = "Please choose valid option file";
    private static final String OPTION_FILE_NOT_EXIST          = "Option file not exist";
    /**
     * Returned by getErrorMessage as the error text when the option file yields fewer than two
     * entries; while it is shown the page cannot advance.
     */
    private static final String OPTION_FILE_EMPTY              = "Option file is empty. Do you want to load default settings?";


    // defaults
    private static final Set<String> DEFAULT_EXTENSIONS         = new HashSet<String>() {
                                                                    // The anonymous HashSet subclass fills itself in its
                                                                    // instance initializer with six defaults. The list
                                                                    // shows them in HashSet iteration order, not in the
                                                                    // order written. The selection listener in
                                                                    // createControl disables Remove for any of them, so
                                                                    // they cannot be removed from the list.
                                                                    private static final long serialVersionUID = -6859808895462589931L;

                                                                { add(".ada"); add(".adb"); add(".ads"); add(".bdy"); add(".spc"); add(".sub"); }
                                                                };

    // ------------------------------------------------------------------------
    // Instance section
    // ------------------------------------------------------------------------

    // SWT components
    private Composite               workArea;
    /**
     * Each item is a directory path from the Browse dialog; Browse adds without checking, so the
     * same path can appear twice.
     */
    private List                    adaSrcList;
    private Button                  browseSrcButton;
    private Text                    mainProcedureField;
    private Button                  optionCheckBox;
    private Text                    optionFileField;
    private Button                  optionFileBrowseButton;
    private Text                    addExtensions;
    /**
     * Items added through the Add button always start with "." and contain no space.
     */
    private List                    listOfAdaExtensions;
    private Button                  removeExtensionButton;
    private Button                  addExtensionButton;    
    /**
     * Switches mainProcedureField between an editable empty field and a disabled field holding
     * "-all".
     */
    private Button                  mainProcedureCheckBox;
    
    /**
     * Only passes the page id up; every widget field stays null until createControl runs.
     */
    public ImportAdaFilesPage() {
        super(PAGE_ID);
    }

    /**
     * Creates the top level control for this dialog page under the given parent
     * composite.
     *
     * @param parent
     *            the parent composite
     */
    public void createControl(Composite parent) {

        // Create the top composite
        workArea = new Composite(parent, SWT.NONE);
        workArea.setLayout(new GridLayout());
        workArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Builds the source list, the extension list and the text fields, each bound to the key
        // string passed with it.
        final AppCOEObjectSetup obsetup = new AppCOEObjectSetup();

        // Ada Source Directory
        new Label(workArea, SWT.NONE).setText(SOURCE_DIRECTORY_TITLE);

        // Layout for the list and buttons
        GridLayout layout = new GridLayout();
        // The same three-column layout instance is reused for the source, main procedure and
        // extension composites.
        layout.numColumns = 3;

        // Ada Source List and buttons
        final Composite projectComposite = new Composite(workArea, SWT.NONE);
        projectComposite.setLayout(layout);
        projectComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Ada Source List
        adaSrcList = obsetup.SetupSingleSelectionList(projectComposite, "ADA_ADDITIONAL_SOURCE_DIRECTORIES");
        adaSrcList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Buttons Composite
        GridLayout buttonGroupLayout = new GridLayout();
        buttonGroupLayout.numColumns = 1;
        Composite buttonGroupComposite = new Composite(projectComposite, SWT.NONE);
        buttonGroupComposite.setLayout(buttonGroupLayout);
        // The button column does not grab space, so extra width and height go to the source list.
        buttonGroupComposite.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

        // Browse Button for the Ada Directories
        browseSrcButton = new Button(buttonGroupComposite, SWT.PUSH);
        browseSrcButton.setText("Browse...");
        browseSrcButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // open returns null when the dialog is cancelled, and then nothing is added.
                DirectoryDialog dialog = new DirectoryDialog(projectComposite.getShell());
                String value = dialog.open();
                if (value != null) {
                    adaSrcList.add(value);
                    // The new directory must be checked, so the container re-reads the error
                    // message and button state.
                    update();
                }
            }
        });

        // Remove Button for the Ada Directories
        Button removeButton = new Button(buttonGroupComposite, SWT.PUSH);
        removeButton.setText(REMOVE);
        removeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The index is -1 when nothing is selected; with a single-selection list only one
                // entry is removed.
                if (adaSrcList.getSelectionIndex() != -1) {
                    adaSrcList.remove(adaSrcList.getSelectionIndex());
                    update();
                }
            }
        });
        
        // Main Ada Function
        Composite mainProcedureComposite = new Composite(workArea, SWT.NONE);
        mainProcedureComposite.setLayout(layout);
        mainProcedureComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        mainProcedureCheckBox = new Button(mainProcedureComposite, SWT.CHECK);
        mainProcedureCheckBox.setText(MAIN_PROCEDURE);
        mainProcedureCheckBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Checking clears and enables the field, so getErrorMessage reports the empty main
                // procedure until the user types one. Unchecking disables it and puts back "-all".
                // Both setText calls go through the field's modify listener.
                boolean isSelected = mainProcedureCheckBox.getSelection();
                if (isSelected) {
                	mainProcedureField.setEnabled(isSelected);
                	mainProcedureField.setText("");
                } else {
                	mainProcedureField.setEnabled(isSelected);
                    mainProcedureField.setText("-all");
                }                
            }
        });

        // This listener is registered before the checkbox can be clicked, so the checkbox handler
        // above never meets a null field.
        mainProcedureField = obsetup.SetupEdit(mainProcedureComposite, null, "MAIN_PROCEDURE", new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                update();
            }
        });
        // The page starts with "-all" in a disabled field (disabled at the end of createControl),
        // matching the unchecked box, so the main procedure check passes by default.
        mainProcedureField.setText("-all");  

        Composite extComposite = new Composite(workArea, SWT.NONE);
        extComposite.setLayout(layout);
        final Label extensionsLabel = new Label(extComposite, 1);
        extensionsLabel.setText(ADA_EXTENSIONS_TITLE);

        GridData txtExtGridData = new GridData(GridData.FILL_HORIZONTAL);
        addExtensions = new Text(extComposite, SWT.SINGLE | SWT.BORDER);
        addExtensions.setLayoutData(txtExtGridData);
        // The text is cleared before the modify listener is added, because addExtensionButton is
        // still null at this point.
        addExtensions.setText("");
        addExtensions.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {

                // Add is enabled only while the text is non-empty; typing "a" enables it and
                // deleting it again disables it.
                if (((Text) e.getSource()).getText().length() < 1) {
                    addExtensionButton.setEnabled(false);
                }
                else {
                    addExtensionButton.setEnabled(true);
                }
            }
        });

        addExtensionButton = new Button(extComposite, 1);
        GridData extGridData = new GridData();
        extGridData.widthHint = 50;
        extGridData.heightHint = 25;
        addExtensionButton.setLayoutData(extGridData);
        addExtensionButton.setText(ADD);
        addExtensionButton.setEnabled(false);
        addExtensionButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // A leading dot is added when missing: "adb" becomes ".adb", while ".adb" stays
                // unchanged.
                String extension = addExtensions.getText();
                if (!extension.startsWith(".")) {
                    extension = "." + extension;
                }
                // The space check runs after the prefix, so " adb" becomes ". adb" and is
                // rejected; the input is cleared either way.
                if (extension.contains(" ")) {
                    MessageDialog.openInformation(Display.getCurrent().getActiveShell(), EXTENSIONS, EXTENSION_SPACE);
                    addExtensions.setText("");
                    addExtensionButton.setEnabled(false);
                    return;
                }
                boolean exists = false;
                // Exact, case-sensitive match, so ".ADB" is not treated as a duplicate of ".adb".
                for (String item : listOfAdaExtensions.getItems()) {
                    if (extension.equals(item)) {
                        exists = true;
                        break;
                    }
                }
                if (exists) {
                    MessageDialog.openInformation(Display.getCurrent().getActiveShell(), EXTENSIONS, extension + "  " + EXTENSION_ALREADY);
                    addExtensions.setText("");
                    addExtensionButton.setEnabled(false);
                    return;
                }
                // On success the field is cleared and Add disabled again, ready for the next
                // entry.
                listOfAdaExtensions.add(extension);
                addExtensions.setText("");
                addExtensionButton.setEnabled(false);
            }
        });

        // An empty fixed-width label fills the first column of the second row, so the list sits
        // under the text field and Remove under Add.
        GridData gridData = new GridData();
        gridData.widthHint = 50;
        Label lblExtension = new Label(extComposite, SWT.NONE);
        lblExtension.setLayoutData(gridData);

        GridData extensionListGridData = new GridData();
        extensionListGridData.widthHint = 75;
        extensionListGridData.heightHint = 75;

        // The defaults are added after the list is created by SetupSingleSelectionList.
        listOfAdaExtensions = obsetup.SetupSingleSelectionList(extComposite, "ADA_EXTENSIONS");
        for (String ext : DEFAULT_EXTENSIONS) {
            listOfAdaExtensions.add(ext);
        }

        listOfAdaExtensions.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // Remove is enabled only when the selected item is not one of the defaults, so
                // only user-added extensions can be removed.
                if (DEFAULT_EXTENSIONS.contains(((List) e.getSource()).getItem(((List) e.getSource()).getSelectionIndex()))) {
                    removeExtensionButton.setEnabled(false);
                }
                else {
                    removeExtensionButton.setEnabled(true);
                }
            }
        });

        listOfAdaExtensions.setLayoutData(extensionListGridData);

        GridData extRemoveGridData = new GridData();
        extRemoveGridData.widthHint = 60;
        extRemoveGridData.heightHint = 25;
        extRemoveGridData.grabExcessVerticalSpace = true;
        extRemoveGridData.verticalAlignment = SWT.TOP;
        removeExtensionButton = new Button(extComposite, 1);
        removeExtensionButton.setLayoutData(extRemoveGridData);
        removeExtensionButton.setText(REMOVE);
        removeExtensionButton.setEnabled(false);
        removeExtensionButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // Removing the entry drops the selection, so the button is disabled until a
                // removable item is selected again.
                listOfAdaExtensions.remove(listOfAdaExtensions.getSelectionIndex());
                ((Button) e.getSource()).setEnabled(false);
            }
        });

        // option layout
        GridLayout optionLayout = new GridLayout();
        optionLayout.numColumns = 4;

        // option composite
        Composite optionComposite = new Composite(workArea, SWT.NONE);
        optionComposite.setLayout(optionLayout);
        optionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        optionCheckBox = new Button(optionComposite, SWT.CHECK);
        optionCheckBox.setText(SPECIFY_OPTION_FILE);
        optionCheckBox.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // Unchecking clears the field as well as disabling it; getErrorMessage only looks
                // at the option file while the box is checked.
                if (optionCheckBox.getSelection()) {
                    optionFileField.setEnabled(true);
                    optionFileField.setFocus();
                    optionFileBrowseButton.setEnabled(true);
                }
                else {
                    optionFileField.setEnabled(false);
                    optionFileField.setText("");
                    optionFileBrowseButton.setEnabled(false);
                }
                // Checking the box can make the page invalid at once (empty option file), so the
                // message and buttons are refreshed.
                update();
            }
        });

        optionFileField = obsetup.SetupEdit(optionComposite, null, "ADA_OPTION_FILE", new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                update();
            }
        });

        optionFileBrowseButton = new Button(optionComposite, 1);
        optionFileBrowseButton.setText("Browse...");
        optionFileBrowseButton.setEnabled(false);
        optionFileBrowseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // No filter is set, so any file can be picked; validation happens in
                // getErrorMessage.
                FileDialog dialog = new FileDialog(workArea.getShell());
                String value = dialog.open();
                if (value != null) {
                    optionFileField.setText(value);
                }
                // Runs even when the dialog is cancelled; setText on the field also triggers
                // update through its modify listener.
                update();
            }
        });

        // The help id is attached through getControl, which returns workArea.
        Dialog.applyDialogFont(workArea);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), CONTEXT_HELP_ID);
        // Both fields start disabled to match their unchecked boxes; the option Browse button was
        // already disabled when it was created.
        mainProcedureField.setEnabled(false);
        optionFileField.setEnabled(false);
    }

    /**
     * Make the main composite visible
     */
    @Override
    public final void setVisible(boolean visible) {

        super.setVisible(visible);
        // The page's own composite follows the requested visibility.
        workArea.setVisible(visible);
    }

    /** IWizardPage methods **/
    /**
     * Return the name of this page
     *
     * @return the name of the page
     */
    public String getName() {
        return PAGE_NAME;
    }

    /**
     * Get the swt composite for the control of this page
     *
     * @return the composite
     */
    public Control getControl() {
        return workArea;
    }

    /**
     * Called when this page is disposed
     */
    public void dispose() {
        // Only workArea is disposed; its child widgets go with it.
        workArea.dispose();
    }

    /** IWizardDescriptor methods **/
    /**
     * Get the description for the wizard
     *
     * @return the description
     */
    public String getDescription() {
        return SELECT_DIRECTORY;
    }

    /**
     * Get the image for the wizard
     *
     * @return the image
     */
    public Image getImage() {

        // The image comes from the wizard's starting page.
        return getWizard().getStartingPage().getImage();
    }

    /**
     * Get the title for the wizard
     *
     * @return the title
     */
    public String getTitle() {
        return IMPORT_ADA_PROJECTS;
    }

    /** processing **/
    /**
     * Validate the page inputs
     *
     * @return the first error found, or null if the page is valid
     */
    public String getErrorMessage() {
        
        // Checks run in a fixed order (directories, then main procedure, then option file) and
        // only the first failure is returned.
        String val = null;

        final String[] adaSrcDirs = adaSrcList.getItems();
        // An empty list yields the prompt. Otherwise the loop stops at the first missing or empty
        // directory; an entry that cannot be listed counts as empty.
        if(adaSrcDirs.length != 0) {
            for(String srcDir : adaSrcDirs){
                final File dir = new File(srcDir);
                // listFiles returns null for a path that is not a directory or cannot be read, so
                // a plain file path is reported as empty.
                final File[] files = dir.listFiles();
                if(!dir.exists()){
                    val = dir.getAbsolutePath() + SOURCE_DIRECTORY_NOT_EXIST;
                    break;
                    
                }else if(files == null || files.length < 1){
                    val = dir.getAbsolutePath() + SOURCE_DIRECTORY_IS_EMPTY;
                    break;
                }
            }
        } else {
            val = ENTER_SOURCE_DIRECTORY;
        }
        if (val == null) {
            // Trimmed before comparing, so a field holding only spaces counts as empty.
            if(mainProcedureField.getText().trim().equals("")){
                val = MAIN_ADA_PROCEDURE_EMPTY;
            }else if (optionCheckBox.getSelection()) {
                final String optionFileName = optionFileField.getText();
                final File optionFile = new File(optionFileName);
                if (optionFileName.equals("")) {
                    val = OPTION_FILE_VALID;
                }
                else if (optionFileName.length() < 4) {
                    val = CHOOSE_VALID_OPTION_FILE;
                }
                else if (optionFile.isDirectory() || !optionFile.exists()) {
                    val = OPTION_FILE_NOT_EXIST;
                }
                else {
                    // The file is read on every validation pass, which means on every keystroke in
                    // the option field while the box is checked.
                    final ArrayList<String> optionsList = AdaOptionFile.readOptionFile(optionFile);
                    if(optionsList.size() < 2){
                        val = OPTION_FILE_EMPTY;
                    }
                }
            }
        }
        return val;
    }
    
    /**
     * Return true if this page can flip to the next page
     *
     * @return true if can flip to the next page, false otherwise
     */
    @Override
    public boolean canFlipToNextPage() {

        boolean val = super.canFlipToNextPage();
        // The parent's answer is kept, and the page also needs getErrorMessage to return null
        // before it can move on.
        if(val && getErrorMessage()!=null){
            val=false;
        }

        return val;
    }
    
    /**
     * update the UI
     */
    private void update(){

        // Asks the container to re-query canFlipToNextPage for the buttons and getErrorMessage for
        // the message area.
        getWizard().getContainer().updateButtons();
        getWizard().getContainer().updateMessage();
    }
}
