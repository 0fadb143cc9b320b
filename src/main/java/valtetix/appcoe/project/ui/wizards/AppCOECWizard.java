/*
 * Runs a new-project wizard whose main page lists template ids. Finish creates and opens the
 * project, adds the natures the subclass names, copies the chosen template tree out of the bundle,
 * and lets subclass hooks adjust files and tool settings. It then stores the widgets of every
 * AppCOEPageTemplate page as project settings. The created project is cached in newProject, so
 * only the first getProject call creates it. Failures along the way are logged through
 * AppCOEException and do not stop the remaining steps.
 */
package valtetix.appcoe.project.ui.wizards;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.AppCOEException;
import valtetix.appcoe.project.core.natures.AppCOECNature;
import valtetix.appcoe.project.ui.wizardpages.AppCOEPageTemplate;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Base of the wizards of AppCOE C projects. Its main page takes the project's name and location
 * and one of the wizard's templates; Finish creates the project with the natures of
 * getNatures(), copies the template's files from templates/&lt;template id&gt;/ of the bundle and
 * stores the settings of the wizard's pages in the project.
 */
public abstract class AppCOECWizard extends Wizard implements INewWizard {

	/** Project type shared by the filter sets; it is no template, so it is not listed */
	private static final String PROJECT_TYPE = "org.eclipse.cdt.build.core.buildArtefactType.exe"; //$NON-NLS-1$
	/**
	 * Bundle folder holding one subfolder per template id; the trailing slash matters to the path
	 * cut in createFromTemplate.
	 */
	private static final String TEMPLATES = "templates/"; //$NON-NLS-1$

	/**
	 * Main page: the new project's name and location, and the list of templates
	 */
	public static class MainPage extends WizardNewProjectCreationPage {
		private final Set<String> templates;

		MainPage(Set<String> toFilter) {
			super("mainPage"); //$NON-NLS-1$
			// Copied into a TreeSet so the ids show sorted and once each, and so removing the
			// project type leaves the caller's set untouched.
			templates = new TreeSet<String>(toFilter);
			templates.remove(PROJECT_TYPE);
		}

		@Override
		public void createControl(Composite parent) {
			super.createControl(parent);
			Composite composite = (Composite) getControl();
			// Added below the superclass controls in the same composite, which is why
			// getSelectedTemplateId finds the list among its direct children.
			new Label(composite, SWT.NONE).setText("Templates:");
			List list = new List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
			list.setLayoutData(new GridData(GridData.FILL_BOTH));
			list.setItems(templates.toArray(new String[0]));
			// Preselects the alphabetically first id; with no templates, nothing is selected.
			list.select(0);
		}

		/**
		 * @return whether this page is the wizard's current page
		 */
		public boolean isCurrent() {
			// Exposes the protected check so the wizard can ask for it.
			return isCurrentPage();
		}
	}

	private final String title;
	private final String description;
	private final Set<String> toFilter;
	protected MainPage fMainPage;
	protected IProject newProject;

	/**
	 * @param title the title of the wizard and its main page
	 * @param description the description of the main page
	 * @param toFilter the template ids the main page lists
	 */
	public AppCOECWizard(String title, String description, Set<String> toFilter) {
		this.title = title;
		this.description = description;
		this.toFilter = toFilter;
		setWindowTitle(title);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		fMainPage = new MainPage(toFilter);
		fMainPage.setTitle(title);
		fMainPage.setDescription(description);
		addPage(fMainPage);
	}

	/**
	 * @return the ids of the natures of the new project
	 */
	public abstract String[] getNatures();

	/**
	 * Gets the template selected on the main page
	 *
	 * @param composite the main page's control
	 * @return the template id, or null when none is selected
	 */
	public String getSelectedTemplateId(Composite composite) {
		// Only direct children are searched, and the first list with a selection wins.
		for (Control child : composite.getChildren()) {
			if (child instanceof List && ((List) child).getSelectionCount() > 0) {
				return ((List) child).getSelection()[0];
			}
		}
		return null;
	}

	/**
	 * Creates and opens the project named on the main page, the first time it is called, and
	 * adds its natures through continueCreation. Later calls return the same project.
	 *
	 * @param defaults whether the wizard is on its main page
	 * @param onFinish whether Finish asks for it
	 * @return the new project, or null when it could not be created
	 */
	public IProject getProject(boolean defaults, boolean onFinish) {
		// On failure newProject stays null, so a later call tries again.
		if (newProject == null) {
			IProject project = fMainPage.getProjectHandle();
			IProjectDescription projectDescription = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
			// Without this, the workspace places the project in its default location.
			if (!fMainPage.useDefaults()) {
				projectDescription.setLocationURI(fMainPage.getLocationURI());
			}
			try {
				project.create(projectDescription, null);
				project.open(null);
				// Reached only after create and open succeed, so natures are added to an open
				// project.
				newProject = continueCreation(project);
			} catch (CoreException e) {
				new AppCOEException(e);
			}
		}
		return newProject;
	}

	/**
	 * Adds the natures of getNatures() to the new project
	 *
	 * @param prj the new project
	 * @return the project
	 */
	protected IProject continueCreation(IProject prj) {
		// Each nature is added on its own, so one that fails is logged and the rest are still
		// added.
		for (String nature : getNatures()) {
			try {
				AppCOECNature.addNature(prj, nature, null);
			} catch (CoreException e) {
				new AppCOEException(e);
			}
		}
		return prj;
	}

	@Override
	public boolean performFinish() {
		// Returns true even when steps failed, so the wizard always closes.
		createFromTemplate(getProject(fMainPage.isCurrent(), true));
		return true;
	}

	/**
	 * Copies the selected template's files into the project, lets subclasses update them and the
	 * tool settings, then stores the settings of the wizard's pages in the project
	 *
	 * @param project the new project
	 */
	protected void createFromTemplate(IProject project) {
		// For template "hello", root becomes "templates/hello".
		String root = TEMPLATES + getSelectedTemplateId((Composite) fMainPage.getControl());
		Bundle bundle = FrameworkUtil.getBundle(AppCOECWizard.class);
		// Searches recursively with every name matching; returns null when the folder is absent,
		// which the loop below treats as no files.
		Enumeration<URL> entries = bundle.findEntries(root, "*", true); //$NON-NLS-1$
		while (entries != null && entries.hasMoreElements()) {
			URL entry = entries.nextElement();
			// For the entry path "/templates/hello/src/main.c", the index after "templates/hello"
			// plus one skips the slash and leaves "src/main.c"; the root entry "/templates/hello/"
			// leaves "".
			String path = entry.getPath().substring(entry.getPath().indexOf(root) + root.length() + 1);
			// Empty paths and folder entries are skipped; folders are made on demand for the files
			// inside them.
			if (!path.isEmpty() && !path.endsWith("/")) {
				try (InputStream contents = entry.openStream()) {
					IFile file = project.getFile(path);
					// Parents must exist before IFile.create, which does not make them.
					createFolders(file.getParent());
					// A file that already exists makes create fail; that failure is logged and
					// copying goes on with the next entry.
					file.create(contents, true, null);
				} catch (CoreException | IOException e) {
					new AppCOEException(e);
				}
			}
		}
		// The hooks run after every file is copied, so subclasses can edit the files, and before
		// the settings are stored.
		updateTemplates(project);
		updateToolSettings(project);
		AppCOEPreferences prefs = new AppCOEPreferences(project);
		for (IWizardPage page : getPages()) {
			// Pages never shown have no control and are skipped, so their settings are not stored.
			if (page instanceof AppCOEPageTemplate && page.getControl() != null) {
				prefs.storePreferences((Composite) page.getControl());
			}
		}
	}

	private static void createFolders(IContainer container) throws CoreException {
		// Recursion stops at the project, which is not an IFolder, or at the first folder that
		// exists; for "src/a/b.c" it creates src, then src/a.
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/**
	 * Updates the files the template copied into the project; this base leaves them as they are
	 *
	 * @param project the new project
	 */
	protected void updateTemplates(IProject project) {
	}

	/**
	 * Updates the settings of the project's build tools; this base sets none
	 *
	 * @param project the new project
	 */
	protected void updateToolSettings(IProject project) {
	}
}
