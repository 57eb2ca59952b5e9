// Stand-in for the Expeditor CSI class com.ibm.csi.types.FindByKeyProfile: a listing from a find value
// to a find-until value (a letter range for contacts, dates for a calendar).
package com.ibm.csi.types;

public class FindByKeyProfile extends BaseDocumentListingProfile {
	private final Object findValue;
	private final Object findUntilValue;

	public FindByKeyProfile(Object findValue, Object findUntilValue) {
		this.findValue = findValue;
		this.findUntilValue = findUntilValue;
	}

	public Object getFindValue() {
		return findValue;
	}

	public Object getFindUntilValue() {
		return findUntilValue;
	}
}
