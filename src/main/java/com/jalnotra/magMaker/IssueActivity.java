/*
 * Runs the tablet reader for one parsed issue, building one page view per visible page and showing
 * them in a swipeable pager. Most issue state lives in CommonStateParams fields shared with other
 * classes, and the current pager position is kept there as presentPage. Several overlays can sit
 * over the pager: option panels, a hidden page, a slideshow, a Pinterest crop box, news feeds and
 * an in-app browser. While any of them is up, page swiping is switched off, and closing one
 * recomputes that from what is still open. Page interactivities are reloaded whenever the shown
 * page changes, zooms, is restored or is covered by a hidden page. Back closes the topmost layer
 * first.
 */
package com.jalnotra.magMaker;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.adapter.ViewPageAdapterForPages;
import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.db.FavDAO;
import com.brabedex.db.ReaderDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.InteractivityManager;
import com.brabedex.manager.InteractivityUIManager;
import com.brabedex.manager.PinterestManager;
import com.brabedex.manager.RssViewManager;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Contart;
import com.brabedex.model.Dimension;
import com.brabedex.model.Feed;
import com.brabedex.model.FeedInfo;
import com.brabedex.model.Link;
import com.brabedex.model.LinkInfo;
import com.brabedex.model.Page;
import com.brabedex.model.SlideImage;
import com.brabedex.model.SlideShowInfo;
import com.brabedex.model.Slideshow;
import com.brabedex.model.Social;
import com.brabedex.model.SocialInfo;
import com.brabedex.model.VirtualPage;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.views.IPageEventCallBack;
import com.brabedex.views.IssueOptionsBasicLayout;
import com.brabedex.views.IssueOptionsLayoutFactory;
import com.brabedex.views.IssueOptionsLayoutFactory.ISSUE_OPTION;
import com.brabedex.views.PageView;
import com.brabedex.views.VerticalSlideInMenuView;
import com.velrefen.expatlivinghk.R;

import java.util.HashMap;
import java.util.Vector;

/**
 * The tablet reader: the issue's visible pages in a view pager (one page in portrait, spreads of two
 * in landscape), hidden pages shown over them when a jump targets one, the option panels in their
 * containers, the page interactivities and the in-app browser. Opened by HomeActivity once the issue
 * is parsed; back returns there.
 */
public class IssueActivity extends Activity implements IIssueActivity, IVrSwipeFromHrScrollListener,
		IHrSwipeFromVrScrollListener, ImageChangeListener, IPageEventCallBack,
		InteractivityUIManager.IInteractivityCallbacks, VerticalSlideInMenuView.IVerticalSlideInToastCallback, PinterestManager.IPinterestCallBacks {

	/**
	 * Log tag, taken from the class name.
	 */
	private static final String TAG = IssueActivity.class.getSimpleName();

	/** Orientation letter of the page files, "p" or "l". */
	public static String ortn = "p";

	/** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
	public static int orientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Created once in onCreate and handed to the option panel factory.
	 */
	private LayoutInflater mInflater;
	/**
	 * Screen size for the current orientation; every page view and the Pinterest box are sized
	 * from it.
	 */
	private Dimension mDimenOfPage;
	/**
	 * SINGLE in portrait, DOUBLE (two-page spreads) in landscape; this decides how pager items map
	 * to page positions.
	 */
	private PageView.PAGE_MODE mPageMode;
	private RelativeLayout mRlPagesHolder;
	private CustomViewPager mViewPager;
	/**
	 * Number of visible pages, i.e. the size of mMapPageViews; goToPage rejects positions outside
	 * 1..mVisiblePageCount.
	 */
	private int mVisiblePageCount;
	/**
	 * Visible page views keyed by 1-based pager position; the same map is published as
	 * CommonStateParams.mapPageView, and zoom restore replaces entries in place.
	 */
	private HashMap<Integer, PageView> mMapPageViews;
	private View mTopBar, mBottomBar;

	/**
	 * Option panels created so far, each built once by openOption and reused; getDisplayedOption
	 * scans these to find the one showing.
	 */
	private HashMap<ISSUE_OPTION, IssueOptionsBasicLayout> mMapOptions = new HashMap<ISSUE_OPTION, IssueOptionsBasicLayout>();

	/**
	 * Non-null exactly while a hidden page is shown, so code across the class tests it to know
	 * whether the hidden page or the pager page is current.
	 */
	private RelativeLayout mRlHiddenPageHolder;
	private PageView mHiddenPageView;
	/**
	 * Zoom state of the pager page when the hidden page opened, restored into mIsZoomed when it
	 * closes.
	 */
	private boolean mIsZoomedUnderHiddenPage;

	/**
	 * Non-null while a full-screen slideshow is shown.
	 */
	private RelativeLayout mRlSlideShowHolder;

	private PinterestManager mPinterestManager;
	private RssViewManager mRssViewManager;
	private RelativeLayout mRlPinterestView;

	private View mFlInAppBrowser;
	private WebView mWvInAppBrowser;

	/**
	 * True while the current page is zoomed; it blocks page turning from slideshow swipes and
	 * makes dispatchTouchEvent keep the pager from intercepting.
	 */
	private boolean mIsZoomed;

	/**
	 * Registered in onResume and unregistered in onPause, so it receives only while the reader is
	 * in front.
	 */
	private UpdateDataReceiver mUpdateDataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The library is reopened before anything is inflated when the shared issue state is
		// missing, because every later step reads CommonStateParams.issueList.
		super.onCreate(savedInstanceState);
		LogHelper.handleLog(Log.DEBUG, TAG, "onCreate()");

		if (CommonStateParams.issueList == null || CommonStateParams.selectedIssue == null) {
			// Nothing parsed to read (the process was recreated here): back to the library.
			goBackToLibrary();
			return;
		}

		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.issue_kindle);
		mInflater = LayoutInflater.from(this);

		// The logged-in reader is needed for bookmark ribbons; it is loaded from the database only
		// when not already in memory.
		if (CommonStateParams.loggedInUser == null) {
			CommonStateParams.loggedInUser = ReaderDAO.getLoggedInReader();
		}

		// The static orientation and ortn are set before any page view is built, because
		// createPageView and getSlideShowInfo read them.
		orientation = CommonUtil.getOrientation(this);
		boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		ortn = isLandscape ? "l" : "p";
		mPageMode = isLandscape ? PageView.PAGE_MODE.DOUBLE : PageView.PAGE_MODE.SINGLE;
		mDimenOfPage = new Dimension(ScreenDimensionChecker.getDeviceScreenWidth(isLandscape),
				ScreenDimensionChecker.getDeviceScreenHeight(isLandscape));

		// Views must be found before preparePages, which adds the pager to mRlPagesHolder.
		initViews();
		preparePages();

		// A rotation recreates the reader on the page it showed.
		int position = (savedInstanceState != null && CommonStateParams.presentPage >= 1
				&& CommonStateParams.presentPage <= mVisiblePageCount) ? CommonStateParams.presentPage : 1;
		goToPage(position);
	}

	private void initViews() {
		// Holder of the pager and of every overlay added at run time.
		mRlPagesHolder = (RelativeLayout) findViewById(R.id.rl_main_id);
		mTopBar = findViewById(R.id.top_bar_holder);
		mBottomBar = findViewById(R.id.bottom_bar_holder);
		mFlInAppBrowser = findViewById(R.id.issue_fl_inappbrowser);

		// Each menu id goes through onClickMenuItem; ids missing from the layout are skipped by
		// setMenuClickListener.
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
		// findViewById can return null when this layout lacks the id, so the listener is attached
		// only to views that exist.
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
	 * Builds the page map and the search texts: one PageView per visible page, keyed by its 1-based
	 * position in the pager; vPageText holds each page's keywords at its page number.
	 */
	private void preparePages() {
		// The virtual page map must be populated and evaluated before mapVirtualPage is read in
		// the loop below.
		IssueManager.populateVirtualPageMap();
		IssueManager.evaluateVirtualPageMap();
		CommonStateParams.totalPageCount = IssueManager.getTotalPagesInIssue();
		mMapPageViews = new HashMap<Integer, PageView>();
		// Shared maps and flags are reset here, so nothing from an earlier reader session survives
		// into this one.
		CommonStateParams.mapPageView = mMapPageViews;
		CommonStateParams.mapImageViews = new HashMap<Integer, ImageView>();
		CommonStateParams.vPageText = new Vector<String>();
		// Index 0 is a placeholder so that vPageText.get(n) is the text of page n.
		CommonStateParams.vPageText.add("");
		CommonStateParams.twitterUrl = null;
		CommonStateParams.presentHiddenPage = 0;
		CommonStateParams.isClickedOnLinkFromPage = false;

		// Pages are numbered 1.. across all articles in order. For example, with four pages and
		// page 3 hidden, vPageText becomes "", k1, k2, "", k4, and only pages 1, 2 and 4 get page
		// views.
		int pageNo = 1;
		for (Contart article : CommonStateParams.issueList.content.contart) {
			for (Page page : article.page) {
				VirtualPage virtualPage = CommonStateParams.mapVirtualPage.get(pageNo);
				boolean isHidden = virtualPage != null && virtualPage.isHidden;
				CommonStateParams.vPageText.add((isHidden || page.keywords == null) ? "" : page.keywords);
				if (!isHidden) {
					// The key is the page's position in the scrolling order from the virtual page
					// map, not its page number, so hidden pages leave no gaps among the keys.
					mMapPageViews.put(virtualPage.positionInScrollView, createPageView(pageNo, mPageMode));
				}
				pageNo++;
			}
		}
		mVisiblePageCount = mMapPageViews.size();
		LogHelper.handleLog(Log.DEBUG, TAG, "preparePages(),totalPageCount:" + CommonStateParams.totalPageCount
				+ ",visible:" + mVisiblePageCount + ",mode:" + mPageMode);

		// The adapter gets the same page mode so its item count matches getItemForPosition and
		// getPositionForItem.
		mViewPager = new CustomViewPager(this, mPageMode);
		mViewPager.setAdapter(new ViewPageAdapterForPages(this, mPageMode, mDimenOfPage));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int item) {
				// An item selected by goToPage keeps the position asked for (the right page of a
				// spread); a swipe lands on the item's first page.
				int position = (getItemForPosition(CommonStateParams.presentPage) == item) ? CommonStateParams.presentPage
						: getPositionForItem(item);
				onPageChanged(position);
			}
		});
		// Inserted at index 0 so the pager lies beneath every overlay added to the holder later.
		mRlPagesHolder.addView(mViewPager, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Issue type "1", or type "2" when converted from PDF, renders pages as images; every other
	 * type renders them as web content.
	 */
	private PageView.PAGE_TYPE getPageType() {
		String issueType = IssueManager.getCurrentIssueType();
		if ("1".equalsIgnoreCase(issueType) || ("2".equalsIgnoreCase(issueType) && IssueManager.getIsPdfConverted())) {
			return PageView.PAGE_TYPE.IMAGE;
		}
		return PageView.PAGE_TYPE.WEB;
	}

	private PageView createPageView(int pageNo, PageView.PAGE_MODE pageMode) {
		PageView.PAGE_TYPE pageType = getPageType();
		PageView pageView = new PageView(this, mDimenOfPage, orientation, pageType, pageMode, pageNo,
				IssueManager.getIsAdvert(pageNo), true, true);
		pageView.setPageSourceOfActualPageContent(IssueManager.getPageViewsActualSourcePath(pageNo, pageType, ortn));
		pageView.setPageEventListener(this);
		pageView.setInAppBrowserCallback(this);
		return pageView;
	}

	private int getItemForPosition(int position) {
		// SINGLE: position n is item n-1. DOUBLE: the cover is alone and later pages pair up, so
		// positions 1, 2, 3, 4, 5 map to items 0, 1, 1, 2, 2.
		return PageView.PAGE_MODE.SINGLE.equals(mPageMode) ? position - 1 : position / 2;
	}

	private int getPositionForItem(int item) {
		// Inverse of getItemForPosition, giving the first position of an item. In DOUBLE mode item
		// 0 gives 1 (the cover), item 1 gives 2 and item 2 gives 4; Math.max keeps item 0 from
		// giving 0.
		return PageView.PAGE_MODE.SINGLE.equals(mPageMode) ? item + 1 : Math.max(1, item * 2);
	}

	/**
	 * Shows the visible page at the given 1-based position of the pager.
	 */
	public void goToPage(int positionInScrollView) {
		LogHelper.handleLog(Log.DEBUG, TAG, "goToPage(" + positionInScrollView + ")");
		// Out-of-range positions, including 0 from an unknown page, are ignored, so nothing is
		// indexed with a missing key.
		if (positionInScrollView < 1 || positionInScrollView > mVisiblePageCount) {
			return;
		}
		// Panels and any hidden page are closed first so the target page is not left covered.
		hideCurrentOption();
		hideHiddenPage();
		// presentPage is set before the pager moves, so the listener sees this position and keeps
		// it when it falls inside the selected spread.
		CommonStateParams.presentPage = positionInScrollView;
		int item = getItemForPosition(positionInScrollView);
		// setCurrentItem on the item already shown fires no page-selected event. In that case,
		// such as going from position 2 to 3 in DOUBLE mode, onPageChanged is called directly.
		if (mViewPager.getCurrentItem() != item) {
			mViewPager.setCurrentItem(item, false);
		} else {
			onPageChanged(positionInScrollView);
		}
	}

	private void turnPage(boolean forward) {
		// Moves one pager item, so in DOUBLE mode a turn skips a whole spread; turns before the
		// first or after the last item are dropped.
		int item = mViewPager.getCurrentItem() + (forward ? 1 : -1);
		if (item >= 0 && item < mViewPager.getAdapter().getCount()) {
			mViewPager.setCurrentItem(item, true);
		}
	}

	private void onPageChanged(int position) {
		CommonStateParams.presentPage = position;
		// Any new page is shown at normal size, so zoom is cleared.
		mIsZoomed = false;

		// The pager adapter loads the pages it shows and unloads those it drops.
		PageView currentPage = mMapPageViews.get(position);
		// Interactivities, overlays and the side menu are refreshed for the page at this position;
		// in a spread that is the page the position names.
		loadInteractivities(false, currentPage, false);
		updatePageOverlays(currentPage);
		updateVerticalMenu(currentPage.getPageNo());
	}

	private void loadInteractivities(boolean isHidden, PageView pageView, boolean isZoomed) {
		// InteractivityManager holds one current page's interactivities. They are loaded and sized
		// for this page, and the old UI is cleared, before the page builds its own UI.
		InteractivityManager.loadCurrentPageInteractivities(pageView.getPageNo(), isHidden, orientation);
		InteractivityManager.computeDeltaDimensionForCurrentPage(pageView, orientation);
		pageView.clearInteractivities();
		pageView.loadInteractivityUI(isHidden, this, isZoomed);
	}

	/**
	 * The bookmark ribbon of a page bookmarked by the reader, and the link icon of a page that has
	 * links (tapping it lists the page's links).
	 */
	private void updatePageOverlays(PageView pageView) {
		int actualPageNo = pageView.getPageNo();
		// The ribbon is shown only with a logged-in reader whose favourites hold this page of this
		// issue; otherwise any ribbon left from before is cleared.
		if (CommonStateParams.loggedInUser != null
				&& FavDAO.isFav(actualPageNo, CommonStateParams.loggedInUser.name, CommonStateParams.selectedIssue.id)) {
			LinearLayout llBookmark = new LinearLayout(this);
			llBookmark.setGravity(Gravity.RIGHT | Gravity.TOP);
			ImageView ivBookmark = new ImageView(this);
			ivBookmark.setImageResource(R.drawable.book_bookmark);
			llBookmark.addView(ivBookmark);
			pageView.addBookmarkView(llBookmark);
		} else {
			pageView.clearBookmarkView();
		}

		// A new overlay is built on every call, while the page's add and clear methods decide what
		// stays shown.
		if (getLinksOfPage(actualPageNo) != null) {
			LinearLayout llLinkIcon = new LinearLayout(this);
			llLinkIcon.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			ImageView ivLink = new ImageView(this);
			ivLink.setImageResource(R.drawable.ic_link_on_page);
			ivLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the links panel as opened from the page rather than the menu.
					CommonStateParams.isClickedOnLinkFromPage = true;
					openOption(ISSUE_OPTION.LINKS);
				}
			});
			llLinkIcon.addView(ivLink);
			pageView.addLinkOnPageIcon(llLinkIcon);
		} else {
			pageView.clearLinkOnPageIcon();
		}
	}

	private Link getLinksOfPage(int actualPageNo) {
		// Links are matched by page ID, compared as text. For example, page 5 with ID 120 matches
		// a link whose pageId is "120"; only a link with at least one entry counts.
		if (CommonStateParams.issueList.links == null || CommonStateParams.issueList.links.linkList == null) {
			return null;
		}
		String pageId = "" + IssueManager.getPageIDforPageNo(actualPageNo);
		for (Link link : CommonStateParams.issueList.links.linkList) {
			if (pageId.equals(link.pageId) && link.linkInfoList != null && !link.linkInfoList.isEmpty()) {
				return link;
			}
		}
		return null;
	}

	private void updateVerticalMenu(int actualPageNo) {
		// The side menu is shown only when the page has a Facebook, Twitter, Twitter-follow or
		// Facebook-like interactivity. Any menu already showing is dismissed first, so it is
		// rebuilt for this page.
		if (CommonUtil.isSocialInteractivityFacebookAvailableFor(actualPageNo)
				|| CommonUtil.isSocialInteractivityTwitterAvailableFor(actualPageNo)
				|| CommonUtil.isSocialInteractivityTwitterFollowAvailableFor(actualPageNo)
				|| CommonUtil.isSocialInteractivityFacebookLikeAvailableFor(actualPageNo)) {
			VerticalSlideInMenuView.dismiss(this);
			InteractivityUIManager.showVerticalMenuView(this, actualPageNo, this);
		} else {
			InteractivityUIManager.dismissVerticalMenuView(this);
		}
	}

	private int getCurrentActualPageNo() {
		// While a hidden page is open it counts as the current page for menus and JavaScript
		// callbacks.
		if (mRlHiddenPageHolder != null) {
			return CommonStateParams.presentHiddenPage;
		}
		return mMapPageViews.get(CommonStateParams.presentPage).getPageNo();
	}

	private PageView getCurrentPageView() {
		// Same choice as getCurrentActualPageNo, but returning the view, so zoom, scroll and
		// restore act on the page the reader sees.
		return (mRlHiddenPageHolder != null) ? mHiddenPageView : mMapPageViews.get(CommonStateParams.presentPage);
	}

	// ---------- menu and option panels ----------

	private void onClickMenuItem(int id) {
		if (id == R.id.library) {
			// Each menu id opens one panel or action; links from the menu clear
			// isClickedOnLinkFromPage, unlike the page's link icon.
			goBackToLibrary();
		} else if (id == R.id.cover) {
			goToPage(1);
		} else if (id == R.id.contents) {
			openOption(ISSUE_OPTION.CONTENT);
		} else if (id == R.id.viewer) {
			openOption(ISSUE_OPTION.VIEWER);
		} else if (id == R.id.search) {
			openOption(ISSUE_OPTION.SEARCH);
		} else if (id == R.id.reader) {
			openOption(ISSUE_OPTION.TEXTONLY);
		} else if (id == R.id.bookmark) {
			openOption(ISSUE_OPTION.BOOKMARK);
		} else if (id == R.id.setting) {
			openOption(ISSUE_OPTION.SETTINGS);
		} else if (id == R.id.help) {
			openOption(ISSUE_OPTION.HELP);
		} else if (id == R.id.links) {
			CommonStateParams.isClickedOnLinkFromPage = false;
			openOption(ISSUE_OPTION.LINKS);
		} else if (id == R.id.features) {
			openOption(ISSUE_OPTION.FEATURES);
		} else if (id == R.id.social) {
			openOption(ISSUE_OPTION.SHARE);
		} else if (id == R.id.refresh) {
			// Starts an issue update; the receiver registered in onResume receives its broadcasts.
			UpdateDataReceiver.startIssueUpdate(this);
		} else if (id == R.id.pinterest) {
			openPinterest();
		} else if (id == R.id.rss) {
			openRss();
		} else if (id == R.id.issue_iv_inappbrowserclose) {
			closeInAppBrowser();
		}
	}

	private static int getContainerIdFor(ISSUE_OPTION option) {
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
			return R.id.issue_linear_reader;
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
		default:
			return R.id.issue_linear_content;
		}
	}

	/**
	 * Opens an option panel (closing any other one) and stops the page swiping under it.
	 */
	public void openOption(ISSUE_OPTION option) {
		LogHelper.handleLog(Log.DEBUG, TAG, "openOption(" + option + ")");
		// Only one panel shows at a time, so the displayed one is hidden before another opens.
		hideCurrentOption();
		IssueOptionsBasicLayout optionLayout = mMapOptions.get(option);
		if (optionLayout == null) {
			// Panels are created lazily on first use, bound to the container given by
			// getContainerIdFor, then cached for reuse.
			optionLayout = IssueOptionsLayoutFactory.getInstanceOf(option, this, mInflater, getContainerIdFor(option));
			mMapOptions.put(option, optionLayout);
		}
		// The menu bars are hidden and swiping is stopped while a panel is open; closeInAppBrowser
		// reads getDisplayedOption to decide whether swiping stays off.
		showMenuBars(false);
		disableScroll(true);
		optionLayout.onOptionEventClick(true);
	}

	private IssueOptionsBasicLayout getDisplayedOption() {
		// Returns the first displayed panel, or null when none is showing.
		for (IssueOptionsBasicLayout optionLayout : mMapOptions.values()) {
			if (optionLayout.isDisplayed()) {
				return optionLayout;
			}
		}
		return null;
	}

	private void hideCurrentOption() {
		IssueOptionsBasicLayout optionLayout = getDisplayedOption();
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
		// The bars are shown when hidden and hidden when shown; without a top bar they are hidden.
		showMenuBars(mTopBar != null && mTopBar.getVisibility() != View.VISIBLE);
	}

	@Override
	public void disableScroll(boolean disable) {
		LogHelper.handleLog(Log.DEBUG, TAG, "disableScroll(" + disable + ")");
		if (mViewPager != null) {
			mViewPager.disableScroll(disable);
		}
	}

	/**
	 * A disabled pager swallows every touch, so a zoomed page keeps the pager enabled and instead
	 * keeps it from taking each gesture: the page pans, takes taps and pinches, and does not turn.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// ViewGroup clears a child's disallow-intercept request at each ACTION_DOWN. The request
		// is therefore made after super has dispatched the down, and holds for the rest of that
		// gesture.
		if (mIsZoomed && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mViewPager.requestDisallowInterceptTouchEvent(true);
		}
		return handled;
	}

	// ---------- page events and swipes ----------

	@Override
	public void onSingleTapOnPage(int pageNumber, Dimension pageDimension, int tappedViewX, int tappedViewY) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onSingleTapOnPage(" + pageNumber + "," + tappedViewX + "," + tappedViewY + ")");
		// Taps on an interactivity are left to it; only taps elsewhere toggle the menu bars.
		if (InteractivityManager.isTouchOverLapsInteractivity(tappedViewX, tappedViewY, pageNumber, orientation, true)) {
			return;
		}
		toggleMenuBars();
	}

	@Override
	public void onDoubleTapOnPage(int pageNumber) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onDoubleTapOnPage(" + pageNumber + "),zoomed:" + mIsZoomed);
		// A double tap on a zoomed page restores it instead of zooming again.
		if (mIsZoomed) {
			onRestoredFromZoom(pageNumber);
			return;
		}
		PageView pageView = getCurrentPageView();
		// zoomIn leaves some pages at their size (web pages of type-0 issues); those stay unzoomed and keep turning.
		View content = (View) pageView.getInteractivityContainer().getParent();
		int width = content.getWidth(), height = content.getHeight();
		pageView.zoomIn();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		if (content.getMeasuredWidth() == width && content.getMeasuredHeight() == height) {
			return;
		}
		mIsZoomed = true;
		// Interactivities are rebuilt for the zoomed size, for the hidden page when one is open.
		loadInteractivities(mRlHiddenPageHolder != null, pageView, true);
	}

	@Override
	public void onRestoredFromZoom(int pageNumber) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onRestoredFromZoom(" + pageNumber + ")");
		// Nothing is done when not zoomed, so repeated restore calls are harmless.
		if (!mIsZoomed) {
			return;
		}
		mIsZoomed = false;
		// Posting delays the swap until the current callback has returned, so the zoomed view,
		// which may be delivering this event, is removed only afterwards.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// The zoomed page gives its place to a new page view built at normal size.
				PageView zoomed = getCurrentPageView();
				PageView pageView = createPageView(zoomed.getPageNo(), zoomed.getPageMode());
				ViewGroup holder = (ViewGroup) zoomed.getParent();
				// The new view takes the zoomed view's index, so its place in the holder and its
				// order among overlays stay the same.
				holder.addView(pageView, holder.indexOfChild(zoomed));
				holder.removeView(zoomed);
				zoomed.unload();
				// The replacement is stored where the old view was kept, either the hidden page
				// field or the pager map at presentPage, so getCurrentPageView finds it.
				if (mRlHiddenPageHolder != null) {
					mHiddenPageView = pageView;
				} else {
					mMapPageViews.put(CommonStateParams.presentPage, pageView);
				}
				pageView.loadAsCurrentPage();
				loadInteractivities(mRlHiddenPageHolder != null, pageView, false);
				updatePageOverlays(pageView);
			}
		});
	}

	/**
	 * flag false: a horizontal swipe past a slideshow's first or last slide turns the page; flag
	 * true: a vertical swipe scrolls the page.
	 */
	@Override
	public void onSpecialSwipeFromHorizontalScrollView(int x, int y, boolean flag) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onSpecialSwipeFromHorizontalScrollView(" + x + "," + y + "," + flag + ")");
		// Both scroll paths use -y, so the page moves against the swipe's vertical delta.
		if (flag) {
			getCurrentPageView().smoothScrollTwoDScrollView(0, -y);
		} else if (mRlHiddenPageHolder == null && !mIsZoomed) {
			// A negative x turns forward and any other x turns back; turns are ignored while a
			// hidden page covers the pager or the page is zoomed.
			turnPage(x < 0);
		}
	}

	@Override
	public void onNoHorizontalSwipeButClick(int x, int y) {
		toggleMenuBars();
	}

	/**
	 * flag true: a horizontal swipe on a vertical slideshow turns the page; flag false: a swipe past
	 * its first or last slide scrolls the page.
	 */
	@Override
	public void onSpecialSwipeFromVerticalScrollView(int x, int y, boolean flag) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onSpecialSwipeFromVerticalScrollView(" + x + "," + y + "," + flag + ")");
		// The flag has the opposite meaning to the horizontal listener: here false scrolls the
		// page and true turns it.
		if (!flag) {
			getCurrentPageView().smoothScrollTwoDScrollView(0, -y);
		} else if (mRlHiddenPageHolder == null && !mIsZoomed) {
			turnPage(x < 0);
		}
	}

	@Override
	public void onNoVerticalSwipeButClick(int x, int y) {
		toggleMenuBars();
	}

	// ---------- slideshow images ----------

	/**
	 * A type-3 slideshow moved to another image (1-based): that image and its neighbours get their
	 * bitmaps.
	 */
	@Override
	public void imageChanged(int imageIndex, IScrollToImage scrollToImage) {
		LogHelper.handleLog(Log.DEBUG, TAG, "imageChanged(" + imageIndex + ")");
		// For example, imageChanged(4) fills slides 3, 4 and 5; loadSlideImage skips indexes that
		// have no image view.
		loadSlideImage(imageIndex - 1);
		loadSlideImage(imageIndex);
		loadSlideImage(imageIndex + 1);
	}

	@Override
	public void requestToGoToImage(int imageIndex, IScrollToImage scrollListener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToGoToImage(" + imageIndex + ")");
		imageChanged(imageIndex, scrollListener);
		// The images are loaded before the slideshow is scrolled, so the target image has its
		// bitmap when it comes into view.
		scrollListener.scrollToImage(imageIndex);
	}

	private void loadSlideImage(int imageIndex) {
		ImageView iv = CommonStateParams.mapImageViews.get(imageIndex);
		SlideShowInfo slideShowInfo = CommonStateParams.slideShowInfo;
		// Image views are keyed by 1-based slide number, so slide n reads entry n-1 of slideImage.
		// A view that already has a drawable is left as it is, so each image is decoded once.
		if (iv == null || iv.getDrawable() != null || slideShowInfo == null || slideShowInfo.slideImage == null
				|| imageIndex > slideShowInfo.slideImage.size()) {
			return;
		}
		SlideImage slideImage = slideShowInfo.slideImage.get(imageIndex - 1);
		String fileName = CommonUtil.getFileNameFromURL(slideImage.fullimg);
		// The file name is taken from the image URL and read from the app's file directory.
		iv.setImageBitmap(FileSystemUtility.getImage(CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName)));
	}

	// ---------- interactivity callbacks ----------

	@Override
	public void requestToProcessJumpPage(int pageNo) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToProcessJumpPage(" + pageNo + ")");
		// pageNo is an actual page number, not a pager position; anything outside
		// 1..totalPageCount is ignored.
		if (pageNo < 1 || pageNo > CommonStateParams.totalPageCount) {
			return;
		}
		if (IssueManager.isHiddenPage(pageNo)) {
			showHiddenPage(pageNo);
		} else {
			// A visible page is converted to its pager position before goToPage, which works in
			// positions.
			goToPage(IssueManager.getVisiblePagePositionInScrollView(pageNo));
		}
	}

	/**
	 * Shows a hidden page (always one page wide) over the pager, with a button back to the page it
	 * was opened from.
	 */
	private void showHiddenPage(int actualPageNo) {
		// Only one hidden page is shown at a time; a jump from one hidden page to another replaces
		// it.
		hideHiddenPage();
		CommonStateParams.presentHiddenPage = actualPageNo;
		// The zoom flag is saved and cleared because the hidden page opens at normal size while
		// the page beneath keeps its state.
		mIsZoomedUnderHiddenPage = mIsZoomed;
		mIsZoomed = false;
		disableScroll(true);

		mRlHiddenPageHolder = new RelativeLayout(this);
		mRlHiddenPageHolder.setBackgroundColor(Color.BLACK);
		// A clickable, black holder takes the touches and covers the pager, so nothing reaches the
		// pages underneath.
		mRlHiddenPageHolder.setClickable(true);

		// The page sets LinearLayout params on itself, so it sits in a LinearLayout.
		mHiddenPageView = createPageView(actualPageNo, PageView.PAGE_MODE.SINGLE);
		LinearLayout llHiddenPage = new LinearLayout(this);
		llHiddenPage.setGravity(Gravity.CENTER);
		llHiddenPage.addView(mHiddenPageView);
		mRlHiddenPageHolder.addView(llHiddenPage, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button btnBack = new Button(this);
		btnBack.setBackgroundResource(R.drawable.back_hidden_page_btn1);
		btnBack.setText("Back");
		btnBack.setTextColor(Color.WHITE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideHiddenPage();
			}
		});
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlHiddenPageHolder.addView(btnBack, backParams);

		mRlPagesHolder.addView(mRlHiddenPageHolder, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Loaded as the current page and given the hidden-page interactivities, which replace the
		// pager page's set in InteractivityManager.
		mHiddenPageView.loadAsCurrentPage();
		loadInteractivities(true, mHiddenPageView, false);
		updatePageOverlays(mHiddenPageView);
	}

	private void hideHiddenPage() {
		if (mRlHiddenPageHolder == null) {
			return;
		}
		// The hidden page is unloaded before removal, and the shared presentHiddenPage is reset to
		// 0.
		mHiddenPageView.unload();
		mRlPagesHolder.removeView(mRlHiddenPageHolder);
		mRlHiddenPageHolder = null;
		mHiddenPageView = null;
		CommonStateParams.presentHiddenPage = 0;
		// The pager page's zoom state saved by showHiddenPage comes back.
		mIsZoomed = mIsZoomedUnderHiddenPage;
		mIsZoomedUnderHiddenPage = false;
		disableScroll(false);
		// The pager page's interactivities are reloaded because showing the hidden page had
		// replaced them in InteractivityManager.
		PageView currentPage = mMapPageViews.get(CommonStateParams.presentPage);
		if (currentPage != null) {
			loadInteractivities(false, currentPage, mIsZoomed);
		}
	}

	@Override
	public void requestToOpenInAppBrowser(String link) {
		openInAppBrowser(link, null);
	}

	@Override
	public void requestToOpenFeeds(String pageId, String feedId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToOpenFeeds(" + pageId + "," + feedId + ")");
		// Feeds are found by ID across all feed groups. A Twitter feed opens the Twitter panel,
		// which reads twitterUrl; any other feed opens in the in-app browser.
		FeedInfo feedInfo = getFeedInfo(feedId);
		if (feedInfo == null) {
			return;
		}
		if ("Twitter".equalsIgnoreCase(feedInfo.type)) {
			CommonStateParams.twitterUrl = feedInfo.url;
			openOption(ISSUE_OPTION.TWITTER);
		} else {
			openInAppBrowser(feedInfo.url, feedInfo.name);
		}
	}

	private static FeedInfo getFeedInfo(String feedInfoId) {
		if (CommonStateParams.issueList.feeds == null || CommonStateParams.issueList.feeds.feed == null) {
			return null;
		}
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
	public void requestToOpenSlideShow(int pageId, String slideShowInfoId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "requestToOpenSlideShow(" + pageId + "," + slideShowInfoId + ")");
		SlideShowInfo slideShowInfo = getSlideShowInfo(pageId, slideShowInfoId);
		// A slideshow with no images is not opened.
		if (slideShowInfo == null || slideShowInfo.slideImage == null || slideShowInfo.slideImage.isEmpty()) {
			return;
		}
		showSlideShow(pageId, slideShowInfo);
	}

	private static SlideShowInfo getSlideShowInfo(int pageId, String slideShowId) {
		if (CommonStateParams.issueList.slideshows == null || CommonStateParams.issueList.slideshows.slideshow == null) {
			return null;
		}
		// A slideshow entry matching the page and ID is preferred when its orientation matches the
		// screen. Otherwise the last matching entry of any orientation is used, and null is
		// returned when none matches.
		String wantedOrientation = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
		SlideShowInfo found = null;
		for (Slideshow slideshow : CommonStateParams.issueList.slideshows.slideshow) {
			if (CommonUtil.getIntSafely(slideshow.pageid) != pageId || slideshow.slideshowinfo == null) {
				continue;
			}
			for (SlideShowInfo info : slideshow.slideshowinfo) {
				if (info.id != null && info.id.equals(slideShowId)) {
					if (wantedOrientation.equalsIgnoreCase(slideshow.orientation)) {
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
		closeSlideShow();
		// These shared fields mark the slideshow as showing until closeSlideShow clears them.
		CommonStateParams.slideShowInfoType4Showing = slideShowInfo;
		CommonStateParams.slideShowPageId = "" + pageId;
		CommonStateParams.isSlideShowType4Visible = true;
		disableScroll(true);

		mRlSlideShowHolder = new RelativeLayout(this);
		mRlSlideShowHolder.setBackgroundColor(Color.BLACK);
		mRlSlideShowHolder.setClickable(true);

		// Every slide is decoded here at once, each sized to the full screen of the current
		// orientation.
		int count = slideShowInfo.slideImage.size();
		int width = ScreenDimensionChecker.getDeviceScreenWidth(orientation == Configuration.ORIENTATION_LANDSCAPE);
		int height = ScreenDimensionChecker.getDeviceScreenHeight(orientation == Configuration.ORIENTATION_LANDSCAPE);
		// Swipes past the first or last slide stay in the slideshow.
		CustomHrScrollView hsvSlides = new CustomHrScrollView(this, count, width, new IVrSwipeFromHrScrollListener() {
			@Override
			public void onSpecialSwipeFromHorizontalScrollView(int x, int y, boolean flag) {
			}

			@Override
			public void onNoHorizontalSwipeButClick(int x, int y) {
			}
		}, orientation);
		LinearLayout llSlides = new LinearLayout(this);
		llSlides.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			String fileName = CommonUtil.getFileNameFromURL(slideShowInfo.slideImage.get(i).fullimg);
			iv.setImageBitmap(FileSystemUtility.getImage(CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName)));
			llSlides.addView(iv);
		}
		// The strip of images goes inside the scroll view, which scrolls across the slides.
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

		mRlPagesHolder.addView(mRlSlideShowHolder, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private boolean closeSlideShow() {
		if (mRlSlideShowHolder == null) {
			return false;
		}
		// Returns true only when a slideshow was closed, so onBackPressed stops there.
		mRlPagesHolder.removeView(mRlSlideShowHolder);
		mRlSlideShowHolder = null;
		CommonStateParams.slideShowInfoType4Showing = null;
		CommonStateParams.slideShowPageId = null;
		CommonStateParams.isSlideShowType4Visible = false;
		// Swiping stays off when a hidden page is still open beneath.
		disableScroll(mRlHiddenPageHolder != null);
		return true;
	}

	/**
	 * The magazine's news feeds over the page, in their container.
	 */
	private void openRss() {
		hideCurrentOption();
		showMenuBars(false);
		LinearLayout llRss = (LinearLayout) findViewById(R.id.issue_linear_rss);
		// Views from an earlier feeds overlay are removed before a new manager fills the
		// container.
		if (llRss.getChildCount() > 0) {
			llRss.removeAllViews();
		}
		mRssViewManager = new RssViewManager(this, llRss);
		mRssViewManager.openWithAnimation();
	}

	private boolean closeRss() {
		if (mRssViewManager == null) {
			return false;
		}
		// Back is given to the feeds view first; it returns true when it handled back itself.
		// Otherwise the manager is dropped and false lets back go to the next layer.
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
		// Any earlier crop box is closed first, so only one is attached at a time.
		closePinterest();
		showMenuBars(false);
		mPinterestManager = new PinterestManager();
		// The box is sized to the page area, and the last argument is true in portrait.
		mRlPinterestView = mPinterestManager.loadPinterestView(this, mDimenOfPage.width, mDimenOfPage.height, this, mRlPagesHolder,
				orientation != Configuration.ORIENTATION_LANDSCAPE);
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
		return wasVisible;
	}

	@Override
	public void onPinterestButtonClick(Bitmap bitmap) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onPinterestButtonClick()");
		// The cropped bitmap is sent through the email share with the share texts, then the crop
		// box is closed.
		CommonUtil.sendEmailWithDefaultBodyAppended(this, bitmap, getString(R.string.twitter_post_message),
				getString(R.string.share_message), null);
		closePinterest();
	}

	@Override
	public void onClickVerticalSlideInToastItem(VerticalSlideInMenuView.VERTICAL_MENU_ITEM item) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickVerticalSlideInToastItem(" + item + ")");
		// The page is read before the switch, so a hidden page's own socials are used.
		int actualPageNo = getCurrentActualPageNo();
		switch (item) {
		case LINK:
			CommonStateParams.isClickedOnLinkFromPage = true;
			openOption(ISSUE_OPTION.LINKS);
			break;
		case TWITTER:
			// The Twitter panel reads twitterUrl, so it is set before the panel opens.
			CommonStateParams.twitterUrl = getSocialUrl(actualPageNo, "twitter");
			openOption(ISSUE_OPTION.TWITTER);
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
		// Socials are matched by page ID. The first entry whose type matches, ignoring case, gives
		// the URL; null is returned when none matches.
		int pageId = IssueManager.getPageIDforPageNo(actualPageNo);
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
		// The JavaScript callback passes a page ID, which is converted to a page number before the
		// jump.
		requestToProcessJumpPage(IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(data)));
	}

	@Override
	public void OnJSCallbackForSlideShow(String data) {
		// Slideshow and feed callbacks are resolved against the page ID of the current page,
		// including a hidden page.
		requestToOpenSlideShow(IssueManager.getPageIDforPageNo(getCurrentActualPageNo()), data);
	}

	@Override
	public void OnJSCallbackForFeeds(String data) {
		requestToOpenFeeds("" + IssueManager.getPageIDforPageNo(getCurrentActualPageNo()), data);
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
		// The argument is HTML markup loaded as data, not an address to navigate to.
		showInAppBrowser().loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
	}

	private WebView showInAppBrowser() {
		// The web view is created once and reused. With a WebViewClient set, links load inside the
		// view instead of going to another app.
		if (mWvInAppBrowser == null) {
			mWvInAppBrowser = new WebView(this);
			mWvInAppBrowser.getSettings().setJavaScriptEnabled(true);
			mWvInAppBrowser.setWebViewClient(new WebViewClient());
			((ViewGroup) findViewById(R.id.in_app_browser_holder)).addView(mWvInAppBrowser,
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mFlInAppBrowser.setVisibility(View.VISIBLE);
		// Showing the browser sets its shared visibility flag and stops page swiping beneath it.
		CommonStateParams.isInAppBrowserViewVisible = true;
		disableScroll(true);
		return mWvInAppBrowser;
	}

	private boolean closeInAppBrowser() {
		// Returns false when the browser is not showing, so onBackPressed moves on to the next
		// layer.
		if (mFlInAppBrowser == null || mFlInAppBrowser.getVisibility() != View.VISIBLE) {
			return false;
		}
		mWvInAppBrowser.stopLoading();
		// A blank page replaces the content, so nothing from the last page keeps loading or
		// showing after close.
		mWvInAppBrowser.loadUrl("about:blank");
		mFlInAppBrowser.setVisibility(View.GONE);
		CommonStateParams.isInAppBrowserViewVisible = false;
		CommonStateParams.inAppBrowserUrl = null;
		// Swiping stays off while a panel, hidden page or slideshow remains open.
		disableScroll(getDisplayedOption() != null || mRlHiddenPageHolder != null || mRlSlideShowHolder != null);
		return true;
	}

	// ---------- lifecycle ----------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.handleLog(Log.DEBUG, TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");
		// Each panel created so far receives the result, since any of them may have started the
		// activity that returned it.
		for (IssueOptionsBasicLayout optionLayout : mMapOptions.values()) {
			optionLayout.onParentActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and paired with the unregister in onPause.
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through onBackPressed so it closes overlays in the same order.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back closes what lies on top (browser, slideshow, Pinterest crop, news, panel, hidden page,
	 * zoom), else returns to the library, which finished itself when it opened the reader.
	 */
	@Override
	public void onBackPressed() {
		// Short-circuit order matters: the first layer that reports it closed ends the back
		// handling, and the layers later in the chain stay open.
		if (closeInAppBrowser() || closeSlideShow() || closePinterest() || closeRss()) {
			return;
		}
		IssueOptionsBasicLayout optionLayout = getDisplayedOption();
		if (optionLayout != null) {
			optionLayout.hideMe();
			return;
		}
		if (mRlHiddenPageHolder != null) {
			hideHiddenPage();
			return;
		}
		if (mIsZoomed) {
			// A zoomed page is restored to normal size before back can leave the reader.
			onRestoredFromZoom(CommonStateParams.presentPage);
			return;
		}
		goBackToLibrary();
	}

	private void goBackToLibrary() {
		LogHelper.handleLog(Log.DEBUG, TAG, "goBackToLibrary()");
		// The library is started again because it is not kept on the back stack; this reader then
		// finishes.
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.handleLog(Log.DEBUG, TAG, "onDestroy()");
		// Only this reader's pages: a reader recreated on rotation has its own map by now.
		if (mMapPageViews != null) {
			for (PageView pageView : mMapPageViews.values()) {
				// Every page view built for this reader is unloaded, along with any hidden page.
				pageView.unload();
			}
		}
		if (mHiddenPageView != null) {
			mHiddenPageView.unload();
		}
		// The side menu and the page image caches are released with the reader.
		VerticalSlideInMenuView.recycle(this);
		ImageLoaderManager.clearImageLoaderCacheForPages();
		ImageLoaderManager.clearAllIssueImageLoaderCache();
	}
}
