// Stand-in for the Expeditor CSI class com.ibm.csi.types.DocumentSummaryColumn: a column of a row, as text.
package com.ibm.csi.types;

public class DocumentSummaryColumn {
	private final String columnValue;

	public DocumentSummaryColumn(String columnValue) {
		this.columnValue = columnValue;
	}

	public String getColumnValue() {
		return columnValue;
	}
}
