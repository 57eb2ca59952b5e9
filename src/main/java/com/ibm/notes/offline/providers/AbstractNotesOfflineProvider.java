/*
 * Keeps offline copies of external sync-source documents in a local Notes database view and reads
 * them back for the current source. The public save and delete operations first check their
 * arguments through init. They then open a session lazily through getSession and look up the
 * database and the view named by getViewName. They remove or replace entries that match the source
 * key or source name, and dispose the session in a finally block, which also clears _db. A
 * FindByKeyProfile whose find value is a Date takes the incremental path in
 * saveDocumentsOnTimerange; every other profile replaces all entries. Separately, the date and
 * time getters build ICU4J patterns once by probing the session's International settings and cache
 * them in fields.
 */
package com.ibm.notes.offline.providers;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.offline.IOfflineProvider;
import com.ibm.rcp.csiviews.providers.AbstractExternalContentDelegate;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.UtilHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.International;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 * The _session and _db fields are shared by every operation: getSession and getDatabase fill them,
 * and disposeSession nulls both, so helper methods that use _db only work between those calls
 * inside a public operation.
 */
public abstract class AbstractNotesOfflineProvider extends AbstractExternalContentDelegate implements IOfflineProvider {

	private static final String CLAZZ_NAME = AbstractNotesOfflineProvider.class
			.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);

	/**
	 * Serves three roles: the not-found result of indexOf, the "whole value" marker for
	 * getColumnValue, and the no-match index returned by lookupList.
	 */
	public static final int NOTFOUND	= -1;

	/**
	 * Created by getSession when null or no longer valid, and recycled and set back to null by
	 * disposeSession.
	 */
	public Session	_session				= null;
	/**
	 * Set by getDatabase and nulled by disposeSession; createDocument and createDocumentCollection
	 * are called on it in the save paths.
	 */
	public Database	_db					= null;

	private String		_serverName			= null;
	private String		_databaseName		= null;
	/**
	 * The pattern and separator fields stay null until initDateTimeFormat succeeds, which lets
	 * each getter use null to trigger initialization.
	 */
	private String		_appDateFormat		= null;
	private String		_appTimeFormat		= null;
	private String		_appShortTimeFormat	= null;
	private String		_appDateTimeFormat	= null;
	private String		_dateSep			= null;
	private String		_timeSep			= null;
	/**
	 * Index 0 holds the AM symbol and index 1 the PM symbol; the array is only created in the
	 * 12-hour branch of initDateTimeFormat.
	 */
	private String[]	_amPmSymbols		= null;
	private boolean		_isTime24Hour		= false;
	/**
	 * Set by getExternalDocuments on every call.
	 */
	private BaseDocumentListingProfile _profile = null;

	public AbstractNotesOfflineProvider() {
		super();
	}

	/**
	 * getDateSep : return the date separator
	 * 
	 * @return String
	 */
	public String getDateSep() {
		// initDateTimeFormat disposes the session when it finishes, so calling any of these
		// getters during another operation also ends that operation's session and clears _db.
		if (_dateSep == null) {
			initDateTimeFormat();
		}
		return _dateSep;
	}

	/**
	 * getDateFormat : return the date in ICU4J Format
	 * 
	 * @return String
	 */
	public String getDateFormat() {
		if (_appDateFormat == null)
			initDateTimeFormat();
		return _appDateFormat;
	}

	/**
	 * getShortTimeFormat : return the short type time in ICU4J Format
	 * 
	 * @return String
	 */
	public String getShortTimeFormat() {
		if (_appShortTimeFormat == null)
			initDateTimeFormat();
		return _appShortTimeFormat;
	}

	/**
	 * getDateTimeFormat : return the date time in ICU4J Format
	 * 
	 * @return String
	 */
	public String getDateTimeFormat() {
		if (_appDateTimeFormat == null)
			initDateTimeFormat();
		return _appDateTimeFormat;
	}

	/**
	 * getAmPmSymbols : return the AM/PM type in ICU4J Format
	 * 
	 * @return String[]
	 */
	public String[] getAmPmSymbols() {
		// Initialization is keyed on _appDateFormat, so in 24-hour settings this still returns
		// null after init, because the AM/PM symbols are only probed for 12-hour time.
		if (_appDateFormat == null)
			initDateTimeFormat();
		return _amPmSymbols;
	}

	/**
	 * Initialize the date time format in ICU4J SimpleDateFormat patterns
	 * 
	 * @exception none
	 * @return void
	 */
	public void initDateTimeFormat() {
		// Builds the patterns from the session's International settings, then formats one known
		// sample time and inspects the text Notes produces. If a NotesException occurs, the fields
		// set so far keep their values, and any that remain null make the getters try again on
		// their next call.
		StringBuffer tempBuffer = new StringBuffer("");
		try {
			International international = ((Session) getSession()).getInternational();
			if (international != null) {
				_dateSep 	 = international.getDateSep();
				_timeSep     = international.getTimeSep();
				_isTime24Hour = international.isTime24Hour();

				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "_dateSep=" + _dateSep
							+ " _timeSep=" + _timeSep + " _isTime24Hour="
							+ _isTime24Hour);
				Calendar testCal = Calendar.getInstance();
				// sample date and time used to probe the formats of the session
				testCal.set(2005, 2, 4, 1, 2, 3);

				DateTime dt = ((Session) getSession()).createDateTime(testCal);

				String sampleDate = dt.getDateOnly();

				// Checks the order as DMY, then MDY, then YMD. For example, DMY with "/" gives
				// "dd/MM/yy". If none of the three match, the buffer stays empty.
				if (international.isDateDMY()) {
					tempBuffer.append("dd").append(_dateSep).append("MM")
							.append(_dateSep).append("yy");
				} else if (international.isDateMDY()) {
					tempBuffer.append("MM").append(_dateSep).append("dd")
							.append(_dateSep).append("yy");
				} else if (international.isDateYMD()) {
					tempBuffer.append("yy").append(_dateSep).append("MM")
							.append(_dateSep).append("dd");
				}
				// When Notes writes the date with a trailing separator, the pattern gets one too.
				// For example, YMD with "." becomes "yy.MM.dd.".
				if (sampleDate.endsWith(_dateSep)) // sample date ends with the separator
					tempBuffer.append(_dateSep);

				_appDateFormat = tempBuffer.toString();
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "sampleDate=" + sampleDate
							+ " date format=" + _appDateFormat);

				// ******** Time Processing ********
				tempBuffer = new StringBuffer("");
				// The short format stops at minutes and the full format adds seconds. For example,
				// with ":" the short format is "HH:mm" and the full one is "HH:mm:ss".
				if (international.isTime24Hour()) {
					tempBuffer.append("HH").append(_timeSep).append("mm");
					_appShortTimeFormat = tempBuffer.toString();
					tempBuffer.append(_timeSep).append("ss");
				} else {
					String sampleAMTime = dt.getTimeOnly(); // sample time before noon
					String amSymbol = getTimeSymbol(sampleAMTime, _timeSep);
					if (amSymbol != null) {
						if (_amPmSymbols == null) {
							_amPmSymbols = new String[2];
						}
						_amPmSymbols[0] = amSymbol;
					}
					// Moves 01:02:03 to 13:02:03 on the same DateTime, so the next getTimeOnly
					// yields the PM text.
					dt.adjustHour(12); // move the sample time to the afternoon
					String samplePMTime = dt.getTimeOnly();

					String pmSymbol = getTimeSymbol(samplePMTime, _timeSep);
					if (pmSymbol != null) {
						if (_amPmSymbols == null) {
							_amPmSymbols = new String[2];
						}
						_amPmSymbols[1] = pmSymbol;
					}

					// Places the "a" marker on the same side as in the AM sample. "AM 01:02:03"
					// gives "a hh:mm:ss" (short "a hh:mm"); otherwise the result is "hh:mm:ss a"
					// (short "hh:mm a").
					if (sampleAMTime.startsWith(_amPmSymbols[0])) { // handle am/pm at front of string
						tempBuffer.append("a hh").append(_timeSep).append("mm");
						_appShortTimeFormat = tempBuffer.toString();
						tempBuffer.append(_timeSep).append("ss");
					} else {
						tempBuffer.append("hh").append(_timeSep).append("mm");
						_appShortTimeFormat = tempBuffer.toString() + " a";
						tempBuffer.append(_timeSep).append("ss a");
					}
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.log(Level.FINE, " sampleAMTime="
								+ sampleAMTime + " samplePMTime="
								+ samplePMTime + " AM symbol="
								+ _amPmSymbols[0] + " PM symbol="
								+ _amPmSymbols[1]);
				}
				// The time format always includes seconds; only _appShortTimeFormat omits them.
				_appTimeFormat = tempBuffer.toString();

				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, " time format=" + _appTimeFormat
							+ " time short format=" + _appShortTimeFormat);

				// ******** DateTime Processing ********
				StringBuffer dateTimeBuffer = new StringBuffer(_appDateFormat);
				dateTimeBuffer.append(" ");
				dateTimeBuffer.append(_appTimeFormat);
				_appDateTimeFormat = dateTimeBuffer.toString();
			}
		} catch (NotesException e) {
			CSIViewErrorhandler.handleException(e);
		} finally {
			disposeSession();
		}
	}

	/**
	 * Returns the text after the first space when that space comes after the first time separator,
	 * and otherwise the text before it. For example, "01:02:03 PM" gives "PM", and "PM 01:02:03"
	 * (space at 2, separator at 5) also gives "PM". The result is null when either argument is
	 * null or the separator does not occur.
	 */
	private String getTimeSymbol(String time, String timeSep) {
		String symbol = null;
		if (time != null && timeSep != null) {
			if (time.indexOf(timeSep) != NOTFOUND) { // time separator found in time string
				int indexSpace = time.indexOf(" "); // space between time and AM/PM symbol
				if (indexSpace > time.indexOf(timeSep)) { // symbol at end of time string
					symbol = time.substring(indexSpace + 1);
				} else {
					symbol = time.substring(0, indexSpace); // symbol at start of time string
				}
			}
		}
		return symbol;
	}

	/**
	 * Each map key is used as an IExternalRuntimeDocumentStore, and each value is expected to be a
	 * List of Document. For every key, entries stored under the source name are removed first.
	 * Then either the incremental time-range sync runs, or all entries under the source key are
	 * replaced.
	 */
	public void saveDocuments(String p_serverName, String p_databaseName, BaseDocumentListingProfile documentListing, Map sourceDocumentsMap) {

		if (sourceDocumentsMap == null || sourceDocumentsMap.isEmpty() || documentListing == null) {
			return;
		}
		// This early return happens before the try block, so no session is opened or disposed on
		// this path.
		if (!init(p_serverName, p_databaseName)) {
			return;
		}
		try {
			_db = getDatabase(getServerName(), getDatabaseName());
			if (_db == null) {
				return;
			}
			// The returns for a null database or null view are inside the try block, so the
			// finally block still disposes the session.
			View view = _db.getView(getViewName());
			if (view == null) {
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, ProvidersInternalMessages
							.getString("warn.AbstractNotesOfflineProvider.nullview", getViewName()));
				}
				return;
			}

			Iterator it = sourceDocumentsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				//Get the specific calendar
				Object source 		= pairs.getKey();
				Object documentsObj = pairs.getValue();
				//remove all offline documents stored under the source name first
				ViewEntryCollection ec = view.getAllEntriesByKey(((IExternalRuntimeDocumentStore)source).getSourceName(), true);
				if (ec != null) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "<Backward compatibility>In saveDocuments(), Found " + ec.getCount() 
								+ " offline entries using "+((IExternalRuntimeDocumentStore)source).getSourceName()+" as key, will remove them all");
					}
					if (ec.getCount() > 0) {
						ec.removeAll(true); //remove all old offline entries for this syncSource
					}
				}				
				if (source instanceof IExternalRuntimeDocumentStore) {
					// The inner branch runs for a non-empty List. An empty List or a null value
					// goes to the else branch and clears the key entries. Any other non-null
					// object passes here but is not handled further.
					if (documentsObj != null && (!(documentsObj instanceof List) || ((List) documentsObj).isEmpty() == false)) {
						if (documentsObj instanceof List) {					
							try {
								List documents = (List) documentsObj;								
								// Only a FindByKeyProfile whose find value is a Date gets the
								// incremental update; every other profile deletes all entries
								// under the key and writes the whole list again.
								if (documentListing instanceof FindByKeyProfile && ((FindByKeyProfile)documentListing).getFindValue() instanceof Date) {
									saveDocumentsOnTimerange(view,(IExternalRuntimeDocumentStore)source,(FindByKeyProfile)documentListing, documents);
								} else {
									ec = view.getAllEntriesByKey(((IExternalRuntimeDocumentStore)source).getKey(), true);

									if (ec != null) {
										if (LOGGER.isLoggable(Level.FINE)) {
											LOGGER.log(Level.FINE, "In saveDocuments(), Found " + ec.getCount() 
													+ " offline entries using "+((IExternalRuntimeDocumentStore)source).getKey()+" as key, will remove them all");
										}							
										ec.removeAll(true); //remove all old offline entries for this syncSource
									}
									// Each Document is copied into a new document in _db, so the
									// offline copy gets its own UNID, unlike the time-range path.
									// Elements that are not Documents are skipped.
									Iterator dit = null;
									Object ob 	 = null;
									dit = documents.iterator();
									while (dit.hasNext()) {
										ob = dit.next();
										if (ob instanceof Document) {
											Document docaux 	= (Document) ob;
											Document doc 		= _db.createDocument();
											docaux.copyAllItems(doc, false);
											// markRead comes before save so the stored copy is
											// saved as read.
											doc.markRead();
											doc.save(true, true);
										}
									}

								}
							} catch (NotesException ex1) {
								if (LOGGER.isLoggable(Level.INFO)) {
									LOGGER.log(Level.INFO, ProvidersInternalMessages
											.getString("warn.AbstractNotesOfflineProvider.saveDocumentsexception", ((IExternalRuntimeDocumentStore)source).getSourceName()));
								}
								CSIViewErrorhandler.handleException(ex1);
							}
						}
					}
					else{
						//   in case that the reply list contains no elements, do also delete the old ones
						ec = view.getAllEntriesByKey(((IExternalRuntimeDocumentStore)source).getKey(), true);
						if (ec != null && ec.getCount()>0) {
							ec.removeAll(true); //remove all old offline entries for this syncSource
						}
					}
				}
			}

		} catch (Exception ee) {
			CSIViewErrorhandler.handleException(ee);
		} finally {
			disposeSession();
		}
	}

	/**
	 * Returns the column value only when it is a String. A multi-value Vector, a date or a number
	 * gives null.
	 */
	private String getColumnValue(ViewEntry ve, int colIndex) {
		String colValue = null;
		Object obj = getColumnValue(ve, colIndex, NOTFOUND);
		if (obj instanceof String)
			colValue = (String) obj;
		return colValue;
	}

	/**
	 * get the column value object for a view column position; pass -1 as valIndex to get the
	 * whole value, otherwise the value at valIndex of a multi-value column is returned
	 * 
	 * @param ve
	 * @param colIndex
	 * @param valIndex
	 * @return Object
	 */
	private Object getColumnValue(ViewEntry ve, int colIndex, int valIndex) {
		// A colIndex past the end of the column values gives null. For a multi-value column
		// holding [x, y], valIndex 1 gives y, valIndex 2 gives null, and NOTFOUND gives the whole
		// Vector. A single value is returned whatever valIndex is.
		Object colValue = null;
		if (ve == null) {
			return colValue;
		}
		try {
			Vector columnValues = ve.getColumnValues();
			if (columnValues == null || columnValues.isEmpty() || colIndex > columnValues.size() - 1) {
				return colValue;
			}
			Object value = columnValues.get(colIndex);
			if (value instanceof Vector) {
				if (valIndex > NOTFOUND && ((Vector) value).size() > valIndex)
					colValue = ((Vector) value).get(valIndex);
				else if (valIndex == NOTFOUND)
					colValue = value;
			} else {
				colValue = value;
			}

		} catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		return colValue;
	}

	/**
	 * Requires a database name and a non-null view name; the server name may be null and is passed
	 * on to getDatabase unchanged. No session is touched here, so a false result means nothing
	 * needs disposing.
	 */
	private boolean init(String p_serverName, String p_databaseName) {
		if (p_databaseName == null) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO,	ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.nulldatabasename"));
			}
			return false;
		}
		if (getViewName() == null) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.nullgetviewername"));
			}
			return false;
		}
		setServerName(p_serverName);
		setDatabaseName(p_databaseName);
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, "Connecting to server:"
					+ getServerName() + " database:"
					+ getDatabaseName());
		return true;
	}

	/**
	 * Removes the entries stored under the source key, then those stored under the source name, in
	 * one session that the finally block disposes.
	 */
	public void deleteAllDocuments(String p_serverName, String p_databaseName,	IExternalRuntimeDocumentStore source) {
		if (source == null) {
			return;
		}
		if (!init(p_serverName, p_databaseName)) {
			return;
		}
		try {
			_db = getDatabase(getServerName(), getDatabaseName());
			if (_db == null) {
				return;
			}
			View view = _db.getView(getViewName());
			if (view == null) {
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, ProvidersInternalMessages
							.getString("warn.AbstractNotesOfflineProvider.nullview", getViewName()));
				}
				return;
			}
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, "deleteAlldocuments()...source.getKey()=" + source.getKey());
			}
			ViewEntryCollection ec = view.getAllEntriesByKey(source.getKey(), true);
			if (ec != null) {
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, "Found " + ec.getCount()+ " offline entries using "+source.getKey()+" as key, will remove them all");
				}
				ec.removeAll(true);
			}           
			// also remove the offline entries stored with the source name as key
			ec = view.getAllEntriesByKey(source.getSourceName(), true);
			if (ec != null) {
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE,"<Backward compatibility>Found " + ec.getCount()
							+ " offline entries using "+source.getSourceName()+" as key, will remove them all");
				ec.removeAll(true);
			} 
		} catch (NotesException ne) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.deletealldocumentsexception", source.getSourceName()));
			}
			ne.printStackTrace();
			CSIViewErrorhandler.handleException(ne);
		} finally {
			disposeSession();
		}
	}	

	/**
	 * The source and profile are stored before the query because getCurrentDBUrl and
	 * getCurrentRuntimeFolder read getSource. The profile is cast to FindByKeyProfile, and any
	 * exception thrown while querying or filtering is rethrown wrapped in a SecurityException.
	 */
	public List getExternalDocuments(IExternalRuntimeDocumentStore externalSource, BaseDocumentListingProfile aProfile, boolean aForce) throws SecurityException {
		if (externalSource == null || aProfile == null) {
			return null;
		}
		setSource(externalSource);
		setProfile(aProfile);
		List result = null;
		try {
			List docSums 		= getCurrentContentDelegate().findDocumentSummaries(getDocumentStoreKey(getCurrentDBUrl()), getCurrentRuntimeFolder(),(FindByKeyProfile) aProfile);
			result 				= filterOutOfflineDocuments(docSums);
		} catch (Exception e) {
			throw new SecurityException(e);
		}
		return result;
	}

	/**
	 * Keeps only the non-category summaries that are offline documents of the current source
	 */
	private List filterOutOfflineDocuments(List pDocSums) {
		// A null or empty list is returned as it is, not replaced by a new empty list.
		if (pDocSums == null || pDocSums.isEmpty() || pDocSums.size() == 0) {
			return pDocSums;
		}

		List result = new ArrayList();
		Iterator documentSumsIter =  pDocSums.iterator();
		while (documentSumsIter.hasNext()) {
			DocumentSummary ds = (DocumentSummary) documentSumsIter.next();
			if (ds.isCategory()) {
				//do not look at categories
				continue;
			}
			// The USERDATA column index comes from the folder design. A summary is kept only if
			// that column holds an offline document ID equal to the current source key, ignoring
			// case.
			int colIndex = UtilHelper.getUSERDATA(this, this.getFolderDesign());
			if (colIndex>NOTFOUND) {
				DocumentSummaryColumn c = getColumn(ds, colIndex);
				if (c != null && c.getColumnValue() != null) {
					String syncSourceID = null;
					if (UtilHelper.isOfflineDoc(c.getColumnValue())) {
						syncSourceID = UtilHelper.getofflineDocID(c.getColumnValue());
						if (syncSourceID != null && syncSourceID.equalsIgnoreCase(getSource().getKey())) {
							result.add(ds);
						}
					}
				}
			}
		}
		return result;
	}	

	/**
	 * Returns null when the summary is null, has no column list, or has indx or fewer columns.
	 */
	public DocumentSummaryColumn getColumn(DocumentSummary ds, int indx) {
		if (ds == null) {
			return null;
		}
		List list = ds.getColumns();
		if (list != null && list.size() > indx) {
			return (DocumentSummaryColumn) list.get(indx);
		}
		return null;
	}

	/**
	 * getDocumentStoreKey for the given database url.
	 * 
	 * @return IDocumentStoreKey
	 */
	private IDocumentStoreKey getDocumentStoreKey(final String url) {
		return CSIDelegateUtil.getDocumentStoreKey(url);
	}

	/**
	 * getContentDelegate for the persisted data.
	 * 
	 * @return IContentDelegate
	 */
	private IContentDelegate getCurrentContentDelegate() {
		return CSIDelegateUtil.getContentDelegate(getCurrentDBUrl());
	}

	/**
	 * get the runtime source folder.
	 * 
	 * @return IFolderKey
	 */
	private IFolderKey getCurrentRuntimeFolder() {
		IFolderKey folderKey = null;
		if (getSource() != null)
			folderKey = getSource().getCurrentRuntimeFolder();
		return folderKey;
	}

	/**
	 * Gives null when no source is set, and both the store key and the content delegate are looked
	 * up from this URL.
	 */
	protected String getCurrentDBUrl() {
		String result = null;
		if (getSource() != null)
			result = getSource().getCurrentDBUrl();
		return result;
	}

	/// This is the list profile

	protected BaseDocumentListingProfile getProfile() {
		return _profile;
	}

	protected void setProfile(BaseDocumentListingProfile profile) {
		this._profile = profile;
	}

	/**
	 * Syncs the offline entries under the source key against the online list. An entry with no
	 * match is collected for deletion. An entry that matches and is newer is updated in place, and
	 * its list slot is set to null. A matching parent whose Updated time is later or whose
	 * response count changed stops the loop and forces a full rebuild. Whatever non-null Documents
	 * remain in the list are then saved as new documents.
	 */
	private void saveDocumentsOnTimerange(View view,IExternalRuntimeDocumentStore source,FindByKeyProfile documentListing, List documents) {
		boolean isDirtyParent = false;		
		// The shallow copy is taken before the loop because updateListObject replaces matched
		// elements of documents with null, and the dirty-parent path needs every document again.
		// The cast requires the list to be an ArrayList.
		List listOfDocumentsFromDB = (ArrayList)((ArrayList)documents).clone();

		try {
			ViewEntryCollection ec = view.getAllEntriesByKey(source.getKey(), true);
			if (ec == null || ec.getCount()<=0) {
				;//nothing below to do
			} else {
				int readentrycounter =0;
				((Session)getSession()).createDateTime((Date)documentListing.getFindValue());

				ViewEntry entry = ec.getFirstEntry();

				DocumentCollection dc = null;
				Document deleteDocument = null;
				while (entry != null) {
					readentrycounter++;
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.log(Level.FINE, "===> looping for update: "
								+ readentrycounter + ". "
								+ entry.getUniversalID());

					// Matches on the offline key: column 6 or 5 of the entry against the
					// OfflineKey or ApptUNID item of each document.
					int listindex = lookupList(entry, documents);
					if (listindex == NOTFOUND) {
						deleteDocument = entry.getDocument();
						if (dc == null) {
							dc = _db.createDocumentCollection();
						}
						dc.addDocument(deleteDocument);

						if (LOGGER.isLoggable(Level.FINE))
							LOGGER.log(Level.FINE, "Document " + readentrycounter + " ==> not existed any more, delete it");
					} else if (isParent(documents, listindex)	&& (isParentDirty(entry, documents, listindex)|| isChildCountChanged(entry, documents, listindex))) {
						isDirtyParent = true;
						if (LOGGER.isLoggable(Level.FINE))
							LOGGER.log(Level.FINE, "Document " + readentrycounter + " ==> I am a dirty parent, delete ALL");
						// Breaking out leaves the remaining entries unvisited; the removeAll below
						// covers them and makes any collected deletions unnecessary.
						break;
					} else {
						if (LOGGER.isLoggable(Level.FINE))
							LOGGER.log(Level.FINE, "Document " + readentrycounter + " ==> check if it should be updated");

						updateDocument(entry, documents.get(listindex));
						updateListObject(documents, listindex);
					}
					entry = ec.getNextEntry();
				}

				if (isDirtyParent) { // dirty parent: remove all offline entries and save all documents again

					ec.removeAll(true);
					// Restores the full online list, including documents already updated in place,
					// because the removeAll above also deleted those entries.
					documents = listOfDocumentsFromDB;
					if (LOGGER.isLoggable(Level.INFO))
						LOGGER.log(Level.INFO, ProvidersInternalMessages
								.getString("info.AbstractNotesOfflineProvider.removeallofflinedocuments", source.getSourceName()));
				} else {
					// Deletions are collected and run after the loop so that removing documents
					// does not disturb the traversal of ec.
					if (dc != null) {
						dc.removeAll(true);
					}
					if (LOGGER.isLoggable(Level.INFO))
						LOGGER.log(Level.INFO, ProvidersInternalMessages	.getString("info.AbstractNotesOfflineProvider.foundofflinedocuments",	String.valueOf(readentrycounter), source.getSourceName()));
				}
			}

			// In the normal path, matched documents are null here, so only new ones are saved. For
			// example, with online A, B, C and offline A, D: A is updated, D is deleted, and B and
			// C are saved.
			Iterator it = documents.iterator();
			Object ob = null;
			int saveddocumentscounter = 0;
			while (it.hasNext()) {
				ob = it.next();
				// The counter also counts null slots, so it gives the list position, not the
				// number of documents saved.
				saveddocumentscounter++;
				if (ob != null && ob instanceof Document) {
					Document doc = _db.createDocument();
					((Document) ob).copyAllItems(doc, false);
					doc.setUniversalID(((Document) ob).getUniversalID()); // the offline copy keeps the UNID that its responses' $Ref names
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "New Document " + saveddocumentscounter + " saved to file");
					}
					if (doc.hasItem("childCount")) { // the childCount item is not saved offline
						doc.removeItem("childCount");
						if (LOGGER.isLoggable(Level.FINE))
							LOGGER.log(Level.FINE, "removing childCountItemname for " + doc.getUniversalID() + " before saving it");
					}

					doc.markRead();

					doc.save(true, true);
				}
			}

		} catch (NotesException ex) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.saveDocumentsexception", source.getSourceName()));
			}
			CSIViewErrorhandler.handleException(ex);
		}
	}	

	/**
	 * A document counts as a parent only when it carries a childCount item. An index outside the
	 * list, or a null element (which makes hasItem throw), gives false.
	 */
	private boolean isParent(List documents, int index) {
		boolean result = false;
		if (documents == null || documents.isEmpty() || documents.size() <= index) {
			return result;
		}
		try {
			Document childCountDocument = (Document) documents	.get(index);
			if (childCountDocument.hasItem("childCount")) { // a document with a childCount item carries the response count of a parent
				result = true;
			} else
				result = false;
		} catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		return result;
	}	

	/**
	 * Dirty means the online parent has a childCount item and its Updated time is later than the
	 * entry's stored time, as compared by isModified.
	 */
	private boolean isParentDirty(ViewEntry entry, List documents, int index) {
		boolean result = false;
		if (entry == null || documents == null || documents.isEmpty()  || documents.size() <= index) {
			return result;
		}
		try {
			Document childCountDocument = (Document) documents	.get(index);
			if (childCountDocument.hasItem("childCount")) {
				if (isModified(entry, childCountDocument)) {
					result = true;
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.log(Level.FINE, "... Parent is recently modified.  return dirty");
				} else {
					result = false;
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.log(Level.FINE, "... Parent is NOT recently modified.  return dirty");
				}
			}
		} catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		return result;
	}

	/**
	 * Compares the childCount item with the number of responses the offline copy has now. For
	 * example, childCount 3 against 2 stored responses gives true, which forces a full rebuild.
	 */
	private boolean isChildCountChanged(ViewEntry entry, List documents, int index) {
		boolean result = false;
		if (entry == null || documents == null || documents.isEmpty() || documents.size() <= index) {
			return result;
		}
		try {
			Document childCountDocument = (Document) documents	.get(index);
			if (childCountDocument.hasItem("childCount")) {
				int newChildCount = childCountDocument.getItemValueInteger("childCount"); // number of responses passed with the document
				Document selectedDoc = entry.getDocument();
				if (selectedDoc.getResponses() == null)
					return false;
				DocumentCollection childDocs = selectedDoc.getResponses(); // responses of the offline document
				int oldChildCount = childDocs.getCount();
				if (oldChildCount != newChildCount)
					result = true;
				else
					result = false;
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "... oldChildCount=" + oldChildCount + " newChildCount=" + newChildCount + ", isChildCountChanged=" + result);
			}
		} catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		return result;
	}

	/**
	 * Parses each String in the vector with the session and returns false at the first time on or
	 * after startDate. A vector that is empty or holds no Strings gives true, and null arguments
	 * give false.
	 */
	private boolean isEntryTooOld(Vector childEntrys, DateTime startDate) {
		if (childEntrys == null || startDate == null) {
			return false;
		}
		boolean result = true;
		int size = childEntrys.size();
		try {
			Object o = null;
			for (int ii = 0; ii < size; ii++) {
				o = childEntrys.get(ii);
				if (o != null && o instanceof String) {
					DateTime childDateTime = ((Session)getSession()).createDateTime((String) o);
					if (childDateTime.timeDifference(startDate) >= 0) {
						result = false;
						return result;
					}
				}
			}
		} catch (Exception e) {
			CSIViewErrorhandler.handleException(e);
		}
		return result;
	}	

	/**
	 * Items are copied with replace set to true, so existing local items are overwritten rather
	 * than duplicated. That happens only when the online Updated time is newer, but BookFreeTime
	 * is set to "1" and saved in both cases.
	 */
	private void updateDocument(ViewEntry entry, Object docObject) {
		if (entry == null || docObject == null || docObject instanceof Document == false) {
			return;
		}
		try {
			if (isModified(entry, docObject)) {
				Document remotedoc = (Document) docObject;
				Document localdoc = entry.getDocument();
				remotedoc.copyAllItems(localdoc, true);
				if (localdoc.hasItem("childCount")) { // the childCount item is not saved offline
					localdoc.removeItem("childCount");
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.log(Level.FINE, "in UpdateDocument(),removing childCountItemname for " + localdoc.getUniversalID() + " before saving it");
				}
				localdoc.markRead();
				localdoc.save(true, true);
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "(ok, it's updated)");
			} else {
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.log(Level.FINE, "(actually, skipping update because same syncdate)");
			}
			if (!"1".equals(entry.getDocument().getItemValueString("BookFreeTime"))) {
				entry.getDocument().replaceItemValue("BookFreeTime", "1");
				entry.getDocument().save(true, true);
			}
		} catch (NotesException ne) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.updatedocumentexception"));
			}
			CSIViewErrorhandler.handleException(ne);
		}
	}

	/**
	 * timeDifference returns seconds, and a positive value means the online Updated time is later
	 * than the time text in column 4 of the entry. For example, 10:05:00 against 10:00:00 gives
	 * 300, so the result is true, while equal times give false.
	 */
	private boolean isModified(ViewEntry entry, Object docObject) {
		boolean result = false;
		if (entry == null || docObject == null || docObject instanceof Document == false) {
			return result;
		}
		Document remotedoc = (Document) docObject;
		try {
			DateTime newdocTime = getDateTimeItem(remotedoc, "Updated");
			DateTime oldDocTime = ((Session)getSession()).createDateTime(getColumnValue(entry, 4));
			if (newdocTime.timeDifference(oldDocTime) > 0) {
				//if it's younger than the local doc, we need to update it
				result = true;
			}
		} catch (NotesException ne) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.updatedocumentexception"));
			}
			CSIViewErrorhandler.handleException(ne);
		}
		return result;
	}

	/**
	 * Setting the slot to null keeps the document from being saved again after the loop and makes
	 * lookupList skip it for later entries.
	 */
	private void updateListObject(List list, int index) {
		if (list != null && list.size() > (index - 1)) {
			list.set(index, null);
		}
	}

	/**
	 * The counter starts at NOTFOUND and is incremented before each element, so it equals the list
	 * position, including null slots. The first document whose key is equal to the entry's key
	 * wins.
	 */
	private int lookupList(ViewEntry entry, List allonlineitems) {
		int result = NOTFOUND;
		if (allonlineitems == null || allonlineitems.isEmpty() || entry == null) {
			return result;
		}
		String entryOfflineKey = getKeyColumnValue(entry);
		Iterator it = null;
		Object ob  	= null;
		Document doc 		= null;
		String docOfflineKey = null;
		int counter = NOTFOUND;
		it 		  = allonlineitems.iterator();
		while (it.hasNext()) {
			ob = it.next();
			counter++;
			if (ob==null || ob instanceof Document==false) {
				continue;
			}
			doc = (Document) ob;
			docOfflineKey = getKeyTextItem(doc);
			if (docOfflineKey != null && docOfflineKey.equals(entryOfflineKey)) {
				result = counter;
				break;
			}
		}
		return result;
	}

	/**
	 * Uses column 6 when it holds a non-empty String and otherwise falls back to column 5; a
	 * non-String value counts as null.
	 */
	private String getKeyColumnValue(ViewEntry entry) {
		if (entry == null) {
			return null;
		}
		String result = getColumnValue(entry, 6);
		if (result==null || result.equals("")) {
			result = getColumnValue(entry, 5);
		}
		return result;
	}

	private String getKeyTextItem(Document doc) {
		if (doc == null) {
			return null;
		}
		// the offline key, or the appointment UNID when no offline key is set
		String result = getTextItem(doc, "OfflineKey");
		if (result == null) {
			result = getTextItem(doc, "ApptUNID");
		}
		return result;
	}	
	
	/**
	 * Returns the first value of the item cast to String, or null when the item is missing or
	 * empty.
	 */
	protected String getTextItem(Document doc, String name) {
		String result = null;
		try {
			Vector textArr = doc.getItemValue(name);
			if (textArr == null || textArr.isEmpty()) {
				return null;
			}
			result = (String) textArr.get(0);
		} catch (NotesException ne) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.gettextitemexception", name));
			}
			CSIViewErrorhandler.handleException(ne);
		}
		return result;
	}	

	/**
	 * Returns the first DateTime of the item, or null when it has none; isModified calls
	 * timeDifference on this result directly.
	 */
	protected DateTime getDateTimeItem(Document doc, String name) {
		DateTime result = null;
		try {
			Vector dateArr = doc.getItemValueDateTimeArray(name);
			if (dateArr == null || dateArr.isEmpty()) {
				return null;
			}
			result = (DateTime) dateArr.get(0);
		} catch (NotesException ne) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.getdatetimeitemexception", name));
			}
			CSIViewErrorhandler.handleException(ne);
		}
		return result;
	}	

	/**
	 * Stores the result in _db as well as returning it. If a NotesException occurs, _db keeps
	 * whatever it held before, and that value is returned.
	 */
	public Database getDatabase(String serverName, String dbname) {
		try {
			_db = ((Session)getSession()).getDatabase(serverName, dbname);
		} catch (NotesException ne) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, ProvidersInternalMessages
						.getString("warn.AbstractNotesOfflineProvider.getdatabaseexception", serverName, dbname));
			}
			CSIViewErrorhandler.handleException(ne);
		}
		return _db;
	}	
	
	/**
	 * Initializes the Notes thread before creating a full-access session. If creation fails,
	 * whatever _session held is returned, which is null when there was none.
	 */
	public Object getSession() {
		
		if (_session == null ||  _session.isValid()==false) {
			try {
				NotesThread.sinitThread();
				_session = NotesFactory.createSessionWithFullAccess();
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO,  ProvidersInternalMessages.getString("warn.AbstractNotesOfflineProvider.getsessionexception"));
				}
				CSIViewErrorhandler.handleException(e);
			}
		}
		return _session;
	}	

	/**
	 * Recycles the session and ends the Notes thread that getSession started, then clears _session
	 * and _db so the next getSession builds a fresh session.
	 */
	public void disposeSession() {
		if (_session != null) {
			try {
				this._session.recycle();
				NotesThread.stermThread();
				_session = null;
				_db = null;
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO,  ProvidersInternalMessages.getString("warn.AbstractNotesOfflineProvider.disposesessionexception"));
				}
				CSIViewErrorhandler.handleException(e);
			}
		}
	}	

	/**
	 * Accepts any user and password without checking them.
	 */
	public boolean doAuthentication(String user, String password) throws SecurityException {
		return true;
	}

	public String getDatabaseName() {
		return _databaseName;
	}

	public String getServerName() {
		return _serverName;
	}

	public void setDatabaseName(String databaseName) {
		_databaseName = databaseName;
	}

	/**
	 * Unless a subclass overrides this, init rejects every save and delete call because the view
	 * name is null.
	 */
	public String getViewName() {
		return null;
	}

	public void setServerName(String serverName) {
		_serverName = serverName;
	}	

}
