/*
 * Extends the external document summary with two extra string slots, a runtime URL and an event
 * id, each held in its own field, starting null and set and read through plain accessors.
 */
package com.ibm.notes.offline.providers;

import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;

public class OfflineDocumentSummary extends ExternalDocumentSummary{
	private String _runtimeURL = null;
	private String _eventId = null;
    public void setRuntimeURL(String runtimeURL){
          this._runtimeURL = runtimeURL;
    }

    public String getRuntimeUrl(){
         return this._runtimeURL; 
    }
    
    public void setEventId( String eventId ) { this._eventId = eventId; }
    public String getEventId() { return _eventId; }
}
