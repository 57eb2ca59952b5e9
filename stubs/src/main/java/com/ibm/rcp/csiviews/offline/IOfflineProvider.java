// Stand-in for the Expeditor CSI views interface com.ibm.rcp.csiviews.offline.IOfflineProvider: what
// Notes' offline sync calls on a provider.
package com.ibm.rcp.csiviews.offline;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;

import java.util.Map;

public interface IOfflineProvider {
	void saveDocuments(String serverName, String databaseName, BaseDocumentListingProfile documentListing, Map sourceDocumentsMap);

	void deleteAllDocuments(String serverName, String databaseName, IExternalRuntimeDocumentStore source);
}
