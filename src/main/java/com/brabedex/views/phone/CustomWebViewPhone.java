/*
 * A standalone WebView with the same settings and custom-scheme link handling as the page view's
 * inner web view, but with no Handler, so clean() clears synchronously on the caller's thread.
 * Loads pass a load-once guard. loadUrl and onPageFinished set the guard, and only clean() and
 * runJavaScriptMethod reset it. Tapped custom links are dispatched to an IIssueActivity listener
 * that must be set beforehand.
 */
package com.brabedex.views.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabedex.log.LogHelper;
import com.brabedex.utility.YouTubeLoaderUtil;
import com.jalnotra.magMaker.IIssueActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebViewPhone extends WebView {
	private static final String TAG = CustomWebViewPhone.class.getSimpleName();

	private boolean alreadyLoaded = false;
	private IIssueActivity mWebViewCallBackListener;

	public CustomWebViewPhone(Context context) {
		super(context);
		init();
	}

	public CustomWebViewPhone(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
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

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				// Logged for every intercepted URL regardless of the debug flag, unlike the
				// scheme-specific messages below.
				LogHelper.handleLog(Log.INFO, TAG, "shouldOverrideUrlLoading() for URL:" + url);
				if (url.startsWith("videoscheme://")) {
					if (LogHelper.isDebugLoggingEnabled) {
						LogHelper.handleLog(Log.INFO, TAG,
								"shouldOverrideUrlLoading(), videoscheme");
					}
					view.stopLoading(); // stop loading further URL.
				} else if (url.startsWith("audioscheme://")) {
					if (LogHelper.isDebugLoggingEnabled) {
						LogHelper.handleLog(Log.INFO, TAG,
								"shouldOverrideUrlLoading(), audioscheme");
					}
					view.stopLoading(); // stop loading further URL.
				} else if (url.startsWith("chooserscheme://")) {
					if (LogHelper.isDebugLoggingEnabled) {
						LogHelper.handleLog(Log.INFO, TAG,
								"shouldOverrideUrlLoading(), chooserscheme");
					}
					// video has been tapped
					processVideoUrl(url);
					view.stopLoading();
				} else if (url.startsWith("photoaction://")) {
					url = url.replace("photoaction://", "");
					processPhotoActionUrl(url);
					view.stopLoading();
				} else {
					LogHelper.handleLog(Log.INFO, TAG,
							"shouldOverrideUrlLoading(), Returning super");
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		});
	}

	private void processVideoUrl(final String urlRcvd) {
		String actualVideoId = YouTubeLoaderUtil.getYoutubeVideoId(urlRcvd);
		LogHelper.handleLog(Log.INFO, TAG, "Fiinally extracted video id:" + actualVideoId);
		// An extracted id is wrapped in a 320 by 480 embed iframe and passed as HTML; without one
		// the raw chooserscheme URL goes to openInAppBrowser.
		if (actualVideoId != null) {
			String URL_YOUTUBE_WEB_DATA = "<html><body>Video ..." + " <br>"
					+ "<iframe class=\"youtube-player\" " + "type=\"text/html\" " + "width=\""
					+ 320 + "\" height=\"" + 480 + "\" "
					+ "src=\"http://www.youtube.com/embed/"
					+ actualVideoId + "\" " + "frameborder=\"0\"></body></html>";
			mWebViewCallBackListener.openInAppBrowserForVideo(URL_YOUTUBE_WEB_DATA);
		} else {
			mWebViewCallBackListener.openInAppBrowser(urlRcvd, null);
		}
	}

	private void processPhotoActionUrl(String url) {
		if (url == null || url.length() == 0)
			return;
		else if (url.startsWith("browser:")) {
			url = url.replace("browser:", "");
			mWebViewCallBackListener.openInAppBrowser(url, null);
		} else if (url.startsWith("jumppage:")) {
			url = url.replace("jumppage:", "");
			mWebViewCallBackListener.OnJSCallbackForJumpPage(url);
		} else if (url.startsWith("feed:")) {
			url = url.replace("feed:", "");
			mWebViewCallBackListener.OnJSCallbackForFeeds(url);
		} else if (url.startsWith("slideshow:")) {
			url = url.replace("slideshow:", "");
			mWebViewCallBackListener.OnJSCallbackForSlideShow(url);
		}
	}

	void applyBorder() {
		// Vertical gradient from opaque black to black at alpha 0xCC, which replaces the black
		// background color set in setDefaultSettings.
		GradientDrawable border = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFF000000, 0xCC000000 });
		// Eight values give an x and y radius for each of the four corners, so every corner is
		// rounded by 5 pixels.
		border.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
		border.setStroke(1, android.graphics.Color.BLACK);
		// change view's background
		this.setBackgroundDrawable(border);
	}

	@Override
	public void loadUrl(String url) {
		// The flag is set before the page finishes, so any further call while it loads or after it
		// finishes is dropped.
		if (!alreadyLoaded) {
			
			super.loadUrl(url);
			alreadyLoaded = true;
		}
	}

	void clean() {
		clearView();
		alreadyLoaded = false;
	}

	public void runJavaScriptMethod(String jsQualifiedFnName) {
		// Resetting the guard lets the script URL through loadUrl, which sets the flag again;
		// after a script runs, a normal loadUrl is dropped until clean().
		alreadyLoaded = false;
		loadUrl("javascript:" + jsQualifiedFnName);
	}

	public void setInAppBrowserCallBackListener(IIssueActivity inAppBrowserCallBack) {
		mWebViewCallBackListener = inAppBrowserCallBack;
	}
}
