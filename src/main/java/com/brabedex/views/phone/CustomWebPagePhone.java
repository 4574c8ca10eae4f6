/*
 * Hosts one magazine page as a web page: a black LinearLayout sized to the given Dimension wraps a
 * private WebView subclass set up with JavaScript on, no cache and an initial scale from
 * configuration. Page loads and clears are posted to a Handler, so they run later in the order
 * they were requested, while JavaScript calls go straight to the web view. The inner view loads
 * only once until clean() resets it. It turns taps on custom-scheme links into calls on the
 * IIssueActivity listener.
 */
package com.brabedex.views.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Dimension;
import com.brabedex.utility.YouTubeLoaderUtil;
import com.jalnotra.magMaker.IIssueActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebPagePhone extends LinearLayout {
	private static final String TAG = CustomWebPagePhone.class.getSimpleName();

	private ContainerWebView mPageWeb;

	private Dimension mDimensionOfPageContainer;

	private Context mContext;
	
	/**
	 * Bound to the looper of the thread that constructs this view; loadUrl and the inner clean
	 * post their work here, so both run on that thread in call order.
	 */
	private Handler mHandler = new Handler();

	private IIssueActivity mWebViewCallBackListener;
	
	
	public CustomWebPagePhone(Context context, int pageNo, Dimension dimension, int orientation,
			boolean shouldAddProgressbarView) {
		super(context);
		mContext = context;
		mDimensionOfPageContainer = dimension;
		initializeView();
	}

	public CustomWebPagePhone(Context context) {
		super(context);
	}

	private void initializeView() {
		super.setLayoutParams(new FrameLayout.LayoutParams(mDimensionOfPageContainer.width,
				mDimensionOfPageContainer.height));
		mPageWeb = new ContainerWebView(mContext);
		mPageWeb.setWebChromeClient(new WebChromeClient());
		mPageWeb.setLayoutParams(new FrameLayout.LayoutParams(mDimensionOfPageContainer.width,
				mDimensionOfPageContainer.height));
		// setInitialScale takes a percentage, so the configured factor is applied as a zoom
		// percent on the first render.
		int scalingFactor = ConfigurationParamsPhone.getWebViewScalingFactor();
		mPageWeb.setInitialScale(scalingFactor);

		// The inner view's constructor has already painted it black; this overrides that with
		// transparent so the container's black, set next, shows behind the page.
		mPageWeb.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		setBackgroundColor(android.graphics.Color.BLACK);

		// add all views to this view
		addView(mPageWeb);

	}

	public void loadUrl(final String url) {
		// Posted rather than called directly, so the call returns before loading starts, and a
		// clean() issued earlier through the same handler clears the view first.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mPageWeb.loadUrl(url);
				
			}
		});
	}
	
	public void clean() {
		mPageWeb.clean();
	}

	public void runJavaScriptMethod(String jsQualifiedFnName) {
		// Unlike loadUrl this is not posted, so the script is sent on the caller's thread at once.
		mPageWeb.runJavaScriptMethod(jsQualifiedFnName);
	}

	/**
	 * For making all the web related parameters initialized here.
	 */
	private class ContainerWebView extends WebView {

		/**
		 * Set on the first load or page finish; while true, every later loadUrl is dropped until
		 * clean() runs. runJavaScriptMethod bypasses this.
		 */
		private boolean alreadyLoaded = false;

		public ContainerWebView(Context context) {
			super(context);
			setDefaultSettings();
		}

		public ContainerWebView(Context context, AttributeSet attr) {
			super(context, attr);
			setDefaultSettings();
		}

		@SuppressLint("NewApi")
		private void setDefaultSettings() {
			setBackgroundColor(android.graphics.Color.BLACK);
			setVerticalScrollBarEnabled(false);
			WebSettings webSettings = getSettings();
			setScrollbarFadingEnabled(false);
			webSettings.setJavaScriptEnabled(true);

			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					alreadyLoaded = true;
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				// Custom schemes are handled in-app and return true after stopLoading; only other
				// URLs reach the default behaviour.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean result = true;
					// Prefixes are checked in this order; videoscheme and audioscheme links are
					// only stopped, with no further action.
					if (url.startsWith("videoscheme://")) {
						if (LogHelper.isDebugLoggingEnabled) {
							LogHelper.handleLog(Log.INFO, TAG,
									"shouldOverrideUrlLoading(), videoscheme");
						}
						view.stopLoading(); // stop loading further URL.
					} else if (url.startsWith("audioscheme://")) {
						view.stopLoading(); // stop loading further URL.
					} else if (url.startsWith("chooserscheme://")) {

						// video has been tapped
						processVideoUrl(url);
						view.stopLoading();

					} else if (url.startsWith("photoaction://")) {

						url = url.replace("photoaction://", "");
						processPhotoActionUrl(url);
						view.stopLoading();

					} else {
						result = super.shouldOverrideUrlLoading(view, url);
					}
					return result;
				}

			});
		}

		private void processVideoUrl(final String urlRcvd) {
			String actualVideoId = YouTubeLoaderUtil.getYoutubeVideoId(urlRcvd);

			if (LogHelper.isDebugLoggingEnabled) {
				LogHelper.handleLog(Log.INFO, TAG, "Fiinally extracted video id:" + actualVideoId);
			}
			// With an id the listener gets HTML markup, not a URL: a 320 by 480 iframe embedding
			// that id; otherwise the whole chooserscheme URL goes to openInAppBrowser.
			if (actualVideoId != null) {
				String URL_YOUTUBE_WEB_DATA = "<html><body>Video ..." + " <br>"

				+ "<iframe class=\"youtube-player\" " + "type=\"text/html\" " + "width=\"" + 320
						+ "\" height=\"" + 480 + "\" "

						+ "src=\"http://www.youtube.com/embed/"

						+ actualVideoId + "\" " + "frameborder=\"0\"></body></html>";

				mWebViewCallBackListener.openInAppBrowserForVideo(URL_YOUTUBE_WEB_DATA);
				
			} else {
				mWebViewCallBackListener.openInAppBrowser(urlRcvd, null);
			}

		}

		private void processPhotoActionUrl(String url) {

			// Empty payloads and payloads matching none of the four prefixes are ignored.
			if (url == null || url.length() == 0)
				return;

			else if (url.startsWith("browser:")) {

				url = url.replace("browser:", "");
				mWebViewCallBackListener.openInAppBrowser(url, null);

			}

			else if (url.startsWith("jumppage:")) {

				url = url.replace("jumppage:", "");
				mWebViewCallBackListener.OnJSCallbackForJumpPage(url);

			}

			else if (url.startsWith("feed:")) {
				url = url.replace("feed:", "");
				mWebViewCallBackListener.OnJSCallbackForFeeds(url);

			}

			else if (url.startsWith("slideshow:")) {
				url = url.replace("slideshow:", "");
				mWebViewCallBackListener.OnJSCallbackForSlideShow(url);

			}

		}

		@Override
		public void loadUrl(String url) {

			// The flag is set before the page finishes, so a second call made while the first page
			// is still loading is dropped too.
			if (!alreadyLoaded) {
				super.loadUrl(url);
				alreadyLoaded = true;
			}
		}

		void clean() {

			// clearView is posted but the flag is reset at once, so a loadUrl posted after this
			// call passes the guard and runs after the clear.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					clearView();
					
				}
			});
			alreadyLoaded = false;
		}

		/**
		 * Bypasses the guarded loadUrl, so page scripts can run after the page has loaded.
		 */
		public void runJavaScriptMethod(String jsQualifiedFnName) {
			// For example, showPage() is sent as javascript:showPage(), and the flag is left
			// unchanged.
			super.loadUrl("javascript:" + jsQualifiedFnName);
		}

	}

	/**
	 * Must be set before the page can show custom-scheme links, since the URL handlers call this
	 * listener without a null check.
	 */
	public void setInAppBrowserCallBackListener(IIssueActivity inAppBrowserCallBack) {

		mWebViewCallBackListener = inAppBrowserCallBack;

	}

}
