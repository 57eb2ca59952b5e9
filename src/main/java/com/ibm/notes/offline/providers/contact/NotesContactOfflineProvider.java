package com.ibm.notes.offline.providers.contact;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.notes.fedcontact.util.ContactEntryAdapter;
import com.ibm.notes.fedcontact.util.EntryListHelper;
import com.ibm.notes.fedcontact.util.EntryListHelper.IDocumentSummaryCreator;
import com.ibm.notes.fedcontact.util.EntryListHelper.IEntryFilter;
import com.ibm.notes.fedcontact.util.EntryListHelper.IParentDocumentSummaryCreator;
import com.ibm.notes.fedcontact.util.NTFViewHelper;
import com.ibm.notes.offline.providers.AbstractNotesOfflineProvider;
import com.ibm.notes.offline.providers.OfflineDocumentSummary;
import com.ibm.notes.typeahead.federatecontact.external.ITypeaheadDelegate;
import com.ibm.notes.typeahead.federatecontact.external.SearchEntry;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.workplace.typeahead.people.IPerson;
import com.ibm.workplace.typeahead.people.Person;
import com.ibm.workplace.typeahead.services.ServiceQueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 * Serves contacts from the private address book's ($OfflineContact) view, both as view rows and as
 * typeahead search results. getExternalDocuments loads the Notes documents matching the store key.
 * For find-by-key listings it keeps only those whose chosen name item starts with a letter in the
 * requested range. mapToDocumentSummaries drops groups or persons according to the folder design's
 * data types and copies each document's items into a map. It then builds summaries through
 * EntryListHelper, nested under category rows when the design has a categorized column. The
 * address book's server and file name are found once per class through a full-access session and
 * kept in static fields.
 */
public class NotesContactOfflineProvider extends AbstractNotesOfflineProvider implements ITypeaheadDelegate{	

	private static final String CLAZZ_NAME       = NotesContactOfflineProvider.class.getName();
	private static final Logger LOGGER           = Logger.getLogger(CLAZZ_NAME);
	private static final String NOTES_URL        = "NotesURL"; //$NON-NLS-1$
	private static final String UNIQUE_ID        = "UniqueID"; //$NON-NLS-1$
	private static final String CONTACT_OFFLINE_VIEW = "($OfflineContact)"; //$NON-NLS-1$

	@Override
	public List getExternalDocuments( IExternalRuntimeDocumentStore store,
										BaseDocumentListingProfile listingProfile,
										boolean aForce )
	throws SecurityException{
		// the source's offline documents, from the offline view of the private address book
		retrieveDBInfo();
		List list = new ArrayList();
		try {
			// Exact-match lookup (the true flag) on the store key. Any failure, from opening the
			// database to reading entries, is rethrown wrapped in a SecurityException.
			ViewEntryCollection ec = getDatabase( getServerName(), getDatabaseName() ).getView( getViewName() ).getAllEntriesByKey( store.getKey(), true );
			for( ViewEntry ve = ec.getFirstEntry(); null != ve; ve = ec.getNextEntry() ) list.add( ve.getDocument() );
		} catch (Exception e) {
			throw new SecurityException( e );
		}

		if( list != null ) {
			if ( listingProfile instanceof FindByKeyProfile ) {
				// Later matches override earlier ones, so the priority is ListName, then
				// CompanyName, then Categories, with FullName as the default. A design with both a
				// BYCATEGORY$ and a GROUPICON$ column filters on ListName.
				String viewNameForFedContact = "FullName";
				String categorizeView = "BYCATEGORY$";
				if (getColumnWithAttr(categorizeView, getFolderDesign()) != NOTFOUND) {
					viewNameForFedContact = "Categories";
				}
				categorizeView = "BYCOMPANY$";
				if (getColumnWithAttr(categorizeView, getFolderDesign()) != NOTFOUND) {
					viewNameForFedContact = "CompanyName";
				}
				categorizeView = "GROUPICON$";
				if (getColumnWithAttr(categorizeView, getFolderDesign()) != NOTFOUND) {
					viewNameForFedContact = "ListName";
				}

				// Keep only the documents whose key item starts with a letter
				// between the find value and the find-until value.
				Object start = ((FindByKeyProfile) listingProfile).getFindValue();
				Object end = ((FindByKeyProfile) listingProfile).getFindUntilValue();

				if (viewNameForFedContact != null && viewNameForFedContact.length() > 0) {
					final String key = viewNameForFedContact;
					list = EntryListHelper.filterList(list,	new IEntryFilter() {
								@Override
								public boolean beFiltered( Object item ) {
									boolean flag = false;
									// Returning true drops the document. A document lacking the
									// item gives no String and is kept.
									String value = getTextItem( (Document) item, key );
									if (value instanceof String) {
										flag = !isSelect( value, start, end );
										return flag;
									}
									return flag;
								}
							});
				}
			}
		}
		
		return ( null == list )? new ArrayList() : list;
	}
	
	@Override
	public List mapToDocumentSummaries(List documents, FolderDesign folderDesign) {
		List viewDocuments = new ArrayList();
		try{
			final NTFViewHelper ntfViewHelper = new NTFViewHelper(getFolderDesign());
			// Apply filter
			final int DATATYPES_PERSON = 1;
			final int DATATYPES_GROUP = 16;

			int dataTypes = ntfViewHelper.getDataTypes();
			boolean bShowPerson = ( dataTypes & DATATYPES_PERSON ) > 0? true : false;
			boolean bShowGroup = ( dataTypes & DATATYPES_GROUP ) > 0? true : false;
			
			IEntryFilter filter = null;
			final String filterTag;
			// Groups are checked first, so with neither bit set (0) only groups are dropped and
			// persons stay.
			if( !bShowGroup ) {
				filterTag = "Group";
			} else if( !bShowPerson ) {
				filterTag = "Person";
			} else {
				filterTag = null;
			}
			if( filterTag != null ) {
				filter = new IEntryFilter() {
					@Override
					public boolean beFiltered( Object item ) {
						boolean flag= false;
						String value = getTextItem( (Document) item, "Form" );
						if (value instanceof String) {
							flag = filterTag.equalsIgnoreCase( value );
							return flag;
						}
						return flag;
					}
				};

				documents = EntryListHelper.filterList( documents, filter );
			}

			if ( null != documents && 0 < documents.size() ){
				// The account name comes from the first document only and is shared by every
				// category row's id.
				String accountName = getTextItem( (Document)documents.get(0), "AccountName" );
				final int columnIndex = ntfViewHelper.getCategorizedColIndex();
				String columnKey = ntfViewHelper.getCategorizedColKey( columnIndex );
				
				IParentDocumentSummaryCreator parentDocumentSummaryCreator = new IParentDocumentSummaryCreator() {

					@Override
					public DocumentSummary createParentDocumentSummary(	final String position, final String value, int childCount ) {
						DocumentSummary summary = new OfflineDocumentSummary();
						
						// Category ids combine account and position: account "a" at position "2"
						// gives "FEDCONTACTS_a_2".
						summary.setDocumentKey( new IDocumentKey() {
								@Override
								public String getUniqueId() {	return "FEDCONTACTS_" + accountName + "_" + position; }
							} );
						initDocSummary ( summary );
						
						summary.setCategory( true );
						summary.setChildren( childCount );
						summary.setExpanded( true );
						// The category's label is written into the categorized column so the row
						// shows its group value.
						summary.updateColumn( columnIndex, value, null );
						
						return summary;
					}
				};
				
				IDocumentSummaryCreator documentSummaryCreator = new IDocumentSummaryCreator() {

					@Override
					public DocumentSummary createDocumentSummary( String columnKey, String position, Map<String, Object> map )
					{
						OfflineDocumentSummary summary = new OfflineDocumentSummary();
						
						initDocSummary ( summary );
						
						// UNIQUE_ID and NOTES_URL are entries that convertToMap adds to each map.
						final String documentKey = (String) map.get( UNIQUE_ID );
						summary.setDocumentKey( new IDocumentKey() {
							@Override
							public String getUniqueId() {
								return documentKey;
							}
						});
						
						// The same Notes URL serves as DB URL, runtime URL and open URL.
						summary.setDBUrl( (String) map.get( NOTES_URL ) );
						summary.setRuntimeURL( (String) map.get( NOTES_URL ) );
						summary.setUrl( (String)map.get( NOTES_URL ) );
						summary.setUnread( false );

						return ContactEntryAdapter.adapte( ntfViewHelper, summary, map );
					}
				};
				
				List list = convertToMap( documents );
				// NOTFOUND means no categorized column, so a flat list is built with no parent
				// rows.
				if( columnIndex != NOTFOUND ) {
					viewDocuments = EntryListHelper.createDocumentSummaryList( EntryListHelper.aggregateList( columnKey, list ),	parentDocumentSummaryCreator, documentSummaryCreator );
				} else {
					viewDocuments = EntryListHelper.createDocumentSummaryList( list, documentSummaryCreator );
				}
			}
		} finally{
			// The base's Notes session is released after every mapping, including when mapping
			// throws.
			disposeSession();
		}

		return viewDocuments;
	}
		
	@Override
	public String getViewName() {
		return CONTACT_OFFLINE_VIEW;
	}
	
	private List convertToMap( List docs ){
		List list = new ArrayList();
		// Null or empty input gives an empty list.
		if ( null == docs || 0 >= docs.size() ) return list;
		
		Map map = null; 
		String name = null;
		DateTime date = null;
		Set keys = null;
		
		for( Iterator iter = docs.iterator(); iter.hasNext(); ){
			Document doc = (Document) iter.next();
			if ( null == doc ) continue;
			
			map = new HashMap();
			name = null;
			date = null;
			// Every item named in NTFViewHelper's entry map is copied as text, so each map has the
			// same key set plus the URL and id entries.
			keys = NTFViewHelper.NOTESENTRY_MAP.keySet();
			
			for( Iterator keyIter = keys.iterator(); keyIter.hasNext(); ){
				// fill up all items
				String key =(String) keyIter.next();
				map.put( key, getTextItem( doc, key ) );
			}
			
			// A document whose URL or universal id cannot be read is left out of the result after
			// its stack trace is printed.
			try {
				map.put(NOTES_URL, doc.getNotesURL());
				map.put(UNIQUE_ID, doc.getUniversalID());
				list.add(map);
			} catch (NotesException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	private boolean isSelect( String str, Object start, Object end) {
		boolean flag = false;
		// Null or empty text is never selected, so the filter drops such documents.
		if (str == null || str.equals("")) {
			return flag;
		}
		// Only the text is upper-cased. The range letters are compared as given, so lower-case
		// bounds such as "a".."c" match nothing.
		str = str.toUpperCase();
		// Only the first character of each bound counts. With "A" and "C", "BROWN" is selected and
		// "DAVIS" is not.
		if ((start instanceof String) && (end instanceof String)
				&& ((String) start).length() > 0 && ((String) end).length() > 0) {
			String keystart = (String) start;
			String keyend = (String) end;
			flag = isStartsWith(str, keystart.charAt(0), keyend.charAt(0));
		} else if ((start instanceof List) && (end instanceof List)
				&& ((List) start).size() == ((List) end).size()) {
			List liststart = (List) start;
			List listend = (List) end;
			int size = liststart.size();
			String tempstart = null;
			String tempend = null;
			for (int i = 0; i < size; i++) {
				tempstart = (String) liststart.get(i);
				tempend = (String) listend.get(i);
				if (isStartsWith(str, tempstart.charAt(0), tempend.charAt(0))) {
					return true;
				}
			}
		} else if (!((start == null || start.equals("")) && (end == null || end.equals("")))) {
			return flag;
		} else {
			flag = true;
		}
		return flag;
	}

	private boolean isStartsWith(String str, char start, char end) {
		boolean flag = false;
		char temp = ' ';
		// Tries each letter from start to end inclusive. For "CAT" with 'A'..'C' it matches on
		// 'C'; when start > end the loop never runs and the result is false.
		for (temp = start; temp <= end; temp++) {
			if (str.startsWith(String.valueOf(temp))) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Offline search implementation.
	 */
	@Override
	public ServiceQueryResult[] search( SearchEntry entry ) {
		List result = new ArrayList();
		
		// Sets the server and database names before getExternalDocuments opens the database.
		retrieveDBInfo();
	
		// A plain listing profile skips the find-by-key letter filter, so every document matching
		// the account's key is returned.
		BaseDocumentListingProfile profile = new BaseDocumentListingProfile();
		DataSource source = new DataSource( entry.getAccountName() );

		// A failure to read the view propagates as SecurityException rather than an empty result.
		List documents = getExternalDocuments( source , profile, false );
		if ( null != documents && 0 < documents.size() ){
			ServiceQueryResult item = null;
			for( Iterator iter = documents.iterator(); iter.hasNext(); ){
				item = composeResult((Document) iter.next());
				if ( null != item ) result.add( item );
			}
		}
		
		return (ServiceQueryResult[])result.toArray( new ServiceQueryResult[0] );
	}
	
	private ServiceQueryResult composeResult( Document doc ){
		ServiceQueryResult serviceQueryResult = null;
		// Person documents are keyed by e-mail and shown as "FullName, email". Without an e-mail,
		// the key and display name are null and the display id is the name alone.
		if ( "Person".equalsIgnoreCase( getTextItem( doc, "Form" ) ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			String cn = getTextItem( doc, "FullName" ); //$NON-NLS-1$
			StringBuffer buffer = new StringBuffer();
			buffer.append( cn );
			String emailAddress = getTextItem( doc, "email_1" ); //$NON-NLS-1$
			if ( null != emailAddress )  buffer.append( ", " + emailAddress );
			serviceQueryResult = new ServiceQueryResult( emailAddress );
			IPerson person = new Person();
			person.setDisplayId( buffer.toString() );
			person.setDisplayName( emailAddress );
			serviceQueryResult.setData( person );
		} else{
			// Any non-Person form is treated as a group and uses its ListName for the key, display
			// id and display name.
			String cn = getTextItem( doc, "ListName" ); //$NON-NLS-1$
			serviceQueryResult = new ServiceQueryResult( cn );
			
			IPerson person = new Person(); 
			person.setDisplayId( cn );
			person.setDisplayName( cn );
			
			serviceQueryResult.setData( person );
		}
		return serviceQueryResult;
	}

	//Static variables, this control whether to read the db info
	private static boolean bReadDBInfo = false;
	private static String offlineServerName = null;
	private static String offlineDatabaseName = null;
	
	private void retrieveDBInfo() {
		if( !bReadDBInfo ) {
			//Try to retrieve the db info, and this info should share
			final boolean FINE = LOGGER.isLoggable( Level.FINE );
			
			long duration = 0;
			long start = 0;
			if ( FINE )  start = System.currentTimeMillis();
			
			Session session = null;
			// sinitThread is paired with stermThread in the finally block so the Notes thread is
			// always terminated.
			NotesThread.sinitThread();
			try {
				session = NotesFactory.createSessionWithFullAccess();
				
				if( session != null ) {
					Database db = null;
					Vector names = session.getAddressBooks();
					Iterator it = names.iterator();

					// Stops at the first private address book. If none is found, db ends null.
					while (it.hasNext()) {
						db = (Database) it.next();
						if( db.isPrivateAddressBook() ) {
							break;	
						} 
						db = null;
					}
					// In case the db has not been open, sometimes happend
					if( db != null && !db.open() ) db = null;
					
					// If no book is found or it won't open, the names keep their earlier values,
					// null on the first run.
					if( db != null ) {
						offlineServerName = db.getServer();
						offlineDatabaseName = db.getFileName();
					}
				}
			} catch (Exception e) {
				if( LOGGER.isLoggable( Level.WARNING ) )
					LOGGER.logp( Level.WARNING, CLAZZ_NAME, "getDelegate", "Error occurs when retrieve default address book database info", e );
			} finally {
				try {
					if( null != session ) session.recycle();
				} catch (NotesException e) {
					if( LOGGER.isLoggable( Level.WARNING ) )
						LOGGER.logp( Level.WARNING, CLAZZ_NAME, "getDelegate", "Error occurs when retrieve default address book database info", e );
				}
				NotesThread.stermThread();
			}
			
			if ( FINE ) {
				duration = System.currentTimeMillis() - start; 
				LOGGER.fine( ("Retrieve Local Address Book Database Info Take:" + duration ));
			}
			
			// Set even after a failure, so the lookup is not retried and later calls reuse
			// whatever names were found.
			bReadDBInfo = true;
		}

		// Copied into this instance on every call, including when the cached values are null.
		setServerName( offlineServerName );
		setDatabaseName( offlineDatabaseName );
	}
}
