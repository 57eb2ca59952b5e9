// Stand-in for the Domino back-end class lotus.domino.View: lists the saved documents of its database
// that have the item of its first column, sorted by it.
package lotus.domino;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class View {
	private final Database database;
	private final String[] items;

	View(Database database, String[] items) {
		this.database = database;
		this.items = items;
	}

	public ViewEntryCollection getAllEntriesByKey(Object key, boolean exact) throws NotesException {
		List<ViewEntry> entries = new ArrayList<ViewEntry>();
		for (Document doc : database.documents) {
			if (!doc.hasItem(items[0]))
				continue;
			ViewEntry entry = new ViewEntry(doc, items);
			if (exact ? entry.firstColumn().equals(key) : entry.firstColumn().startsWith(String.valueOf(key)))
				entries.add(entry);
		}
		entries.sort(Comparator.comparing(ViewEntry::firstColumn));
		return new ViewEntryCollection(entries);
	}
}
