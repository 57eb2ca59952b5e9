// Stand-in for the Domino back-end class lotus.domino.NotesFactory: gives sessions on the in-memory local store.
package lotus.domino;

public class NotesFactory {
	public static Session createSessionWithFullAccess() throws NotesException {
		return new Session();
	}
}
