/*
 * Runs JavaScript-enabled web content on a black background without the cache, and routes the
 * custom link schemes to the IIssueActivity listener in the same way as the page view's inner web
 * view. A single alreadyLoaded flag lets only the first loadUrl through until clean or
 * runJavaScriptMethod resets it. clean clears the view at once rather than posting the clear.
 * applyBorder gives a rounded dark gradient background, and a chrome client is installed only on
 * one screen size.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.log.LogHelper;
import com.brabedex.utility.YouTubeLoaderUtil;
import com.jalnotra.magMaker.IIssueActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebView extends WebView {
	
	private static final String TAG = CustomWebView.class.getSimpleName();
	private IIssueActivity mWebViewCallBackListener;
	/**
	 * Set by loadUrl and by onPageFinished; reset only by clean and runJavaScriptMethod.
	 */
	private boolean alreadyLoaded = false;
	public CustomWebView(Context context) {
		super(context);
		init();
		
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setDefaultSettings();
		// A WebChromeClient is installed only when the screen matches the 1280x736 size; other
		// sizes keep the default.
		if(ScreenDimensionChecker.STANDARD_SCREEN_SIZE.DIMEN_1280x736.equals(ScreenDimensionChecker.getMatchingStandardScreenSize())){
			setWebChromeClient(new WebChromeClient());
		}
	}
	
	private void setDefaultSettings(){
		setBackgroundColor(Color.BLACK);
		setVerticalScrollBarEnabled(false); 
		WebSettings settings = getSettings();
		setScrollbarFadingEnabled(false);
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(Boolean.TRUE);
		setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				alreadyLoaded = true;
			}

			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isHandled = true;
				if(LogHelper.isDebugLoggingEnabled){
					LogHelper.handleLog(Log.INFO, TAG, "shouldOverrideUrlLoading() for URL:" + url);
				}
				// Custom schemes are stopped and return true; any other URL goes to the default
				// handling.
				if(url.startsWith("videoscheme://")){
					if(LogHelper.isDebugLoggingEnabled){
						LogHelper.handleLog(Log.INFO, TAG, "shouldOverrideUrlLoading(), videoscheme");
					}
					view.stopLoading();
				} else if(url.startsWith("audioscheme://")){
					if(LogHelper.isDebugLoggingEnabled){
						LogHelper.handleLog(Log.INFO, TAG, "shouldOverrideUrlLoading(), audioscheme");
					}
					view.stopLoading();
				} else if(url.startsWith("chooserscheme://")){
					if(LogHelper.isDebugLoggingEnabled){
						LogHelper.handleLog(Log.INFO, TAG, "shouldOverrideUrlLoading(), chooserscheme");
					}
					processVideoUrl(url);
					view.stopLoading();
				} else if(url.startsWith("photoaction://")){
					url = url.replace("photoaction://", "");
					processPhotoActionUrl(url);
					view.stopLoading();
				} else{
					LogHelper.handleLog(Log.INFO, TAG, "shouldOverrideUrlLoading(), Returning super");
					isHandled = super.shouldOverrideUrlLoading(view, url);
				}
				return isHandled;
			}
			
		});
	}
	
	/**
	 * A found YouTube id becomes a 320x480 embed page for the video browser; with no id, the
	 * chooser URL itself, scheme and all, opens in the in-app browser.
	 */
	private void processVideoUrl(String url){
		String videoId = YouTubeLoaderUtil.getYoutubeVideoId(url);
		if(LogHelper.isDebugLoggingEnabled){
			LogHelper.handleLog(Log.INFO, TAG, "Fiinally extracted video id:" + videoId);
		}
		if (videoId != null ) {
			String videoString = "<html><body>Video ... <br>" + "<iframe class=\"youtube-player\" type=\"text/html\" "
					+ "width=\"320\" height=\"480\" src=\"http://www.youtube.com/embed/" + videoId
					+ "\" frameborder=\"0\"></body></html>";
			mWebViewCallBackListener.openInAppBrowserForVideo(videoString);
		} else {
			mWebViewCallBackListener.openInAppBrowser(url, null);
		}
		
	}
	
	private void processPhotoActionUrl(String url){
		// Null, empty or unknown actions are ignored.
		if(null!=url && url.length()!=0){
			if(url.startsWith("browser:")){
				url = url.replace("browser:", "");
				mWebViewCallBackListener.openInAppBrowser(url, null);
			} else if(url.startsWith("jumppage:")){
				url = url.replace("jumppage:", "");
				mWebViewCallBackListener.OnJSCallbackForJumpPage(url);
			} else if(url.startsWith("feed:")){
				url = url.replace("feed:", "");
				mWebViewCallBackListener.OnJSCallbackForFeeds(url);
			} else if(url.startsWith("slideshow:")){
				url = url.replace("slideshow:", "");
				mWebViewCallBackListener.OnJSCallbackForSlideShow(url);
			} 
		}
	}
	
	void applyBorder(){
		// A vertical gradient from opaque black to black at 0xcc alpha, with a one-pixel black
		// stroke.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.BLACK,0xcc000000});
		float cornerRadiiForBlackColorBorder = 5.0f;
		// Eight values give x and y radii for the four corners, all 5 pixels.
		drawable.setCornerRadii(new float[] {cornerRadiiForBlackColorBorder,cornerRadiiForBlackColorBorder,cornerRadiiForBlackColorBorder,cornerRadiiForBlackColorBorder,
				cornerRadiiForBlackColorBorder,cornerRadiiForBlackColorBorder,cornerRadiiForBlackColorBorder,cornerRadiiForBlackColorBorder});
		drawable.setStroke(1, Color.BLACK);
		setBackgroundDrawable(drawable);
		
	}
	
	@Override
	public void loadUrl(String url) {
		// Any later URL is dropped until the flag is reset, including script URLs sent to loadUrl
		// directly.
		if(!alreadyLoaded){
			super.loadUrl(url);
			alreadyLoaded = true;
		}
	}
	
	
	void clean(){
		// Clears at once on the calling thread and allows the next load.
		clearView();
		alreadyLoaded = false;
	}
	
	public void runJavaScriptMethod(String jsMethodToCall){
		// Resetting first lets the script pass the gate, but it sets the flag again, so a
		// following page load is ignored until clean.
		alreadyLoaded = false;
		String jvscript_exec = "javascript:" + jsMethodToCall;
		loadUrl(jvscript_exec);
		
	}
	
	/**
	 * Must be set before a chooser or photoaction link is followed, since those paths call the
	 * listener.
	 */
	public void setInAppBrowserCallBackListener(IIssueActivity issueFragmentActivity){
		mWebViewCallBackListener = issueFragmentActivity;
	}
	
}
