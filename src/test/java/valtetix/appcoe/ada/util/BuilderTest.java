/*
 * Runs Builder.generate on a fresh project and checks the files it leaves: ADA.LIB, UNIT.MAP,
 * .options, the C under ada2CC++/source, the SITE config and rts_path picked for the run time, the
 * log entry and the build console. setUp reinstalls the tools, writes a licence file and recreates
 * the project before each test, and tearDown removes them, so no test sees another's output. The
 * last test registers the builder and drives it through Eclipse builds, where the licence check
 * refuses and nothing is generated.
 */
package valtetix.appcoe.ada.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import valtetix.appcoe.ada.AdaTestSupport;
import valtetix.appcoe.ada.natures.AdaChangerCNature;
import valtetix.appcoe.core.log.GenerationLog;
import valtetix.appcoe.core.ui.AppCOEPreferences;
import valtetix.appcoe.core.util.DirUtil;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generation through the Ada tools, behind the licence check: the tests call what follows it.
 */
public class BuilderTest {

	private IProject project;
	private AppCOEPreferences prefs;
	private GenerationLog log;

	@BeforeEach
	public void setUp() throws Exception {
		AdaTestSupport.cleanInstallation();
		AdaTestSupport.installTools();
		// The shown stub client throws LicenseNotFoundException when its licence folder holds no
		// .lic file, so one must exist.
		AdaTestSupport.writeLicense("appcoe.lic", "Feature_106_64K=abc");
		project = AdaTestSupport.createProject("generate");
		prefs = new AppCOEPreferences(project);
		prefs.setSetting("MAIN_PROCEDURE", "hello_world");
		// Joined with the platform separator, so on Linux this is ".ads:.adb".
		prefs.setSetting("ADA_EXTENSIONS", ".ads" + File.pathSeparator + ".adb");
		// Expected to appear as "-w 80" in .options, as the error limit below gives "-e 999" and
		// verbose gives "-v".
		prefs.setSetting("ADA_C_LINE_LENGTH", "80");
		prefs.setSetting("ADA_ERROR_MESSAGE_LIMIT", "999");
		prefs.setBoolean("ADA_DRIVER_VERBOSE", true);
		log = new GenerationLog();
	}

	@AfterEach
	public void tearDown() throws Exception {
		// Projects are deleted before the installation is cleaned.
		AdaTestSupport.deleteProjects();
		AdaTestSupport.cleanInstallation();
	}

	/**
	 * Writes one unit, hello_world.adb, and points the extra source setting at this directory
	 * alone, overwriting any earlier value; a test needing more directories must set the setting
	 * again afterwards.
	 */
	private File sources(File directory) throws IOException {
		Files.createDirectories(directory.toPath());
		Files.write(directory.toPath().resolve("hello_world.adb"), "procedure Hello_World is begin null; end;\n".getBytes());
		prefs.setSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES", directory.getAbsolutePath());
		return directory;
	}

	/**
	 * A path on disk under the project's location, so exists() checks the file system rather than
	 * the workspace.
	 */
	private File file(String name) {
		return project.getLocation().append(name).toFile();
	}

	private String site(String name) throws IOException {
		return AdaTestSupport.read(new File(DirUtil.getAdaToolPath() + "/SITE/" + name));
	}

	@Test
	public void generatesCThroughTheThreeTools() throws Exception {
		File adaRoot = sources(file("adaRoot"));
		// The second directory is never created, so this shows a missing directory does not stop
		// generation.
		prefs.setSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES", adaRoot + File.pathSeparator + file("missing/ada"));
		Builder.generate(project, log, new NullProgressMonitor());

		assertTrue(AdaTestSupport.read(file("ADA.LIB")).contains("-sd " + adaRoot.getAbsolutePath() + "\n"));
		// UNIT.MAP maps each unit name to its source file, one line per unit.
		assertEquals("hello_world " + adaRoot.getAbsolutePath() + "/hello_world.adb\n", AdaTestSupport.read(file("UNIT.MAP")));
		// Only these options come from the preferences set in setUp; the rest of the string is
		// fixed.
		assertEquals("-w 80 -s -translate -m e -m w -m i -e 999 -v  -line_limit=64000 -c -f ", AdaTestSupport.read(file(".options")));
		assertTrue(project.getFile("ada2CC++/source/hello_world.c").exists());
		// One entry with status 0 is a successful run; the failing test below expects status 1.
		assertEquals(1, log.getEntries().size());
		assertEquals(0, log.getEntries().get(0).status);
		// Without C++ exceptions the active config is a copy of config.linux.
		assertEquals(site("config.linux"), site("config"));
		assertTrue(site("rts_path").contains("PATHNAME:     " + DirUtil.getAdaToolPath() + "/rtl.linux\n"));

		// The console name carries the project name in brackets.
		boolean console = false;
		for (IConsole each : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			console |= each.getName().equals("Ada Changer Build Console [generate]");
		assertTrue(console);
	}

	@Test
	public void cppExceptionsTakeTheCppConfigAndRunTime() throws Exception {
		sources(file("adaRoot"));
		prefs.setBoolean("ADA_CPP_EXCEPTIONS", true);
		Builder.generate(project, log, new NullProgressMonitor());
		assertEquals(site("config.linux_cpp"), site("config"));
		// The C++ run time lives under the tool path with "_cpp" appended.
		assertTrue(site("rts_path").contains(DirUtil.getAdaToolPath() + "_cpp/rtl.linux_cpp\n"));
		assertTrue(AdaTestSupport.read(file(".options")).contains("-cppn -cppe"));
	}

	@Test
	public void anOptionFileGivesTheProjectItsOptions(@TempDir Path directory) throws Exception {
		sources(file("adaRoot"));
		Path optionFile = Files.write(directory.resolve("ada.opt"), "-w 120 -lx".getBytes());
		prefs.setSetting("ADA_OPTION_FILE", optionFile.toString());
		Builder.generate(project, log, new NullProgressMonitor());
		// The option file's text replaces the options whole; none of the preference options are
		// added.
		assertEquals("-w 120 -lx", AdaTestSupport.read(file(".options")));
	}

	@Test
	public void aMainProcedureMissingFromTheUnitMapFails() throws Exception {
		sources(file("adaRoot"));
		prefs.setSetting("MAIN_PROCEDURE", "missing");
		Builder.generate(project, log, new NullProgressMonitor());
		assertEquals(1, log.getEntries().get(0).status);
		// A main procedure not in UNIT.MAP fails before any C source folder is made.
		assertFalse(file("ada2CC++/source").exists());
	}

	@Test
	public void aChangerProjectLinksAdaRootToItsFirstSourceFolder(@TempDir Path directory) throws Exception {
		AdaChangerCNature.addAdaNature(project, null);
		File first = sources(directory.resolve("first").toFile());
		Files.createDirectories(directory.resolve("second"));
		// Of the two directories, only the first is expected to be linked as adaRoot.
		prefs.setSetting("ADA_ADDITIONAL_SOURCE_DIRECTORIES", first + File.pathSeparator + directory.resolve("second"));
		Builder.generate(project, log, new NullProgressMonitor());
		IFolder adaRoot = project.getFolder("adaRoot");
		assertTrue(adaRoot.isLinked());
		assertEquals(first.getAbsolutePath(), adaRoot.getLocation().toOSString());
		assertTrue(adaRoot.getFile("hello_world.adb").exists());
	}

	@Test
	public void registeredBuilderCleansAndStopsAtTheLicence() throws Exception {
		sources(file("adaRoot"));
		Builder.generate(project, log, new NullProgressMonitor());
		// Registering twice still leaves a single build command.
		Builder.registerCustomBuilder(project);
		Builder.registerCustomBuilder(project);
		ICommand[] commands = project.getDescription().getBuildSpec();
		assertEquals(1, commands.length);
		assertEquals("valtetix.appcoe.ada.runadatools", commands[0].getBuilderName());

		// A clean build removes ADA.LIB, UNIT.MAP and the info folder.
		project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertFalse(file("ADA.LIB").exists());
		assertFalse(file("UNIT.MAP").exists());
		assertFalse(file("ada2CC++/info").exists());

		// The generated C is deleted so a full build that did generate would be visible.
		Files.delete(file("ada2CC++/source/hello_world.c").toPath());
		// Cleared so only a dialog raised by this build counts.
		AdaTestSupport.closedDialogs.clear();
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// The refusal shows as a dialog titled License Error; up to 5000 ms is allowed for it to
		// appear.
		assertTrue(AdaTestSupport.spinUntil(() -> AdaTestSupport.closedDialogs.contains("License Error"), 5000));
		// Neither C nor ADA.LIB comes back, so the refusal stops the build before any tool runs.
		assertFalse(file("ada2CC++/source/hello_world.c").exists());
		assertFalse(file("ADA.LIB").exists());
	}
}
