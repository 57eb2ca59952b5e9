/*
 * Exercises the contacts offline provider. setUp saves four contacts of account "acct" (three
 * persons and one group) into names.nsf. Each test reads them back either as CSI rows through
 * getDocumentSummaries, using different folder designs and profiles, or as typeahead results
 * through search. The design's column names choose which item each column shows, whether rows are
 * grouped by category, and whether only groups are listed.
 */
package com.ibm.notes.offline.providers.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.notes.offline.providers.OfflineDocumentSummary;
import com.ibm.notes.typeahead.federatecontact.external.SearchEntry;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.workplace.typeahead.people.IPerson;
import com.ibm.workplace.typeahead.services.ServiceQueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.ViewEntryCollection;

import org.junit.Before;
import org.junit.Test;

public class NotesContactOfflineProviderTest {
	private final NotesContactOfflineProvider provider = new NotesContactOfflineProvider();
	private final DataSource account = new DataSource("acct");
	private Database names;

	@Before
	public void setUp() throws Exception {
		names = new Database("", "names.nsf");
		List contacts = new ArrayList();
		// Categories split as Work (Alice, Bob, Dev Team) and Family (Zoe). This split drives the
		// parent rows and child counts asserted below.
		contacts.add(contact("Person", "FullName", "Alice Adams", "email_1", "alice@example.com", "Categories", "Work", "CompanyName", "Acme"));
		contacts.add(contact("Person", "FullName", "Zoe Zimmer", "email_1", "zoe@example.com", "Categories", "Family", "CompanyName", "Zeta"));
		contacts.add(contact("Person", "FullName", "Bob Brown", "email_1", "bob@example.com", "Categories", "Work", "CompanyName", "Beta"));
		contacts.add(contact("Group", "ListName", "Dev Team", "Categories", "Work"));
		Map sources = new HashMap();
		sources.put(account, contacts);
		provider.saveDocuments("", "names.nsf", new BaseDocumentListingProfile(), sources);
	}

	/**
	 * Items alternate between name and value. An odd count throws at items[i + 1], and a repeated
	 * name keeps only its last value.
	 */
	private Document contact(String form, String... items) throws Exception {
		Document doc = names.createDocument();
		doc.replaceItemValue("SyncSource", "acct");
		doc.replaceItemValue("AccountName", "acct");
		doc.replaceItemValue("Form", form);
		for (int i = 0; i < items.length; i += 2) {
			doc.replaceItemValue(items[i], items[i + 1]);
		}
		return doc;
	}

	/**
	 * Reads a column's text and assumes the row is a DocumentSummary.
	 */
	private static String column(Object row, int index) {
		return ((DocumentSummaryColumn) ((DocumentSummary) row).getColumns().get(index)).getColumnValue();
	}

	@Test
	public void letterRangeKeepsTheContactsOfThoseLetters() {
		List rows = provider.getDocumentSummaries(account, new FindByKeyProfile("A", "F"), new FolderDesign("FullName", "email_1"));
		List<String> shown = new ArrayList<String>();
		for (Object row : rows) {
			shown.add(column(row, 0));
		}
		// Zoe, whose name starts with Z, falls outside A–F. The third row, with an empty FullName
		// column, is the group's, the only contact without a FullName.
		assertEquals("[Alice Adams, Bob Brown, ]", shown.toString());

		// With a category column, the range F–F keeps only the Family category: its parent row and
		// then Zoe's row, whose name sits in column 1.
		rows = provider.getDocumentSummaries(account, new FindByKeyProfile("F", "F"), new FolderDesign("BYCATEGORY$", "FullName"));
		assertEquals("Family", column(rows.get(0), 0));
		assertEquals("Zoe Zimmer", column(rows.get(1), 1));
		assertEquals(2, rows.size());
	}

	@Test
	public void categoryViewGivesParentRowsFollowedByTheirContacts() throws Exception {
		List rows = provider.getDocumentSummaries(account, new BaseDocumentListingProfile(), new FolderDesign("BYCATEGORY$", "FullName", "email_1"));
		// Categories come in sorted order: Family with 1 child, then Work with 3. Two parent rows
		// plus four contact rows make 6.
		assertEquals(6, rows.size());
		OfflineDocumentSummary parent = (OfflineDocumentSummary) rows.get(0);
		// Parent ids are "FEDCONTACTS_", then the account, then the parent's position, so Family
		// is _1 and Work is _2.
		assertEquals("FEDCONTACTS_acct_1", parent.getDocumentKey().getUniqueId());
		assertTrue(parent.isCategory() && parent.isExpanded());
		assertEquals(1, parent.getChildren());
		assertEquals("Family", column(parent, 0));
		// Work's parent is at index 2 because Family's parent and Zoe's row come before it.
		assertEquals("FEDCONTACTS_acct_2", ((DocumentSummary) rows.get(2)).getDocumentKey().getUniqueId());
		assertEquals("Work", column(rows.get(2), 0));
		assertEquals(3, ((DocumentSummary) rows.get(2)).getChildren());

		OfflineDocumentSummary zoe = (OfflineDocumentSummary) rows.get(1);
		assertEquals("Zoe Zimmer", column(zoe, 1));
		assertEquals("zoe@example.com", column(zoe, 2));
		// Contact rows are marked read, unlike DocumentSummary's default of unread.
		assertFalse(zoe.isUnread());
		ViewEntryCollection saved = names.getView("($OfflineContact)").getAllEntriesByKey("acct", true);
		saved.getFirstEntry();
		// The first entry under "acct" is skipped; the FullName assertion confirms that the second
		// one is Zoe's.
		Document doc = saved.getNextEntry().getDocument();
		assertEquals("Zoe Zimmer", doc.getItemValueString("FullName"));
		// The row's key is the stored document's UNID, and both its DB url and its open url are
		// that document's Notes URL.
		assertEquals(doc.getUniversalID(), zoe.getDocumentKey().getUniqueId());
		assertEquals(doc.getNotesURL(), zoe.getDBUrl());
		assertEquals(doc.getNotesURL(), zoe.getUrl());
	}

	@Test
	public void groupsViewLeavesOutThePersons() {
		// A GROUPICON$ column leaves only groups, so ListName lands in column 1 behind the icon
		// column.
		List rows = provider.getDocumentSummaries(account, new BaseDocumentListingProfile(), new FolderDesign("GROUPICON$", "ListName"));
		assertEquals(1, rows.size());
		assertEquals("Dev Team", column(rows.get(0), 1));
	}

	@Test
	public void searchGivesEachContactOfTheAccount() {
		ServiceQueryResult[] results = provider.search(new SearchEntry("acct"));
		// All four contacts come back. Persons give their email as the value, and the group gives
		// its ListName.
		assertEquals(4, results.length);
		assertEquals("alice@example.com", results[0].getValue());
		IPerson alice = (IPerson) results[0].getData();
		// For a person, the display id is "FullName, email" while the display name is the email
		// alone.
		assertEquals("Alice Adams, alice@example.com", alice.getDisplayId());
		assertEquals("alice@example.com", alice.getDisplayName());
		assertEquals("Dev Team", results[3].getValue());
		assertEquals("Dev Team", ((IPerson) results[3].getData()).getDisplayName());
	}
}
