// Stand-in for the Domino back-end class lotus.domino.Document: named items holding values (String,
// Number, DateTime), kept in its database once saved.
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Keeps items in a case-insensitive in-memory map; save only adds the document to its database's
 * list, which views and getResponses scan.
 */
public class Document {
	private final Database database;
	private String universalID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	private final Map<String, Vector> items = new TreeMap<String, Vector>(String.CASE_INSENSITIVE_ORDER);

	Document(Database database) {
		this.database = database;
	}

	void remove() {
		database.documents.remove(this);
	}

	public String getUniversalID() throws NotesException {
		return universalID;
	}

	public void setUniversalID(String unid) throws NotesException {
		universalID = unid;
	}

	public String getNotesURL() throws NotesException {
		return "notes://" + database.getServer() + "/" + database.getFileName() + "/0/" + universalID;
	}

	public boolean hasItem(String name) throws NotesException {
		return items.containsKey(name);
	}

	public void removeItem(String name) throws NotesException {
		items.remove(name);
	}

	/** Sets the item to the value, or to the values of a Vector. */
	public void replaceItemValue(String name, Object value) throws NotesException {
		items.put(name, value instanceof Vector ? new Vector((Vector) value) : new Vector(List.of(value)));
	}

	public Vector getItemValue(String name) throws NotesException {
		return items.containsKey(name) ? new Vector(items.get(name)) : new Vector();
	}

	public String getItemValueString(String name) throws NotesException {
		Vector values = getItemValue(name);
		return !values.isEmpty() && values.get(0) instanceof String ? (String) values.get(0) : "";
	}

	public int getItemValueInteger(String name) throws NotesException {
		Vector values = getItemValue(name);
		return !values.isEmpty() && values.get(0) instanceof Number ? ((Number) values.get(0)).intValue() : 0;
	}

	public Vector getItemValueDateTimeArray(String name) throws NotesException {
		Vector values = getItemValue(name);
		values.removeIf(value -> !(value instanceof DateTime));
		return values;
	}

	public void copyAllItems(Document target, boolean replace) throws NotesException {
		for (Map.Entry<String, Vector> item : items.entrySet()) {
			if (replace || !target.hasItem(item.getKey()))
				target.replaceItemValue(item.getKey(), item.getValue());
		}
	}

	/**
	 * Empty here; Domino marks the document read for the current user.
	 */
	public void markRead() throws NotesException {
	}

	/**
	 * Ignores force and makeResponse and always returns true, writing nothing to disk.
	 */
	public boolean save(boolean force, boolean makeResponse) throws NotesException {
		if (!database.documents.contains(this))
			database.documents.add(this);
		return true;
	}

	/** The saved documents whose $Ref item holds this document's UNID. */
	public DocumentCollection getResponses() throws NotesException {
		List<Document> responses = new ArrayList<Document>();
		for (Document document : database.documents) {
			if (document.getItemValue("$Ref").contains(universalID))
				responses.add(document);
		}
		return new DocumentCollection(responses);
	}
}
