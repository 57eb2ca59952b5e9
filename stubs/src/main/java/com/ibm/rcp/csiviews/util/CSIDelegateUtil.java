// Stand-in for the Expeditor CSI views class com.ibm.rcp.csiviews.util.CSIDelegateUtil: gives Notes'
// content delegate for a database url (notes://server/file), which lists a view's entries as rows.
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesFactory;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class CSIDelegateUtil {
	public static IDocumentStoreKey getDocumentStoreKey(String url) {
		return () -> url;
	}

	/** Gives a row for every entry of the folder's view in the url's database: key = UNID, columns as text. */
	public static IContentDelegate getContentDelegate(String url) {
		return (storeKey, folderKey, profile) -> {
			String path = url.substring("notes://".length());
			ViewEntryCollection entries = NotesFactory.createSessionWithFullAccess()
					.getDatabase(path.substring(0, path.indexOf('/')), path.substring(path.indexOf('/') + 1))
					.getView(folderKey.getUniqueId()).getAllEntriesByKey("", false);
			List summaries = new ArrayList();
			for (ViewEntry entry = entries.getFirstEntry(); entry != null; entry = entries.getNextEntry()) {
				DocumentSummary summary = new DocumentSummary();
				String unid = entry.getUniversalID();
				summary.setDocumentKey(() -> unid);
				for (Object value : entry.getColumnValues()) {
					summary.getColumns().add(new DocumentSummaryColumn(String.valueOf(value)));
				}
				summaries.add(summary);
			}
			return summaries;
		};
	}
}
