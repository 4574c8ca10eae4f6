/*
 * Persists issue metadata and download progress as key/value entries through DBSaveManager, using
 * static methods and no state of its own beyond key constants. Per-issue values use a key prefix
 * with the issue ID appended. The downloaded, downloading, archived and free-downloaded lists are
 * each one string of IDs, with each entry followed by the "-,-" delimiter. The two private helpers
 * prepend a delimiter so every entry is bounded on both sides, which lets add, check and remove
 * work on whole IDs. A download puts an ID in the downloading list with saveDownloadingIssue, and
 * moveFromDownloadingToDownloaded later shifts it to the downloaded list.
 */
package com.brabedex.db;

import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Issue;
import com.jalnotra.magMaker.ZipDownloadService;

/**
 * Saves and reads Issue related data through DBSaveManager.
 */
public class IssueDAO {

	private static final String					TAG								= IssueDAO.class.getSimpleName();

	/** This key value is used to store and retrieve downloaded Issue List */
	private static final String	KEY_DOWNLOADED_ISSUES			= "DOWNLOADED_ISSUES";
	/** This key value is used to store and retrieve Archived Issue List */
	private static final String	KEY_ARCHIVED_ISSUES				= "ARCHIVED_ISSUES";
	/** This key value is used to store and retrieve downloaded Free Issue List */
	private static final String	KEY_FREE_DOWNLOADED_ISSUES		= "FREE_DOWNLOADED_ISSUES";
	/** This key is used to store and retrieve free Issue Downloaded status */
	private static final String	KEY_FREE_ISSUE_DOWNLOADED		= "IS_DOWNLOADED";
	/** This key value is used to store and retrieve downloading Issue List */
	private static final String	KEY_DOWNLOADING_ISSUES			= "DOWNLOADING_ISSUES";
	/** This delimiter is used to join and split Issue IDs in a ISSUES List */
	private static final String	DELIMITER_OF_ISSUES				= "-,-";
	/**
	 * Keys ending in an underscore are prefixes: the issue ID is appended so each issue gets its
	 * own entry, e.g. "NAME_" plus "12" gives "NAME_12".
	 */
	private static final String	KEY_FILENAME					= "FILENAME_";
	private static final String	KEY_PRODUCT_TITLE				= "PRODUCT_TITLE_";
	private static final String	KEY_DOWNLOAD_THUMBPATH			= "DOWNLOAD_THUMBPATH_";
	private static final String	KEY_DATE						= "DATE_";
	private static final String	KEY_DESCRIPTION					= "DESCRIPTION_";
	private static final String	KEY_FULL_IMG					= "FULL_IMG_";
	private static final String	KEY_NAME						= "NAME_";

	private static final String	KEY_NEWSTAND					= "NEWSTAND_";
	private static final String	KEY_PRICE						= "PRICE_";
	private static final String	KEY_PURCHASE_ID					= "PURCHASE_ID_";
	private static final String	KEY_THUMB_IMG					= "THUMB_IMG_";
	private static final String	KEY_TIMESTAMP					= "TIMESTAMP_";
	private static final String	KEY_ISSUE_URL					= "ISSUE_URL_";
	private static final String	KEY_ISSUE_APP_ID				= "APP_ID_";
	/**
	 * Unlike the prefixes, this key and KEY_ISSUE_ID_SELECTED_FOR_READING get no ID appended, so
	 * each holds one value for the whole app and every save replaces it.
	 */
	private static final String	KEY_FREE_ISSUE_ID				= "FREE_ISSUE_ID";
	private static final String	KEY_IS_ZIP_FILE_DOWNLOADED_FOR_ISSUE	= "KEY_IS_ZIP_FILE_DOWNLOADED_FOR_ISSUE_";
	private static final String	KEY_TOTAL_PAGES_OF_DR_ISSUE		= "KEY_TOTAL_PAGES_OF_DR_ISSUE_";
	private static final String	KEY_IS_PARTIAL_STATE_VIEW_ENABLED_FOR_ISSUE = "IS_ISSUE_READY_FOR_PARTIAL_READING_";
	private static final String	KEY_ISSUE_ID_SELECTED_FOR_READING = "KEY_ISSUE_ID_SELECTED_FOR_READING";
	private static final String	KEY_IS_PDF_CONVERTED_FOR_ISSUE_ID	= "KEY_IS_PDF_CONVERTED_FOR_ISSUE_ID_";
	

	/**
	 * Prepends one delimiter so the first entry is bounded like the rest, then searches for
	 * delimiter, ID, delimiter; for list "12-,-2-,-" and ID "2" it searches "-,-12-,-2-,-" for
	 * "-,-2-,-" and finds it, while ID "1" finds nothing.
	 */
	private static boolean containsIssueId( final String strIdsList, final String strIssueId ) {
		return ( DELIMITER_OF_ISSUES + strIdsList ).indexOf( DELIMITER_OF_ISSUES + strIssueId + DELIMITER_OF_ISSUES ) != -1;
	}

	/**
	 * Replaces each delimiter-bounded occurrence of the ID with a lone delimiter, then cuts off
	 * the delimiter added at the front; for list "12-,-2-,-" and ID "2", "-,-12-,-2-,-" becomes
	 * "-,-12-,-" and then "12-,-". An ID not in the list leaves it unchanged.
	 */
	private static String withoutIssueId( final String strIdsList, final String strIssueId ) {
		return ( DELIMITER_OF_ISSUES + strIdsList ).replace( DELIMITER_OF_ISSUES + strIssueId + DELIMITER_OF_ISSUES, DELIMITER_OF_ISSUES ).substring( DELIMITER_OF_ISSUES.length() );
	}

	public static void saveDownloadedIssue( final String strIssueId ) {
		LogHelper.handleLog( Log.DEBUG, TAG, "saveDownloadedIssue(), issueId:" + strIssueId );
		// The empty default is the list a first save appends to when nothing is stored under the
		// key yet.
		String strIdsList = DBSaveManager.fetchString( KEY_DOWNLOADED_ISSUES, "" );
		// This duplicate test matches whole entries only, so saving "2" is not skipped when only
		// "12-,-" is stored.
		if ( !CommonUtil.isEmptyString( strIdsList ) && containsIssueId( strIdsList, strIssueId ) ) {
			LogHelper.handleLog( Log.DEBUG, TAG, "saveDownloadedIssue(), Issue id already exist!" );
		} else {
			// Every entry ends with the delimiter, the layout that the helpers and
			// getAllDownloadedIssues parse.
			strIdsList = strIdsList + strIssueId + DELIMITER_OF_ISSUES;
			DBSaveManager.saveString( KEY_DOWNLOADED_ISSUES, strIdsList );
		}
	}

	public static void saveArchivedIssue( final String strIssueId ) {
		// Appends without looking for the ID first, so saving the same ID twice stores it twice;
		// existArchivedIssue still matches either copy.
		String strIdsList = DBSaveManager.fetchString( KEY_ARCHIVED_ISSUES );
		strIdsList = strIdsList + strIssueId + DELIMITER_OF_ISSUES;
		DBSaveManager.saveString( KEY_ARCHIVED_ISSUES, strIdsList );
	}

	public static void saveDownloadedFreeIssue( final String strIssueId ) {
		// Appended like saveArchivedIssue, with no check for an ID already in the list.
		String strIdsList = DBSaveManager.fetchString( KEY_FREE_DOWNLOADED_ISSUES );
		strIdsList = strIdsList + strIssueId + DELIMITER_OF_ISSUES;
		DBSaveManager.saveString( KEY_FREE_DOWNLOADED_ISSUES, strIdsList );
	}

	/**
	 * The ID is searched as a whole entry, bounded by delimiters, so "2" does not match "12-,-".
	 */
	public static boolean existFreeDownloadedIssue( final String strIssueId ) {
		final String strAllFreeDownloadedIds = DBSaveManager.fetchString( KEY_FREE_DOWNLOADED_ISSUES );
		return containsIssueId( strAllFreeDownloadedIds, strIssueId );
	}

	public static boolean existAnyFreeDownloadedIssue() {
		final String ids = DBSaveManager.fetchString( KEY_FREE_DOWNLOADED_ISSUES );
		return ids.equals( "" );
	}

	public static boolean existDownloadedIssue( final String strIssueId ) {
		// An empty ID is rejected before the lookup, so it never matches an entry.
		if ( CommonUtil.isEmptyString( strIssueId ) ) {
			return false;
		}
		final String strAllDownloadedIds = DBSaveManager.fetchString( KEY_DOWNLOADED_ISSUES );
		return containsIssueId( strAllDownloadedIds, strIssueId );
	}

	public static boolean existArchivedIssue( final String strIssueId ) {
		final String strAllArchivedIds = DBSaveManager.fetchString( KEY_ARCHIVED_ISSUES );
		return containsIssueId( strAllArchivedIds, strIssueId );
	}

	public static boolean existAnyDownloadingIssue() {
		final String ids = DBSaveManager.fetchString( KEY_DOWNLOADING_ISSUES );
		return ids.equals( "" );
	}

	public static boolean existAnyDownloadedIssue() {
		final String ids = DBSaveManager.fetchString( KEY_DOWNLOADED_ISSUES );
		return ids.equals( "" );
	}

	public static boolean existDownloadingIssue( final String issueId ) {
		if ( CommonUtil.isEmptyString( issueId ) ) {
			return false;
		}
		final String ids = DBSaveManager.fetchString( KEY_DOWNLOADING_ISSUES );
		return containsIssueId( ids, issueId );
	}

	/**
	 * The duplicate test matches whole entries like saveDownloadedIssue, so only an ID already
	 * stored as its own entry is skipped.
	 */
	public static void saveDownloadingIssue( final String strIssueId ) {
		String strIdsList = DBSaveManager.fetchString( KEY_DOWNLOADING_ISSUES );
		if ( !CommonUtil.isEmptyString( strIdsList ) && containsIssueId( strIdsList, strIssueId ) ) {
			LogHelper.handleLog( Log.DEBUG, TAG, "saveDownloadingIssue(), Issue id already exist!" );
		} else {
			strIdsList = strIdsList + strIssueId + DELIMITER_OF_ISSUES;
			DBSaveManager.saveString( KEY_DOWNLOADING_ISSUES, strIdsList );
		}
	}

	public static void saveIssueTitle( final String issueId, final String title ) {
		DBSaveManager.saveString( KEY_PRODUCT_TITLE + issueId, title );
	}

	public static String getIssueTitle( final String issueId ) {
		return DBSaveManager.fetchString( KEY_PRODUCT_TITLE + issueId );
	}

	public static void saveIssueFileName( final String issueId, final String filename ) {
		DBSaveManager.saveString( KEY_FILENAME + issueId, filename );
	}

	public static void saveFreeIssueDownloadedStatus( final boolean isDownloaded ) {
		DBSaveManager.saveBoolean( KEY_FREE_ISSUE_DOWNLOADED, isDownloaded );
	}

	public static boolean getFreeIssueDownloadedStatus() {
		// Reads false until saveFreeIssueDownloadedStatus has stored a value.
		return DBSaveManager.fetchBoolean( KEY_FREE_ISSUE_DOWNLOADED, false );
	}

	public static void saveDownloadThumbPath( final String issueId, final String downloadThumbPath ) {
		DBSaveManager.saveString( KEY_DOWNLOAD_THUMBPATH + issueId, downloadThumbPath );
	}

	public static String getDownloadThumbPath( final String issueId ) {
		return DBSaveManager.fetchString( KEY_DOWNLOAD_THUMBPATH + issueId );
	}

	public static String getIssuesAppId( final String issueId ) {
		final String appId = DBSaveManager.fetchString( KEY_ISSUE_APP_ID + issueId );
		LogHelper.handleLog( Log.INFO, TAG, "getIssuesAppId(), issueId:" + issueId + ",found appId:" + appId );
		return appId;
	}

	/**
	 * saveIssue routes its appId through here, so each save of an app ID is logged.
	 */
	public static void setIssuesAppId( final String issueId, final String appId ) {
		LogHelper.handleLog( Log.INFO, TAG, "setIssuesAppId(), issueId:" + issueId + ",appId:" + appId );
		DBSaveManager.saveString( KEY_ISSUE_APP_ID + issueId, appId );
	}

	/**
	 * Returns null for a null or empty ID; otherwise builds a new Issue from the per-ID keys. The
	 * download thumb path is read here but written only by saveDownloadThumbPath, not by
	 * saveIssue.
	 */
	public static Issue getIssue(final String issueId) {
		Issue issue = null;
		if (!CommonUtil.isEmptyString(issueId)) {
			issue = new Issue();
			issue.date = DBSaveManager.fetchString(KEY_DATE + issueId);
			issue.description = DBSaveManager.fetchString(KEY_DESCRIPTION + issueId);
			issue.fullimg = DBSaveManager.fetchString(KEY_FULL_IMG + issueId);
			issue.name = DBSaveManager.fetchString(KEY_NAME + issueId);
			issue.id = issueId;
			issue.appId = getIssuesAppId(issueId);
			issue.newsstand = DBSaveManager.fetchString(KEY_NEWSTAND + issueId);
			issue.price = DBSaveManager.fetchString(KEY_PRICE + issueId);
			issue.purchaseid = DBSaveManager.fetchString(KEY_PURCHASE_ID + issueId);
			issue.thumbimg = DBSaveManager.fetchString(KEY_THUMB_IMG + issueId);
			issue.timestamp = DBSaveManager.fetchString(KEY_TIMESTAMP + issueId);
			issue.downloadThumbPath = DBSaveManager.fetchString(KEY_DOWNLOAD_THUMBPATH + issueId);
		}
		return issue;
	}

	/**
	 * Writes each field under its prefix plus issue.id, so issue.id must be set first; saving
	 * again for the same ID overwrites the earlier values.
	 */
	public static void saveIssue( final Issue issue ) {
		DBSaveManager.saveString( KEY_DATE + issue.id, issue.date );
		DBSaveManager.saveString( KEY_DESCRIPTION + issue.id, issue.description );
		setIssuesAppId( issue.id, issue.appId );
		DBSaveManager.saveString( KEY_FULL_IMG + issue.id, issue.fullimg );
		DBSaveManager.saveString( KEY_NAME + issue.id, issue.name );
		DBSaveManager.saveString( KEY_NEWSTAND + issue.id, issue.newsstand );
		DBSaveManager.saveString( KEY_PRICE + issue.id, issue.price );
		DBSaveManager.saveString( KEY_PURCHASE_ID + issue.id, issue.purchaseid );
		DBSaveManager.saveString( KEY_THUMB_IMG + issue.id, issue.thumbimg );
		DBSaveManager.saveString( KEY_TIMESTAMP + issue.id, issue.timestamp );
	}

	public static String getIssueFileName( final String issueId ) {
		return DBSaveManager.fetchString( KEY_FILENAME + issueId );
	}

	/**
	 * Only the whole entry for the ID together with its trailing delimiter is removed, so removing
	 * "2" leaves "12-,-" untouched.
	 */
	public static void removeDownloadedIssue( final String issueId ) {
		String strIdsList = DBSaveManager.fetchString( KEY_DOWNLOADED_ISSUES );
		strIdsList = withoutIssueId( strIdsList, issueId );
		DBSaveManager.saveString( KEY_DOWNLOADED_ISSUES, strIdsList );
	}

	public static void removeDownloadingIssue( final String issueId ) {
		String strIdsList = DBSaveManager.fetchString( KEY_DOWNLOADING_ISSUES );
		strIdsList = withoutIssueId( strIdsList, issueId );
		DBSaveManager.saveString( KEY_DOWNLOADING_ISSUES, strIdsList );
	}

	public static String[] getAllDownloadedIssues() {
		String[] strIdArr = null;
		// The trailing delimiter is cut before splitting, so "12-,-2-,-" becomes "12-,-2" and
		// splits into {"12", "2"}. The split pattern is a regex, but "-,-" holds no metacharacters
		// and splits literally. An empty list returns an empty array, not one empty entry.
		String strIdsList = DBSaveManager.fetchString( KEY_DOWNLOADED_ISSUES );
		if ( CommonUtil.isEmptyString( strIdsList ) ) {
			strIdArr = new String[0];
		} else {
			int indexOfLastDelim = strIdsList.lastIndexOf( DELIMITER_OF_ISSUES );
			if ( indexOfLastDelim != -1 ) {
				strIdsList = strIdsList.substring( 0, indexOfLastDelim );
			}
			strIdArr = strIdsList.split( DELIMITER_OF_ISSUES );
		}
		return strIdArr;
	}

	public static String[] getAllDownloadingIssues() {
		String[] strIdArr = null;
		// Parsed the same way as getAllDownloadedIssues, from the downloading list.
		String strIdsList = DBSaveManager.fetchString( KEY_DOWNLOADING_ISSUES );
		if ( CommonUtil.isEmptyString( strIdsList ) ) {
			strIdArr = new String[0];
		} else {
			int indexOfLastDelim = strIdsList.lastIndexOf( DELIMITER_OF_ISSUES );
			if ( indexOfLastDelim != -1 ) {
				strIdsList = strIdsList.substring( 0, indexOfLastDelim );
			}
			strIdArr = strIdsList.split( DELIMITER_OF_ISSUES );
		}
		return strIdArr;
	}

	/**
	 * Removal runs first and the add follows. If the add is skipped because of the duplicate
	 * check, the issue is already in the downloaded list.
	 */
	public static void moveFromDownloadingToDownloaded( final String issueId ) {
		LogHelper.handleLog( Log.DEBUG, TAG, "moveFromDownloadingToDownloaded()" );
		removeDownloadingIssue( issueId );
		saveDownloadedIssue( issueId );
	}

	/**
	 * Used like the prefixes above: each is followed by the issue ID.
	 */
	private static final String	KEY_ISSUE_ID		= "ISSUE_ID_";
	private static final String	KEY_ISSUE_VERSION	= "ISSUE_VERSION_";

	public static void saveIssueInfo( final String issueId, final String version, final String issueUrl ) {
		// Stores the ID under a key built from itself, so getIssueId returns the ID only for
		// issues that went through saveIssueInfo.
		DBSaveManager.saveString( KEY_ISSUE_ID + issueId, issueId );
		DBSaveManager.saveString( KEY_ISSUE_VERSION + issueId, version );
		DBSaveManager.saveString( KEY_ISSUE_URL + issueId, issueUrl );
	}

	public static String getIssueId( final String issueId ) {
		return DBSaveManager.fetchString( KEY_ISSUE_ID + issueId );
	}

	public static String getIssueVersion( final String issueId ) {
		return DBSaveManager.fetchString( KEY_ISSUE_VERSION + issueId );
	}

	public static String getIssueUrl( final String issueId ) {
		return DBSaveManager.fetchString( KEY_ISSUE_URL + issueId );
	}

	public static void resetIssueUrl( final String issueId ) {
		// Overwrites with an empty string instead of removing the key.
		DBSaveManager.saveString( KEY_ISSUE_URL + issueId, "" );
	}

	public static void saveFreeIssueId( final String issueId ) {
		DBSaveManager.saveString( KEY_FREE_ISSUE_ID, issueId );
	}

	public static String getFreeIssueId() {
		return DBSaveManager.fetchString( KEY_FREE_ISSUE_ID );
	}

	public static void setIssueDownloadState( String issueID, ZipDownloadService.DOWNLOAD_STATE dState ) {

		// A null state is ignored, leaving any earlier state in place; otherwise the constant's
		// name is stored under a literal prefix plus the ID.
		if ( null != dState ) {
			DBSaveManager.saveString( "download_state_of_issue_" + issueID, dState.name() );
		}
	}

	public static ZipDownloadService.DOWNLOAD_STATE getIssueDownloadState( String issueID ) {

		ZipDownloadService.DOWNLOAD_STATE state = ZipDownloadService.DOWNLOAD_STATE.YET_TO_INIT;

		// The null default tells an unsaved state apart from a saved one.
		String name = DBSaveManager.fetchString( "download_state_of_issue_" + issueID, null );

		if ( null == name ) {

			state = ZipDownloadService.DOWNLOAD_STATE.YET_TO_INIT;
		} else {

			// valueOf throws IllegalArgumentException if the stored text names no DOWNLOAD_STATE
			// constant, so names written by setIssueDownloadState must remain valid constants.
			state = ZipDownloadService.DOWNLOAD_STATE.valueOf( name );
		}

		return state;
	}

	public static void setZipExtractionCompletedForIssue( String issueID, Boolean isComplete ) {
		DBSaveManager.saveBoolean( "is_zip_extraction_completed_for_issue_" + issueID, isComplete );
	}

	public static Boolean getIsIssueZipExtractionCompleted( String issueID ) {

		// Reads false until setZipExtractionCompletedForIssue has run for the ID.
		Boolean isComplete = DBSaveManager.fetchBoolean( "is_zip_extraction_completed_for_issue_" + issueID, Boolean.FALSE );

		return isComplete;
	}

	public static final int getDRIssueTotalPageCount( String issueId ) {

		// 0 means no page count was saved for the ID.
		int pageCount = DBSaveManager.fetchInt( KEY_TOTAL_PAGES_OF_DR_ISSUE + issueId, 0 );

		return pageCount;
	}

	public static final void setDRIssueTotalPageCount( String issueId, int pageCount ) {

		DBSaveManager.saveInt( KEY_TOTAL_PAGES_OF_DR_ISSUE + issueId, pageCount );
	}

	public static final boolean getIsIssueZipFileDownloaded( String issueID ) {

		boolean isIssueZipFileDownloaded = DBSaveManager.fetchBoolean( KEY_IS_ZIP_FILE_DOWNLOADED_FOR_ISSUE + issueID, false );
		return isIssueZipFileDownloaded;
	}

	public static final void setIsIssueZipFileDownloaded( String issueID, boolean zipFileDonwloaded ) {

		DBSaveManager.saveBoolean( KEY_IS_ZIP_FILE_DOWNLOADED_FOR_ISSUE + issueID, zipFileDonwloaded );
	}

	public static final boolean getIsIssueReadyForPartialReading( String issueID ) {
		boolean isReadyForPartial = DBSaveManager.fetchBoolean( KEY_IS_PARTIAL_STATE_VIEW_ENABLED_FOR_ISSUE + issueID, false );
		return isReadyForPartial;
	}

	public static final void setIssueIsReadyForPartialReading( String issueID, boolean isReadyForPartialReading ) {
		DBSaveManager.saveBoolean( KEY_IS_PARTIAL_STATE_VIEW_ENABLED_FOR_ISSUE + issueID, isReadyForPartialReading );
	}

	public static final String getSelectedIssueIdForReading() {

		// The empty default is returned when no issue has been selected.
		String selectedIssueID = DBSaveManager.fetchString( KEY_ISSUE_ID_SELECTED_FOR_READING, "" );
		
		return selectedIssueID;
	}

	public static final void setSelectedIssueIdForReading( String strIssueId ) {
		DBSaveManager.saveString( KEY_ISSUE_ID_SELECTED_FOR_READING, strIssueId );
	}
	
	public static void setIssueIsPdfConverted( String strIssueId, boolean isPdfConverted ) {
		
		// An empty ID is skipped, so nothing is written under the bare prefix.
		if(!CommonUtil.isEmptyString( strIssueId )) {
			
			DBSaveManager.saveBoolean( KEY_IS_PDF_CONVERTED_FOR_ISSUE_ID + strIssueId, isPdfConverted );
		}
	}
	
	public static boolean getIsIssuePdfConverted( String strIssueId ) {
		
		boolean isPdfConverted = false;
		// An empty ID gives false without a lookup, matching the setter, which never writes one.
		if(!CommonUtil.isEmptyString( strIssueId )) {
			
			isPdfConverted = DBSaveManager.fetchBoolean( KEY_IS_PDF_CONVERTED_FOR_ISSUE_ID + strIssueId, false );
		}
		return isPdfConverted;
	}
}
