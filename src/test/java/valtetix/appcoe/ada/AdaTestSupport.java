/*
 * Test helpers that reset the workspace and the installation folder, stage licence files and stub
 * Ada tools, and drive SWT widgets the way a user would. spinUntil runs the UI event loop while a
 * repeating timer dismisses every message dialog and records its title in closedDialogs, so tests
 * can wait on background work without blocking on modal dialogs. Widget lookups walk the composite
 * tree and match on type, on text, or on the setting key that AppCOEObjectSetup stored.
 */
package valtetix.appcoe.ada;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import valtetix.appcoe.core.ui.AppCOEObjectSetup;
import valtetix.appcoe.core.util.DirUtil;
import valtetix.appcoe.core.util.FileUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Shared steps of the plug-in's tests: workspace projects, the licence folder, the Ada tools in
 * the installation folder, and the message dialogs the plug-in posts.
 */
public final class AdaTestSupport {

	/** Titles of the message dialogs closed so far */
	public static final List<String> closedDialogs = new ArrayList<String>();
	/**
	 * Guards the dialog-closing timer so it is installed once per run, however often spinUntil is
	 * called.
	 */
	private static boolean closing;

	private AdaTestSupport() {
	}

	public static IProject createProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project is deleted along with its content, so each test starts from an empty
		// project.
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		return project;
	}

	public static void deleteProjects() throws CoreException {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			project.delete(true, true, null);
	}

	/** Writes a .lic file holding the given lines into the licence folder */
	public static void writeLicense(String name, String... lines) throws IOException {
		Path directory = Paths.get(FileUtil.getPath(), "license");
		Files.createDirectories(directory);
		// Lines are joined with "\n" and no newline is added at the end; an existing file is
		// replaced.
		Files.write(directory.resolve(name), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	/** Removes what the tests put into the installation folder */
	public static void cleanInstallation() throws IOException {
		// delete returns at once for a missing entry, so this also works on a clean installation.
		for (String name : new String[] { "license", "tools", "ada.log" })
			delete(Paths.get(FileUtil.getPath(), name));
	}

	/** Copies stubs/tools/ada of the project to the tool folder of the installation */
	public static void installTools() throws IOException {
		// Needs the valtetix.basedir system property to point at the project's folder.
		Path source = Paths.get(System.getProperty("valtetix.basedir"), "stubs/tools/ada");
		Path target = Paths.get(DirUtil.getAdaToolPath());
		try (Stream<Path> files = Files.walk(source)) {
			// The walk lists a folder before its contents, so directories are created before files
			// are copied into them.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = target.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					// Files.copy without options fails on an existing target, so cleanInstallation
					// must run first when the tools were installed before.
					Files.copy(file, copy);
					// Marked executable so the stubs can be run as tools.
					copy.toFile().setExecutable(true);
				}
			}
		}
	}

	public static void delete(Path path) throws IOException {
		if (!Files.exists(path))
			return;
		try (Stream<Path> files = Files.walk(path)) {
			// Reverse order puts children before their parent, so each folder is already empty
			// when it is deleted.
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Runs the event loop until the condition holds or the time is up, closing each message
	 * dialog that opens and noting its title
	 */
	public static boolean spinUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		if (!closing) {
			closing = true;
			// The timer reschedules itself every 50 ms and is never cancelled here, so dialogs
			// keep being closed for the rest of the run.
			display.timerExec(50, new Runnable() {
				public void run() {
					for (Shell shell : display.getShells()) {
						// Only shells whose data is a MessageDialog are closed; other shells stay
						// open.
						if (!shell.isDisposed() && shell.getData() instanceof MessageDialog) {
							closedDialogs.add(shell.getText());
							((MessageDialog) shell.getData()).close();
						}
					}
					display.timerExec(50, this);
				}
			});
		}
		long end = System.currentTimeMillis() + millis;
		// Events are dispatched while waiting, so UI work and the timer both run; sleep waits for
		// the next event when none is pending.
		while (!condition.getAsBoolean()) {
			// Returns false on timeout without checking the condition a final time.
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch())
				display.sleep();
		}
		return true;
	}

	/** Finds the widgets of a type below a composite, in creation order */
	public static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : composite.getChildren()) {
			// A composite that matches is added before its descendants, which gives depth-first
			// creation order.
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	/** Finds the widget bound to a setting's key below a composite */
	public static <T extends Control> T setting(Composite composite, Class<T> type, String key) {
		for (T control : find(composite, type))
			if (key.equals(control.getData(AppCOEObjectSetup.KEY)))
				return control;
		// Fails the test when no widget of that type carries the key.
		throw new AssertionError("no widget bound to " + key);
	}

	/** Finds a button by its text below a composite */
	public static Button button(Composite composite, String text) {
		for (Button button : find(composite, Button.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	/** Sets a button's selection as a click does, running its listeners */
	public static void click(Button button, boolean selected) {
		button.setSelection(selected);
		// setSelection alone fires no event, so the listeners are notified explicitly with an
		// empty event.
		button.notifyListeners(SWT.Selection, new Event());
	}
}
