// Stand-in for the Expeditor CSI views class com.ibm.rcp.csiviews.providers.ExternalDocumentSummary:
// a row of an external source, with the url that opens it.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;

public class ExternalDocumentSummary extends DocumentSummary {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
