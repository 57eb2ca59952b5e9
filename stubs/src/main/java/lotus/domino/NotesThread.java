// Stand-in for the Domino back-end class lotus.domino.NotesThread: the in-memory store needs no thread set-up.
package lotus.domino;

public class NotesThread {
	public static void sinitThread() {
	}

	public static void stermThread() {
	}
}
