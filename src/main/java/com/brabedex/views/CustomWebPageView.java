/*
 * Shows one magazine page as web content in a black LinearLayout that holds a single inner web
 * view, sized and initially scaled from the page dimensions against the portrait or landscape base
 * page size. Pages are loaded through loadActualFrame or loadAsNeighbouringPage, which use the
 * path set by setSourcePathOfActualBitmap and pass it to loadUrl. loadUrl is guarded twice:
 * PAGE_IS_LOADED here and alreadyLoaded inside the web view, and clean resets both. For issue
 * types other than "0", loading can be held back until the generated page image exists. Links with
 * the custom schemes are sent to the IIssueActivity listener, which must be set before such links
 * are tapped.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Dimension;
import com.brabedex.utility.YouTubeLoaderUtil;
import com.jalnotra.magMaker.IIssueActivity;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebPageView extends LinearLayout implements IImagePage {

	private int mPageNo;
	private Context mContext;
	/**
	 * Replaced by a new instance each time initializeView runs, so any reference held elsewhere
	 * goes stale after zoomIn rebuilds the view.
	 */
	private ContainerWebView mWebView ;
	/**Dimension oF Page scaled Up*/
	private Dimension mDimensionOfPage;
	/**
	 * 1 is treated as portrait everywhere here; zoomIn skips value 2.
	 */
	private int mOrientation;
	/**SinglePageMode or TwoPagedMode isthere*/
	private PageView.PAGE_MODE mPageMode;
	/**
	 * Empty or unset means the page only ever shows a cleared frame.
	 */
	private String mStringActualPagePathSource;
	private IIssueActivity mWebViewCallBackListener;
	/**
	 * Created with the thread that builds the view, so posted loads and clears run on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * A WebView initial scale in percent; the value is truncated to a whole number before it is
	 * stored.
	 */
	private float mFloatWebviewScaleFactorForLandscape;
	
	private static final String TAG = CustomWebPageView.class.getSimpleName();
	/**
	 * Set as soon as a load is posted, not when the page finishes, so a second call made before
	 * the post runs is still ignored.
	 */
	private boolean PAGE_IS_LOADED = false;
	/**
	 * Read by the inner web view's constructor, so it must be set before initializeView runs.
	 */
	private boolean mShouldSetLayerTypeAsSoftware = true;
	
	/**
	 * Leaves every field unset and creates no inner web view, so only the five-argument
	 * constructor yields a page that can load or clean.
	 */
	public CustomWebPageView(Context context){
		super(context);
	}
	
	public CustomWebPageView(Context context,int pageNo,Dimension dimensionOfPage,int orientation,PageView.PAGE_MODE pageMode){
		super(context);
		mContext = context;
		mPageNo = pageNo;
		// A copy, so the later landscape and zoom changes don't alter the caller's Dimension.
		mDimensionOfPage = new Dimension(dimensionOfPage.width,dimensionOfPage.height);
		mOrientation = orientation;
		mPageMode = pageMode;
		//The WebView is scaled relative to the base page dimensions so that content fits the page.
		//For issue type "2" in landscape the portrait base dimensions are used.
		boolean isOrientationPortrait =(mOrientation == 1);
		
		int heightValue = ConfigurationParams.getBasePageHeight(isOrientationPortrait);
		int widthValue = ConfigurationParams.getBasePageWidth(isOrientationPortrait);
		// Type "2" in landscape keeps the portrait aspect ratio. The page height is recomputed
		// from the page width, and hardware layering is kept.
		if((!isOrientationPortrait) && "2".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			mShouldSetLayerTypeAsSoftware = false;
			widthValue = ConfigurationParams.getBasePageWidth(true);
			heightValue = ConfigurationParams.getBasePageHeight(true);
			// Example: portrait base 768x1024 and page width 600 give height (1024/768)*600 = 800.
			mDimensionOfPage.height = (int) (((float)heightValue/widthValue) * mDimensionOfPage.width);
		}
		// Portrait scales by width, landscape by height. Example: page width 768 on base width
		// 1536 gives 50; height 800 on base height 1024 gives (int)78.125 = 78.
		if(isOrientationPortrait){
			mFloatWebviewScaleFactorForLandscape = (int)(((float)mDimensionOfPage.width/widthValue)*100);
		}
		else{
			mFloatWebviewScaleFactorForLandscape = (int)(((float)mDimensionOfPage.height/heightValue)*100);
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG, "mDimensionOfPage, width:" + mDimensionOfPage.width + ",height:" + mDimensionOfPage.height + ",scalefactor:" + mFloatWebviewScaleFactorForLandscape);
		// Must be set before initializeView, which adds the web view as the only child.
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		initializeView();
		
	}

	/**
	 * For ImagePage class
	 */
	@Override
	public void loadBlankFrame() {
		clean();
	}

	@Override
	public void loadActualFrame() {
		
		LogHelper.handleLog(Log.DEBUG, TAG, "In loadActualFrame" + mStringActualPagePathSource + "PAGE_IS_LOADED:" + PAGE_IS_LOADED);
		// With no source path the page is cleared instead of loaded.
		if(CommonUtil.isEmptyString(mStringActualPagePathSource)){
			clean();
		}
		else{
			if(!PAGE_IS_LOADED){
				loadUrl(mStringActualPagePathSource);
			}
		}
			
	}
	
	/**
	 * To call Url only For Neigbouring Page as clean is called earlier for that page
	 */
	public void loadAsNeighbouringPage(){
		// Same decision as loadActualFrame, for pages next to the visible one that were cleared
		// earlier.
		if(CommonUtil.isEmptyString(mStringActualPagePathSource)){
			clean();
		}
		else{
			if(!PAGE_IS_LOADED){
				loadUrl(mStringActualPagePathSource);
			}
		}
	}

	@Override
	public void unload() {
		// Unloading and blanking are the same: both clear the content and allow a later reload.
		loadBlankFrame();
	}

	public void zoomIn(){
		// Only single-page mode, not orientation 2, and not issue type "0". Each call multiplies
		// the current size again, so repeated calls compound.
		if((mOrientation !=2) && (PageView.PAGE_MODE.SINGLE.equals(mPageMode))){
			String issueType = IssueManager.getCurrentIssueType();
			if(!"0".equalsIgnoreCase(issueType)){
				mDimensionOfPage.width = (int)(mDimensionOfPage.width * GeneralDAO.getImagePageScaleFactor());
				mDimensionOfPage.height = (int)(mDimensionOfPage.height * GeneralDAO.getImagePageScaleFactor());
				
				
				int scalePercentageOfWebview = ConfigurationParams.getBasePageWidth(true);				
				
				// Example: width 700 times a factor of 1.5 is 1050; over portrait base width 1400
				// this gives scale 75.
				mFloatWebviewScaleFactorForLandscape = (int)(((float)mDimensionOfPage.width/scalePercentageOfWebview)*100);
				
				// Set before initializeView so the rebuilt web view skips software layering.
				mShouldSetLayerTypeAsSoftware = false;
				// Only portrait rebuilds and reloads at once; other orientations keep the new size
				// and scale for the next rebuild.
				if(mOrientation ==1){
					initializeView();
					loadActualFrame();
				}
			}//if (!default mgz)
		}
	}
	
	public Dimension getCurrentPageDimension(){
		// Returns the live object that zoomIn changes, not a copy.
		return mDimensionOfPage;
	}
	
	public void setSourcePathOfActualBitmap(String actualPagePath){
		mStringActualPagePathSource = actualPagePath;
	}
	
	public void loadUrl(String url){
		LogHelper.handleLog(Log.DEBUG, TAG, "loadUrl(),url:" + url);
		if(PAGE_IS_LOADED){
			LogHelper.handleLog(Log.DEBUG, TAG, "loadUrl(),if(PAGE_IS_LOADED),return");
		}
		else{
			String issueType = IssueManager.getCurrentIssueType();
			if(!"0".equalsIgnoreCase(issueType)){//if IRType is not Default then open
				// The file check runs only when the PDF is converted and the selected issue is
				// ready for partial reading; otherwise the URL is loaded without checking.
				if(IssueManager.getIsPdfConverted() && IssueDAO.getIsIssueReadyForPartialReading(CommonStateParams.selectedIssue.id)){
					LogHelper.handleLog(Log.DEBUG, TAG, "loadUrl(),Not a default magazine type.So checking for existence of generated image file");
					File generatedImageFile = null;
					String sourcePath = IssueManager.getPageViewsActualSourcePath(mPageNo, PageView.PAGE_TYPE.IMAGE, "");
					if(!CommonUtil.isEmptyString(sourcePath)){
						 generatedImageFile = new File(sourcePath);
					}
					LogHelper.handleLog(Log.DEBUG, TAG, "loadUrl(),generatedImageFile @:" + sourcePath);
					// A missing image leaves PAGE_IS_LOADED false, so the next loadActualFrame
					// tries again.
					if(generatedImageFile == null || generatedImageFile.exists() == false){
						LogHelper.handleLog(Log.DEBUG, TAG, "loadUrl(),Generated image file doesn't exists!So setting PAGE_IS_LOADED = false");
						if(mWebView != null){
							mWebView.clean();
						}
						PAGE_IS_LOADED = false;
						return;
					}
				}	
			}//if ! default mgz
			LogHelper.handleLog(Log.DEBUG, TAG, "loadUrl(),If IR,Generated image file exists !So loading url..");
			// The load is deferred to the handler. mWebView is read when the runnable runs, so a
			// rebuild in between loads into the new view.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl(url);

				}
			}
			);
			PAGE_IS_LOADED = true;
		}
	}
	
	/**
	 * Resets PAGE_IS_LOADED at once, while the inner clearView is posted and runs later.
	 */
	public void clean(){
		mWebView.clean();
		PAGE_IS_LOADED = false;
	}
	
	public void runJavaScriptMethod(String jsMethodToCall){
		// Runs even after the page has loaded, because the inner call skips the alreadyLoaded
		// gate.
		mWebView.runJavaScriptMethod(jsMethodToCall);
	}
	
	public void setInAppBrowserCallBackListener(IIssueActivity issueFragmentActivity){
		mWebViewCallBackListener = issueFragmentActivity;
	}
	
	private void initializeView(){
		LogHelper.handleLog(Log.DEBUG, TAG, "initializeView()");
		// Drops the previous web view so the layout never holds more than one.
		if(getChildCount() > 0){
			removeAllViews();
		}
		PAGE_IS_LOADED = false;
		mWebView = new ContainerWebView(mContext);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(mDimensionOfPage.width,mDimensionOfPage.height));
		LogHelper.handleLog(Log.DEBUG, TAG, "initializeView(), mDimensionOfPage:" + mDimensionOfPage);
		LogHelper.handleLog(Log.DEBUG, TAG, "initializeView(),mFloatWebviewScaleFactorForLandscape:" + mFloatWebviewScaleFactorForLandscape);
		// The float scale is cast back to an int percentage for setInitialScale.
		mWebView.setInitialScale((int)mFloatWebviewScaleFactorForLandscape);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		this.setBackgroundColor(Color.BLACK);
		addView(mWebView);
	}
	
	
	
	private class ContainerWebView extends WebView{
		/**
		 * A second gate beside PAGE_IS_LOADED. It is set by loadUrl and again by onPageFinished,
		 * and cleared only by clean or clearAlreadyLoadedFlag.
		 */
		private boolean alreadyLoaded = false;

		public ContainerWebView(Context context) {
			super(context);
			alreadyLoaded = false;
			setDefaultSettings();
		}

		public ContainerWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setDefaultSettings();
		}
		
		@SuppressLint("NewApi")
		private void setDefaultSettings(){
			setBackgroundColor(Color.BLACK);
			// Software layering is off for landscape type "2" pages and for pages rebuilt by
			// zoomIn.
			if(mShouldSetLayerTypeAsSoftware){
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}	
			}
			setVerticalScrollBarEnabled(false); 
			setHorizontalScrollBarEnabled(false);
			WebSettings settings = getSettings();
			setScrollbarFadingEnabled(false);
			settings.setJavaScriptEnabled(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			// Each page load skips the HTTP cache, so content is fetched fresh every time.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setDomStorageEnabled(Boolean.TRUE);
			setWebViewClient(new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					LogHelper.handleLog(Log.INFO, TAG, "WebViewClient-onPageFinished(), url:" + url);
					alreadyLoaded = true;
				}

				@Override
				public void onPageStarted(WebView view, String url,Bitmap favicon) {
					LogHelper.handleLog(Log.INFO, TAG, "WebViewClient-onPageStarted(), url:" + url);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LogHelper.handleLog(Log.INFO, TAG, "WebViewClient-shouldOverrideUrlLoading(), url:" + url);
					boolean isHandled = true;
					// Custom schemes are stopped in place and return true; all other URLs fall
					// back to the default handling.
					if(url.startsWith("videoscheme://")){
						if(LogHelper.isDebugLoggingEnabled){
							LogHelper.handleLog(Log.INFO, TAG, "shouldOverrideUrlLoading(), videoscheme");
						}
						view.stopLoading();
					} else if(url.startsWith("audioscheme://")){
						view.stopLoading();
					} else if(url.startsWith("chooserscheme://")){
						// The chooser URL goes whole, scheme included, to the video handling
						// before loading stops.
						processVideoUrl(url);
						view.stopLoading();
					} else if(url.startsWith("photoaction://")){
						url = url.replace("photoaction://", "");
						processPhotoActionUrl(url);
						view.stopLoading();
					} else{
						isHandled = super.shouldOverrideUrlLoading(view, url);
					}
					return isHandled;
				}
				
			});
		}
		
		private void processVideoUrl(String url){
			// If a YouTube id is found, a small HTML page with a 320x480 embed frame is handed to
			// the video browser; if not, the raw URL opens in the in-app browser.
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
			// Empty text or an unknown prefix does nothing.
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
		
		@Override
		public void loadUrl(String url) {
			LogHelper.handleLog(Log.DEBUG, TAG, "loadUrl(),alreadyLoaded:" + alreadyLoaded);
			// Repeat calls are ignored until the flag is reset; runJavaScriptMethod bypasses this.
			if(!alreadyLoaded){
				// Only the first URL after a reset loads; later calls are ignored.
				super.loadUrl(url);
				alreadyLoaded = true;
			}
		}
		
		/**
		 * Clears the gate without clearing the shown content, so the next loadUrl reloads.
		 */
		public void clearAlreadyLoadedFlag(){
			LogHelper.handleLog(Log.DEBUG, TAG, "clearAlreadyLoadedFlag()");
			alreadyLoaded = false;
		}
		
		void clean(){
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					clearView();
				}
			});
			// The flag is cleared at once, before the posted clearView runs.
			alreadyLoaded = false;
		}
		
		public void runJavaScriptMethod(String jsMethodToCall){
			String jvscript_exec = "javascript:" + jsMethodToCall;
			// Goes straight to the WebView load, so script calls skip the alreadyLoaded gate.
			super.loadUrl(jvscript_exec);
		}
		
	}
}
