// Stand-in for the Expeditor CSI interface com.ibm.csi.keys.IDocumentStoreKey: the key of a document
// store, its unique id being the store's url.
package com.ibm.csi.keys;

public interface IDocumentStoreKey extends IDocumentKey {
}
