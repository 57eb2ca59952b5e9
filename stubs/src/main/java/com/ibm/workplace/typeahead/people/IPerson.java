// Stand-in for the typeahead interface com.ibm.workplace.typeahead.people.IPerson: a person offered by a typeahead.
package com.ibm.workplace.typeahead.people;

public interface IPerson {
	String getDisplayId();

	void setDisplayId(String displayId);

	String getDisplayName();

	void setDisplayName(String displayName);
}
