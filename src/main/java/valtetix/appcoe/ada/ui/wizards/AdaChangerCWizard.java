/*
 * Ada-C Changer variant of the Ada-C wizard. It offers the changer templates, appends an Ada file
 * import page and an options page after the parent's pages, and skips the parent's Ada preference
 * presets. During creation it adds the changer nature, then the parent's loop adds the Ada-C
 * nature.
 */
package valtetix.appcoe.ada.ui.wizards;

import java.util.HashSet;
import java.util.Set;

import valtetix.appcoe.ada.natures.AdaChangerCNature;
import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsPage;
import valtetix.appcoe.ada.ui.wizardpages.ImportAdaFilesPage;
import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;

public class AdaChangerCWizard extends AdaCWizard {

	/**
	 * Private, so it reaches only this constructor; the parent's generateReport keeps using the
	 * parent's own title constant.
	 */
	private static final String ADA_CHANGER_TITLE = "Ada-C Changer Wizard";
	private static final String PAGE_DESCRIPTION = "Create Ada-C Changer Project";
	private static final Set<String> ALL_TYPES = new HashSet<String>() {
		private static final long serialVersionUID = -632594126888914021L;

		{
			add("org.eclipse.cdt.build.core.buildArtefactType.exe");
			add("valtetix.appcoe.ada.templates.adachanger.osabstractor");
			add("valtetix.appcoe.ada.templates.adachanger.no_osabstractor");
		};
	};

	public AdaChangerCWizard() {
		this(ADA_CHANGER_TITLE, PAGE_DESCRIPTION, ALL_TYPES);
	}

	public AdaChangerCWizard(String title, String description,
			Set<String> toFilter) {
		super(title, description, toFilter);
	}

	/**
	 * The Import Ada files and Configuration options pages follow the main page.
	 */
	@Override
	public void addPages() {
		super.addPages();
		addPage(new ImportAdaFilesPage());
		addPage(new AdaChangerOptionsPage());
	}

	@Override
	public boolean performFinish() {
		return super.performFinish();
	}

	/**
	 * Left empty, so finishing this wizard writes none of the Ada preferences that the parent
	 * presets.
	 */
	@Override
	protected void presetProperties(IProject project) {
	}

	/**
	 * Every template adds both the changer and the Ada-C nature; any template other than
	 * no_osabstractor also adds the AppCOE C nature.
	 */
	@Override
	public String[] getNatures() {
		String id = getSelectedTemplateId((Composite) fMainPage.getControl());
		if (id.equals("valtetix.appcoe.ada.templates.adachanger.no_osabstractor")) {
			return new String[] { "valtetix.appcoe.ada.adachangercnature",
					"valtetix.appcoe.ada.adacnature",
					"org.eclipse.cdt.core.cnature" };
		} else {
			return new String[] { "valtetix.appcoe.ada.adachangercnature",
					"valtetix.appcoe.ada.adacnature",
					"valtetix.appcoe.project.appcoecnature",
					"org.eclipse.cdt.core.cnature" };
		}
	}

	@Override
	protected IProject continueCreation(IProject prj) {
		// Adds the changer nature. super.continueCreation then loops over this same overridden
		// list and adds the Ada-C nature before the base wizard continues.
		for (String nature : getNatures()) {
			try {
				switch (nature) {
				case "valtetix.appcoe.ada.adachangercnature":
					AdaChangerCNature.addAdaNature(prj,
							new NullProgressMonitor());
					break;
				}
			} catch (CoreException e) {
				new AppCOEException(e);
			}
		}
		super.continueCreation(prj);
		return prj;
	}

}
