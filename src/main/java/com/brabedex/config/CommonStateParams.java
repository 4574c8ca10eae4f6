/*
 * Holds one mutable, process-wide set of static fields that the library, download and reader code
 * read and write directly. There is no instance and no access method; every field defaults to
 * null, 0 or false until some caller assigns it. The exceptions are vPageText and mapImageViews,
 * which exist from class load, and downloadingIssuePosition, which starts at -1.
 */
package com.brabedex.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import android.webkit.WebView;
import android.widget.ImageView;

import com.brabedex.model.Embed;
import com.brabedex.model.Issue;
import com.brabedex.model.IssueList;
import com.brabedex.model.Magazine;
import com.brabedex.model.Reader;
import com.brabedex.model.RssFeeds;
import com.brabedex.model.SlideShowInfo;
import com.brabedex.model.UpdateList;
import com.brabedex.model.VirtualPage;
import com.brabedex.views.PageView;
import com.brabedex.views.phone.PageViewPhone;
import com.jalnotra.magMaker.CustomHrScrollView;

/**
 * App-wide state shared by the library, the download service and the reader screens.
 */
public class CommonStateParams {

	/** Catalogue of available issues; null until loaded (a push message sets it null to force a reload). */
	public static Magazine mag;
	public static RssFeeds rssFeeds;
	/** Issue opened for reading. */
	public static Issue selectedIssue;
	/** Parsed issue.xml of the open issue. */
	public static IssueList issueList;
	/** Folder of the open issue. */
	public static String fileDirectory;
	public static UpdateList updateList;
	public static Reader loggedInUser;

	/** Only one download runs at a time. */
	public static boolean isAnyIssueDownloading;
	public static String downloadIssueId;
	public static Issue downloadingIssue;
	/** Grid child index of the downloading row; -1 when none. */
	public static int downloadingIssuePosition = -1;

	/** Current page index (1-based) of the reader. */
	public static int presentPage;
	public static int presentHiddenPage;
	public static int totalPageCount;
	public static int totalHiddenPageCount;
	/**
	 * These page-keyed maps start null, so whoever fills one must create it before calling put.
	 * Readers must check for null until that has happened.
	 */
	public static HashMap<Integer, PageView> mapPageView;
	public static HashMap<Integer, PageViewPhone> mapPageViewPhone;
	public static HashMap<Integer, VirtualPage> mapVirtualPage;
	public static HashMap<Integer, Integer> mapHtmlPages;
	public static HashMap<Integer, Integer> mapHtmlPagesWithCurrentPage;
	public static HashMap<Integer, WebView> mapWebView;
	public static HashMap<Integer, WebView> mapZoomWebViewPhone;
	public static HashMap<Integer, Integer> mTextOnlyFontSizeMap;
	public static int presentTextOnlyHtmlPage;
	public static int totalHtmlPageCount;
	/** Searchable text per page, index = page number (index 0 unused). */
	public static Vector<String> vPageText = new Vector<String>();
	/**
	 * Created at class load, so it can be used without a null check, unlike
	 * mapImageViewsForSlideShow and mapCustomScrollView, which start null.
	 */
	public static Map<Integer, ImageView> mapImageViews = new HashMap<Integer, ImageView>();
	public static Map<Integer, ImageView> mapImageViewsForSlideShow;
	public static Map<Integer, CustomHrScrollView> mapCustomScrollView;
	public static SlideShowInfo slideShowInfo;
	public static SlideShowInfo slideShowInfoType4Showing;
	public static String slideShowPageId;
	public static Embed embedInfo;
	public static String twitterUrl;
	public static boolean isClickedOnLinkFromPage;
	public static boolean isTouchConsumed;

	/**
	 * These flags and strings start false and null in every new process and only change when
	 * assigned elsewhere.
	 */
	public static boolean shouldMakeGetIssuesRequest;
	public static boolean shouldKeepMyLibraryOpen;
	public static boolean shouldKeepDESLoginViewOpen;
	public static boolean shouldKeepNewsFeedViewOpen;
	public static boolean shouldKeepAppSignInViewOpen;
	public static boolean shouldKeepPcdDESLoginViewOpen;
	public static String previewFullScreenIssueId;
	public static String libInAppBrowserUrl;
	public static String inAppBrowserUrl;
	public static String shareFacebookImagePath;
	public static String shareTwitterImagePath;
	public static boolean isRssViewVisible;
	public static boolean isPinterestViewVisible;
	public static boolean isSlideShowType4Visible;
	public static boolean isFacebookFeedViewVisible;
	public static boolean isInAppBrowserViewVisible;
}
