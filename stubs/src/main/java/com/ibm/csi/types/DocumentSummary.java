// Stand-in for the Expeditor CSI class com.ibm.csi.types.DocumentSummary: a row of a CSI view.
package com.ibm.csi.types;

import com.ibm.csi.keys.IDocumentKey;

import java.util.ArrayList;
import java.util.List;

public class DocumentSummary {
	private IDocumentKey documentKey;
	private final List columns = new ArrayList();
	private boolean category;
	private int children;
	private boolean expanded;
	private boolean unread = true;
	private String dbUrl;

	public IDocumentKey getDocumentKey() {
		return documentKey;
	}

	public void setDocumentKey(IDocumentKey documentKey) {
		this.documentKey = documentKey;
	}

	public List getColumns() {
		return columns;
	}

	/** Sets the text of the column at the index; the format is not used here. */
	public void updateColumn(int index, String value, Object format) {
		columns.set(index, new DocumentSummaryColumn(value));
	}

	public boolean isCategory() {
		return category;
	}

	public void setCategory(boolean category) {
		this.category = category;
	}

	public int getChildren() {
		return children;
	}

	public void setChildren(int children) {
		this.children = children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public String getDBUrl() {
		return dbUrl;
	}

	public void setDBUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}
}
