// Stand-in for the Notes typeahead interface com.ibm.notes.typeahead.federatecontact.external.ITypeaheadDelegate:
// what the typeahead calls on a contacts provider.
package com.ibm.notes.typeahead.federatecontact.external;

import com.ibm.workplace.typeahead.services.ServiceQueryResult;

public interface ITypeaheadDelegate {
	ServiceQueryResult[] search(SearchEntry entry);
}
