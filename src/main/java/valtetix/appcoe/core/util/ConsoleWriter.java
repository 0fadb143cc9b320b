/*
 * Sends text lines to a named Eclipse message console, looking the console up among those already
 * registered first, so writers with the same title and project share one console.
 */
package valtetix.appcoe.core.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Writes lines to an Eclipse console named by a title and a project
 */
public class ConsoleWriter {

	private final MessageConsoleStream stream;

	/**
	 * Finds the console of this title and project, or adds it to the console view
	 *
	 * @param project the project worked on
	 * @param title the console's title
	 */
	public ConsoleWriter(IProject project, String title) {
		// Title "Build" and project "demo" give the console name "Build [demo]".
		stream = findConsole(title + " [" + project.getName() + "]").newMessageStream();
	}

	private static MessageConsole findConsole(String name) {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		for (IConsole existing : manager.getConsoles()) {
			// Matched by exact name and only among message consoles; each writer opens its own
			// stream on the console found.
			if (existing instanceof MessageConsole && existing.getName().equals(name)) {
				return (MessageConsole) existing;
			}
		}
		// Registered with the manager so it appears in the console view and later lookups find it.
		MessageConsole console = new MessageConsole(name, null);
		manager.addConsoles(new IConsole[] { console });
		return console;
	}

	/**
	 * Prints the text as a line of the console
	 *
	 * @param text the text printed
	 */
	public void writeToConsole(String text) {
		stream.println(text);
	}
}
