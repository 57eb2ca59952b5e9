// Stand-in for the Expeditor CSI views class com.ibm.rcp.csiviews.util.UtilHelper: reads the $UserData
// column of an offline calendar entry, which holds "offline:<source key>:<entry id>".
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.FolderDesign;
import com.ibm.rcp.csiviews.providers.AbstractExternalContentDelegate;

public class UtilHelper {
	private static final String OFFLINE = "offline:";

	public static int getUSERDATA(AbstractExternalContentDelegate delegate, FolderDesign design) {
		return delegate.getColumnWithAttr("$UserData", design);
	}

	public static boolean isOfflineDoc(String value) {
		return value != null && value.startsWith(OFFLINE) && value.lastIndexOf(':') >= OFFLINE.length();
	}

	/** The source key of an offline entry. */
	public static String getofflineDocID(String value) {
		return isOfflineDoc(value) ? value.substring(OFFLINE.length(), value.lastIndexOf(':')) : null;
	}

	/** The entry id of an offline entry, so that entries with one id merge. */
	public static String buildMergeKey(String value) {
		return isOfflineDoc(value) ? value.substring(value.lastIndexOf(':') + 1) : null;
	}
}
