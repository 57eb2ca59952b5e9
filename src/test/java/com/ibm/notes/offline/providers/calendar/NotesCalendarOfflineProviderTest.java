/*
 * Exercises the calendar offline provider against two Notes databases. The entry helper builds
 * entries in remote.nsf, and saveDocuments stores a source's entries in mail.nsf's offline view
 * under the source's key. A plain profile replaces that source's entries, while a time-range
 * profile matches them by ApptUNID. deleteAllDocuments clears a source, and getDocumentSummaries
 * gives its rows and merge groups. The saved helper reads back what the view holds under a key.
 */
package com.ibm.notes.offline.providers.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

import org.junit.Before;
import org.junit.Test;

public class NotesCalendarOfflineProviderTest {
	private static final Date T0 = new Date(1700000000000L);
	/**
	 * T1 is 3,600,000 ms, or one hour, after T0; together they bound the time-range profiles.
	 */
	private static final Date T1 = new Date(1700003600000L);

	/**
	 * One provider serves every save in a test, so each save sees what the earlier saves left in
	 * mail.nsf.
	 */
	private final NotesCalendarOfflineProvider provider = new NotesCalendarOfflineProvider();
	private final DataSource sourceA = new DataSource("A");
	private final DataSource sourceB = new DataSource("B");
	private Database mail;
	private Database remote;

	@Before
	public void setUp() {
		mail = new Database("", "mail.nsf");
		remote = new Database("", "remote.nsf");
		sourceA.setSourceName("Calendar A");
		sourceA.setCurrentDBUrl("notes:///mail.nsf");
		// The folder key is a lambda whose unique id is the offline view's name.
		sourceA.setCurrentRuntimeFolder(() -> "($OfflineCalendar)");
	}

	/**
	 * ApptUNID is the id that a time-range save matches on. $UserData ends in the id's first
	 * character, so ids "1a" and "1b" share one value while "2" differs, which matches the merge
	 * groups that viewGivesTheSourcesRowsAndMergeGroups expects.
	 */
	private Document entry(String source, String id, String subject, Date updated) throws Exception {
		Document doc = remote.createDocument();
		doc.replaceItemValue("SyncSource", source);
		doc.replaceItemValue("StartDateTime", NotesFactory.createSessionWithFullAccess().createDateTime(T0));
		doc.replaceItemValue("Subject", subject);
		doc.replaceItemValue("Updated", NotesFactory.createSessionWithFullAccess().createDateTime(updated));
		doc.replaceItemValue("ApptUNID", id);
		doc.replaceItemValue("$UserData", "offline:" + source + ":" + id.substring(0, 1));
		return doc;
	}

	/**
	 * With no entries the list is empty, and a plain save of an empty list clears the source, as
	 * plainSaveReplacesOnlyTheSourcesEntries shows.
	 */
	private void save(BaseDocumentListingProfile profile, DataSource source, Document... entries) {
		Map sources = new HashMap();
		sources.put(source, new ArrayList(Arrays.asList(entries)));
		provider.saveDocuments("", "mail.nsf", profile, sources);
	}

	/** The saved entries under the key, by ApptUNID. */
	private Map<String, Document> saved(String key) throws Exception {
		Map<String, Document> result = new HashMap<String, Document>();
		// The lookup uses exact key match, so the key "A" does not also pick up entries saved
		// under "Calendar A".
		ViewEntryCollection ec = mail.getView("($OfflineCalendar)").getAllEntriesByKey(key, true);
		for (ViewEntry ve = ec.getFirstEntry(); ve != null; ve = ec.getNextEntry()) {
			// Results are keyed by ApptUNID, so two saved entries with the same id would collapse
			// into one map entry.
			result.put(ve.getDocument().getItemValueString("ApptUNID"), ve.getDocument());
		}
		return result;
	}

	@Test
	public void plainSaveReplacesOnlyTheSourcesEntries() throws Exception {
		save(new BaseDocumentListingProfile(), sourceA, entry("A", "1", "one", T0), entry("A", "2", "two", T0));
		save(new BaseDocumentListingProfile(), sourceB, entry("B", "1", "b", T0));
		save(new BaseDocumentListingProfile(), sourceA, entry("A", "3", "three", T0));
		// The third save leaves only A's entry "3": A's earlier "1" and "2" are gone, and B's
		// entry is untouched.
		assertEquals("[3]", saved("A").keySet().toString());
		assertEquals("three", saved("A").get("3").getItemValueString("Subject"));
		assertEquals(1, saved("B").size());

		// An empty list for A still removes all of A's entries but none of B's.
		save(new BaseDocumentListingProfile(), sourceA);
		assertEquals(0, saved("A").size());
		assertEquals(1, saved("B").size());
	}

	@Test
	public void saveDocumentsRecyclesItsSession() throws Exception {
		// The session is taken before the save; being invalid afterwards shows that saveDocuments
		// recycled it.
		Session session = (Session) provider.getSession();
		save(new BaseDocumentListingProfile(), sourceA, entry("A", "1", "one", T0));
		assertTrue(!session.isValid());
	}

	@Test
	public void timeRangeSaveUpdatesDeletesAddsAndKeeps() throws Exception {
		save(new BaseDocumentListingProfile(), sourceA, entry("A", "1", "old", T0), entry("A", "2", "gone", T0), entry("A", "3", "kept", T0));
		Map<String, Document> before = saved("A");

		// Against the saved ids 1, 2 and 3, this save updates 1 in place, deletes 2 because it is
		// absent, keeps 3 as the same document and adds 4.
		save(new FindByKeyProfile(T0, T1), sourceA, entry("A", "1", "new", T1), entry("A", "3", "kept", T0), entry("A", "4", "added", T0));
		Map<String, Document> after = saved("A");
		assertEquals("[1, 3, 4]", new java.util.TreeSet(after.keySet()).toString());
		assertEquals(before.get("1").getUniversalID(), after.get("1").getUniversalID());
		assertEquals("new", after.get("1").getItemValueString("Subject"));
		// entry() never writes BookFreeTime, so this value comes from the save itself.
		assertEquals("1", after.get("1").getItemValueString("BookFreeTime"));
		assertEquals(before.get("3").getUniversalID(), after.get("3").getUniversalID());
	}

	@Test
	public void timeRangeSaveOfADirtyParentSavesAllAgain() throws Exception {
		Document parent = entry("A", "P", "parent", T0);
		parent.replaceItemValue("childCount", Integer.valueOf(1));
		Document child = entry("A", "C", "child", T0);
		// $Ref holds the parent's UNID, which makes the child a response of the parent once saved.
		child.replaceItemValue("$Ref", parent.getUniversalID());
		save(new FindByKeyProfile(T0, T1), sourceA, parent, child);
		String oldParent = saved("A").get("P").getUniversalID();
		assertEquals(1, saved("A").get("P").getResponses().getCount());

		Document newParent = entry("A", "P", "parent", T0);
		newParent.replaceItemValue("childCount", Integer.valueOf(2));
		// childCount goes from 1 to 2, so the parent differs. All of the source's entries are then
		// saved anew instead of matched: the stored parent is newParent's document, not the old
		// one updated.
		save(new FindByKeyProfile(T0, T1), sourceA, newParent, entry("A", "C", "child", T0), entry("A", "D", "second child", T0));
		Map<String, Document> after = saved("A");
		assertEquals(3, after.size());
		assertEquals(newParent.getUniversalID(), after.get("P").getUniversalID());
		assertNotEquals(oldParent, after.get("P").getUniversalID());
		// The stored parent has no childCount item, while the in-memory newParent still has one.
		assertTrue(!after.get("P").hasItem("childCount"));
		assertTrue(newParent.hasItem("childCount"));
		// None of the source's entries remain under "A" in remote.nsf's offline view.
		assertEquals(0, remote.getView("($OfflineCalendar)").getAllEntriesByKey("A", true).getCount());
	}

	@Test
	public void deleteAllDocumentsRemovesTheSourcesEntriesUnderKeyAndName() throws Exception {
		save(new BaseDocumentListingProfile(), sourceA, entry("A", "1", "one", T0));
		save(new BaseDocumentListingProfile(), sourceB, entry("B", "1", "b", T0));
		Document older = mail.createDocument();
		// This entry is stored straight into mail.nsf under the source's name "Calendar A", not
		// its key "A". deleteAllDocuments has to clear both keys and leave B alone.
		entry("Calendar A", "2", "older save", T0).copyAllItems(older, false);
		older.save(true, false);

		provider.deleteAllDocuments("", "mail.nsf", sourceA);
		assertEquals(0, saved("A").size());
		assertEquals(0, saved("Calendar A").size());
		assertEquals(1, saved("B").size());
	}

	@Test
	public void nullDatabaseNameSavesNothingAndLogsTheMessage() throws Exception {
		List<String> messages = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler sits on the logger named after AbstractNotesOfflineProvider, which is where
		// the provider's warning is expected.
		Logger logger = Logger.getLogger("com.ibm.notes.offline.providers.AbstractNotesOfflineProvider");
		logger.addHandler(handler);
		try {
			Map sources = new HashMap();
			sources.put(sourceA, new ArrayList(Arrays.asList(entry("A", "1", "one", T0))));
			provider.saveDocuments("", null, new BaseDocumentListingProfile(), sources);
		} finally {
			// The handler is removed in finally, so a failing save cannot leave it attached for
			// later tests.
			logger.removeHandler(handler);
		}
		assertEquals(0, saved("A").size());
		// Exactly one message is logged, and nothing reaches the view.
		assertEquals("[No database name was given: the offline documents are not saved.]", messages.toString());
	}

	private List viewOfSourceA() throws Exception {
		// A gets three entries: "1a" and "1b" share a merge value and "2" stands alone. B's single
		// entry must not show up in A's rows.
		save(new BaseDocumentListingProfile(), sourceA, entry("A", "1a", "one", T0), entry("A", "1b", "one again", T0), entry("A", "2", "two", T0));
		save(new BaseDocumentListingProfile(), sourceB, entry("B", "1", "b", T0));
		FolderDesign design = new FolderDesign("SyncSource", "StartDateTime", "EndDateTime", "Subject", "Updated", "ApptUNID", "OfflineKey", "$UserData");
		return provider.getDocumentSummaries(sourceA, new FindByKeyProfile(T0, T1), design);
	}

	@Test
	public void viewGivesTheSourcesRowsAndMergeGroups() throws Exception {
		List result = viewOfSourceA();
		// With merging on, the result has two parts: the list of rows, then a map from merge value
		// to that group's rows.
		assertEquals(2, result.size());
		List rows = (List) result.get(0);
		assertEquals(3, rows.size());
		for (Object row : rows) {
			// Each row's DB url is the source key "A", not a Notes url.
			assertEquals("A", ((DocumentSummary) row).getDBUrl());
		}
		Map groups = (Map) result.get(1);
		assertEquals(2, ((List) groups.get("1")).size());
		assertEquals(1, ((List) groups.get("2")).size());
	}

	@Test
	public void managedSettingTurnsMergingOff() throws Exception {
		// $MergeEntries set to "1" turns merging off, so the result is the plain list of three
		// rows, not the pair.
		new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").put("$MergeEntries", "1");
		try {
			List rows = viewOfSourceA();
			assertEquals(3, rows.size());
			assertTrue(rows.get(0) instanceof DocumentSummary);
		} finally {
			// The setting is removed in finally so that later tests merge again.
			new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").remove("$MergeEntries");
		}
	}
}
