// Stand-in for the Domino back-end class lotus.domino.Database: a database of the in-memory local
// data directory, one registry for the JVM. Its views are built from the plug-in's views.properties.
package lotus.domino;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Database {
	static final Map<String, Database> REGISTRY = new LinkedHashMap<String, Database>();
	private static final String VIEWS = "/com/ibm/notes/offline/providers/views.properties";

	private final String server;
	private final String fileName;
	final List<Document> documents = new ArrayList<Document>();

	/** Registers an empty database, replacing one of that name. */
	public Database(String server, String fileName) {
		this.server = server == null ? "" : server;
		this.fileName = fileName;
		REGISTRY.put(registryKey(server, fileName), this);
	}

	static String registryKey(String server, String fileName) {
		return (server == null ? "" : server) + "!!" + fileName.toLowerCase();
	}

	public String getServer() throws NotesException {
		return server;
	}

	public String getFileName() throws NotesException {
		return fileName;
	}

	public boolean isPrivateAddressBook() throws NotesException {
		return server.isEmpty() && "names.nsf".equalsIgnoreCase(fileName);
	}

	/**
	 * Always reports success, unlike Domino, where opening a database can fail and signal it.
	 */
	public boolean open() throws NotesException {
		return true;
	}

	public Document createDocument() throws NotesException {
		return new Document(this);
	}

	public DocumentCollection createDocumentCollection() throws NotesException {
		return new DocumentCollection(new ArrayList<Document>());
	}

	public View getView(String name) throws NotesException {
		Properties design = new Properties();
		try (InputStream in = Database.class.getResourceAsStream(VIEWS)) {
			design.load(in);
		} catch (IOException e) {
			throw new NotesException(e.getMessage());
		}
		String items = design.getProperty(name);
		return items == null ? null : new View(this, items.split(","));
	}
}
