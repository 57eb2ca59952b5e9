// Stand-in for the Expeditor CSI class com.ibm.csi.types.BaseDocumentListingProfile: a listing of every document.
package com.ibm.csi.types;

public class BaseDocumentListingProfile {
}
