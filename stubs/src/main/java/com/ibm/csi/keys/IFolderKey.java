// Stand-in for the Expeditor CSI interface com.ibm.csi.keys.IFolderKey: the key of a folder, its
// unique id being the name of the view it shows.
package com.ibm.csi.keys;

public interface IFolderKey extends IDocumentKey {
}
