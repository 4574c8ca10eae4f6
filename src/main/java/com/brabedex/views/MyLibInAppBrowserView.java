/*
 * Shows an arbitrary URL in a WebView inside a sliding drawer attached to a caller-supplied
 * LinearLayout. prepareAndShowView stores the URL, inflates the drawer and opens it. On open, the
 * URL is published in CommonStateParams.libInAppBrowserUrl and a fresh WebView loads it. On close,
 * the shared URL is cleared and 300 ms later the holder is emptied and hidden. A single progress
 * dialog covers page loading, and navigation inside the page is left to the default WebView
 * handling.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.velrefen.expatlivinghk.R;

/**
 * Opens a given url in an in app browser inside a sliding drawer.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyLibInAppBrowserView {

	private final static String TAG = MyLibInAppBrowserView.class.getSimpleName();;

	private Context mContext = null;

	private LinearLayout mLlLibInAppBrowserHolder;

	private SlidingDrawer mSdBrowser;
	private RelativeLayout mRlBrowserHolder;

	private ProgressDialog pd;

	private Handler mHandlerGeneralPurpose = null;

	/**
	 * Kept so that the open listener can both publish and load the URL given to
	 * prepareAndShowView.
	 */
	private String mUrl = null;

	private WebViewClient webviewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showProgressDialog(null, false);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogHelper.handleLog(Log.DEBUG, TAG, "shouldOverrideUrlLoading(),url:" + url);

			// Never intercepts a URL; every navigation takes the default handling and is only
			// logged.
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	/**
	 * The handler must be non-null, since the close listener posts to it without a check.
	 */
	public MyLibInAppBrowserView(Context context, LinearLayout libInAppBrowserViewHolder, Handler handlerGeneralPurpose) {
		super();
		mContext = context;
		mLlLibInAppBrowserHolder = libInAppBrowserViewHolder;
		mLlLibInAppBrowserHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Block user interaction from lower layers
			}
		});
		mHandlerGeneralPurpose = handlerGeneralPurpose;
	}

	/**
	 * Each call replaces whatever the holder showed before; a null or empty url is only detected
	 * once the drawer has opened.
	 */
	public void prepareAndShowView(String url) {

		LogHelper.handleLog(Log.DEBUG, TAG, "prepareView(),url:" + url);

		mUrl = url;

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This is the View which is created by inflating the layout
		View libInAppBrowserView = layoutInflater.inflate(R.layout.lib_inapp_browser_view, null);

		// Initialize the SlidingDrawer.
		mSdBrowser = (SlidingDrawer) libInAppBrowserView.findViewById(R.id.sd_lib_inapp_browser);
		// Holder of the WebView.
		mRlBrowserHolder = (RelativeLayout) libInAppBrowserView.findViewById(R.id.rl_sd_content_lib_inapp_browser);

		// Clear children at first if any
		if (mLlLibInAppBrowserHolder.getChildCount() > 0)
			mLlLibInAppBrowserHolder.removeAllViews();

		// Add the resultantview to the root layout supplied.
		mLlLibInAppBrowserHolder.addView(libInAppBrowserView);

		// Add SlidingDrawer event listeners.
		mSdBrowser.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// The shared URL is cleared as soon as the drawer closes, before the delayed
				// clean-up runs.
				CommonStateParams.libInAppBrowserUrl = null;
				mHandlerGeneralPurpose.postDelayed(new Runnable() {

					@Override
					public void run() {

						showProgressDialog(null, false);

						if (mLlLibInAppBrowserHolder != null) {
							// If the WebView holder is not null.
							if (mLlLibInAppBrowserHolder.getChildCount() > 0) {
								// Clear existing WebView if any.
								mLlLibInAppBrowserHolder.removeAllViews();
							}

							mLlLibInAppBrowserHolder.setVisibility(View.GONE);
						}
						// Dropping the reference makes a later hideAndClearLibInAppBrowserViews
						// skip the close animation.
						mSdBrowser = null;
					}
				}, 300);
			}
		});

		mSdBrowser.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// The URL is published before loading and stays set until a close or
				// hideAndClearLibInAppBrowserViews clears it.
				CommonStateParams.libInAppBrowserUrl = mUrl;
				prepareAndLoadInAppWebView();
			}
		});

		mLlLibInAppBrowserHolder.setVisibility(View.VISIBLE);

		mRlBrowserHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Block user interaction from lower layers
			}
		});

		mSdBrowser.animateOpen();
	}

	// At any point we want to hide the viewpanel
	public void hideAndClearLibInAppBrowserViews() {
		LogHelper.handleLog(Log.DEBUG, TAG, "hideAndClearLibInAppBrowserViews()");

		CommonStateParams.libInAppBrowserUrl = null;
		showProgressDialog(null, false);

		if (mSdBrowser != null) {
			mSdBrowser.animateClose();
		}
	}

	public boolean isLibInAppBrowserViewVisible() {
		return mLlLibInAppBrowserHolder != null && mLlLibInAppBrowserHolder.getVisibility() == View.VISIBLE;
	}

	/**
	 * Prepares the in app web browser and loads the given url. This method is to be called when browser slider is opened.
	 */
	private void prepareAndLoadInAppWebView() {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareAndLoadInAppWebView(),url:" + mUrl);
		// A null or empty URL shows only a toast; the drawer stays open with an empty content area
		// and no dialog.
		if (CommonUtil.isEmptyString(mUrl)) {
			Toast.makeText(mContext, "Link is unvailable!Try later.", Toast.LENGTH_SHORT).show();
		} else {

			if (mRlBrowserHolder != null) {
				// If the WebView holder is not null.
				if (mRlBrowserHolder.getChildCount() > 0) {
					// Clear existing WebView if any.
					mRlBrowserHolder.removeAllViews();
				}

				// A new WebView replaces any earlier one on every open, so no page state carries
				// over.
				WebView wvBrowser = new WebView(mContext);
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				wvBrowser.setLayoutParams(parms);
				mRlBrowserHolder.addView(wvBrowser);

				WebSettings settings = wvBrowser.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setPluginState(WebSettings.PluginState.ON);
				settings.setBuiltInZoomControls(true);

				LogHelper.handleLog(Log.DEBUG, "TAG", "Loading url to in app browser:" + mUrl);

				// Shown before loading; onPageFinished or a close dismisses it.
				showProgressDialog("Loading...", true);
				wvBrowser.setWebViewClient(webviewClient);

				wvBrowser.loadUrl(mUrl);
			}

		}
	}

	/**
	 * Any existing dialog is dismissed first, so at most one exists; with show false nothing new
	 * is created, and exceptions are only printed when debug logging is on.
	 */
	private void showProgressDialog(String message, boolean show) {
		try {
			if (pd != null)
				pd.dismiss();
			pd = null;
			if (show) {
				pd = new ProgressDialog(mContext);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage(message);
				pd.show();
			}
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}

	}

}
