/*
 * Shows a slide-up RSS panel inside a caller-supplied LinearLayout, plus a web panel that slides
 * in from the right to open one feed item. The constructor inflates the layout and loads four
 * animations, and each animation's end listener drives the next step. When the panel finishes
 * sliding in, the feeds held in CommonStateParams.rssFeeds are parsed on a two-thread pool. That
 * work is bracketed by handler messages 0 and 1, which show progress and then build the list views
 * on the handler's thread. The feed objects are shared: the pool thread writes their item lists
 * and the handler reads them. The back key closes the web panel before the feed panel.
 */
package com.brabedex.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.model.RssFeed;
import com.brabedex.model.RssFeedItem;
import com.brabedex.model.RssFeeds;
import com.brabedex.parser.IndividualRssFeedParser;
import com.brabedex.utility.image.ImageLoaderManager;
import com.velrefen.expatlivinghk.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View fields are bound once at construction and null-checked before use. Visibility of the parent
 * and the web panel parent is the only open or closed state the class tracks.
 */
public class RssViewManager {
    private static final String TAG = RssViewManager.class.getSimpleName();

    /**
     * A reference taken from CommonStateParams.rssFeeds each time the panel finishes sliding in.
     * The background task writes each feed's feedItemList into these same objects, which getView
     * then reads.
     */
    private RssFeeds mRssFeeds;

    /**
     * Loaded once and restarted on every open or close. The listener attached to each one in
     * prepareSlideAnimations runs the step that follows that animation.
     */
    private Animation mAnimationSlideInFromBottom, mAnimationSlideOutToBottom;
    private Animation mAnimationSlideInFromRight,
            mAnimationSlideOutToRight;

    private RelativeLayout mLayoutRssStatusParent,
            mLayoutRssViewForAnimating;

    /**
     * mLlRssFeedListHolder is not taken from the layout. It is built anew by
     * fetchAndLoadRssFeedView on each load.
     */
    private LinearLayout mLlRssParentView,
            mLayoutRssErroStatus,
            mLayoutProgressbarRssLoading,
            mLlRssWebViewContentForAnimating,
            mLlRssWebViewParent,
            mLlRssFeedListHolder,
            mLlRssWebViewHolder;

    private ScrollView mScrollViewRssFeedsHolder;

    private TextView mTextViewRssStatus, mTvRssWebViewStatus;

    private Button mButtonRssViewClose, mButtonRssWebViewClose;
    private WebView mWvRss;

    private LayoutInflater mInflater;
    /**
     * Set when a row is tapped, and read when the web slide-in ends to get the URL. Cleared on
     * close and after slide-out, so the slide-in listener loads nothing while it is null.
     */
    private RssFeedItem mRssFeedItemToOpenWithBrowser;
    private Context mContext;
    private LinearLayout mLlRssWebViewPb;

    /**
     * Created with two threads in the constructor and shut down when the back key closes the feed
     * panel.
     */
    private ExecutorService mExecutorService;

    /**
     * The mHandler field initializer runs before this body and creates a Handler bound to the
     * calling thread's Looper. The constructor must therefore run on a thread that has one, such
     * as the Activity's main thread.
     */
    public RssViewManager(Activity context, LinearLayout parent) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mLlRssParentView = parent;
        prepareSlideAnimations();
        mExecutorService = Executors.newFixedThreadPool(2);
        inflateAndAddRssViewToParent();
    }

    private void inflateAndAddRssViewToParent() {
        // With attachToRoot true, inflate returns the root, so viewInflated is mParentView itself
        // and each lookup below searches the whole parent.
        View viewInflated = mInflater.inflate(R.layout.issue_rss, mLlRssParentView, true);

        mLayoutRssViewForAnimating =
                (RelativeLayout) viewInflated.findViewById(R.id.rl_rss_entire_parent_view);
        mButtonRssViewClose = (Button) viewInflated.findViewById(R.id.btn_rss_view_close);
        mLayoutRssStatusParent =
                (RelativeLayout) viewInflated.findViewById(R.id.progress_layout_for_rssfeed);
        mScrollViewRssFeedsHolder = (ScrollView) viewInflated.findViewById(R.id.scrollview_rssfeed);
        mTextViewRssStatus = (TextView) viewInflated.findViewById(R.id.textview_rss_error_message);
        mLayoutRssErroStatus =
                (LinearLayout) viewInflated.findViewById(R.id.layout_rss_error_message);
        mLayoutProgressbarRssLoading =
                (LinearLayout) viewInflated.findViewById(R.id.layout_progressbar_rss_loading);

        mButtonRssViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRssView();
            }
        });

        mLlRssWebViewParent = (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_parent);
        mLlRssWebViewContentForAnimating =
                (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_content);
        mButtonRssWebViewClose = (Button) viewInflated.findViewById(R.id.btn_rss_webview_close);
        mTvRssWebViewStatus = (TextView) viewInflated.findViewById(R.id.tv_rss_webview_heading);
        mLlRssWebViewHolder = (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_holder);
        mLlRssWebViewPb = (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_pb);

        // Swallows clicks so they don't reach the feed list underneath
        mLlRssWebViewParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mButtonRssWebViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRssWebView();
            }
        });
    }

    /**
     * Runs when the panel's slide-in ends. If the shared feeds are null or have an empty list, it
     * shows the unable-to-load message instead of parsing. Otherwise it clears any previous list,
     * prepares a fresh vertical holder and submits the parsing task.
     */
    private void fetchAndLoadRssFeedView() {
        mRssFeeds = CommonStateParams.rssFeeds;
        if (mRssFeeds != null && mRssFeeds.rssFeedList != null && mRssFeeds.rssFeedList.size() > 0) {
            LogHelper.handleLog(Log.DEBUG, TAG, "AsyncTaskRssFeedReader().execute()");
            if (mScrollViewRssFeedsHolder != null && mScrollViewRssFeedsHolder.getChildCount() > 0) {
                mScrollViewRssFeedsHolder.removeAllViews();
            }
            mLlRssFeedListHolder = new LinearLayout(mContext);
            // Margins are in pixels, 3 on every side. The holder spans the scroll view's width and
            // wraps its height.
            LayoutParams params =
                    new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = 3;
            params.bottomMargin = 3;
            params.rightMargin = 3;
            params.leftMargin = 3;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mLlRssFeedListHolder.setLayoutParams(params);
            mLlRssFeedListHolder.setOrientation(LinearLayout.VERTICAL);
            mExecutorService.submit(new AsyncTaskRssFeedReader());
        } else {
            setRssStatusViewVisible(true);
            setRssStatusTextViewVisible(true, R.string.rss_unable_to_load_feeds);
        }
    }

    /**
     * Rebuilds the whole list from mRssFeeds into the reused holder, one inflated block per feed.
     * A feed whose feedItemList is still null shows only its title. For example, two feeds where
     * one failed to get items give two title blocks, and only one of them has rows.
     */
    private LinearLayout getView() {
        LogHelper.handleLog(Log.DEBUG, TAG, "getView()..");
        if (mLlRssFeedListHolder.getChildCount() > 0) {
            mLlRssFeedListHolder.removeAllViews();
        }

        for (final RssFeed rssFeed : mRssFeeds.rssFeedList) {
            LogHelper.handleLog(Log.DEBUG, TAG, "getView(),Adding feed with title:" + rssFeed.title);
            LinearLayout rssFeedLayout =
                    (LinearLayout) mInflater.inflate(R.layout.rss_feed_layout, null);
            TextView tvRssFeedTitle = (TextView) rssFeedLayout.findViewById(R.id.textview_feed_title);
            LinearLayout rssFeedItemParent =
                    (LinearLayout) rssFeedLayout.findViewById(R.id.linearlayout_feed_items_holder);
            tvRssFeedTitle.setText(rssFeed.title);
            if (rssFeed.feedItemList != null) {
                rssFeedItemParent.addView(getItemView(rssFeed));
            }
            mLlRssFeedListHolder.addView(rssFeedLayout);
        }
        return mLlRssFeedListHolder;
    }

    /**
     * Builds a vertical column with one inflated row per item. The thumbnail is hidden when
     * imageUrl is empty. Otherwise it is loaded through the RSS image loader, with the same
     * placeholder drawable passed for both drawable arguments.
     */
    private LinearLayout getItemView(RssFeed rssFeed) {
        LogHelper.handleLog(Log.DEBUG, TAG, "getItemView()..");
        LinearLayout feedItemsParent = new LinearLayout(mContext);
        LayoutParams params =
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        feedItemsParent.setLayoutParams(params);
        feedItemsParent.setOrientation(LinearLayout.VERTICAL);

        for (final RssFeedItem rssFeedItem : rssFeed.feedItemList) {
            LogHelper.handleLog(Log.DEBUG, TAG,
                    "getView(),Adding feed item with title:" + rssFeedItem.title);
            LinearLayout rssFeedItemLayout =
                    (LinearLayout) mInflater.inflate(R.layout.rss_feed_item_template_layout, null);
            ImageView ivRssFeedItemThumbnail =
                    (ImageView) rssFeedItemLayout.findViewById(R.id.imageview_feed_item_thumbnail);
            TextView tvRssFeedItemTitle =
                    (TextView) rssFeedItemLayout.findViewById(R.id.textview_feed_item_title);
            TextView tvRssFeedItemDescription =
                    (TextView) rssFeedItemLayout
                            .findViewById(R.id.textview_feed_item_description);
            if (CommonUtil.isEmptyString(rssFeedItem.imageUrl)) {
                ivRssFeedItemThumbnail.setVisibility(View.GONE);
            } else {
                ImageLoaderManager.getImageLoaderFor(
                        ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.RSS, mContext).DisplayImage(
                        rssFeedItem.imageUrl,
                        ivRssFeedItemThumbnail,
                        R.drawable.def_image_loader_icon_thumb,
                        R.drawable.def_image_loader_icon_thumb
                );
            }
            tvRssFeedItemTitle.setText(rssFeedItem.title);
            // Items without a description keep whatever text the template layout holds.
            if (!CommonUtil.isEmptyString(rssFeedItem.description)) {
                Spanned spannedDescription = Html.fromHtml(rssFeedItem.description);
                // Html.fromHtml returns a Spanned, which may not accept new spans. It is copied
                // into a mutable builder so one color span can cover positions 0 to length. For
                // example, "<b>Hi</b>" becomes "Hi" with the color span over 0 to 2.
                Spannable spannable = SpannableStringBuilder.valueOf(spannedDescription);
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                        R.color.rss_description_text_color)), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRssFeedItemDescription.setText(spannable);
            }
            // rssFeedItem is final per loop iteration, so each row's listener opens its own item.
            rssFeedItemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRssWebView(rssFeedItem);
                }
            });
            feedItemsParent.addView(rssFeedItemLayout);
        }
        return feedItemsParent;
    }

    /**
     * The progress bar and the status message are kept mutually exclusive. Showing either one
     * hides the other, and the hide branches call nothing back, so the two methods do not recurse
     * into each other.
     */
    private void setRssLoadingProgressbarVisible(boolean visible) {
        LogHelper.handleLog(Log.DEBUG, TAG, "setRssLoadingProgressbarVisible()-" + visible);
        if (mLayoutProgressbarRssLoading != null) {
            if (visible) {
                setRssStatusTextViewVisible(false, null);
                mLayoutProgressbarRssLoading.setVisibility(View.VISIBLE);
            } else {
                mLayoutProgressbarRssLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private void setRssStatusTextViewVisible(boolean visible, int resId) {
        setRssStatusTextViewVisible(visible, mContext.getResources().getString(resId));
    }

    private void setRssStatusTextViewVisible(boolean visible, String message) {
        LogHelper.handleLog(Log.DEBUG, TAG, "setRssStatusTextViewVisible()-" + visible);
        if (mLayoutRssErroStatus != null) {
            if (visible) {
                setRssLoadingProgressbarVisible(false);
                mLayoutRssErroStatus.setVisibility(View.VISIBLE);
                mTextViewRssStatus.setText(message);
            } else {
                mLayoutRssErroStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acts only while the sliding panel is visible. A status change arriving after the panel is
     * hidden is ignored.
     */
    private void setRssStatusViewVisible(boolean visible) {
        LogHelper.handleLog(Log.DEBUG, TAG, "setRssStatusViewVisible()-" + visible);
        if (mLayoutRssViewForAnimating != null
                && mLayoutRssViewForAnimating.getVisibility() == View.VISIBLE) {
            if (visible) {
                mLayoutRssStatusParent.setVisibility(View.VISIBLE);
            } else {
                mLayoutRssStatusParent.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the shared keep-open flag and makes both the parent and the sliding layout visible
     * before animating. Any animation still running on the layout is cleared first. Loading starts
     * from the slide-in listener, not here.
     */
    public void openWithAnimation() {
        LogHelper.handleLog(Log.DEBUG, TAG, "openWithAnimation()");
        if (mLlRssParentView != null && mLayoutRssViewForAnimating != null) {
            CommonStateParams.shouldKeepNewsFeedViewOpen = true;
            mLlRssParentView.setVisibility(View.VISIBLE);
            mLayoutRssViewForAnimating.setVisibility(View.VISIBLE);
            mLayoutRssViewForAnimating.clearAnimation();
            mLayoutRssViewForAnimating.startAnimation(mAnimationSlideInFromBottom);
        }
    }

    /**
     * The shared flag is cleared even when the views are missing. Hiding and emptying the parent
     * happens in the slide-out listener, after the animation ends.
     */
    private void closeRssView() {
        LogHelper.handleLog(Log.DEBUG, TAG, "closeRssView()");
        CommonStateParams.shouldKeepNewsFeedViewOpen = false;
        if (mLlRssParentView != null && mLayoutRssViewForAnimating != null) {
            mLayoutRssViewForAnimating.clearAnimation();
            mLayoutRssViewForAnimating.startAnimation(mAnimationSlideOutToBottom);
        }
    }

    /**
     * Returns true when the key was consumed. The web panel is checked first, because
     * isRssWebViewVisible also requires the feed panel to be visible. shutdown lets a running
     * parse finish but stops the pool from accepting new tasks. Its exceptions are printed only
     * when debug logging is on.
     */
    public boolean performBackKeyEvent() {
        boolean blnHandled = true;
        LogHelper.handleLog(Log.DEBUG, TAG, "performBackKeyEvent()");
        if (isRssWebViewVisible()) {
            closeRssWebView();
        } else if(isRssViewVisible()) {
            try {
                if (!mExecutorService.isShutdown()) {
                    mExecutorService.shutdown();
                }
            }catch (Exception e){
                if(LogHelper.isDebugLoggingEnabled){
                    e.printStackTrace();
                }
            }
            closeRssView();
        } else {
            blnHandled = false;
        }
        return blnHandled;
    }

    /**
     * Stores the tapped item, shows the web parent, and replaces any earlier WebView with a new
     * one that fills the holder. The URL is not loaded here; the slide-in listener loads it once
     * the animation ends.
     */
    private void openRssWebView(RssFeedItem rssFeedItem) {
        LogHelper.handleLog(Log.DEBUG, TAG, "openRssWebView()");
        mRssFeedItemToOpenWithBrowser = rssFeedItem;
        if (mLlRssWebViewParent != null && mLlRssWebViewContentForAnimating != null) {
            mLlRssWebViewContentForAnimating.clearAnimation();
            mLlRssWebViewParent.setVisibility(View.VISIBLE);
            if (mLlRssWebViewHolder != null && mLlRssFeedListHolder.getChildCount() > 0) {
                mLlRssWebViewHolder.removeAllViews();
            }
            mWvRss = new WebView(mContext);
            mWvRss.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            mWvRss.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the loading bar that the slide-in listener showed when it started the
                    // load.
                    showRssWebViewProgressbar(false);
                    super.onPageFinished(view, url);
                }
            });
            mWvRss.setWebChromeClient(new WebChromeClient());
            mLlRssWebViewHolder.addView(mWvRss);
            mLlRssWebViewContentForAnimating.startAnimation(mAnimationSlideInFromRight);
        }
    }

    /**
     * Hiding uses GONE, so the bar takes no space in the web panel.
     */
    private void showRssWebViewProgressbar(boolean shouldShow) {
        if (mLlRssWebViewPb != null) {
            mLlRssWebViewPb.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The item is cleared at once. The slide-out listener hides the panel and removes the WebView
     * when the animation ends.
     */
    private void closeRssWebView() {
        LogHelper.handleLog(Log.DEBUG, TAG, "closeRssWebView()");
        mRssFeedItemToOpenWithBrowser = null;
        if (mLlRssWebViewParent != null && mLlRssWebViewContentForAnimating != null) {
            mLlRssWebViewContentForAnimating.clearAnimation();
            mLlRssWebViewContentForAnimating.startAnimation(mAnimationSlideOutToRight);
        }

    }

    /**
     * Message 0 arrives before parsing and shows the status area with its progress bar. Any other
     * value means parsing has ended: it hides both, then rebuilds the list in the scroll view.
     * This runs on the handler's thread, so view changes stay off the pool thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LogHelper.handleLog(Log.DEBUG, TAG,
                        "AsyncTaskRssFeedReader.onPreExecute()");
                setRssStatusViewVisible(true);
                setRssLoadingProgressbarVisible(true);
            } else {
                setRssLoadingProgressbarVisible(false);
                setRssStatusViewVisible(false);
                LogHelper.handleLog(Log.DEBUG, TAG,
                        "AsyncTaskRssFeedReader.onPostExecute()");
                if (mScrollViewRssFeedsHolder != null) {
                    if (mScrollViewRssFeedsHolder.getChildCount() > 0) {
                        mScrollViewRssFeedsHolder.removeAllViews();
                    }
                    mScrollViewRssFeedsHolder.addView(getView());
                }
            }
        }

    };

    /**
     * Runs on a pool thread. It posts message 0, parses every feed in place synchronously, then
     * posts message 1. The handler receives the two messages in that order, so the list is built
     * only after the item lists have been set.
     */
    private class AsyncTaskRssFeedReader implements Runnable {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            doInBackground();
            mHandler.sendEmptyMessage(1);
        }

        /**
         * The varargs parameter is ignored. Each feed with a non-null url has its feedItemList
         * replaced by the parser's result, while feeds without a url keep their current list.
         */
        protected void doInBackground(RssFeeds... params) {
            LogHelper.handleLog(Log.DEBUG, TAG,
                    "AsyncTaskRssFeedReader.doInBackground()");
            if (mRssFeeds != null && mRssFeeds.rssFeedList != null) {
                for (RssFeed rssFeed : mRssFeeds.rssFeedList) {
                    if (rssFeed != null && rssFeed.url != null) {
                        rssFeed.feedItemList = IndividualRssFeedParser
                                .getFeedItemsList(rssFeed.url);
                    }
                }
            }
            return;
        }
    }

    /**
     * The feed panel counts as open while its parent is VISIBLE. The slide-out listener sets the
     * parent to GONE.
     */
    public boolean isRssViewVisible() {
        return mLlRssParentView != null &&
                mLlRssParentView.getVisibility() == View.VISIBLE;
    }

    /**
     * True only when both the feed panel and the web parent are visible.
     */
    private boolean isRssWebViewVisible() {
        return isRssViewVisible() &&
                mLlRssWebViewParent != null &&
                mLlRssWebViewParent.getVisibility() == View.VISIBLE;
    }

    /**
     * Starts loading feeds only after the panel has finished sliding into view.
     */
    private class RssViewSlideInAnimationListener implements AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fetchAndLoadRssFeedView();
        }
    }

    private class RssViewSlideOutAnimationListener implements AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Empties the scroll view and the parent, then sets the parent to GONE so isRssViewVisible
         * reports the panel as closed. It also clears the RSS image loader's cache.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (mScrollViewRssFeedsHolder != null && mScrollViewRssFeedsHolder.getChildCount() > 0) {
                mScrollViewRssFeedsHolder.removeAllViews();
            }
            if (mLlRssParentView != null) {
                if (mLlRssParentView.getChildCount() > 0) {
                    mLlRssParentView.removeAllViews();
                }
                mLlRssParentView.setVisibility(View.GONE);
            }
            ImageLoaderManager.clearImageLoaderCacheFor(
                    ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.RSS);
        }
    }

    private class RssWebViewSlideInAnimationListener implements AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Loads the chosen item's itemUrl and shows the progress bar, unless the WebView or the
         * item is null. The WebViewClient's onPageFinished hides the bar again.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (mWvRss != null && mRssFeedItemToOpenWithBrowser != null) {
                mWvRss.loadUrl(mRssFeedItemToOpenWithBrowser.itemUrl);
                showRssWebViewProgressbar(true);
            }
        }
    }

    private class RssWebViewSlideOutAnimationListener implements AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Hides the web parent, clears the chosen item and the progress bar, and removes the
         * WebView from its holder.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (mLlRssWebViewParent != null) {
                mLlRssWebViewParent.setVisibility(View.GONE);
            }
            mRssFeedItemToOpenWithBrowser = null;
            showRssWebViewProgressbar(false);
            if (mLlRssWebViewHolder != null && mLlRssWebViewHolder.getChildCount() > 0) {
                mLlRssWebViewHolder.removeAllViews();
            }
        }
    }

    /**
     * Slide in and out from the bottom move the feed panel, and slide in and out from the right
     * move the web panel. Each listener is attached once and fires on every run of its animation.
     */
    private void prepareSlideAnimations() {
        mAnimationSlideInFromBottom =
                AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        mAnimationSlideOutToBottom =
                AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);

        mAnimationSlideInFromRight =
                AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
        mAnimationSlideOutToRight =
                AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);

        mAnimationSlideInFromBottom.setAnimationListener(new RssViewSlideInAnimationListener());
        mAnimationSlideOutToBottom.setAnimationListener(new RssViewSlideOutAnimationListener());

        mAnimationSlideInFromRight.setAnimationListener(new RssWebViewSlideInAnimationListener());
        mAnimationSlideOutToRight.setAnimationListener(new RssWebViewSlideOutAnimationListener());
    }
}
