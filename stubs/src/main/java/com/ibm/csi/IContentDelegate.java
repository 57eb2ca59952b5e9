// Stand-in for the Expeditor CSI interface com.ibm.csi.IContentDelegate: gives the rows of a folder of a document store.
package com.ibm.csi;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.FindByKeyProfile;

import java.util.List;

public interface IContentDelegate {
	List findDocumentSummaries(IDocumentStoreKey storeKey, IFolderKey folderKey, FindByKeyProfile profile) throws Exception;
}
