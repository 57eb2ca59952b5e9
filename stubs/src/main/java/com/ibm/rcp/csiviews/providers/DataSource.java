// Stand-in for the Expeditor CSI views class com.ibm.rcp.csiviews.providers.DataSource: the plain
// external source; its name and unique id default to its key.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IFolderKey;

public class DataSource implements IExternalRuntimeDocumentStore {
	private final String key;
	private String sourceName;
	private String currentDBUrl;
	private IFolderKey currentRuntimeFolder;

	public DataSource(String key) {
		this.key = key;
		this.sourceName = key;
	}

	public String getKey() {
		return key;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getUniqueId() {
		return key;
	}

	public String getCurrentDBUrl() {
		return currentDBUrl;
	}

	public void setCurrentDBUrl(String currentDBUrl) {
		this.currentDBUrl = currentDBUrl;
	}

	public IFolderKey getCurrentRuntimeFolder() {
		return currentRuntimeFolder;
	}

	public void setCurrentRuntimeFolder(IFolderKey currentRuntimeFolder) {
		this.currentRuntimeFolder = currentRuntimeFolder;
	}
}
