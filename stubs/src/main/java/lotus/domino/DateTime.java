// Stand-in for the Domino back-end class lotus.domino.DateTime: an instant, shown in the session's
// date and time settings (see International).
package lotus.domino;

import java.util.Date;

public class DateTime {
	private long time;

	DateTime(Date date) {
		time = date.getTime();
	}

	public String getDateOnly() throws NotesException {
		return new International().getDateFormat().format(new Date(time));
	}

	public String getTimeOnly() throws NotesException {
		return new International().getTimeFormat().format(new Date(time));
	}

	/** The date and time as a view column shows them; Session.createDateTime(String) reads them back. */
	public String getLocalTime() throws NotesException {
		return new International().getDateTimeFormat().format(new Date(time));
	}

	public void adjustHour(int hours) throws NotesException {
		time += hours * 3600000L;
	}

	public int timeDifference(DateTime other) throws NotesException {
		return (int) ((time - other.time) / 1000);
	}
}
