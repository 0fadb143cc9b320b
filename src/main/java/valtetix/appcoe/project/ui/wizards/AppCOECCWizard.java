/*
 * Adds no behaviour to the C wizard base; C++ wizards subclass it to share the same flow.
 */
package valtetix.appcoe.project.ui.wizards;

import java.util.Set;

/**
 * Base of the wizards of AppCOE C++ projects
 */
public abstract class AppCOECCWizard extends AppCOECWizard {

	public AppCOECCWizard(String title, String description, Set<String> toFilter) {
		super(title, description, toFilter);
	}
}
