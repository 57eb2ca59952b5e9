/*
 * Drives the calendar and contact offline providers against local mail.nsf and names.nsf and
 * prints what they give back. For calendars it fills one shared sources map with documents for a
 * work source and a team source, then saves them twice: first with a plain listing profile, then
 * with a date-range key profile and a changed set for the work source. It reads the work source
 * through getDocumentSummaries and reads the formatting patterns. For contacts it refills the same
 * map with one account, saves it, lists it by category and runs a typeahead search. Finally it
 * deletes the team source and counts the ($OfflineCalendar) view entries left.
 */
package com.ibm.notes.offline.providers.example;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.notes.offline.providers.calendar.NotesCalendarOfflineProvider;
import com.ibm.notes.offline.providers.contact.NotesContactOfflineProvider;
import com.ibm.notes.typeahead.federatecontact.external.SearchEntry;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.workplace.typeahead.people.IPerson;
import com.ibm.workplace.typeahead.services.ServiceQueryResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * Plays the Notes client for the offline providers: makes the local mail.nsf and names.nsf, hands the
 * providers an external calendar's entries and a contacts account, and reads them back as Notes' views do.
 */
public class OfflineProvidersExample {
	/**
	 * NOW and LATER bound every calendar entry and the key range passed to the providers.
	 */
	private static final Date NOW = new Date();
	/**
	 * 3600000 ms is 60 × 60 × 1000, so LATER is exactly one hour after NOW.
	 */
	private static final Date LATER = new Date(NOW.getTime() + 3600000L);

	public static void main(String[] args) throws Exception {
		Session session = NotesFactory.createSessionWithFullAccess();
		// An empty server name means a local database, so the providers' saveDocuments("",
		// "mail.nsf", ...) calls name this same file.
		Database mail = new Database("", "mail.nsf");
		Database names = new Database("", "names.nsf");

		NotesCalendarOfflineProvider calendar = new NotesCalendarOfflineProvider();
		DataSource work = source("work", "Work calendar");
		DataSource team = source("team", "Team calendar");
		Map sources = new HashMap();
		// w1 and w2 share id "1", so both carry the $UserData key "offline:work:1"; w3 and w4 have
		// keys 2 and 3.
		sources.put(work, list(entry(session, mail, "work", "1", "w1", "Standup", NOW), entry(session, mail, "work", "1", "w2", "Standup (copy)", NOW),
				entry(session, mail, "work", "2", "w3", "Review", NOW), entry(session, mail, "work", "3", "w4", "Lunch", NOW)));
		sources.put(team, list(entry(session, mail, "team", "1", "t1", "Offsite", NOW)));
		calendar.saveDocuments("", "mail.nsf", new BaseDocumentListingProfile(), sources);
		// The map is reused, so it is emptied to keep the first batch out of the second save.
		sources.clear();
		// This batch drops w4 (Lunch), keeps w1 and w2 as they were, and gives w3 a new subject
		// with an Updated time of LATER instead of NOW.
		sources.put(work, list(entry(session, mail, "work", "1", "w1", "Standup", NOW), entry(session, mail, "work", "1", "w2", "Standup (copy)", NOW),
				entry(session, mail, "work", "2", "w3", "Design review", LATER)));
		calendar.saveDocuments("", "mail.nsf", new FindByKeyProfile(NOW, LATER), sources);

		System.out.println("Calendar view of " + work.getSourceName() + ":");
		// Column positions follow the FolderDesign arguments: index 0 is SyncSource, 3 is Subject
		// and 7 is $UserData, which the column calls below rely on.
		List result = calendar.getDocumentSummaries(work, new FindByKeyProfile(NOW, LATER), new FolderDesign("SyncSource",
				"StartDateTime", "EndDateTime", "Subject", "Updated", "ApptUNID", "OfflineKey", "$UserData"));
		// The first element of the result is the list of rows and the second a map from a group
		// key to a list of entries.
		for (Object row : (List) result.get(0)) {
			System.out.println("  row: " + column(row, 3) + " (" + column(row, 7) + ", source " + ((DocumentSummary) row).getDBUrl() + ")");
		}
		for (Object group : ((Map) result.get(1)).entrySet()) {
			System.out.println("  merge group " + ((Map.Entry) group).getKey() + ": " + ((List) ((Map.Entry) group).getValue()).size() + " entries");
		}

		System.out.println("Date and time patterns: date " + calendar.getDateFormat() + ", short time " + calendar.getShortTimeFormat()
				+ ", date and time " + calendar.getDateTimeFormat() + ", separator " + calendar.getDateSep()
				+ ", AM/PM " + Arrays.toString(calendar.getAmPmSymbols()));

		NotesContactOfflineProvider contacts = new NotesContactOfflineProvider();
		// The key "gmail" matches the SyncSource and AccountName items that contact() writes into
		// every document.
		DataSource account = new DataSource("gmail");
		sources.clear();
		// Arguments after the form come in item-name, value pairs, so each Person gets a FullName
		// and an email_1, and the Group gets a ListName instead.
		sources.put(account, list(contact(names, "Person", "FullName", "Ada Lovelace", "email_1", "ada@example.com", "Categories", "Friends"),
				contact(names, "Person", "FullName", "Charles Babbage", "email_1", "charles@example.com", "Categories", "Work"),
				contact(names, "Group", "ListName", "Engine team", "Categories", "Research")));
		contacts.saveDocuments("", "names.nsf", new BaseDocumentListingProfile(), sources);

		System.out.println("Contacts by category, F to R:");
		// The design's column 0 is the category, and columns 1 to 3 are FullName, email_1 and
		// ListName, matching the column calls on the next lines.
		for (Object row : contacts.getDocumentSummaries(account, new FindByKeyProfile("F", "R"), new FolderDesign("BYCATEGORY$", "FullName", "email_1", "ListName"))) {
			DocumentSummary summary = (DocumentSummary) row;
			// A row lacks the columns of the other form, so trim drops the padding: for the group,
			// "" + " " + "" + " " + "Engine team" prints as "Engine team".
			System.out.println(summary.isCategory() ? "  " + column(row, 0) + " (" + summary.getChildren() + ")" : "    " + (column(row, 1) + " " + column(row, 2) + " " + column(row, 3)).trim());
		}
		System.out.println("Typeahead in " + account.getKey() + ":");
		for (ServiceQueryResult found : contacts.search(new SearchEntry("gmail"))) {
			System.out.println("  " + found.getValue() + " -> " + ((IPerson) found.getData()).getDisplayId());
		}

		// After this call, the count printed next uses a non-exact lookup on the empty key, so
		// every entry in the view is counted.
		calendar.deleteAllDocuments("", "mail.nsf", team);
		System.out.println("Offline calendar entries left after deleting " + team.getSourceName() + ": "
				+ mail.getView("($OfflineCalendar)").getAllEntriesByKey("", false).getCount());
	}

	private static DataSource source(String key, String name) {
		DataSource source = new DataSource(key);
		source.setSourceName(name);
		// The URL and runtime folder tie every calendar source to mail.nsf and its
		// ($OfflineCalendar) view.
		source.setCurrentDBUrl("notes:///mail.nsf");
		source.setCurrentRuntimeFolder(() -> "($OfflineCalendar)");
		return source;
	}

	private static List list(Object... items) {
		// The ArrayList copy gives a list that can grow or shrink, which the fixed-size list from
		// Arrays.asList cannot.
		return new ArrayList(Arrays.asList(items));
	}

	private static Document entry(Session session, Database mail, String source, String id, String apptUNID, String subject, Date updated) throws Exception {
		Document doc = mail.createDocument();
		doc.replaceItemValue("SyncSource", source);
		// Start and end are always NOW and LATER, so only the subject, Updated and the keys tell
		// the entries apart.
		doc.replaceItemValue("StartDateTime", session.createDateTime(NOW));
		doc.replaceItemValue("EndDateTime", session.createDateTime(LATER));
		doc.replaceItemValue("Subject", subject);
		doc.replaceItemValue("Updated", session.createDateTime(updated));
		doc.replaceItemValue("ApptUNID", apptUNID);
		// The key has the form "offline:<source>:<id>", for example "offline:team:1".
		doc.replaceItemValue("$UserData", "offline:" + source + ":" + id);
		return doc;
	}

	private static Document contact(Database names, String form, String... items) throws Exception {
		Document doc = names.createDocument();
		doc.replaceItemValue("SyncSource", "gmail");
		doc.replaceItemValue("AccountName", "gmail");
		doc.replaceItemValue("Form", form);
		// The loop takes items two at a time, so an odd count throws
		// ArrayIndexOutOfBoundsException when it reads the missing value.
		for (int i = 0; i < items.length; i += 2) {
			doc.replaceItemValue(items[i], items[i + 1]);
		}
		return doc;
	}

	private static String column(Object row, int index) {
		// The index counts the columns in the order the FolderDesign passed to
		// getDocumentSummaries listed them.
		return ((DocumentSummaryColumn) ((DocumentSummary) row).getColumns().get(index)).getColumnValue();
	}
}
