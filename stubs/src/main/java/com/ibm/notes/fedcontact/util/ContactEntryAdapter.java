// Stand-in for the federated-contact class com.ibm.notes.fedcontact.util.ContactEntryAdapter: fills a
// contact's row from its items.
package com.ibm.notes.fedcontact.util;

import com.ibm.csi.types.DocumentSummary;

import java.util.Map;

public class ContactEntryAdapter {
	/** Writes each mapped item's value into the column that shows it. */
	public static DocumentSummary adapte(NTFViewHelper helper, DocumentSummary summary, Map<String, Object> map) {
		for (Map.Entry<String, String> entry : NTFViewHelper.NOTESENTRY_MAP.entrySet()) {
			int index = helper.getColumnIndex(entry.getValue());
			if (index != -1 && map.get(entry.getKey()) != null)
				summary.updateColumn(index, (String) map.get(entry.getKey()), null);
		}
		return summary;
	}
}
