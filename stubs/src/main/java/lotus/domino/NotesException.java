// Stand-in for the Domino back-end class lotus.domino.NotesException: the error of a Domino call.
package lotus.domino;

public class NotesException extends Exception {
	public NotesException(String message) {
		super(message);
	}
}
