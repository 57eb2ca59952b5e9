// Stand-in for the Expeditor CSI interface com.ibm.csi.keys.IDocumentKey: the key of a document.
package com.ibm.csi.keys;

public interface IDocumentKey {
	String getUniqueId();
}
