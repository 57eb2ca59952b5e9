// Stand-in for the typeahead class com.ibm.workplace.typeahead.services.ServiceQueryResult: one answer
// of a typeahead search, a value and its data.
package com.ibm.workplace.typeahead.services;

public class ServiceQueryResult {
	private final String value;
	private Object data;

	public ServiceQueryResult(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
