/*
 * Hosts one magazine page as a FrameLayout stack: an optional TwoDScroll view holding a
 * RelativeLayout content holder, an optional progress overlay, and two full-size layers for a
 * bookmark view and a link-on-page icon. The content is a CustomImagePageView or a
 * CustomWebPageView chosen by PAGE_TYPE, and most public operations forward to the matching one,
 * skipping when it is not built. initialisePage builds the layers, destroyPageIfContentExists
 * tears them down, and the load methods build lazily when mIInitialized is false. Tap and zoom
 * events are relayed to the listener from setPageEventListener.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brabedex.log.LogHelper;
import com.brabedex.manager.InteractivityUIManager;
import com.brabedex.manager.InteractivityUIManager.IInteractivityCallbacks;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Dimension;
import com.jalnotra.magMaker.IIssueActivity;

public final class PageView extends FrameLayout implements IPageEventCallBack
{
    private static final String TAG = PageView.class.getSimpleName();
    /**
     * Separate log tag for the tap, zoom and restore event traces below.
     */
    private static final String TAG_PAGE_EVENTS = "PageEvent";
    
    public static enum PAGE_MODE
    {
        SINGLE,
        DOUBLE,
        ZOOM
    };
    
    public static enum PAGE_TYPE
    {
        WEB,
        IMAGE
    };
    
    public static final int SWIPE_DIST = 100;
    
    private Context mContext;
    private IIssueActivity mInAppBrowserCallBack;
    private CustomWebPageView mCustomWebPageView;
    private CustomImagePageView mCustomImagePageView;
    private RelativeLayout mRlForBookmark;
    private RelativeLayout mRlForLinkOnPageIcon;
    /**
     * Full page size in pixels from the constructor; it is not changed here, and DOUBLE mode
     * derives half its width when laying out.
     */
    private Dimension mDimesnionOfPage;
    private int mOrientation;
    private PAGE_TYPE mPageType;
    private PAGE_MODE mPageMode;
    private int mPageNo;
    private String mPageSourceForActualContent;
    private boolean mIsAdvert;
    /**
     * True only between a finished initialisePage and the next destroyPageIfContentExists; the
     * load methods and loadInteractivityUI check it to build the page or wait for it.
     */
    private boolean mIInitialized;
    private boolean mShouldShowProgressbars;
    private boolean mShouldAddTwoDScrollView;
    /**
     * Parent of the page content and the interactivity container; null before initialisePage and
     * after destroyPageIfContentExists, which is how the destroy method tells whether anything
     * needs tearing down.
     */
    private RelativeLayout mRelativeLayout2DScrollViewChildHolder;
    private RelativeLayout mRelativeLayoutPageInteractivityContainer;
    private TwoDScroll mTwoDScrollView;
    private LinearLayout mLinearLayoutProgressBarHolder;
    private IPageEventCallBack mPageEventListener;
    private InteractivityUIManager mInteractivityUIManager;
    /**
     * Stops loadInteractivityUI from loading twice; only clearInteractivities resets it, and only
     * when the interactivity container exists.
     */
    private boolean interactivityLoaded = false;
    
    /**
     * Used only by the public constructor, to run the FrameLayout setup and keep the context.
     */
    private PageView(Context context)
    {
        super(context);
        mContext = context;
    }
    
    public PageView(Context context, Dimension pageDimension, int orientation, PAGE_TYPE pageType,
                    PAGE_MODE pageMode, int pageNo, boolean isAdvert, boolean shouldAddProgressbarView,
                    boolean shouldAddTwoDScrollView)
    {
        this(context);
        mIInitialized = false;
        mDimesnionOfPage = pageDimension;
        mOrientation = orientation;
        mPageType = pageType;
        mPageMode = pageMode;
        mPageNo = pageNo;
        mIsAdvert = isAdvert;
        mShouldShowProgressbars = shouldAddProgressbarView;
        mShouldAddTwoDScrollView = shouldAddTwoDScrollView;
        
        // The frame starts at the full page size; initialisePage may later halve its width for
        // DOUBLE mode.
        setLayoutParams(new LinearLayout.LayoutParams(mDimesnionOfPage.width, mDimesnionOfPage.height));
        
        if (mShouldAddTwoDScrollView)
        {
            mTwoDScrollView = new TwoDScroll(mContext, mPageNo, mPageMode, mOrientation, this);
            FrameLayout.LayoutParams twoDSCrollViewParams =
            		new FrameLayout.LayoutParams(	mDimesnionOfPage.width, mDimesnionOfPage.height);
            mTwoDScrollView.setLayoutParams(twoDSCrollViewParams);
            // The scroll view is added first, so the progress overlay and the layers added later
            // are drawn above it.
            addView(mTwoDScrollView);
        }
        
        if (mShouldShowProgressbars)
        {
            mLinearLayoutProgressBarHolder = new LinearLayout(mContext);
            mLinearLayoutProgressBarHolder.setLayoutParams(new LinearLayout.LayoutParams(	mDimesnionOfPage.width,
            		mDimesnionOfPage.height));
            ProgressBar progressBar = new ProgressBar(mContext);
            LinearLayout.LayoutParams progressBarLayoutParam =
            		new LinearLayout.LayoutParams(	LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(progressBarLayoutParam);
            mLinearLayoutProgressBarHolder.addView(progressBar);
            mLinearLayoutProgressBarHolder.setGravity(Gravity.CENTER);
            mLinearLayoutProgressBarHolder.setOrientation(LinearLayout.VERTICAL);
            mLinearLayoutProgressBarHolder.setBackgroundColor(Color.TRANSPARENT);
            addView(mLinearLayoutProgressBarHolder);
            // The overlay is hidden at once after being added; INVISIBLE keeps its space in the
            // frame.
            showProgressBarView(false);
        }
    }
    
    public PAGE_TYPE getPageType()
    {
        return mPageType;
    }
    
    public int getOrientation()
    {
        return mOrientation;
    }
    
    public PAGE_MODE getPageMode()
    {
        return mPageMode;
    }
    
    public int getPageNo()
    {
        return mPageNo;
    }
    
    public void setPageNo(int pageNo)
    {
        mPageNo = pageNo;
    }
    
    public void setIsAdvert(boolean isAdvert)
    {
        mIsAdvert = isAdvert;
    }
    
    public boolean getIsAdvert()
    {
        return mIsAdvert;
    }
    
    public void setPageEventListener(IPageEventCallBack listener)
    {
        mPageEventListener = listener;
    }
    
    /**
     * The callback is stored even when no web view exists yet, because initialisePage calls this
     * again after creating the web view so the callback reaches it.
     */
    public void setInAppBrowserCallback(IIssueActivity inAppBrowserCallBack)
    {
        mInAppBrowserCallBack = inAppBrowserCallBack;
        
        if (PAGE_TYPE.WEB.equals(mPageType))
        {
            if (mCustomWebPageView != null)
            {
                mCustomWebPageView.setInAppBrowserCallBackListener(mInAppBrowserCallBack);
            }
        }
    }
    
    /**
     * The path is kept so a later initialisePage can hand it to the newly built content view; an
     * existing view of the matching type also receives it right away.
     */
    public void setPageSourceOfActualPageContent(String filePath)
    {
        mPageSourceForActualContent = filePath;
        
        if (PAGE_TYPE.WEB.equals(mPageType))
        {
            if (mCustomWebPageView != null)
            {
                mCustomWebPageView.setSourcePathOfActualBitmap(filePath);
            }
        }
        else if (PAGE_TYPE.IMAGE.equals(mPageType))
        {
            if (mCustomImagePageView != null)
            {
                mCustomImagePageView.setSourcePathOfActualBitmap(filePath);
            }
        }
    }
    
    public String getPageSourceOfActualPageContent()
    {
        return mPageSourceForActualContent;
    }
    
    public Dimension getPageDimension()
    {
        return mDimesnionOfPage;
    }
    
    public void initialisePage()
    {
        LogHelper.handleLog(Log.DEBUG, TAG, "initialisePage():" + mPageType.name());
        
        // For example, a 1200 x 900 page in DOUBLE mode gives this frame and the scroll view 600 x
        // 900, while SINGLE or ZOOM keep 1200 x 900.
        if (mShouldAddTwoDScrollView)
        {
            FrameLayout.LayoutParams twoDSCrollViewParams = (FrameLayout.LayoutParams)mTwoDScrollView.getLayoutParams();
            if (PAGE_MODE.DOUBLE.equals(mPageMode))
            {
                setLayoutParams(new LinearLayout.LayoutParams(mDimesnionOfPage.width / 2, mDimesnionOfPage.height));
                twoDSCrollViewParams.width = mDimesnionOfPage.width / 2;
            }
            else
            {
                setLayoutParams(new LinearLayout.LayoutParams(mDimesnionOfPage.width, mDimesnionOfPage.height));
                twoDSCrollViewParams.width = mDimesnionOfPage.width;
            }
            twoDSCrollViewParams.height = mDimesnionOfPage.height;
            mTwoDScrollView.setLayoutParams(twoDSCrollViewParams);
        }
        
        // Any previous content, interactivity and overlay layers are removed before new ones are
        // built, so repeated calls do not stack duplicate children.
        destroyPageIfContentExists();
        
        mRelativeLayout2DScrollViewChildHolder = new RelativeLayout(mContext);
        // Inside the scroll view the holder wraps its content so it can be larger than the
        // viewport; without the scroll view it is sized to the full page directly in this frame.
        if (mShouldAddTwoDScrollView)
        {
            FrameLayout.LayoutParams params;
            params =
            	new FrameLayout.LayoutParams(
            			LayoutParams.WRAP_CONTENT,
            			LayoutParams.
            			WRAP_CONTENT);
            mRelativeLayout2DScrollViewChildHolder.setLayoutParams(params);
            mTwoDScrollView.addView(mRelativeLayout2DScrollViewChildHolder);
        }
        else
        {
            FrameLayout.LayoutParams params;
            params =
            	new FrameLayout.LayoutParams(
                                         mDimesnionOfPage.width,
                                         mDimesnionOfPage.height);
            mRelativeLayout2DScrollViewChildHolder.setLayoutParams(params);
            addView(mRelativeLayout2DScrollViewChildHolder);
        }
        
        // Any type other than IMAGE builds a web page view.
        if (PAGE_TYPE.IMAGE.equals(mPageType))
        {
            mCustomImagePageView =
            		new CustomImagePageView(mContext, mPageNo, mDimesnionOfPage, mOrientation,
                                        mPageMode);
            // The source path may still be null here if setPageSourceOfActualPageContent has not
            // been called yet.
            mCustomImagePageView.setSourcePathOfActualBitmap(mPageSourceForActualContent);
            mRelativeLayout2DScrollViewChildHolder.addView(mCustomImagePageView);
        }
        else
        {
            mCustomWebPageView =
            		new CustomWebPageView(mContext, mPageNo, mDimesnionOfPage, mOrientation, mPageMode);
            mCustomWebPageView.setSourcePathOfActualBitmap(mPageSourceForActualContent);
            mRelativeLayout2DScrollViewChildHolder.addView(mCustomWebPageView);
        }
        
        // The interactivity container is added after the page view, so it lies above the content
        // inside the holder; destroy nulls the field, so a fresh container is made on each
        // initialise.
        initInteractivityContainer();
        // The bookmark and link-icon layers are added to this frame last, so they sit above the
        // scroll view and the progress overlay and cover the whole page.
        mRlForBookmark = new RelativeLayout(mContext);
        FrameLayout.LayoutParams paramsForBookmarkHolder =
        		new FrameLayout.LayoutParams(
                                         LayoutParams.MATCH_PARENT,
                                         LayoutParams.MATCH_PARENT);
        mRlForBookmark.setLayoutParams(paramsForBookmarkHolder);
        addView(mRlForBookmark);
        
        mRlForLinkOnPageIcon = new RelativeLayout(mContext);
        FrameLayout.LayoutParams paramsForLinkOnPageIcon =
        		new FrameLayout.LayoutParams(
                                         LayoutParams.MATCH_PARENT,
                                         LayoutParams.MATCH_PARENT);
        mRlForLinkOnPageIcon.setLayoutParams(paramsForLinkOnPageIcon);
        addView(mRlForLinkOnPageIcon);
        
        // Reapplied because the web page view was just created and has not yet received the stored
        // callback.
        setInAppBrowserCallback(mInAppBrowserCallBack);
        mIInitialized = true;
    }
    
    private void initInteractivityContainer()
    {
    	// A container is made only when none exists, so a second call on a live page adds nothing;
    	// the holder must already be built.
    	if( mRelativeLayoutPageInteractivityContainer == null )
	    {
	    	mRelativeLayoutPageInteractivityContainer = new RelativeLayout(mContext);
	        mRelativeLayout2DScrollViewChildHolder.addView(mRelativeLayoutPageInteractivityContainer);
	    }
    }

    /**
     * Acts only on pages with a scroll view and a built holder; true requests bottom gravity for
     * the content holder within its parent, false restores plain wrap-content params.
     */
    public void setPageGravityToBottom(boolean set)
    {
        if (mShouldAddTwoDScrollView && mRelativeLayout2DScrollViewChildHolder != null)
        {
            FrameLayout.LayoutParams params;
            if (set)
            {
                params =
                		new FrameLayout.LayoutParams(
                                             LayoutParams.WRAP_CONTENT,
                                             LayoutParams.
                                             WRAP_CONTENT, Gravity.BOTTOM);
            }
            else
            {
                params =
                		new FrameLayout.LayoutParams(
                                             LayoutParams.WRAP_CONTENT,
                                             LayoutParams.
                                             WRAP_CONTENT);
            }
            mRelativeLayout2DScrollViewChildHolder.setLayoutParams(params);
        }
        
    }
    
    public RelativeLayout getInteractivityContainer()
    {
    	return mRelativeLayoutPageInteractivityContainer;
    }
    
    /**
     * Any previous bookmark is cleared first, so the layer holds at most one view; before
     * initialisePage the call does nothing.
     */
    public void addBookmarkView(LinearLayout bookmarkView)
    {
        if (mRlForBookmark != null)
        {
            clearBookmarkView();
            mRlForBookmark.addView(bookmarkView);
        }
    }
    
    public void clearBookmarkView()
    {
        if (mRlForBookmark != null && mRlForBookmark.getChildCount() > 0)
        {
            mRlForBookmark.removeAllViews();
        }
    }
    
    /**
     * Same single-child rule as the bookmark layer, applied to the separate link-icon layer.
     */
    public void addLinkOnPageIcon(LinearLayout bookmarkView)
    {
        if (mRlForLinkOnPageIcon != null)
        {
            clearLinkOnPageIcon();
            mRlForLinkOnPageIcon.addView(bookmarkView);
        }
    }
    
    public void clearLinkOnPageIcon()
    {
        if (mRlForLinkOnPageIcon != null && mRlForLinkOnPageIcon.getChildCount() > 0)
        {
            mRlForLinkOnPageIcon.removeAllViews();
        }
    }
    
    public void destroyPageIfContentExists()
    {
        // Nothing has been built yet, so only the flag is reset.
        if (mRelativeLayout2DScrollViewChildHolder == null)
        {
            mIInitialized = false;
            return;
        }
        
        // unload runs while the interactivity container still exists, because clearInteractivities
        // acts only when that field is non-null.
        unload();
        clearInteractivities();
        // Nulling the field makes initInteractivityContainer build a new container on the next
        // initialise.
        mRelativeLayoutPageInteractivityContainer = null;
        
        // The holder is removed from its parent (the scroll view or this frame) and dropped, and
        // the bookmark and link-icon layers are removed from this frame. The scroll view and the
        // progress bar stay in place.
        if (mShouldAddTwoDScrollView)
        {
            mTwoDScrollView.removeView(mRelativeLayout2DScrollViewChildHolder);
        }
        else
        {
            removeView(mRelativeLayout2DScrollViewChildHolder);
        }
        mRelativeLayout2DScrollViewChildHolder = null;
        removeView(mRlForBookmark);
        removeView(mRlForLinkOnPageIcon);
        mIInitialized = false;
    }
    
    /**
     * Builds the page if needed; a web page then gets its neighbour-specific load, while an image
     * page loads its full frame just as it does when current.
     */
    public void loadAsNeighbouringPage()
    {
        LogHelper.handleLog(Log.DEBUG, TAG, "loadAsNeighbouringPage():" + mPageType.name() + ",pageNo:" + mPageNo);
        
        if (!mIInitialized)
        {
            initialisePage();
        }
        
        if (PAGE_TYPE.WEB.equals(mPageType))
        {
            if (mCustomWebPageView != null)
            {
                mCustomWebPageView.loadAsNeighbouringPage();
            }
        }
        else if (PAGE_TYPE.IMAGE.equals(mPageType))
        {
            if (mCustomImagePageView != null)
            {
                mCustomImagePageView.loadActualFrame();
            }
        }
        
    }
    
    public void loadAsCurrentPage()
    {
        // Builds lazily, so callers can load a page that was never initialised or has been
        // destroyed.
        if (!mIInitialized)
        {
            initialisePage();
        }
        
        LogHelper.handleLog(Log.DEBUG, TAG, "loadAsCurrentPage():" + mPageType.name() + ", pageNo:" + mPageNo);
        LogHelper.handleLog(Log.DEBUG, TAG, "Article No:" + IssueManager.getArticleNoForPageNo(mPageNo) + ",PageId:"
                                                  + IssueManager.getPageIDforPageNo(mPageNo));
        
        if (PAGE_TYPE.WEB.equals(mPageType))
        {
            LogHelper.handleLog(Log.DEBUG, TAG, "Gonna load web page mPageSourceForActualContent:"
                                                      + mPageSourceForActualContent);
            if (mCustomWebPageView != null)
            {
                mCustomWebPageView.loadActualFrame();
            }
            
        }
        else if (PAGE_TYPE.IMAGE.equals(mPageType))
        {
            if (mCustomImagePageView != null)
            {
                mCustomImagePageView.loadActualFrame();
            }
        }
        
        // Resets the scroll to the top-left corner so a page becoming current does not keep an
        // earlier scroll position.
        if (mShouldAddTwoDScrollView && mTwoDScrollView != null)
        {
            mTwoDScrollView.scrollTo(0, 0);
        }
    }
    
    /**
     * Clears interactivity and asks the matching content view to unload, but leaves the layer
     * views attached and mIInitialized unchanged, so a later load call does not rebuild the page.
     */
    public void unload()
    {
        LogHelper.handleLog(Log.DEBUG, TAG, "unload():" + mPageType.name() + ",pageNo:" + mPageNo);
        clearInteractivities();
        if (PAGE_TYPE.WEB.equals(mPageType))
        {
            if (mCustomWebPageView != null)
            {
                mCustomWebPageView.unload();
            }
        }
        else if (PAGE_TYPE.IMAGE.equals(mPageType))
        {
            if (mCustomImagePageView != null)
            {
                mCustomImagePageView.unload();
            }
        }
    }
    
    /**
     * Does nothing when the page was built without a scroll view.
     */
    public void smoothScrollTwoDScrollView(int dX, int dY)
    {
        if (mTwoDScrollView != null)
        {
            mTwoDScrollView.smoothScrollBy(dX, dY);
        }
    }
    
    /**
     * Ignored for image pages and before the web view exists.
     */
    public void runJavaScriptMethod(String javaScriptMethod)
    {
        if (PAGE_TYPE.WEB.equals(mPageType))
        {
            if (mCustomWebPageView != null)
            {
                mCustomWebPageView.runJavaScriptMethod(javaScriptMethod);
            }
            
        }
    }
    
    /**
     * Relays the event unchanged to the listener; with no listener set it is only logged, and the
     * two methods below follow the same rule.
     */
    @Override
    public void onSingleTapOnPage(int pageNo, Dimension pageSize, int touchX, int touchY)
    {
        LogHelper.handleLog(Log.DEBUG, TAG_PAGE_EVENTS, "PageView.onSingleTapOnPage," + mPageEventListener);
        if (mPageEventListener != null)
        {
            mPageEventListener.onSingleTapOnPage(pageNo, pageSize, touchX, touchY);
        }
    }
    
    @Override
    public void onDoubleTapOnPage(int pageNo)
    {
        LogHelper.handleLog(Log.DEBUG, TAG_PAGE_EVENTS, "PageView.onDoubleTapOnPage," + mPageEventListener);
        if (mPageEventListener != null)
        {
            mPageEventListener.onDoubleTapOnPage(pageNo);
        }
    }
    
    @Override
    public void onRestoredFromZoom(int pageNo)
    {
        LogHelper.handleLog(Log.DEBUG, TAG_PAGE_EVENTS, "PageView.onRestoredFromZoom");
        if (mPageEventListener != null)
        {
            mPageEventListener.onRestoredFromZoom(pageNo);
        }
    }
    
    /**
     * Forwards to the content view matching the page type; before initialisePage it does nothing.
     */
    public void zoomIn()
    {
        LogHelper.handleLog(Log.DEBUG, TAG_PAGE_EVENTS, "PageView.zoomIn(),mPageType:" + mPageType
                                                             + ",mPageIrWeb:" + mCustomWebPageView);
        if (PAGE_TYPE.WEB.equals(mPageType))
        {
            if (mCustomWebPageView != null)
            {
                mCustomWebPageView.zoomIn();
            }
        }
        else if (PAGE_TYPE.IMAGE.equals(mPageType))
        {
            if (mCustomImagePageView != null)
            {
                mCustomImagePageView.zoomIn();
            }
        }
    }
    
    private void showProgressBarView(boolean show)
    {
        LogHelper.handleLog(Log.DEBUG, TAG, "showProgressBarView():" + show);
        if (mLinearLayoutProgressBarHolder != null)
        {
            if (show)
            {
                mLinearLayoutProgressBarHolder.setVisibility(LinearLayout.VISIBLE);
            }
            else
            {
                mLinearLayoutProgressBarHolder.setVisibility(LinearLayout.INVISIBLE);
            }
        }
    }
    
    /**
     * Loads at most once until clearInteractivities resets interactivityLoaded. If the page is not
     * yet initialised it schedules itself again 100 ms later on the UI thread and keeps retrying
     * until initialisePage has run; the cast requires the context to be an Activity.
     */
    public void loadInteractivityUI(final boolean isHidden, final IInteractivityCallbacks listener, final boolean isZoomed)
    {
    	if( !interactivityLoaded )
	    {
	    	// Clears any leftovers; while the container is null this leaves the flag and the
	    	// manager as they are.
	    	clearInteractivities();
	        if( !mIInitialized )
	    	{
	    		// Page not ready yet: retry shortly on the UI thread
	    		((Activity)mContext).runOnUiThread
	    		(
	    			new Runnable()
	    			{
						@Override
						public void run()
						{
							// The Handler is created inside the UI-thread runnable, so it binds to
							// that thread's looper and the retry runs there after 100 ms.
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run() 
								{
									loadInteractivityUI(isHidden, listener, isZoomed);
								}
    		                }, 100);
						}
	    				
	    			}
	    		);
	    	}
	    	else
	    	{
	    		// Set before the issue-type check, so for issue type "1" nothing is built, yet
	    		// later calls still skip until clearInteractivities resets the flag.
	    		interactivityLoaded = true;
	            if( !IssueManager.getCurrentIssueType().equalsIgnoreCase("1"))
	            {
	            	// Makes sure the manager is never handed a null container.
	            	if( mRelativeLayoutPageInteractivityContainer == null )
	            	{
	            		initInteractivityContainer();
	            	}
	            	
	            	// A new manager is made for each load; clearInteractivities asks it to clear
	            	// its bitmaps and then drops it.
	            	mInteractivityUIManager = new InteractivityUIManager();
	            	mInteractivityUIManager.loadInteractivityUI(	mContext, mPageNo, isZoomed, isHidden,
	            			mPageMode,mOrientation,mRelativeLayoutPageInteractivityContainer,listener);
	            }
	    	}
	    }    
	}
    
    /**
     * Does nothing at all while the container is null, so the loaded flag and the manager survive
     * a clear in that state.
     */
    public void clearInteractivities()
    {
        if( mRelativeLayoutPageInteractivityContainer != null )
	    {
	    	if( mRelativeLayoutPageInteractivityContainer.getChildCount() > 0 )
	        {
	        	mRelativeLayoutPageInteractivityContainer.removeAllViews();
	        }
	    	if( mInteractivityUIManager != null )
	    	{
	    		mInteractivityUIManager.clearInteractivityBitmaps();
	    	}
	    	mInteractivityUIManager = null;
	    	interactivityLoaded = false;
	    }
    }
}
