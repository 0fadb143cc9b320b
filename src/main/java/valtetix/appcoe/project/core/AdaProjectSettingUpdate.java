/*
 * Stores include and library folders for each tool as project settings, keyed by the tool's name
 * plus a suffix.
 */
package valtetix.appcoe.project.core;

import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.DirUtil;

import org.eclipse.core.resources.IProject;

/**
 * Records the build settings of the C and C++ tools of an Ada project: the folder of the
 * generated headers and the folder of the Ada run-time. They are kept as project settings.
 */
public class AdaProjectSettingUpdate {

	private final AppCOEPreferences prefs;
	private final IProject project;

	public AdaProjectSettingUpdate(IProject project) {
		this.project = project;
		prefs = new AppCOEPreferences(project);
	}

	/**
	 * Records the generated include folder for the compiler
	 *
	 * @param tool the compiler, "C Compiler" or "C++ Compiler"
	 */
	public void setCompilerSettings(String tool) {
		// For "C Compiler" the key is "C Compiler.includePath" and the value is the project's
		// folder with ada2CC++/include appended.
		prefs.setSetting(tool + ".includePath", project.getLocation().append("ada2CC++/include").toString());
	}

	/**
	 * Records the Ada run-time folder for the linker: C++ tools use the "_cpp" tool folder, as
	 * AdaRTL does
	 *
	 * @param tool the linker, "C Linker" or "C++ Linker"
	 */
	public void setLibSettings(String tool) {
		// A substring test on the tool's name: "C++ Linker" gives "<install>/tools/ada_cpp" and "C
		// Linker" gives "<install>/tools/ada".
		String toolPath = DirUtil.getAdaToolPath() + (tool.contains("C++") ? "_cpp" : "");
		prefs.setSetting(tool + ".libraryPath", toolPath);
	}
}
