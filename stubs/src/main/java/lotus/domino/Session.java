// Stand-in for the Domino back-end class lotus.domino.Session: a session on the in-memory local data directory.
package lotus.domino;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Session {
	private boolean valid = true;

	public boolean isValid() {
		return valid;
	}

	/**
	 * Only marks the session invalid, while Domino frees the session's back-end objects;
	 * registered databases stay usable here.
	 */
	public void recycle() throws NotesException {
		valid = false;
	}

	public International getInternational() throws NotesException {
		return new International();
	}

	public DateTime createDateTime(Date date) throws NotesException {
		return new DateTime(date);
	}

	public DateTime createDateTime(Calendar calendar) throws NotesException {
		return new DateTime(calendar.getTime());
	}

	public DateTime createDateTime(String text) throws NotesException {
		try {
			return new DateTime(new International().getDateTimeFormat().parse(text));
		} catch (ParseException e) {
			throw new NotesException("Unable to interpret time or date: " + text);
		}
	}

	public Database getDatabase(String server, String fileName) throws NotesException {
		return Database.REGISTRY.get(Database.registryKey(server, fileName));
	}

	public Vector getAddressBooks() throws NotesException {
		Vector books = new Vector();
		for (Database db : Database.REGISTRY.values()) {
			if ("names.nsf".equalsIgnoreCase(db.getFileName()))
				books.add(db);
		}
		return books;
	}
}
