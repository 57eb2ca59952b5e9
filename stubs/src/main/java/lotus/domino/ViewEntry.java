// Stand-in for the Domino back-end class lotus.domino.ViewEntry: a document as a row of a view, each
// column showing an item ("" when absent, a Vector for several values, a date as its text).
package lotus.domino;

import java.util.Vector;

public class ViewEntry {
	private final Document document;
	private final Vector columnValues = new Vector();

	ViewEntry(Document document, String[] items) throws NotesException {
		this.document = document;
		for (String item : items) {
			Vector values = document.getItemValue(item);
			for (int i = 0; i < values.size(); i++) {
				if (values.get(i) instanceof DateTime)
					values.set(i, ((DateTime) values.get(i)).getLocalTime());
			}
			columnValues.add(values.isEmpty() ? "" : values.size() == 1 ? values.get(0) : values);
		}
	}

	String firstColumn() {
		return String.valueOf(columnValues.get(0));
	}

	public Vector getColumnValues() throws NotesException {
		return columnValues;
	}

	public String getUniversalID() throws NotesException {
		return document.getUniversalID();
	}

	public Document getDocument() throws NotesException {
		return document;
	}
}
