/*
 * Shows a text-only reader for the current page in a WebView inside the activity container. It has
 * buttons to enlarge or shrink the text and, for two-page spreads, to switch between the left and
 * right page. inflateFromXml binds the views and must run before onOpen, which the base class
 * calls on each show. onOpen picks the page number and mode: single pages load directly, while
 * spreads go through the left-page handler. loadReader resolves the page ID, loads the matching
 * reader HTML file or a bundled placeholder, resets the text size and refreshes the zoom buttons,
 * which fontSizePlus and fontSizeMinus also keep in step.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

/**
 * This class is used to represent reader layout
 */
@SuppressLint("SetJavaScriptEnabled")
public class IssueReaderLayout extends IssueOptionsBasicLayout {

	private static final String TAG 				= IssueReaderLayout.class.getSimpleName();

	private Button 				mButtonZoomIn 		= null;
	private Button 				mButtonZoomOut 		= null;
	private Button 				mButtonReadLeftPage = null;
	private Button 				mButtonReadRightPage= null;

	private WebView 			wv 					= null;
	/**
	 * Indexed by fontSize; MIN_FONT_SIZE and MAX_FONT_SIZE keep the index between 1 and 4, so only
	 * SMALLER through LARGEST are reachable.
	 */
	WebSettings.TextSize[] 		arr 				= { WebSettings.TextSize.SMALLEST,
			WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER,
			WebSettings.TextSize.LARGEST };

	/**
	 * Current index into arr, shared by loadReader, the two size handlers and
	 * evaluateZoomButtonStates.
	 */
	private int fontSize;

	private static final int MAX_FONT_SIZE 			= 4;
	/**
	 * Index 3 selects LARGER, the size every page load starts from.
	 */
	private static final int DEFAULT_FONT_SIZE 		= 3;
	private static final int MIN_FONT_SIZE 			= 1;

	private LinearLayout mLlReaderButtonOptions 	= null; 

	private PageView.PAGE_MODE mPageMode 			= null;

	/**
	 * Page number set by onOpen or the left/right handlers and read by loadReader.
	 */
	private int mIntPageNo;

	public IssueReaderLayout(Activity context, LayoutInflater layoutInflater,
			int resourceId) {
		super(context, layoutInflater, resourceId);
	}

	@Override
	protected void inflateFromXml() {

		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);

		inflater.inflate(R.layout.issue_reader, parentActivityLayout, true);

		mButtonZoomIn 			= (Button) findView(R.id.btn_text_ba);
		mButtonZoomOut 			= (Button) findView(R.id.btn_text_sa);
		mButtonReadLeftPage 	= (Button) findView(R.id.btn_read_left_page);
		mButtonReadRightPage 	= (Button) findView(R.id.btn_read_right_page);
		mLlReaderButtonOptions 	= (LinearLayout) findView(R.id.ll_reader_page_toggling_header);

		setOnClickListener(R.id.issue_nonclick_textonly);
		setOnClickListener(R.id.btn_text_ba);
		setOnClickListener(R.id.btn_text_sa);

		setOnClickListener(R.id.reader_close_button);

		setOnClickListener(R.id.btn_read_left_page);
		setOnClickListener(R.id.btn_read_right_page);

		wv = (WebView) findView(R.id.issue_textonly_wv);
		wv.getSettings().setJavaScriptEnabled(true);

		// Set here as well so the size handlers have a valid index even before loadReader runs.
		fontSize = DEFAULT_FONT_SIZE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_text_sa:
			fontSizeMinus();
			break;

		case R.id.btn_text_ba:
			fontSizePlus();
			break;

		case R.id.reader_close_button:
			// hideMe drops the inflated views, so the next open inflates the reader again from
			// XML.
			hideMe();
			((IIssueActivity)parentContext).disableScroll(false);
			break;

		// Taps on this view are consumed with no action, so they do not reach the page behind the
		// reader.
		case R.id.issue_nonclick_textonly:
			break;

		case R.id.btn_read_left_page:
			handleReadLeftPageButtonClick();
			break;

		case R.id.btn_read_right_page:
			handleReadRightPageButtonClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the Read Left Page button click
	 */
	private void handleReadLeftPageButtonClick() {
		// Disabling and graying the chosen page's button marks it as the one being read and stops
		// it reloading; the other button is re-enabled.
		mButtonReadLeftPage.setEnabled(false);
		mButtonReadRightPage.setEnabled(true);

		mButtonReadLeftPage.setTextColor(parentContext
				.getResources().getColor(R.color.gray_text));
		mButtonReadRightPage.setTextColor(parentContext
				.getResources().getColor(R.color.black_text));

		// true asks IssueManager for the left page of the current spread; the right-page handler
		// passes false.
		mIntPageNo = IssueManager
				.getPageNoInDualPageMode(true);
		/**
		 * Load the reader for the left page.
		 */
		loadReader();
	}

	/**
	 * Handles the Read Right Page button click
	 */
	private void handleReadRightPageButtonClick() {
		mButtonReadRightPage.setEnabled(false);
		mButtonReadLeftPage.setEnabled(true);

		mButtonReadLeftPage.setTextColor(parentContext
				.getResources().getColor(R.color.black_text));
		mButtonReadRightPage.setTextColor(parentContext
				.getResources().getColor(R.color.gray_text));

		mIntPageNo = IssueManager
				.getPageNoInDualPageMode(false);
		/**
		 * Load the reader for the right page.
		 */
		loadReader();
	}

	@Override
	public void onOpen() {
		// The left page number is used in both modes, and its PageView supplies the mode that
		// decides the branch below.
		mIntPageNo = IssueManager.getPageNoInDualPageMode(true);
		mPageMode = CommonStateParams.mapPageView
				.get(mIntPageNo).getPageMode();

		LogHelper.handleLog(Log.DEBUG, TAG,
				"onOpen(), pageMode:" + mPageMode.name() + ", pageNo:"
						+ mIntPageNo);

		if (PageView.PAGE_MODE.SINGLE.equals(mPageMode)) {
			mLlReaderButtonOptions.setVisibility(View.GONE);
			loadReader();
		} else {
			/**
			 * Make the buttons visible depending upon which page the user has
			 * clicked on.
			 */
			int tempPageNo = IssueManager
					.getPageNoInDualPageMode(true);

			// Toggles are hidden when the spread has only one page to read: the first page, or a
			// left page with no right partner, e.g. left page 10 in an issue of 10 gives 11 > 10.
			if ((tempPageNo == 1)
					|| ((tempPageNo + 1) > IssueManager
							.getTotalHiddenPagesInIssue(false))) {
				mLlReaderButtonOptions.setVisibility(View.GONE);
			} else {
				mLlReaderButtonOptions.setVisibility(View.VISIBLE);
			}
			// A spread always opens on its left page, and this handler also loads the reader.
			handleReadLeftPageButtonClick();
		}
	}

	private void loadReader() {
		// on popup load source file in webview
		Integer pageId;
		// mIntPageNo is used as a map key; when present, its PageView's own page number is taken,
		// otherwise the value is used as is.
		int pageNo = mIntPageNo;
		if (CommonStateParams.mapPageView.containsKey(pageNo)) {
			pageNo = CommonStateParams.mapPageView.get(pageNo).getPageNo();
		}
		pageId = IssueManager.getPageIDforPageNo(pageNo);

		// Each page load starts from the default size, discarding any zoom from the previous page.
		fontSize = DEFAULT_FONT_SIZE;
		// Builds <filePath>/reader_<pageId>_<ortn>.html, e.g. page ID 7 gives reader_7_ followed
		// by the activity's orientation value.
		String filepath = CommonUtil.formatMessage("{0}/reader_{1}_{2}.html",
				FileSystemUtility.getFilePath(), pageId.toString(),
				IssueActivity.ortn);
		if (LogHelper.isDebugLoggingEnabled)
			LogHelper.handleLog(Log.DEBUG, TAG, "filepath : file://" + filepath);
		if (FileSystemUtility.checkIfFileExists(filepath)) {
			wv.loadUrl("file://" + filepath);
			if (LogHelper.isDebugLoggingEnabled)
				LogHelper.handleLog(Log.DEBUG, TAG, "filepath exists!");
		} else {
			// A missing reader file shows the bundled placeholder page instead.
			wv.loadUrl("file:///android_asset/nopage.html");
		}

		// The size is a WebView setting rather than part of the page, so it is applied after
		// loadUrl.
		wv.getSettings().setTextSize(arr[fontSize]);

		evaluateZoomButtonStates();				
	}

	private void fontSizePlus() {

		// Clamps at MAX_FONT_SIZE, so repeated taps stay on LARGEST; the size is reapplied either
		// way.
		if (fontSize < MAX_FONT_SIZE)
			fontSize++;
		wv.getSettings().setTextSize(arr[fontSize]);

		evaluateZoomButtonStates();		
	}

	private void fontSizeMinus() {

		// Stops at MIN_FONT_SIZE, index 1, which is SMALLER.
		if (fontSize > MIN_FONT_SIZE)
			fontSize--;
		wv.getSettings().setTextSize(arr[fontSize]);

		evaluateZoomButtonStates();		
	}

	/**
	 * Evaluates zoom button states
	 */
	private void evaluateZoomButtonStates() {
		// The buttons are null until inflateFromXml runs, so the state is only updated once they
		// exist.
		if ((mButtonZoomOut != null) && (mButtonZoomIn != null)) {
			/**
			 * Evaluating the zoom button enabled/disabled state.
			 */
			if (fontSize >= MAX_FONT_SIZE) {
				mButtonZoomIn.setEnabled(false);
				mButtonZoomIn.setTextColor(parentContext.getResources()
						.getColor(R.color.gray_text));
			} else {
				mButtonZoomIn.setEnabled(true);
				mButtonZoomIn.setTextColor(parentContext.getResources()
						.getColor(R.color.black_text));
			}

			// At 4 zoom-in is disabled and grayed, at 1 zoom-out is, and at 2 or 3 both stay
			// enabled.
			if (fontSize <= MIN_FONT_SIZE) {
				mButtonZoomOut.setEnabled(false);
				mButtonZoomOut.setTextColor(parentContext.getResources()
						.getColor(R.color.gray_text));
			} else {
				mButtonZoomOut.setEnabled(true);
				mButtonZoomOut.setTextColor(parentContext.getResources()
						.getColor(R.color.black_text));
			}
		}
	}
}
