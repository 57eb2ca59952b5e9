// Stand-in for the Domino back-end class lotus.domino.International: the session's date and time
// settings, read from the short date and time patterns of the JVM's default locale.
package lotus.domino;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads every setting from the JVM default locale's short date and time patterns, not from the
 * Notes or system regional settings Domino uses; the date separator, for example, is the pattern's
 * first character that is no letter, space or quote, so en-US M/d/yy gives /.
 */
public class International {
	private final Locale locale = Locale.getDefault();
	private final String datePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
	private final String timePattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale)).toPattern();

	public String getDateSep() throws NotesException {
		return separator(datePattern, 0);
	}

	public String getTimeSep() throws NotesException {
		return separator(timePattern, hourIndex());
	}

	public boolean isTime24Hour() throws NotesException {
		return timePattern.indexOf('H') >= 0 || timePattern.indexOf('k') >= 0;
	}

	public boolean isDateDMY() throws NotesException {
		return "dMy".equals(dateOrder());
	}

	public boolean isDateMDY() throws NotesException {
		return "Mdy".equals(dateOrder());
	}

	public boolean isDateYMD() throws NotesException {
		return "yMd".equals(dateOrder());
	}

	/** The date in the locale's order and separator, with a 4-digit year. */
	SimpleDateFormat getDateFormat() throws NotesException {
		String sep = getDateSep();
		StringBuilder pattern = new StringBuilder();
		for (char field : dateOrder().toCharArray()) {
			pattern.append(pattern.length() > 0 ? sep : "").append(field == 'y' ? "yyyy" : field == 'M' ? "MM" : "dd");
		}
		if (datePattern.endsWith(sep))
			pattern.append(sep);
		return new SimpleDateFormat(pattern.toString(), locale);
	}

	/** The time with seconds, 24-hour or with the AM/PM text where the locale puts it. */
	SimpleDateFormat getTimeFormat() throws NotesException {
		String pattern = (isTime24Hour() ? "HH" : "hh") + getTimeSep() + "mm" + getTimeSep() + "ss";
		if (!isTime24Hour())
			pattern = timePattern.indexOf('a') < hourIndex() ? "a " + pattern : pattern + " a";
		return new SimpleDateFormat(pattern, locale);
	}

	SimpleDateFormat getDateTimeFormat() throws NotesException {
		return new SimpleDateFormat(getDateFormat().toPattern() + " " + getTimeFormat().toPattern(), locale);
	}

	private String dateOrder() {
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < datePattern.length(); i++) {
			char c = datePattern.charAt(i);
			if ("dMy".indexOf(c) >= 0 && order.indexOf(String.valueOf(c)) < 0)
				order.append(c);
		}
		return order.toString();
	}

	private int hourIndex() {
		for (int i = 0; i < timePattern.length(); i++) {
			if ("hHkK".indexOf(timePattern.charAt(i)) >= 0)
				return i;
		}
		return 0;
	}

	private static String separator(String pattern, int from) {
		for (int i = from; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (!Character.isLetter(c) && !Character.isWhitespace(c) && c != '\'')
				return String.valueOf(c);
		}
		return "";
	}
}
