/*
 * Keeps the one running instance of the plug-in in a static field from start to stop, so that
 * static helpers can reach the plug-in's log and the image descriptors of its bundle without
 * holding a reference.
 */
package valtetix.appcoe.ada;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "valtetix.appcoe.ada"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after the superclass has started, so log works from here on.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Writes an information entry to the plug-in's log
	 *
	 * @param message the text to log
	 */
	public static void log(String message) {
		// Reads the shared instance, so it works only between start and stop.
		plugin.getLog().info(message);
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
