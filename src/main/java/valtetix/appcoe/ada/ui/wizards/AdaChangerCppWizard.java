/*
 * Ada-C++ Changer variant of the Ada-C++ wizard. It offers the changer templates, appends an Ada
 * file import page and an options page, and adds both changer natures on top of the Ada natures.
 * The parent's performFinish and preference presets are used unchanged, so C++ exceptions are
 * switched on for these projects.
 */
package valtetix.appcoe.ada.ui.wizards;

import java.util.HashSet;
import java.util.Set;

import valtetix.appcoe.ada.natures.AdaChangerCNature;
import valtetix.appcoe.ada.natures.AdaChangerCppNature;
import valtetix.appcoe.ada.ui.wizardpages.AdaChangerOptionsPage;
import valtetix.appcoe.ada.ui.wizardpages.ImportAdaFilesPage;
import valtetix.appcoe.core.util.AppCOEException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;

public class AdaChangerCppWizard extends AdaCppWizard {

	private static final String ADA_CHANGER_TITLE = "Ada-C++ Changer Project Wizard";
	private static final String PAGE_DESCRIPTION = "Create Ada-C++ Changer Project";

	/**
	 * Holds the same template ids as the Ada-C Changer wizard and is passed to the parent as its
	 * filter set.
	 */
	private static final Set<String> ALL_TYPES = new HashSet<String>() {
		private static final long serialVersionUID = -632594126888914021L;

		{
			add("org.eclipse.cdt.build.core.buildArtefactType.exe");
			add("valtetix.appcoe.ada.templates.adachanger.osabstractor");
			add("valtetix.appcoe.ada.templates.adachanger.no_osabstractor");
		};
	};

	public AdaChangerCppWizard() {
		this(ADA_CHANGER_TITLE, PAGE_DESCRIPTION, ALL_TYPES);
	}

	public AdaChangerCppWizard(String title, String description,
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
	public String[] getNatures() {
		// The no_osabstractor template yields six natures; any other template adds the two AppCOE
		// natures, for eight.
		String id = getSelectedTemplateId((Composite) fMainPage.getControl());
		if (id.equals("valtetix.appcoe.ada.templates.adachanger.no_osabstractor")) {
			return new String[] { "valtetix.appcoe.ada.adachangercppnature",
					"valtetix.appcoe.ada.adachangercnature",
					"valtetix.appcoe.ada.adacppnature",
					"valtetix.appcoe.ada.adacnature",
					"org.eclipse.cdt.core.ccnature",
					"org.eclipse.cdt.core.cnature" };
		} else {
			return new String[] { "valtetix.appcoe.ada.adachangercppnature",
					"valtetix.appcoe.ada.adachangercnature",
					"valtetix.appcoe.ada.adacppnature",
					"valtetix.appcoe.ada.adacnature",
					"valtetix.appcoe.project.appcoeccnature",
					"valtetix.appcoe.project.appcoecnature",
					"org.eclipse.cdt.core.ccnature",
					"org.eclipse.cdt.core.cnature" };
		}
	}

	@Override
	protected IProject continueCreation(IProject prj) {
		// The nature list is read once and reused by the loop below.
		String[] natures = getNatures();
		// The parent's continueCreation walks this same overridden list and adds the Ada-C++ and
		// Ada-C natures.
		super.continueCreation(prj);
		for (String nature : natures) {
			try {
				// Only the two changer nature ids are handled here; the Ada and CDT ids fall
				// through the switch.
				switch (nature) {
				case "valtetix.appcoe.ada.adachangercnature":
					AdaChangerCNature.addAdaNature(prj,
							new NullProgressMonitor());
					break;
				case "valtetix.appcoe.ada.adachangercppnature":
					AdaChangerCppNature.addAdaNature(prj,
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
