/*
 * Stores one reader's bookmarked page numbers for an issue as a single string in DBSaveManager,
 * under the key issueId_readerName_ALL_BOOKMARK. Each page is followed by the separator '-,-', as
 * in '3-,-12-,-'. Lookup and removal prepend one separator so that they match only whole entries.
 * The list readers return pages newest first.
 */
package com.brabedex.db;

import com.brabedex.common.CommonUtil;
import com.brabedex.model.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

public class FavDAO {

	/**
	 * Returns false without writing when the page is already bookmarked, so the string holds no
	 * duplicates.
	 */
	public static boolean saveNewFav(String readerName,int pageNo,String issueId) {	
		if (getFav(pageNo,readerName,issueId) != -1)
			return false;
		String allnotes = DBSaveManager.fetchString(issueId+"_"+readerName+"_ALL_BOOKMARK");
		allnotes += pageNo + "-,-";
		DBSaveManager.saveString(issueId+"_"+readerName+"_ALL_BOOKMARK" ,allnotes);
		return true;
	}

	/**
	 * Returns pageNo itself when it is bookmarked and -1 otherwise; no position within the string
	 * is reported.
	 */
	public static int getFav(int pageNo,String readerName,String issueId) {
		String allnotes = DBSaveManager.fetchString(issueId+"_"+readerName+"_ALL_BOOKMARK");
		// Leading separator so only whole page entries match
		int index = ("-,-" + allnotes).indexOf("-,-" + pageNo + "-,-");
		
		if (index == -1) {
			return -1;
		} else {
		    int end = pageNo;
		    
			return end;
		}
	}

	public static void removeFav(int pageNo,String readerName,String issueId) {
		// For example, removing 12 from '3-,-12-,-' gives '-,-3-,-12-,-', then '-,-3-,-', and
		// substring(3) drops the added separator to leave '3-,-'.
		String allnotes = DBSaveManager.fetchString(issueId+"_"+readerName+"_ALL_BOOKMARK");
		// Leading separator so only whole page entries are removed
		allnotes = ("-,-" + allnotes).replace("-,-" + pageNo + "-,-", "-,-").substring(3);
		DBSaveManager.saveString(issueId+"_"+readerName+"_ALL_BOOKMARK", allnotes);
	}

	public static boolean hasFavs(String readerName,String issueId) {
		String allnotes = DBSaveManager.fetchString(issueId+"_"+readerName+"_ALL_BOOKMARK");
		if (allnotes.length() > 0)
			return true;
		else
			return false;
	}

	public static boolean isFav(int pageNo,String readerName,String issueId) {
		String allnotes = DBSaveManager.fetchString(issueId+"_"+readerName+"_ALL_BOOKMARK");
		int index = ("-,-" + allnotes).indexOf("-,-" + pageNo + "-,-");
		if (index == -1)
			return false;
		else
			return true;
	}

	public static List<String> getAllFavs(String readerName,String issueId) {
		List<String> listvalues = new ArrayList<String>();
		String allnotes = DBSaveManager.fetchString(issueId+"_"+readerName+"_ALL_BOOKMARK");
		// Split leaves no trailing empty piece, and walking backwards puts the most recently added
		// page first.
		String[] values = allnotes.split("-,-");
		for (int i = (values.length - 1); i >= 0; i--)
		{
			if (values[i] != null && values[i].length() > 0)
				listvalues.add(values[i]);
		}
		return listvalues;
	}
	
	/**
	 * Uses the same newest-first order as getAllFavs, with each page text passed through
	 * CommonUtil.getIntSafely into a FavoriteItem.
	 */
	public static List<FavoriteItem> getAllFavoriteItem(String readerName,String issueId)
	{
		List<FavoriteItem> list = new ArrayList<FavoriteItem>();
		String allnotes = DBSaveManager.fetchString(issueId+"_"+readerName+"_ALL_BOOKMARK");
		String[] values = allnotes.split("-,-");
		for (int i = (values.length - 1); i >= 0; i--)
		{
			if (values[i] != null && values[i].length() > 0)
				list.add(new FavoriteItem(CommonUtil.getIntSafely(values[i])));
		}
		return list;
	}
}
