// Stand-in for the Notes typeahead class com.ibm.notes.typeahead.federatecontact.external.SearchEntry:
// a typeahead search in a contacts account.
package com.ibm.notes.typeahead.federatecontact.external;

public class SearchEntry {
	private final String accountName;

	public SearchEntry(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return accountName;
	}
}
