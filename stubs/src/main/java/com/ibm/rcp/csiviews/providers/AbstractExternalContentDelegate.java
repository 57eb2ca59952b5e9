// Stand-in for the Expeditor CSI views class com.ibm.rcp.csiviews.providers.AbstractExternalContentDelegate:
// the base of a delegate that gives a CSI view the rows of an external source.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;

import java.util.List;

public abstract class AbstractExternalContentDelegate {
	private IExternalRuntimeDocumentStore source;
	private FolderDesign folderDesign;

	/** Plays the CSI view: the source's documents for the profile, mapped to rows of the folder design. */
	public List getDocumentSummaries(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile, FolderDesign folderDesign) {
		this.folderDesign = folderDesign;
		return mapToDocumentSummaries(getExternalDocuments(source, profile, false), folderDesign);
	}

	public abstract List getExternalDocuments(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile, boolean force) throws SecurityException;

	protected abstract List mapToDocumentSummaries(List documents, FolderDesign folderDesign);

	public IExternalRuntimeDocumentStore getSource() {
		return source;
	}

	public void setSource(IExternalRuntimeDocumentStore source) {
		this.source = source;
	}

	public FolderDesign getFolderDesign() {
		return folderDesign;
	}

	/** The index of the design's column of that name, or -1. */
	public int getColumnWithAttr(String name, FolderDesign design) {
		return design == null ? -1 : design.getColumnNames().indexOf(name);
	}

	/** Gives the summary one empty column per column of the folder design. */
	protected void initDocSummary(DocumentSummary summary) {
		for (int i = 0; i < folderDesign.getColumnNames().size(); i++) {
			summary.getColumns().add(new DocumentSummaryColumn(""));
		}
	}

	// Notes colours a row from its source's colours; there are none here, so the row stays as it is.
	protected void updateTextColorColumn(DocumentSummary summary, IExternalRuntimeDocumentStore source) {
	}

	protected void updateNumberColorColumn(DocumentSummary summary, IExternalRuntimeDocumentStore source) {
	}

	protected void updateIconColumn(DocumentSummary summary, IExternalRuntimeDocumentStore source) {
	}

	protected void updateIcon2Column(DocumentSummary summary, IExternalRuntimeDocumentStore source) {
	}
}
