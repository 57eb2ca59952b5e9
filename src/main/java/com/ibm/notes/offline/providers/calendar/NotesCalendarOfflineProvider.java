/*
 * Supplies the ($OfflineCalendar) view name to the offline provider base and post-processes the
 * rows it returns. Each summary gets its color and icon columns refreshed and its DB URL set to
 * the source's unique id. When merging is on, rows are grouped by a key built from their USERDATA
 * column. The method then returns a two-element list of the rows and that group map instead of the
 * bare rows. The merge setting is read once from managed settings and cached per instance.
 */
package com.ibm.notes.offline.providers.calendar;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;
import com.ibm.notes.offline.providers.AbstractNotesOfflineProvider;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class NotesCalendarOfflineProvider extends AbstractNotesOfflineProvider {
	private static final String CLAZZ_NAME  = NotesCalendarOfflineProvider.class.getName();
	private static final Logger LOGGER      = Logger.getLogger( CLAZZ_NAME );

	/**
	 * Design from the latest mapToDocumentSummaries call. buildMergeKey reads it to find the
	 * USERDATA column, so it must be set before any row is grouped.
	 */
	private FolderDesign _folderDesign      = null;
	
	private static final String VIEWNAME    = "($OfflineCalendar)"; //$NON-NLS-1$

	public String getViewName() {
		return VIEWNAME;
	}
	
	public String getColumnValue( DocumentSummaryColumn column ) {
		if( column == null ) {
			return null;
		}
		
		return column.getColumnValue();
	}

	@Override
	protected List mapToDocumentSummaries( List res, FolderDesign folderDesign ) {
		
		// Null input passes through unchanged, with no coloring and no grouping.
		if( res == null || folderDesign == null ) {
			return res;
		}
		this._folderDesign = folderDesign;
		
		Map mEntriesMap = new HashMap();
		for( int i = 0; i < res.size(); i++ ) {
			DocumentSummary summary = (DocumentSummary) res.get(i);
			
			// update text color
	    	updateTextColorColumn(summary, this.getSource());
	    	// update number color
	    	updateNumberColorColumn( summary, this.getSource() );
	       	
	    	//update icon column
	    	updateIconColumn(summary, this.getSource());
	    	updateIcon2Column(summary , this.getSource());
	    	
	    	summary.setDBUrl(this.getSource().getUniqueId()); 
	    	
	    	if ( isMergeEntriesActionActivated() )
	    		addToMergeMap( mEntriesMap, summary );
		}
		
		// The result shape depends on grouping. For three rows where two share key "k", it returns
		// [res, {k=[r1,r2], k2=[r3]}]; with no keys it returns res itself.
		if( mEntriesMap != null && !mEntriesMap.isEmpty() ) {
			List results = new ArrayList( 2 );
			results.add( res );
			results.add( mEntriesMap );
			
			return results;
		}
		
		return res;
	}
	
	/**
	 * Tri-state cache: -1 means not yet read, 1 means merge and 0 means don't merge. Once it is 0
	 * or 1, the settings are never consulted again.
	 */
	private int _toMergeEntries = -1;
	private static final int TO_MERGE_ENTRIES   = 1;
	private static final int TO_UNMERGE_ENTRIES = 0;
	
	public boolean isMergeEntriesActionActivated(){
		if ( TO_UNMERGE_ENTRIES == _toMergeEntries ) { return false; }
		if ( TO_MERGE_ENTRIES == _toMergeEntries ) { return true; }
		
		ManagedSettingsScope rs = new ManagedSettingsScope();
        IEclipsePreferences preferences = rs.getNode( "com.ibm.notes.desktopsets" ); //$NON-NLS-1$
        // Defaults to "0" when the settings node is missing, and "0" turns merging on.
        String stored_mergeEntries = TO_UNMERGE_ENTRIES + "";
        if ( null != preferences ){
        	stored_mergeEntries = preferences.get( "$MergeEntries", "0" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // a stored value of 0 turns merging on
        int entries = Integer.valueOf( stored_mergeEntries ).intValue();
        // The stored value is inverted: 0 maps to merge, and any other integer, such as 1 or 5,
        // maps to no merge. A non-numeric value makes Integer.valueOf throw NumberFormatException
        // before the cache is set.
        _toMergeEntries = ( TO_UNMERGE_ENTRIES == entries )? TO_MERGE_ENTRIES : TO_UNMERGE_ENTRIES;
        
		return  ( TO_MERGE_ENTRIES == _toMergeEntries )? true : false;
	}
	
	/**
	 * Add entries to map. Entries with the same merge key are put into the same list.
	 * 
	 * @param mEntriesMap map from merge key to list of entries
	 * @param summary entry to add
	 */
	private void addToMergeMap( Map mEntriesMap, DocumentSummary summary ) {
		if( summary == null ) {
			return;
		}

		String key = buildMergeKey(summary);

		List temp = null;
		// Summaries without a key, such as when the design has no USERDATA column, are left out of
		// every group.
		if( key != null ) {
			if( mEntriesMap == null ) {
				mEntriesMap = new HashMap();
			}
			if( mEntriesMap.containsKey(key) ) {
				temp = (List) mEntriesMap.get( key );
				temp.add( summary );
			} else {
				temp = new ArrayList();
				temp.add( summary );
				mEntriesMap.put( key, temp );
			}
		}
	}

	private String buildMergeKey( DocumentSummary summary ) {
		if ( null == summary ) return null;
		
		// The USERDATA column index is looked up again for each summary, against the stored folder
		// design.
		int idx = UtilHelper.getUSERDATA( this, this._folderDesign );
		if ( NOTFOUND == idx ) return null;
		
		return UtilHelper.buildMergeKey( getColumnValue(summary, idx) );
	}

	/**
	 * Returns the value of the column at the given index, or null if there is none.
	 */
	private String getColumnValue(DocumentSummary summary, int columnIndex){
		if ( null == summary ) return null;
		
		List columns = summary.getColumns();
		// An index past the end of the row's columns gives null instead of throwing.
		if( columns != null
				&& columns.size() > columnIndex) {
			DocumentSummaryColumn column = (DocumentSummaryColumn) columns.get( columnIndex );
			if( column != null ) {
				return column.getColumnValue();
			}
		}
		return null;
	} 
}
