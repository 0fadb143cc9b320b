/*
 * Collects generation results as status, title and message triples in insertion order, for a
 * report dialog to list.
 */
package valtetix.appcoe.core.log;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one generation, in the order they were made
 */
public class GenerationLog {

	/**
	 * One entry: a status (0 = OK), a title and a message
	 */
	public static class Entry {
		public final int status;
		public final String title;
		public final String message;

		Entry(int status, String title, String message) {
			this.status = status;
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Entries are never removed, so one log holds every entry made since it was created.
	 */
	private final List<Entry> entries = new ArrayList<Entry>();

	/**
	 * Adds an entry
	 *
	 * @param status 0 when OK, else an error
	 * @param title what the entry is about
	 * @param message what happened
	 */
	public void NewLogEntry(int status, String title, String message) {
		entries.add(new Entry(status, title, message));
	}

	/**
	 * @return the entries, oldest first
	 */
	public List<Entry> getEntries() {
		// Returns the live list, not a copy, so later entries show through a list fetched earlier.
		return entries;
	}
}
