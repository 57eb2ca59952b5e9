// Stand-in for the federated-contact class com.ibm.notes.fedcontact.util.NTFViewHelper: which columns
// of a contacts view design show which contact items.
package com.ibm.notes.fedcontact.util;

import com.ibm.csi.types.FolderDesign;

import java.util.LinkedHashMap;
import java.util.Map;

public class NTFViewHelper {
	/** Each contact item that the views show, to the column that shows it. */
	public static final Map<String, String> NOTESENTRY_MAP = new LinkedHashMap<String, String>();
	static {
		NOTESENTRY_MAP.put("FullName", "FullName");
		NOTESENTRY_MAP.put("email_1", "email_1");
		NOTESENTRY_MAP.put("CompanyName", "BYCOMPANY$");
		NOTESENTRY_MAP.put("Categories", "BYCATEGORY$");
		NOTESENTRY_MAP.put("ListName", "ListName");
	}

	private final FolderDesign folderDesign;

	public NTFViewHelper(FolderDesign folderDesign) {
		this.folderDesign = folderDesign;
	}

	public int getColumnIndex(String columnName) {
		return folderDesign.getColumnNames().indexOf(columnName);
	}

	/** The index of the categorized (by category or company) column, or -1. */
	public int getCategorizedColIndex() {
		int index = getColumnIndex("BYCATEGORY$");
		return index != -1 ? index : getColumnIndex("BYCOMPANY$");
	}

	/** The item that the column at the index shows. */
	public String getCategorizedColKey(int index) {
		for (Map.Entry<String, String> entry : NOTESENTRY_MAP.entrySet()) {
			if (index != -1 && entry.getValue().equals(folderDesign.getColumnNames().get(index)))
				return entry.getKey();
		}
		return null;
	}

	/** 16 (groups) for a groups view, else 1 | 16 (persons and groups). */
	public int getDataTypes() {
		return getColumnIndex("GROUPICON$") != -1 ? 16 : 1 | 16;
	}
}
