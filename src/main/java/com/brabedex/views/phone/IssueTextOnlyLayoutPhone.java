/*
 * Shows an issue in a text-only reading mode: one web view for each page that has a reader HTML
 * file, laid side by side in a horizontal scroll view that moves one page per swipe.
 * inflateFromXml inflates the layout and wires the buttons, then updateScreen builds the pages and
 * jumps to the one matching the current page view. goToPage loads a page's HTML only when that
 * page is navigated to. Shared state lives in CommonStateParams: web views and font-size steps
 * keyed by 1-based web view index, plus the current index that the font buttons read. Swipes
 * return through pageChanged into goToPage.
 */
package com.brabedex.views.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigForFlipPage;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Contart;
import com.brabedex.utility.PageChangeListenerPhone;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for handling all the html pages.
 * It has a horizontal scrollview for html pages.
 */

@SuppressLint({"UseSparseArrays", "SetJavaScriptEnabled"})
public class IssueTextOnlyLayoutPhone extends IssueOptionsBasicLayoutPhone implements PageChangeListenerPhone {
    private String TAG = IssueTextOnlyLayoutPhone.class.getSimpleName();
    private int screenWidth;
    private RelativeLayout webLayout;
    // Maps each 1-based web view index to its page counter, which counts every page in the issue,
    // hidden ones included; loadPage uses it to find the page id.
    private Map<Integer, Integer> mapWebViewIndexVsPageNo;
    private RelativeLayout btnHolher;
    private LinearLayout back;
    private LinearLayout fontInc;
    private LinearLayout fontDec;
    private int screenHeight;
    private CustomHorizontalScrollViewPhone mHorizontalScrollView;
    // Starting font step for every page; it is an index into arr.
    private int fontsize;
    // Text sizes from smallest to largest; the font buttons keep a step from 0 to 4 per page and
    // apply arr[step].
    private WebSettings.TextSize[] arr = {TextSize.SMALLEST, TextSize.SMALLER, TextSize.NORMAL, TextSize.LARGER, TextSize.LARGEST};

    public IssueTextOnlyLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
        super(context, layoutInflater, resourceId);
    }

    @Override
    protected void inflateFromXml() {
        // The parent must be a LinearLayout; scrolling on the hosting activity stays disabled
        // while this view is shown and is re-enabled by the back button.
        parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
        ((IIssueActivity) parentContext).disableScroll(true);
        LogHelper.handleLog(Log.DEBUG, TAG, "parentActivityLayout:" + inflater);
        inflater.inflate(R.layout.html_page_mdpi_phone, parentActivityLayout, true);
        // Every page and the scroll holder are sized to these reduced screen dimensions.
        screenWidth = ScreenDimensionCheckerPhone.getDeviceScreenWidth(false) - 20;
        screenHeight = ScreenDimensionCheckerPhone.getDeviceScreenHeight(false) - 130;

        RelativeLayout mainLayout = (RelativeLayout) findView(R.id.mainLayout);
        mainLayout.setOnClickListener(this);
        btnHolher = (RelativeLayout) findView(R.id.btnHolder);
        btnHolher.setOnClickListener(this);
        webLayout = (RelativeLayout) findView(R.id.webLayout);


        back = (LinearLayout) findView(R.id.backbutton);
        back.setOnClickListener(this);

        fontInc = (LinearLayout) findView(R.id.fontInc);
        fontInc.setOnClickListener(this);

        fontDec = (LinearLayout) findView(R.id.fontDec);
        fontDec.setOnClickListener(this);

        // Must run after webLayout is found, because updateScreen adds the scroll holder to it.
        updateScreen();
        updateViewsToScaledDimension();
    }

    /**
     * Method to update the button holder layout to the scaled screen dimensions.
     */
    private void updateViewsToScaledDimension() {
        if (btnHolher != null)
            btnHolher.setLayoutParams(PortingConfigForFlipPage.getLayoutParamsForBtnHolder(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize()));
    }

    /**
     * Method for updating the present screen.
     * Initializes the horizontal scroll view.
     */
    private void updateScreen() {
        LogHelper.handleLog(Log.DEBUG, TAG, "in update Screen");
        // Requires a selected issue; its directory is stored for other code to read.
        String selectedIssueId = CommonStateParams.selectedIssue.id;
        CommonStateParams.fileDirectory = FileSystemUtility.getIssueDirectoryPath(selectedIssueId, parentContext);
        // Replaces all page maps, so views from an earlier build are no longer reachable through
        // them.
        mapWebViewIndexVsPageNo = new HashMap<Integer, Integer>();
        CommonStateParams.mapWebView = new HashMap<Integer, WebView>();
        CommonStateParams.mTextOnlyFontSizeMap = new HashMap<Integer, Integer>();
        CommonStateParams.mapZoomWebViewPhone = new HashMap<>();

        RelativeLayout scrollHolder = new RelativeLayout(parentContext);
        scrollHolder.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        LinearLayout internalWrapper = new LinearLayout(parentContext);
        internalWrapper.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenHeight));
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);

        // pageCtr counts every page, while htmlPagrCtr counts only pages that get a web view; both
        // start at 1. Example: with pages 1 to 4, where page 2 is hidden and page 4 has no file,
        // web view 1 maps to page 1 and web view 2 to page 3.
        int pageCtr = 1, htmlPagrCtr = 1;
        // The item count passed here is the previous total; setMaxItem corrects it after the loop.
        mHorizontalScrollView = new CustomHorizontalScrollViewPhone(parentContext, CommonStateParams.totalHtmlPageCount, screenWidth, 1);
        mHorizontalScrollView.addPageChangeListener(this);
        mHorizontalScrollView.setSwipeThreshold(150);
        LogHelper.handleLog(Log.DEBUG, TAG, "PAGE>>>" + CommonStateParams.presentPage);
        // The present page must have an entry in mapPageViewPhone, or this lookup fails.
        int currentPagesActualPageNo = CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo();
        // Stays 1 when the current page is hidden or has no reader file.
        int pageIndexToNavigate = 1;
        LogHelper.handleLog(Log.DEBUG, TAG, "CHECK- currentPagesActualPageNo:" + currentPagesActualPageNo);
        for (Contart contArt : CommonStateParams.issueList.content.contart) {
            // Runs once per page from pgstart to pgend inclusive; i itself is unused, and the loop
            // body runs zero times when pgend is below pgstart.
            for (int i = CommonUtil.getIntSafely(contArt.pgstart); i <= CommonUtil.getIntSafely(contArt.pgend); i++) {
                // Hidden pages still advance pageCtr, so the counter stays aligned with page
                // numbers used by IssueManagerPhone.
                if (IssueManagerPhone.isHiddenPage(pageCtr)) {
                    LogHelper.handleLog(Log.DEBUG, TAG, "pageCtr:" + pageCtr);
                    pageCtr++;
                    continue;
                }

                String pageId = IssueManagerPhone.getPageIDforPageNo(pageCtr) + "";
                LogHelper.handleLog(Log.DEBUG, TAG, "PAGE id:" + pageId);
                String filePath = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), "reader_" + pageId + "_p.html");
                LogHelper.handleLog(Log.DEBUG, TAG, "updateScreen(), Reader path:" + filePath);
                File file = new File(filePath);
                LogHelper.handleLog(Log.DEBUG, TAG, "file exists:" + file.exists() + ",pageCtr:" + pageCtr);

                // Pages without a reader file get no web view and no index, so indexes stay
                // contiguous.
                if (file.exists()) {
                    LinearLayout ll = new LinearLayout(parentContext);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
                    ll.setOrientation(LinearLayout.VERTICAL);

                    WebView mWebView = new WebView(parentContext);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.setWebChromeClient(new WebChromeClient());
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            LogHelper.handleLog(Log.DEBUG, TAG, "udpateScreen(), onPageFinished()");
                        }
                    });

                    // The web view is smaller than its holder, leaving a margin inside each page.
                    mWebView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth - 20, screenHeight - 40));

                    fontsize = 2;

                    ll.addView(mWebView);
                    internalWrapper.addView(ll);
                    LogHelper.handleLog(Log.DEBUG, TAG, "udpateScreen(), put webview with key:" + pageCtr);
                    // Keyed by web view index, not by pageCtr; the font maps and goToPage use the
                    // same key.
                    CommonStateParams.mapWebView.put(htmlPagrCtr, mWebView);
                    mapWebViewIndexVsPageNo.put(htmlPagrCtr, pageCtr);
                    CommonStateParams.mTextOnlyFontSizeMap.put(htmlPagrCtr, fontsize);
                    LogHelper.handleLog(Log.DEBUG, TAG, "CHECK- Against pageCtr:" + pageCtr);
                    if (currentPagesActualPageNo == pageCtr)
                        pageIndexToNavigate = htmlPagrCtr;

                    htmlPagrCtr++;
                }
                pageCtr++;
            }
        }
        LogHelper.handleLog(Log.DEBUG, TAG, "udpateScreen(),htmlPagrCtr:" + (htmlPagrCtr - 1));
        // htmlPagrCtr ends one past the last web view, so subtracting one gives the count. In the
        // example above it ends at 3, giving 2.
        CommonStateParams.totalHtmlPageCount = htmlPagrCtr - 1;
        mHorizontalScrollView.setMaxItem(CommonStateParams.totalHtmlPageCount);
        mHorizontalScrollView.addView(internalWrapper);
        mHorizontalScrollView.setScrollDisable(false);
        scrollHolder.addView(mHorizontalScrollView);
        webLayout.addView(scrollHolder);
        // Runs only after all views are attached, so the scroll view can move to the target page.
        goToPage(pageIndexToNavigate);

    }

    @Override
    public void onOpen() {
    }

    /**
     * Method for going to present selected page.
     * @param webViewCounter - index of the html page to move to.
     */
    public void goToPage(final int webViewCounter) {
        LogHelper.handleLog(Log.DEBUG, TAG, "goToPage(),webViewCounter:" + webViewCounter);
        // The scroll, load and index update are posted together to the UI thread because they
        // touch views.
        parentContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mHorizontalScrollView.scrollToArticle(webViewCounter);
                loadPage(webViewCounter);
                // Set after the load; the font buttons act on whichever web view this index names.
                CommonStateParams.presentTextOnlyHtmlPage = webViewCounter;
                LogHelper.handleLog(Log.DEBUG, TAG, "size" + CommonStateParams.mapWebView.size() + "pageNo:" + webViewCounter);
            }
        });
    }

    /**
     * Method loads the reader html file into the respective web view.
     *
     * @param webviewIndex - index of the web view to load
     */
    private void loadPage(int webviewIndex) {

        // The index must exist in the map; an absent key yields null, and unboxing it throws.
        int actualPageNo = mapWebViewIndexVsPageNo.get(webviewIndex);
        String pageId = IssueManagerPhone.getPageIDforPageNo(actualPageNo) + "";
        LogHelper.handleLog(Log.DEBUG, TAG, "loadpage(), webviewIndex:" + webviewIndex + ",actualPageNo:" + actualPageNo + ",pageId:" + pageId);
        // Builds the same path as updateScreen's existence check, prefixed with the file scheme
        // for loadUrl.
        String filePath = "file://" + CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), "reader_" + pageId + "_p.html");
        LogHelper.handleLog(Log.DEBUG, TAG, "loadpage(),filepath:" + filePath + "CommonStateParams.mapWebView.get(webviewIndex):" + CommonStateParams.mapWebView.get(webviewIndex));
        // Logs and skips loading when no web view is stored under this index.
        if (CommonStateParams.mapWebView.get(webviewIndex) == null) {
            LogHelper.handleLog(Log.ERROR, TAG, "loadpage(),Unable to fetch reader webview!");
        } else {
            CommonStateParams.mapWebView.get(webviewIndex).loadUrl(filePath);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the main layout and button holder reach here but match no branch, so they are
        // consumed without effect.
        int id = v.getId();
        if (id == R.id.backbutton) {
            hideMe();
            ((IIssueActivity) parentContext).disableScroll(false);
            // Clears the parent reference after hiding; the view is not usable again without
            // inflating anew.
            parentActivityLayout = null;
        } else if (id == R.id.fontInc) {
            fontSizePlus();
        } else if (id == R.id.fontDec) {
            fontSizeMinus();
        }
    }

    /**
     * Method for handling the font size up button.
     */
    private void fontSizePlus() {
        if (CommonStateParams.mTextOnlyFontSizeMap != null) {
            // Reads the step for the current page; that page must have an entry.
            int size = CommonStateParams.mTextOnlyFontSizeMap.get(CommonStateParams.presentTextOnlyHtmlPage);
            // The step rises only below 4, so it tops out at LARGEST. Example: step 2 (NORMAL)
            // becomes 3 (LARGER).
            if (size >= 0 && size < 4) {
                size = size + 1;
                CommonStateParams.mTextOnlyFontSizeMap.remove(CommonStateParams.presentTextOnlyHtmlPage);
                CommonStateParams.mTextOnlyFontSizeMap.put(CommonStateParams.presentTextOnlyHtmlPage, size);
            }
            // The size is applied even when the step is already at its limit, so the current web
            // view always shows its stored step.
            CommonStateParams.mapWebView.get(CommonStateParams.presentTextOnlyHtmlPage).getSettings().setTextSize(arr[size]);
        }

    }

    /**
     * Method for handling the font size down button.
     */
    private void fontSizeMinus() {
        if (CommonStateParams.mTextOnlyFontSizeMap != null) {
            int size = CommonStateParams.mTextOnlyFontSizeMap.get(CommonStateParams.presentTextOnlyHtmlPage);
            // The step falls only above 0, so it bottoms out at SMALLEST. Example: step 1
            // (SMALLER) becomes 0.
            if (size > 0 && size < 5) {
                size = size - 1;
                CommonStateParams.mTextOnlyFontSizeMap.remove(CommonStateParams.presentTextOnlyHtmlPage);
                CommonStateParams.mTextOnlyFontSizeMap.put(CommonStateParams.presentTextOnlyHtmlPage, size);
            }
            CommonStateParams.mapWebView.get(CommonStateParams.presentTextOnlyHtmlPage).getSettings().setTextSize(arr[size]);
        }
    }

    @Override
    public void scrollBegin() {
    }

    @Override
    public void scrollEnd() {
    }

    @Override
    public void pageChanged(int page, CustomHorizontalScrollViewPhone custHorView) {
        // The page from the scroll view is treated as a web view index, which loads that page and
        // makes it current for the font buttons.
        goToPage(page);

    }
}
