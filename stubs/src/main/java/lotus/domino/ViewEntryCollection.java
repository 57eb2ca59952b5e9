// Stand-in for the Domino back-end class lotus.domino.ViewEntryCollection: the entries a view gives
// for a key, with a cursor.
package lotus.domino;

import java.util.List;

public class ViewEntryCollection {
	private final List<ViewEntry> entries;
	private int position = 0;

	ViewEntryCollection(List<ViewEntry> entries) {
		this.entries = entries;
	}

	public int getCount() throws NotesException {
		return entries.size();
	}

	public ViewEntry getFirstEntry() throws NotesException {
		position = 0;
		return position < entries.size() ? entries.get(position) : null;
	}

	public ViewEntry getNextEntry() throws NotesException {
		position++;
		return position < entries.size() ? entries.get(position) : null;
	}

	/**
	 * This stub ignores the force flag.
	 */
	public void removeAll(boolean force) throws NotesException {
		for (ViewEntry entry : entries) {
			entry.getDocument().remove();
		}
	}
}
