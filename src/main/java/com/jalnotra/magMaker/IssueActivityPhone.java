/*
 * Shows one issue on a phone as a horizontal pager of its visible pages, loading the full image
 * only for the current page and light images for its neighbours. Taps, double taps and
 * interactivity callbacks open layers over the pager: hidden pages, slideshows, video, audio, the
 * Pinterest crop, news feeds, option panels and the in-app browser, and each layer locks swiping
 * while it is on top. State that other classes read lives in CommonStateParams statics:
 * presentPage (a 1-based pager position), presentHiddenPage (an actual page number, or 0), the
 * page view map and the overlay flags. onCreate needs issueList and selectedIssue to be set
 * already, and back peels the layers off in a fixed order before returning to the library.
 */
package com.jalnotra.magMaker;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigForHiddenPage;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.FavDAO;
import com.brabedex.db.ReaderDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.InteractivityManagerPhone;
import com.brabedex.manager.InteractivityUIManagerPhone;
import com.brabedex.manager.PinterestManagerPhone;
import com.brabedex.manager.RssViewManagerPhone;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Contart;
import com.brabedex.model.Dimension;
import com.brabedex.model.FeedInfo;
import com.brabedex.model.Feed;
import com.brabedex.model.Link;
import com.brabedex.model.LinkInfo;
import com.brabedex.model.Page;
import com.brabedex.model.SlideShowInfo;
import com.brabedex.model.Slideshow;
import com.brabedex.model.Social;
import com.brabedex.model.SocialInfo;
import com.brabedex.model.VirtualPage;
import com.brabedex.utility.PageChangeListenerPhone;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.views.VerticalSlideInMenuView;
import com.brabedex.views.phone.CustomHorizontalScrollViewPhone;
import com.brabedex.views.phone.CustomVideoViewPhone;
import com.brabedex.views.phone.IPageEventCallBackPhone;
import com.brabedex.views.phone.IssueOptionsBasicLayoutPhone;
import com.brabedex.views.phone.IssueOptionsLayoutFactoryPhone;
import com.brabedex.views.phone.IssueOptionsLayoutFactoryPhone.ISSUE_OPTION_PHONE;
import com.brabedex.views.phone.PageViewPhone;
import com.velrefen.expatlivinghk.R;

import java.util.HashMap;
import java.util.Vector;

/**
 * The phone reader: the issue's visible pages side by side in a horizontal pager, hidden pages shown
 * over them when a jump targets one, the option panels in their containers, the page interactivities
 * and the in-app browser. Opened by HomeActivityPhone once the issue is parsed; back returns there.
 */
public class IssueActivityPhone extends Activity implements IIssueActivity, IPageEventCallBackPhone,
		InteractivityUIManagerPhone.IInteractivityCallbacksPhone, PageChangeListenerPhone,
		VerticalSlideInMenuView.IVerticalSlideInToastCallback, PinterestManagerPhone.IPinterestCallBacks {

	private static final String TAG = IssueActivityPhone.class.getSimpleName();

	/** Orientation letter of the page files, "p" or "l". */
	public static String ortn = "p";

	/** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
	public static int orientation = Configuration.ORIENTATION_PORTRAIT;

	private LayoutInflater mInflater;
	/**
	 * Screen width and height. Used as the size of every page view, slide image and video view,
	 * and as the width of one pager step.
	 */
	private Dimension mDimenOfPage;
	private RelativeLayout mRlPagesHolder;
	private CustomHorizontalScrollViewPhone mHorizontalScrollView;
	/**
	 * Number of non-hidden pages. Valid pager positions run from 1 to this value.
	 */
	private int mVisiblePageCount;
	/**
	 * The same map that is published as CommonStateParams.mapPageViewPhone. This instance keeps
	 * its own reference so that onDestroy unloads only the pages it built.
	 */
	private HashMap<Integer, PageViewPhone> mMapPageViews;
	/**
	 * Toggled by single taps and hidden while a panel, Pinterest or the news feeds are open. Both
	 * are null-checked because the layout may lack them.
	 */
	private View mTopBar, mBottomBar;

	/**
	 * Option panels are created on first use and then reused. openOption hides any shown panel
	 * first, so at most one is displayed.
	 */
	private HashMap<ISSUE_OPTION_PHONE, IssueOptionsBasicLayoutPhone> mMapOptions = new HashMap<ISSUE_OPTION_PHONE, IssueOptionsBasicLayoutPhone>();

	/**
	 * Non-null exactly while a hidden page is shown. Several methods use this as the flag for "the
	 * hidden page is on top".
	 */
	private RelativeLayout mRlHiddenPageHolder;
	private PageViewPhone mHiddenPageView;
	/**
	 * Zoom state of the pager page, saved when a hidden page opens and restored when it closes.
	 */
	private boolean mIsZoomedUnderHiddenPage;

	/**
	 * Non-null only while a slideshow is shown.
	 */
	private RelativeLayout mRlSlideShowHolder;

	private PinterestManagerPhone mPinterestManager;
	private RssViewManagerPhone mRssViewManager;
	private RelativeLayout mRlPinterestView;

	/**
	 * The visibility of this view marks whether the browser is open. The WebView inside it is
	 * created on first use.
	 */
	private View mFlInAppBrowser;
	private WebView mWvInAppBrowser;

	/**
	 * Created once and added to the page holder. Closing hides it rather than removing it.
	 */
	private CustomVideoViewPhone mVideoView;
	/**
	 * Non-null only while audio plays. mAudioUrl holds the url it was started with, so a second
	 * request for the same url can stop it.
	 */
	private MediaPlayer mMediaPlayer;
	private String mAudioUrl;

	/**
	 * True while the page on top is zoomed. disableScroll ORs this in, so the pager stays locked
	 * while zoomed.
	 */
	private boolean mIsZoomed;

	/**
	 * Registered in onResume and unregistered in onPause, so it only listens while the reader is
	 * in front.
	 */
	private UpdateDataReceiver mUpdateDataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.handleLog(Log.DEBUG, TAG, "onCreate()");

		if (CommonStateParams.issueList == null || CommonStateParams.selectedIssue == null) {
			// Nothing parsed to read (the process was recreated here): back to the library.
			goBackToLibrary();
			return;
		}

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.issue_phone);
		mInflater = LayoutInflater.from(this);

		// updatePageOverlays needs the reader's name to look up bookmarks, so it is loaded here if
		// no one has set it yet.
		if (CommonStateParams.loggedInUser == null) {
			CommonStateParams.loggedInUser = ReaderDAO.getLoggedInReader();
		}

		// ortn must be set before preparePages, because every page source path is built with it.
		orientation = CommonUtil.getOrientation(this);
		ortn = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "l" : "p";
		mDimenOfPage = new Dimension(ScreenDimensionCheckerPhone.getDeviceScreenWidth(false),
				ScreenDimensionCheckerPhone.getDeviceScreenHeight(false));

		// initViews must run first, because preparePages adds the pager into mRlPagesHolder, which
		// initViews looks up.
		initViews();
		preparePages();

		// A fresh start always opens the cover. A recreated reader keeps the static presentPage
		// only if it is still a valid position. Example: with 12 visible pages, a stored 15 falls
		// back to 1.
		CommonStateParams.presentPage = (savedInstanceState != null && CommonStateParams.presentPage >= 1
				&& CommonStateParams.presentPage <= mVisiblePageCount) ? CommonStateParams.presentPage : 1;
		goToPage(CommonStateParams.presentPage);
	}

	private void initViews() {
		mRlPagesHolder = (RelativeLayout) findViewById(R.id.rl_main_id);
		mTopBar = findViewById(R.id.top_bar_holder);
		mBottomBar = findViewById(R.id.bottom_bar_holder);
		mFlInAppBrowser = findViewById(R.id.issue_fl_inappbrowser);

		// Every menu id goes through onClickMenuItem. setMenuClickListener skips ids the layout
		// does not contain.
		setMenuClickListener(R.id.library);
		setMenuClickListener(R.id.cover);
		setMenuClickListener(R.id.contents);
		setMenuClickListener(R.id.viewer);
		setMenuClickListener(R.id.search);
		setMenuClickListener(R.id.reader);
		setMenuClickListener(R.id.bookmark);
		setMenuClickListener(R.id.setting);
		setMenuClickListener(R.id.help);
		setMenuClickListener(R.id.links);
		setMenuClickListener(R.id.features);
		setMenuClickListener(R.id.social);
		setMenuClickListener(R.id.refresh);
		setMenuClickListener(R.id.pinterest);
		setMenuClickListener(R.id.rss);
		setMenuClickListener(R.id.issue_iv_inappbrowserclose);
	}

	private void setMenuClickListener(int id) {
		View v = findViewById(id);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickMenuItem(view.getId());
				}
			});
		}
	}

	/**
	 * Builds the page map and the search texts: one PageViewPhone per visible page, keyed by its
	 * 1-based position in the pager; vPageText holds each page's keywords at its page number.
	 */
	private void preparePages() {
		// The virtual page map must be built and evaluated before the counts are read and before
		// the loop looks up mapVirtualPage.
		IssueManagerPhone.populateVirtualPageMap();
		IssueManagerPhone.evaluateVirtualPageMap();
		CommonStateParams.totalPageCount = IssueManagerPhone.getTotalPagesInIssue();
		CommonStateParams.totalHtmlPageCount = IssueManagerPhone.getTotalHtmlPagesInIssue();
		mMapPageViews = new HashMap<Integer, PageViewPhone>();
		CommonStateParams.mapPageViewPhone = mMapPageViews;
		CommonStateParams.mapImageViews = new HashMap<Integer, ImageView>();
		CommonStateParams.vPageText = new Vector<String>();
		// Index 0 is a placeholder, so vPageText.get(n) is the text of actual page n. Example: the
		// keywords of page 3 end up at index 3.
		CommonStateParams.vPageText.add("");
		CommonStateParams.twitterUrl = null;
		CommonStateParams.presentHiddenPage = 0;
		CommonStateParams.isClickedOnLinkFromPage = false;

		LinearLayout llPagesRow = new LinearLayout(this);
		llPagesRow.setOrientation(LinearLayout.HORIZONTAL);

		// pageNo counts every page of every article in order, hidden ones included, so it is the
		// actual page number. The pager slot comes separately from the virtual page's
		// positionInScrollView.
		int pageNo = 1;
		for (Contart article : CommonStateParams.issueList.content.contart) {
			for (Page page : article.page) {
				VirtualPage virtualPage = CommonStateParams.mapVirtualPage.get(pageNo);
				boolean isHidden = virtualPage != null && virtualPage.isHidden;
				// Hidden pages and pages without keywords still get an empty entry, which keeps
				// every index aligned with its page number.
				CommonStateParams.vPageText.add((isHidden || page.keywords == null) ? "" : page.keywords);
				if (!isHidden) {
					PageViewPhone pageView = createPageView(pageNo);
					// The map is keyed by pager position, not by actual page number. onPageChanged
					// and getCurrentActualPageNo look pages up by that position.
					CommonStateParams.mapPageViewPhone.put(virtualPage.positionInScrollView, pageView);
					llPagesRow.addView(pageView);
				}
				pageNo++;
			}
		}
		// The visible count is taken from the map size, so every visible page is expected to have
		// a distinct position.
		mVisiblePageCount = CommonStateParams.mapPageViewPhone.size();
		LogHelper.handleLog(Log.DEBUG, TAG, "preparePages(),totalPageCount:" + CommonStateParams.totalPageCount
				+ ",visible:" + mVisiblePageCount);

		// The pager is told how many pages it holds and how wide one step is, which is the screen
		// width.
		mHorizontalScrollView = new CustomHorizontalScrollViewPhone(this, mVisiblePageCount, mDimenOfPage.width, orientation);
		mHorizontalScrollView.addPageChangeListener(this);
		mHorizontalScrollView.addView(llPagesRow);
		// Inserted at index 0 so it is drawn beneath the holder's other children, such as the bars
		// and the panel containers.
		mRlPagesHolder.addView(mHorizontalScrollView, 0);
	}

	private PageViewPhone createPageView(int pageNo) {
		PageViewPhone pageView = new PageViewPhone(this, mDimenOfPage, orientation, pageNo, IssueManagerPhone.getIsAdvert(pageNo), false);
		// Both source paths depend on ortn, so a portrait and a landscape reader load different
		// files.
		pageView.setPageSourceOfActualPageContent(IssueManagerPhone.getPageViewsActualSourcePath(pageNo, ortn));
		pageView.setPageSourceOfLightWeightContent(IssueManagerPhone.getPageViewsLightWeightSourcePath(pageNo, ortn));
		pageView.setPageEventListener(this);
		return pageView;
	}

	/**
	 * Shows the visible page at the given 1-based position of the pager.
	 */
	public void goToPage(int positionInScrollView) {
		LogHelper.handleLog(Log.DEBUG, TAG, "goToPage(" + positionInScrollView + ")");
		// Positions outside 1 to mVisiblePageCount are ignored. Example: goToPage(0) does nothing.
		if (positionInScrollView < 1 || positionInScrollView > mVisiblePageCount) {
			return;
		}
		// Closes any panel and any hidden page first, so the new page is not left covered.
		hideCurrentOption();
		hideHiddenPage();
		mHorizontalScrollView.setActiveItem(positionInScrollView);
		// Called directly so that loading does not depend on the pager reporting the change.
		onPageChanged(positionInScrollView);
	}

	@Override
	public void pageChanged(int newPageIndex, CustomHorizontalScrollViewPhone horizontalScrollView) {
		// The pager's swipe callback. It takes the same path as goToPage, minus closing the
		// layers.
		onPageChanged(newPageIndex);
	}

	@Override
	public void scrollBegin() {
	}

	@Override
	public void scrollEnd() {
	}

	private void onPageChanged(int position) {
		// presentPage is a pager position. The actual page number comes from the page view.
		CommonStateParams.presentPage = position;
		// Every newly shown page starts unzoomed, and audio from the previous page stops.
		mIsZoomed = false;
		stopAudio();

		// The current page gets its full image, its neighbours the light one; the rest are freed.
		for (int i = 1; i <= mVisiblePageCount; i++) {
			PageViewPhone pageView = CommonStateParams.mapPageViewPhone.get(i);
			if (i == position) {
				pageView.loadAsCurrentPage();
			} else if (Math.abs(i - position) == 1) {
				pageView.loadAsNeighbouringPage();
			} else {
				pageView.unload();
			}
		}

		PageViewPhone currentPage = CommonStateParams.mapPageViewPhone.get(position);
		loadInteractivities(false, currentPage, false);
		updatePageOverlays(currentPage);
		// The vertical menu depends on the actual page number, because social data is looked up by
		// page id.
		updateVerticalMenu(currentPage.getPageNo());
	}

	private void loadInteractivities(boolean isHidden, PageViewPhone pageView, boolean isZoomed) {
		// The order matters. First the data is loaded, then the dimension adjustment for this view
		// and zoom is computed. The old interactivity UI is cleared before the new one is built,
		// so reloading after a zoom change does not stack duplicates.
		InteractivityManagerPhone.loadCurrentPageInteractivities(isHidden);
		InteractivityManagerPhone.computeDeltaDimensionForCurrentPage(isHidden, pageView, isZoomed);
		pageView.clearInteractivities();
		pageView.loadInteractivityUI(isHidden, this, isZoomed);
	}

	/**
	 * The bookmark ribbon of a page bookmarked by the reader, and the link icon of a page that has
	 * links (tapping it lists the page's links).
	 */
	private void updatePageOverlays(PageViewPhone pageView) {
		int actualPageNo = pageView.getPageNo();
		// The ribbon shows only when a reader is logged in and FavDAO marks this page as a
		// favourite for that reader and issue. Otherwise it is cleared, so a removed bookmark
		// disappears on the next call.
		if (CommonStateParams.loggedInUser != null
				&& FavDAO.isFav(actualPageNo, CommonStateParams.loggedInUser.name, CommonStateParams.selectedIssue.id)) {
			LinearLayout llBookmark = new LinearLayout(this);
			llBookmark.setGravity(Gravity.RIGHT | Gravity.TOP);
			ImageView ivBookmark = new ImageView(this);
			ivBookmark.setImageResource(R.drawable.book_bookmark_phone);
			llBookmark.addView(ivBookmark);
			pageView.addBookMarkReaderView(llBookmark);
		} else {
			pageView.clearBookMarkReaderView();
		}

		// The icon shows only when a Link entry for this page has at least one link.
		if (getLinksOfPage(actualPageNo) != null) {
			LinearLayout llLinkIcon = new LinearLayout(this);
			llLinkIcon.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			ImageView ivLink = new ImageView(this);
			ivLink.setImageResource(R.drawable.ic_link_on_page);
			ivLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tells the links panel it was opened from the page icon. The menu button sets
					// this flag to false instead.
					CommonStateParams.isClickedOnLinkFromPage = true;
					openOption(ISSUE_OPTION_PHONE.LINKS);
				}
			});
			llLinkIcon.addView(ivLink);
			pageView.addLinkOnPageIcon(llLinkIcon);
		} else {
			pageView.clearLinkOnPageIcon();
		}
	}

	private Link getLinksOfPage(int actualPageNo) {
		if (CommonStateParams.issueList.links == null || CommonStateParams.issueList.links.linkList == null) {
			return null;
		}
		// The page number is mapped to its page id, which is then compared as a string with
		// link.pageId. The first entry with links is returned.
		String pageId = "" + IssueManagerPhone.getPageIDforPageNo(actualPageNo);
		for (Link link : CommonStateParams.issueList.links.linkList) {
			if (pageId.equals(link.pageId) && link.linkInfoList != null && !link.linkInfoList.isEmpty()) {
				return link;
			}
		}
		return null;
	}

	private void updateVerticalMenu(int actualPageNo) {
		if (CommonUtil.isSocialInteractivityFacebookAvailableFor(actualPageNo)
				|| CommonUtil.isSocialInteractivityTwitterAvailableFor(actualPageNo)
				|| CommonUtil.isSocialInteractivityTwitterFollowAvailableFor(actualPageNo)
				|| CommonUtil.isSocialInteractivityFacebookLikeAvailableFor(actualPageNo)) {
			// Any of the four social types shows the menu. The previous page's menu is dismissed
			// first so it does not stay on screen.
			VerticalSlideInMenuView.dismiss(this);
			InteractivityUIManagerPhone.showVerticalMenuView(this, actualPageNo, this);
		} else {
			InteractivityUIManagerPhone.dismissVerticalMenuView(this);
		}
	}

	private int getCurrentActualPageNo() {
		// With a hidden page on top, its actual page number is returned. Otherwise the number is
		// read from the page view at the current pager position.
		if (mRlHiddenPageHolder != null) {
			return CommonStateParams.presentHiddenPage;
		}
		return CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo();
	}

	private PageViewPhone getCurrentPageView() {
		return (mRlHiddenPageHolder != null) ? mHiddenPageView : CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage);
	}

	// ---------- menu and option panels ----------

	private void onClickMenuItem(int id) {
		if (id == R.id.library) {
			goBackToLibrary();
		} else if (id == R.id.cover) {
			goToPage(1);
		} else if (id == R.id.contents) {
			openOption(ISSUE_OPTION_PHONE.CONTENT);
		} else if (id == R.id.viewer) {
			openOption(ISSUE_OPTION_PHONE.VIEWER);
		} else if (id == R.id.search) {
			openOption(ISSUE_OPTION_PHONE.SEARCH);
		} else if (id == R.id.reader) {
			// The text-only panel opens only if the issue has HTML pages. Otherwise the reader
			// gets a toast.
			if (CommonStateParams.totalHtmlPageCount > 0) {
				openOption(ISSUE_OPTION_PHONE.TEXTONLY);
			} else {
				CommonUtil.showShortToast(this, "This issue has no text-only pages.");
			}
		} else if (id == R.id.bookmark) {
			openOption(ISSUE_OPTION_PHONE.BOOKMARK);
		} else if (id == R.id.setting) {
			openOption(ISSUE_OPTION_PHONE.SETTINGS);
		} else if (id == R.id.help) {
			openOption(ISSUE_OPTION_PHONE.HELP);
		} else if (id == R.id.links) {
			CommonStateParams.isClickedOnLinkFromPage = false;
			openOption(ISSUE_OPTION_PHONE.LINKS);
		} else if (id == R.id.features) {
			openOption(ISSUE_OPTION_PHONE.FEATURES);
		} else if (id == R.id.social) {
			openOption(ISSUE_OPTION_PHONE.SHARE);
		} else if (id == R.id.refresh) {
			// Refresh starts the issue update through UpdateDataReceiver.
			UpdateDataReceiver.startIssueUpdate(this);
		} else if (id == R.id.pinterest) {
			openPinterest();
		} else if (id == R.id.rss) {
			openRss();
		} else if (id == R.id.issue_iv_inappbrowserclose) {
			closeInAppBrowser();
		}
	}

	private static int getContainerIdFor(ISSUE_OPTION_PHONE option) {
		switch (option) {
		case CONTENT:
		case LINKS:
		case FEATURES:
			// One list panel shows at a time, so links and features share the contents container.
			return R.id.issue_linear_content;
		case VIEWER:
			return R.id.issue_linear_viewer;
		case SEARCH:
			return R.id.issue_linear_search;
		case TEXTONLY:
			return R.id.issue_linear_textOnly;
		case BOOKMARK:
			return R.id.issue_linear_bookmark;
		case SHARE:
			return R.id.issue_linear_share;
		case SETTINGS:
			return R.id.issue_linear_settings;
		case HELP:
			return R.id.issue_linear_help;
		case TWITTER:
			return R.id.issue_linear_twitter;
		// Any option not listed falls back to the contents container.
		default:
			return R.id.issue_linear_content;
		}
	}

	/**
	 * Opens an option panel (closing any other one) and stops the page swiping under it.
	 */
	public void openOption(ISSUE_OPTION_PHONE option) {
		LogHelper.handleLog(Log.DEBUG, TAG, "openOption(" + option + ")");
		hideCurrentOption();
		// Panels are built by the factory only once and then reused from mMapOptions.
		IssueOptionsBasicLayoutPhone optionLayout = mMapOptions.get(option);
		if (optionLayout == null) {
			optionLayout = IssueOptionsLayoutFactoryPhone.getInstanceOf(option, this, mInflater, getContainerIdFor(option));
			mMapOptions.put(option, optionLayout);
		}
		// The bars are hidden and swiping is locked before the panel shows itself.
		showMenuBars(false);
		disableScroll(true);
		optionLayout.onOptionEventClick(true);
	}

	private IssueOptionsBasicLayoutPhone getDisplayedOption() {
		// Returns the first displayed panel found. Because openOption always hides the shown one
		// first, at most one should match.
		for (IssueOptionsBasicLayoutPhone optionLayout : mMapOptions.values()) {
			if (optionLayout.isDisplayed()) {
				return optionLayout;
			}
		}
		return null;
	}

	private void hideCurrentOption() {
		IssueOptionsBasicLayoutPhone optionLayout = getDisplayedOption();
		if (optionLayout != null) {
			optionLayout.hideMe();
		}
	}

	private void showMenuBars(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		if (mTopBar != null) {
			mTopBar.setVisibility(visibility);
		}
		if (mBottomBar != null) {
			mBottomBar.setVisibility(visibility);
		}
	}

	private void toggleMenuBars() {
		// Shows the bars when the top bar is not visible and hides them otherwise. If there is no
		// top bar, this always hides.
		showMenuBars(mTopBar != null && mTopBar.getVisibility() != View.VISIBLE);
	}

	@Override
	public void disableScroll(boolean disable) {
		LogHelper.handleLog(Log.DEBUG, TAG, "disableScroll(" + disable + ")");
		if (mHorizontalScrollView != null) {
			// Zoom is ORed in so that releasing a lock keeps the pager locked while zoomed.
			// Example: zoomed with the browser open, closing the browser calls
			// disableScroll(false), yet scrolling stays disabled.
			mHorizontalScrollView.setScrollDisable(disable || mIsZoomed);
		}
	}

	// ---------- page events ----------

	@Override
	public void onSingleTapOnPage(int pageNo, Dimension size, int xTap, int yTap) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onSingleTapOnPage(" + pageNo + "," + xTap + "," + yTap + ")");
		// Taps that land on an interactivity return early instead of toggling the bars.
		if (InteractivityManagerPhone.isTouchOverLapsInteractivity(xTap, yTap, pageNo, orientation, true)) {
			return;
		}
		toggleMenuBars();
	}

	@Override
	public void onDoubleTapOnPage(int pageNo) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onDoubleTapOnPage(" + pageNo + "),zoomed:" + mIsZoomed);
		// A double tap toggles zoom, so the second one restores the page.
		if (mIsZoomed) {
			onRestoredFromZoom(pageNo);
			return;
		}
		PageViewPhone pageView = getCurrentPageView();
		pageView.zoomIn();
		mIsZoomed = true;
		disableScroll(true);
		// Interactivities are reloaded in zoomed mode so that they follow the zoomed page. Whether
		// it is the hidden page is taken from mRlHiddenPageHolder.
		loadInteractivities(mRlHiddenPageHolder != null, pageView, true);
	}

	@Override
	public void onRestoredFromZoom(int pageNo) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onRestoredFromZoom(" + pageNo + ")");
		// Guards against restoring twice, for example from both back and a double tap.
		if (!mIsZoomed) {
			return;
		}
		mIsZoomed = false;
		disableScroll(false);
		// The page reset is posted to run after the current callback returns, not inside it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				PageViewPhone pageView = getCurrentPageView();
				// The page is reinitialised and loaded again at full size, then its
				// interactivities and overlays are rebuilt unzoomed.
				pageView.initialisePage();
				pageView.loadAsCurrentPage();
				loadInteractivities(mRlHiddenPageHolder != null, pageView, false);
				updatePageOverlays(pageView);
			}
		});
	}

	// ---------- interactivity callbacks ----------

	@Override
	public void requestToProcessJumpPage(int jumpPageNo) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToProcessJumpPage(" + jumpPageNo + ")");
		// jumpPageNo is an actual page number, accepted from 1 to totalPageCount. A hidden target
		// opens as an overlay, and a visible one is mapped to its pager position.
		if (jumpPageNo < 1 || jumpPageNo > CommonStateParams.totalPageCount) {
			return;
		}
		if (IssueManagerPhone.isHiddenPage(jumpPageNo)) {
			showHiddenPage(jumpPageNo);
		} else {
			goToPage(IssueManagerPhone.getVisiblePagePositionInScrollView(jumpPageNo));
		}
	}

	/**
	 * Shows a hidden page over the pager, with a button back to the page it was opened from.
	 */
	private void showHiddenPage(int actualPageNo) {
		// Only one hidden page is shown at a time. Replacing it first restores the state of the
		// previous one, and only then is the zoom saved.
		hideHiddenPage();
		CommonStateParams.presentHiddenPage = actualPageNo;
		mIsZoomedUnderHiddenPage = mIsZoomed;
		mIsZoomed = false;
		disableScroll(true);

		mRlHiddenPageHolder = new RelativeLayout(this);
		mRlHiddenPageHolder.setBackgroundColor(Color.BLACK);
		// Clickable, so touches on the overlay do not fall through to the pager beneath.
		mRlHiddenPageHolder.setClickable(true);

		// The page sets LinearLayout params on itself, so it sits in a LinearLayout.
		mHiddenPageView = createPageView(actualPageNo);
		LinearLayout llHiddenPage = new LinearLayout(this);
		llHiddenPage.setGravity(Gravity.CENTER);
		llHiddenPage.addView(mHiddenPageView);
		mRlHiddenPageHolder.addView(llHiddenPage, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button btnBack = new Button(this);
		btnBack.setBackgroundResource(R.drawable.back_hidden_page_btn1_phone);
		btnBack.setText("Back");
		btnBack.setTextColor(Color.WHITE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideHiddenPage();
			}
		});
		// The back button's position comes from the table for the matching standard screen size.
		// Its width is forced to wrap its text.
		RelativeLayout.LayoutParams backParams = PortingConfigForHiddenPage
				.getLayoutParamHiddenPageBackButtonLayout(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize());
		backParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRlHiddenPageHolder.addView(btnBack, backParams);

		// Added last, so it lies above the pager.
		mRlPagesHolder.addView(mRlHiddenPageHolder, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The hidden page loads at full size, with interactivities in hidden mode.
		mHiddenPageView.loadAsCurrentPage();
		loadInteractivities(true, mHiddenPageView, false);
		updatePageOverlays(mHiddenPageView);
	}

	private void hideHiddenPage() {
		if (mRlHiddenPageHolder == null) {
			return;
		}
		// Unloading frees the page's images before the overlay is removed.
		mHiddenPageView.unload();
		mRlPagesHolder.removeView(mRlHiddenPageHolder);
		mRlHiddenPageHolder = null;
		mHiddenPageView = null;
		CommonStateParams.presentHiddenPage = 0;
		// Restores the zoom saved when the hidden page opened. disableScroll(false) then keeps the
		// lock if that page was zoomed.
		mIsZoomed = mIsZoomedUnderHiddenPage;
		mIsZoomedUnderHiddenPage = false;
		disableScroll(false);
		// The interactivity manager last loaded the hidden page, so the pager page's
		// interactivities are loaded again. The null check covers a position not in the map.
		PageViewPhone currentPage = CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage);
		if (currentPage != null) {
			loadInteractivities(false, currentPage, mIsZoomed);
		}
	}

	@Override
	public void requestToOpenInAppBrowser(String url) {
		openInAppBrowser(url, null);
	}

	@Override
	public void requestToOpenFeeds(String pageId, String feedInfoId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToOpenFeeds(" + pageId + "," + feedInfoId + ")");
		FeedInfo feedInfo = getFeedInfo(feedInfoId);
		if (feedInfo == null) {
			return;
		}
		// Twitter feeds open the Twitter panel, which reads the url from twitterUrl. Any other
		// feed opens in the browser with the feed's name as title.
		if ("Twitter".equalsIgnoreCase(feedInfo.type)) {
			CommonStateParams.twitterUrl = feedInfo.url;
			openOption(ISSUE_OPTION_PHONE.TWITTER);
		} else {
			openInAppBrowser(feedInfo.url, feedInfo.name);
		}
	}

	private static FeedInfo getFeedInfo(String feedInfoId) {
		if (CommonStateParams.issueList.feeds == null || CommonStateParams.issueList.feeds.feed == null) {
			return null;
		}
		// Returns the first feed info with a matching id across all feeds. Entries with a null id
		// are skipped.
		for (Feed feed : CommonStateParams.issueList.feeds.feed) {
			if (feed.feedinfo != null) {
				for (FeedInfo feedInfo : feed.feedinfo) {
					if (feedInfo.id != null && feedInfo.id.equals(feedInfoId)) {
						return feedInfo;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void requestToOpenSlideShow(int pageId, String slideShowId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToOpenSlideShow(" + pageId + "," + slideShowId + ")");
		SlideShowInfo slideShowInfo = getSlideShowInfo(pageId, slideShowId);
		// A slideshow needs at least one image to open.
		if (slideShowInfo == null || slideShowInfo.slideImage == null || slideShowInfo.slideImage.isEmpty()) {
			return;
		}
		showSlideShow(pageId, slideShowInfo);
	}

	private static SlideShowInfo getSlideShowInfo(int pageId, String slideShowId) {
		if (CommonStateParams.issueList.slideshows == null || CommonStateParams.issueList.slideshows.slideshow == null) {
			return null;
		}
		SlideShowInfo found = null;
		for (Slideshow slideshow : CommonStateParams.issueList.slideshows.slideshow) {
			// Only slideshows of this page id that have info entries are searched.
			if (CommonUtil.getIntSafely(slideshow.pageid) != pageId || slideshow.slideshowinfo == null) {
				continue;
			}
			for (SlideShowInfo info : slideshow.slideshowinfo) {
				if (info.id != null && info.id.equals(slideShowId)) {
					// A portrait match is returned at once. Otherwise the last non-portrait match
					// wins. Example: a landscape entry and then a portrait entry with the same id
					// give the portrait one.
					if ("portrait".equalsIgnoreCase(slideshow.orientation)) {
						return info;
					}
					found = info;
				}
			}
		}
		return found;
	}

	/**
	 * Full-screen slideshow: its images side by side in a swipeable strip, with a close button.
	 */
	private void showSlideShow(int pageId, SlideShowInfo slideShowInfo) {
		// Replaces any open slideshow. The statics let other code see which slideshow is showing.
		closeSlideShow();
		CommonStateParams.slideShowInfoType4Showing = slideShowInfo;
		CommonStateParams.slideShowPageId = "" + pageId;
		CommonStateParams.isSlideShowType4Visible = true;
		disableScroll(true);

		mRlSlideShowHolder = new RelativeLayout(this);
		mRlSlideShowHolder.setBackgroundColor(Color.BLACK);
		mRlSlideShowHolder.setClickable(true);

		int count = slideShowInfo.slideImage.size();
		CustomHorizontalScrollViewPhone hsvSlides = new CustomHorizontalScrollViewPhone(this, count, mDimenOfPage.width, orientation);
		LinearLayout llSlides = new LinearLayout(this);
		llSlides.setOrientation(LinearLayout.HORIZONTAL);
		// Each slide fills the screen size. Its image is read from the files folder by the file
		// name that CommonUtil takes from fullimg.
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new LinearLayout.LayoutParams(mDimenOfPage.width, mDimenOfPage.height));
			String fileName = CommonUtil.getFileNameFromURL(slideShowInfo.slideImage.get(i).fullimg);
			iv.setImageBitmap(FileSystemUtility.getImage(CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName)));
			llSlides.addView(iv);
		}
		hsvSlides.addView(llSlides);
		mRlSlideShowHolder.addView(hsvSlides);

		Button btnClose = new Button(this);
		btnClose.setBackgroundResource(R.drawable.cross);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSlideShow();
			}
		});
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlSlideShowHolder.addView(btnClose, closeParams);

		// Added last, so it covers the pager and any hidden page.
		mRlPagesHolder.addView(mRlSlideShowHolder, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private boolean closeSlideShow() {
		if (mRlSlideShowHolder == null) {
			return false;
		}
		mRlPagesHolder.removeView(mRlSlideShowHolder);
		mRlSlideShowHolder = null;
		CommonStateParams.slideShowInfoType4Showing = null;
		CommonStateParams.slideShowPageId = null;
		CommonStateParams.isSlideShowType4Visible = false;
		// The swipe lock stays only if a hidden page is still open. Returning true tells
		// onBackPressed that back was consumed.
		disableScroll(mRlHiddenPageHolder != null);
		return true;
	}

	@Override
	public void requestToOpenVideoView(String itemName, String url) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToOpenVideoView(" + itemName + "," + url + ")");
		if (CommonUtil.isEmptyString(url)) {
			return;
		}
		// The view is created and added once, then reused with a new path for each video.
		if (mVideoView == null) {
			mVideoView = new CustomVideoViewPhone(this, mDimenOfPage);
			mRlPagesHolder.addView(mVideoView);
		}
		mVideoView.setVideoFilePath(getMediaPath(url));
		mVideoView.startVideo();
	}

	/** A remote url as it is, a packaged file by its name in the issue's files folder. */
	private static String getMediaPath(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), CommonUtil.getFileNameFromURL(url));
	}

	private boolean closeVideo() {
		// Returns false when no video is showing, so back moves on to the next layer.
		if (mVideoView == null || mVideoView.getVisibility() != View.VISIBLE) {
			return false;
		}
		mVideoView.stopVideo();
		mVideoView.setVisibility(View.GONE);
		return true;
	}

	/**
	 * Plays the audio of a page; a second tap on the same audio stops it.
	 */
	@Override
	public void requestToPlayAudio(String audioUrl) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToPlayAudio(" + audioUrl + ")");
		// This is worked out before stopAudio, because stopAudio clears mAudioUrl.
		boolean wasPlayingThis = mMediaPlayer != null && audioUrl != null && audioUrl.equals(mAudioUrl);
		stopAudio();
		// A repeat request for the playing url, or an empty url, ends after stopping.
		if (wasPlayingThis || CommonUtil.isEmptyString(audioUrl)) {
			return;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(getMediaPath(audioUrl));
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAudio();
				}
			});
			// prepare runs synchronously, so a failing source throws here and is caught below.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// The url is recorded only after playback has started, so a failed start leaves no url
			// behind.
			mAudioUrl = audioUrl;
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "requestToPlayAudio()," + e);
			// On failure the half-built player is released and the reader gets a toast.
			stopAudio();
			CommonUtil.showShortToast(this, "Unable to play the audio.");
		}
	}

	private void stopAudio() {
		if (mMediaPlayer != null) {
			try {
				// stop may throw in some player states. The error is only logged, so release still
				// runs.
				mMediaPlayer.stop();
			} catch (Exception e) {
				LogHelper.handleLog(Log.DEBUG, TAG, "stopAudio()," + e);
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Cleared even when no player exists.
		mAudioUrl = null;
	}

	/**
	 * The magazine's news feeds over the page, in their container.
	 */
	private void openRss() {
		hideCurrentOption();
		showMenuBars(false);
		LinearLayout llRss = (LinearLayout) findViewById(R.id.issue_linear_rss);
		// The container is emptied before a new manager fills it, so old feed views do not stack.
		if (llRss.getChildCount() > 0) {
			llRss.removeAllViews();
		}
		mRssViewManager = new RssViewManagerPhone(this, llRss);
		mRssViewManager.openWithAnimation();
	}

	private boolean closeRss() {
		if (mRssViewManager == null) {
			return false;
		}
		// The manager may consume back itself. If it does not, it is dropped and false lets back
		// move on to the next layer.
		if (mRssViewManager.performBackKeyEvent()) {
			return true;
		}
		mRssViewManager = null;
		return false;
	}

	/**
	 * The Pinterest crop box over the page; its pin button shares the cropped part of the page.
	 */
	private void openPinterest() {
		// Any previous crop box is closed first, so only one overlay exists.
		closePinterest();
		showMenuBars(false);
		mPinterestManager = new PinterestManagerPhone();
		mRlPinterestView = mPinterestManager.loadPinterestView(this, mDimenOfPage.width, mDimenOfPage.height, this, mRlPagesHolder);
		mRlPagesHolder.addView(mRlPinterestView);
	}

	private boolean closePinterest() {
		if (mRlPinterestView == null) {
			return false;
		}
		// Its own close button may have emptied the overlay already.
		boolean wasVisible = CommonStateParams.isPinterestViewVisible;
		mPinterestManager.onClosePinterest();
		mRlPagesHolder.removeView(mRlPinterestView);
		mRlPinterestView = null;
		mPinterestManager = null;
		// When the overlay was already emptied, false lets the same back press move on to the next
		// layer.
		return wasVisible;
	}

	@Override
	public void onPinterestButtonClick(Bitmap bitmap) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onPinterestButtonClick()");
		// The cropped bitmap is shared by email with two string resources as text, and then the
		// crop box closes.
		CommonUtil.sendEmailWithDefaultBodyAppended(this, bitmap, getString(R.string.twitter_post_message),
				getString(R.string.share_message), null);
		closePinterest();
	}

	@Override
	public void onClickVerticalSlideInToastItem(VerticalSlideInMenuView.VERTICAL_MENU_ITEM item) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickVerticalSlideInToastItem(" + item + ")");
		// Read once: it is the hidden page's number when one is on top. A null url is ignored by
		// openInAppBrowser.
		int actualPageNo = getCurrentActualPageNo();
		switch (item) {
		case LINK:
			CommonStateParams.isClickedOnLinkFromPage = true;
			openOption(ISSUE_OPTION_PHONE.LINKS);
			break;
		case TWITTER:
			CommonStateParams.twitterUrl = getSocialUrl(actualPageNo, "twitter");
			openOption(ISSUE_OPTION_PHONE.TWITTER);
			break;
		case FACEBOOK:
			openInAppBrowser(getSocialUrl(actualPageNo, "facebook"), null);
			break;
		case FACEBOOK_LIKE:
			openInAppBrowser(getSocialUrl(actualPageNo, "facebooklike"), null);
			break;
		case TWITTER_FOLLOW:
			openInAppBrowser(getSocialUrl(actualPageNo, "twitterfollow"), null);
			break;
		default:
			break;
		}
	}

	private static String getSocialUrl(int actualPageNo, String type) {
		if (CommonStateParams.issueList.socials == null || CommonStateParams.issueList.socials.socialList == null) {
			return null;
		}
		int pageId = IssueManagerPhone.getPageIDforPageNo(actualPageNo);
		// Returns the url of the first social entry for this page id whose type matches, ignoring
		// case.
		for (Social social : CommonStateParams.issueList.socials.socialList) {
			if (social.socialInfoList != null && CommonUtil.getIntSafely(social.pageid) == pageId) {
				for (SocialInfo info : social.socialInfoList) {
					if (type.equalsIgnoreCase(info.type)) {
						return info.url;
					}
				}
			}
		}
		return null;
	}

	// ---------- IIssueActivity ----------

	@Override
	public void OnJSCallbackForJumpPage(String data) {
		// The script passes a page id. It is mapped to an actual page number, and then the jump's
		// range check applies.
		requestToProcessJumpPage(IssueManagerPhone.getPageNoForPageID(CommonUtil.getIntSafely(data)));
	}

	@Override
	public void OnJSCallbackForSlideShow(String data) {
		// Slideshows and feeds requested by a script belong to the page on top, identified by its
		// page id.
		requestToOpenSlideShow(IssueManagerPhone.getPageIDforPageNo(getCurrentActualPageNo()), data);
	}

	@Override
	public void OnJSCallbackForFeeds(String data) {
		requestToOpenFeeds("" + IssueManagerPhone.getPageIDforPageNo(getCurrentActualPageNo()), data);
	}

	@Override
	public void onClickLinkItem(LinkInfo linkInfo) {
		if (linkInfo != null) {
			openInAppBrowser(linkInfo.url, linkInfo.name);
		}
	}

	@Override
	public void openInAppBrowser(String url, String title) {
		LogHelper.handleLog(Log.DEBUG, TAG, "openInAppBrowser(" + url + "," + title + ")");
		if (CommonUtil.isEmptyString(url)) {
			return;
		}
		if (!url.contains("://") && !url.startsWith("mailto:")) {
			url = "http://" + url;
		}
		CommonStateParams.inAppBrowserUrl = url;
		showInAppBrowser().loadUrl(url);
	}

	@Override
	public void openInAppBrowserForVideo(String url) {
		LogHelper.handleLog(Log.DEBUG, TAG, "openInAppBrowserForVideo()");
		// The argument is loaded as HTML content, not fetched as an address.
		showInAppBrowser().loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
	}

	private WebView showInAppBrowser() {
		if (mWvInAppBrowser == null) {
			// Created once, with JavaScript on. Setting a plain WebViewClient keeps link
			// navigation inside this view.
			mWvInAppBrowser = new WebView(this);
			mWvInAppBrowser.getSettings().setJavaScriptEnabled(true);
			mWvInAppBrowser.setWebViewClient(new WebViewClient());
			((ViewGroup) findViewById(R.id.in_app_browser_holder)).addView(mWvInAppBrowser,
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mFlInAppBrowser.setVisibility(View.VISIBLE);
		CommonStateParams.isInAppBrowserViewVisible = true;
		disableScroll(true);
		return mWvInAppBrowser;
	}

	private boolean closeInAppBrowser() {
		if (mFlInAppBrowser == null || mFlInAppBrowser.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Loading about:blank clears the page, so its content stops when the browser hides.
		mWvInAppBrowser.stopLoading();
		mWvInAppBrowser.loadUrl("about:blank");
		mFlInAppBrowser.setVisibility(View.GONE);
		CommonStateParams.isInAppBrowserViewVisible = false;
		CommonStateParams.inAppBrowserUrl = null;
		// The lock stays only if a panel, hidden page or slideshow is still open.
		disableScroll(getDisplayedOption() != null || mRlHiddenPageHolder != null || mRlSlideShowHolder != null);
		return true;
	}

	// ---------- lifecycle ----------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.handleLog(Log.DEBUG, TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");
		// Every panel created so far gets the result. Panels never opened do not exist yet.
		for (IssueOptionsBasicLayoutPhone optionLayout : mMapOptions.values()) {
			optionLayout.onParentActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and released on each pause.
		mUpdateDataReceiver = new UpdateDataReceiver(this);
		registerReceiver(mUpdateDataReceiver, new IntentFilter(UpdateDataReceiver.ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mUpdateDataReceiver != null) {
			unregisterReceiver(mUpdateDataReceiver);
			mUpdateDataReceiver = null;
		}
		// Audio and video stop whenever the reader leaves the foreground.
		stopAudio();
		closeVideo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through onBackPressed and always consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back closes what lies on top (browser, video, slideshow, Pinterest crop, news, panel, hidden
	 * page, zoom), else returns to the library, which finished itself when it opened the reader.
	 */
	@Override
	public void onBackPressed() {
		// Each close method returns true only if it closed something, so the chain stops at the
		// topmost open layer. The order sets which layer closes first.
		if (closeInAppBrowser() || closeVideo() || closeSlideShow() || closePinterest() || closeRss()) {
			return;
		}
		IssueOptionsBasicLayoutPhone optionLayout = getDisplayedOption();
		if (optionLayout != null) {
			optionLayout.hideMe();
			return;
		}
		if (mRlHiddenPageHolder != null) {
			hideHiddenPage();
			return;
		}
		if (mIsZoomed) {
			onRestoredFromZoom(CommonStateParams.presentPage);
			return;
		}
		goBackToLibrary();
	}

	private void goBackToLibrary() {
		LogHelper.handleLog(Log.DEBUG, TAG, "goBackToLibrary()");
		// Starts the library and finishes this reader, so back cannot return to this instance.
		startActivity(new Intent(this, HomeActivityPhone.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.handleLog(Log.DEBUG, TAG, "onDestroy()");
		stopAudio();
		// Only this reader's pages: a reader recreated on rotation has its own map by now.
		if (mMapPageViews != null) {
			for (PageViewPhone pageView : mMapPageViews.values()) {
				pageView.unload();
			}
		}
		if (mHiddenPageView != null) {
			mHiddenPageView.unload();
		}
		// Shared interactivity bitmaps, the vertical menu and the issue image caches are freed
		// with the reader.
		InteractivityUIManagerPhone.clearInteractivityBitmaps();
		VerticalSlideInMenuView.recycle(this);
		ImageLoaderManager.clearAllIssueImageLoaderCache();
	}
}
