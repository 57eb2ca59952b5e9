// Stand-in for the Expeditor CSI class com.ibm.csi.types.FolderDesign: the names of a CSI view's columns, in order.
package com.ibm.csi.types;

import java.util.List;

public class FolderDesign {
	private final List<String> columnNames;

	public FolderDesign(String... columnNames) {
		this.columnNames = List.of(columnNames);
	}

	public List<String> getColumnNames() {
		return columnNames;
	}
}
