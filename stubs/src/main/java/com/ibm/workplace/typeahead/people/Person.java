// Stand-in for the typeahead class com.ibm.workplace.typeahead.people.Person: the plain IPerson.
package com.ibm.workplace.typeahead.people;

public class Person implements IPerson {
	private String displayId;
	private String displayName;

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
