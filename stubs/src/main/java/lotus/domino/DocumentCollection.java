// Stand-in for the Domino back-end class lotus.domino.DocumentCollection: a list of documents.
package lotus.domino;

import java.util.List;

public class DocumentCollection {
	private final List<Document> documents;

	DocumentCollection(List<Document> documents) {
		this.documents = documents;
	}

	public int getCount() throws NotesException {
		return documents.size();
	}

	public void addDocument(Document document) throws NotesException {
		documents.add(document);
	}

	/**
	 * This stub ignores the force flag.
	 */
	public void removeAll(boolean force) throws NotesException {
		for (Document document : documents) {
			document.remove();
		}
	}
}
