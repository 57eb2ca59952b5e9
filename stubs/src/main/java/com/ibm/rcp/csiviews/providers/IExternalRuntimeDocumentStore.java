// Stand-in for the Expeditor CSI views interface com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore:
// an external source (a calendar, a contacts account) shown in a CSI view.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IFolderKey;

public interface IExternalRuntimeDocumentStore {
	String getKey();

	String getSourceName();

	String getUniqueId();

	String getCurrentDBUrl();

	IFolderKey getCurrentRuntimeFolder();
}
