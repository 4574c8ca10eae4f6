package com.brabedex.views.phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.log.LogHelper;
import com.brabedex.manager.InteractivityUIManagerPhone;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Dimension;

/**
 * PageView is the class to hold ScrollView and ImageView as a whole page
 */
public final class PageViewPhone extends FrameLayout implements IPageEventCallBackPhone {
    /** Logger tag name */
    private static final String TAG = PageViewPhone.class.getSimpleName();

    /** Logger tag name */
    private static final String TAG_PAGE_EVENTS = "PageEvent";

    /** Holds current page number */
    private int mPageNo;

    /** Holds a flag that specified zoom mode. */
    private boolean mZoomMode;

    /** Holds the orientation of the page. */
    private int mOrientation;

    /** Holds the dimension of the page. */
    private Dimension mDimesnionOfPage;

    /** Holds a boolean which tells whether PageView is already initialized/ not */
    private boolean mIInitialized;

    /** Reference to 2D ScrollView. */
    private TwoDScrollPhone mTwoDScrollView;

    /** Reference to ImagePage. */
    private CustomImagePagePhone mPageImage;

    /**
     * Reference to the holder of child view of the 2D scrollView. An extra layer of
     * layout has been inserted to hold split image and other views while in zoom mode
     */
    private RelativeLayout mRelativeLayout2DScrollViewChildHolder;

    /** Holds an interactivity container */
    private RelativeLayout mRelativeLayoutPageInteractivityContainer;

    /**
     * Holds the reference of context as received in the constructure
     */
    private Context mContext;

    /**
     * Denotes whether current page is an advert page or not
     */
    private boolean mIsAdvert;

    /**
     * Holds the source of the actual bitmap
     */
    private String mPageSourceForActualContent;

    /**
     * Holds the source of lightweight bitmap
     */
    private String mPageSourceForLightWeightContent;

    /** Reference to the holder of ReaderView to display bookmark */
    private RelativeLayout mRlForBookmarkReader;
    
       /** Reference to the holder of Split Image view */
    private RelativeLayout mRlForsplitImage;

    /** Reference to the interface of page event callback */
    private IPageEventCallBackPhone mPageEventListener;

    /**
     * A boolean variable to indicate whether the interactivities have been loaded or not
     */
    private boolean interactivityLoaded = false;

    private RelativeLayout mRlSnapLayout;

    private RelativeLayout mRlForLinkOnPageIcon;

    private PageViewPhone(Context context) {
    	
        super(context);
        mContext = context;
    }

    public PageViewPhone(Context context, Dimension pageDimension, int orientation, int pageNo, boolean isAdvert, boolean zoomMode) {
    	
        // The private constructor only stores the context. Every page must get its dimension
        // through this constructor, because initialisePage() and the layout params read
        // mDimesnionOfPage without a null check.
        this(context);
        mDimesnionOfPage = pageDimension;
        mIInitialized = false;
        mOrientation = orientation;
        mPageNo = pageNo;
        mZoomMode = zoomMode;
        mIsAdvert = isAdvert;
        // Set layout parameters for current layout.
        setLayoutParams(new LinearLayout.LayoutParams(mDimesnionOfPage.width, mDimesnionOfPage.height));
    }

    /**
     * This method will return the orientation of the page.
     * 
     * @return {@link int}
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Set the page no
     * 
     * @param pageNo The new page no
     */
    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }

    /**
     * Returns the page no.
     * 
     * @return {@link int}
     */
    public int getPageNo() {
        return mPageNo;
    }

    /**
     * Returns the dimension of the page.
     * 
     * @return {@link Dimension}
     */
    public Dimension getPageDimension() {
        return mDimesnionOfPage;
    }

    /**
     * Sets if current page is advert page or not
     * 
     * @param isAdvert true if advert page else false
     */
    public void setIsAdvert(boolean isAdvert) {
    	
        mIsAdvert = isAdvert;
    }

    /**
     * This method will return true in case of an advert page else false
     * 
     * @return {@link boolean}
     */
    public boolean getIsAdvert() {
        return mIsAdvert;
    }

    /**
     * Sets the page event listener
     * 
     * @param listener The listener receiving page events
     */
    public void setPageEventListener(IPageEventCallBackPhone listener) {
        mPageEventListener = listener;
    }

    /**
     * Set the source of the actual bitmap image
     * 
     * @param filePath File path
     */
    public void setPageSourceOfActualPageContent(String filePath) {
        mPageSourceForActualContent = filePath;

        // Before initialisePage(), only the field is stored. initialisePage() passes it on to the
        // image later.
        if (null != mPageImage) {
        	
            mPageImage.setSourcePathOfActualBitmap(filePath);
        }
    }

    /**
     * Set the source of the light weight bitmap image
     * 
     * @param filePath File path
     */
    public void setPageSourceOfLightWeightContent(String filePath) {
        mPageSourceForLightWeightContent = filePath;

        if (null != mPageImage) {
        	
            mPageImage.setSourcePathOfThumbnailBitmap(filePath);
        }
    }

    /**
     * Returns the source of actual bitmap
     * 
     * @return {@link String}
     */
    public String getPageSourceOfActualPageContent() {
        return mPageSourceForActualContent;
    }

    /**
     * Returns the source of light weight bitmap
     * 
     * @return {@link String}
     */
    public String getPageSourceOfLightWeightContent() {
        return mPageSourceForLightWeightContent;
    }

    /**
     * This method will initialise page view like scroll view, image element
     */
    public void initialisePage() {
    	
        LogHelper.handleLog(Log.DEBUG, TAG, "initialisePage()");

        // Destroy the page if exists
        destroyPageIfContentExists();

        // Initialise 2D scrollview and set listener form self
        mTwoDScrollView = new TwoDScrollPhone(mContext, mPageNo, mOrientation, this);
        mTwoDScrollView.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams twoDSCrollViewParams = new FrameLayout.LayoutParams(
                mDimesnionOfPage.width, mDimesnionOfPage.height);
        mTwoDScrollView.setLayoutParams(twoDSCrollViewParams);

        // Create a layout holder for child view of the 2D scrollView
        mRelativeLayout2DScrollViewChildHolder = new RelativeLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRelativeLayout2DScrollViewChildHolder.setLayoutParams(params);
        mTwoDScrollView.addView(mRelativeLayout2DScrollViewChildHolder);

        // Add Image View to scrollView
        mPageImage = new CustomImagePagePhone(mContext, mPageNo, mDimesnionOfPage, mOrientation, Boolean.TRUE);

        if (null != mPageSourceForActualContent) {
            mPageImage.setSourcePathOfActualBitmap(mPageSourceForActualContent);
        }

        if (null != mPageSourceForLightWeightContent) {
            mPageImage.setSourcePathOfThumbnailBitmap(mPageSourceForLightWeightContent);
        }

        mRelativeLayout2DScrollViewChildHolder.addView(mPageImage);

        addView(mTwoDScrollView);
        // This must run after mPageImage exists and after the holder is attached, because the
        // container is sized from the image and added to that holder.
        initInteractivityContainer();
        
        //add relative layout to hold bookmark view
        mRlForBookmarkReader=new RelativeLayout(mContext);
        
        mRlForLinkOnPageIcon=new RelativeLayout(mContext);
        
        // Assign the params to Pageview
        if (mZoomMode) {
        	
            Dimension zoomPageDimen = mPageImage.getCurrentContentDimension(true);

            RelativeLayout.LayoutParams paramsForBookmarkHolder = new RelativeLayout.LayoutParams(
            		zoomPageDimen.width, zoomPageDimen.height);
            mRlForBookmarkReader.setLayoutParams(paramsForBookmarkHolder);
            mRelativeLayout2DScrollViewChildHolder.addView(mRlForBookmarkReader);
            
            RelativeLayout.LayoutParams paramsForLinkOnPageIconHolder = new RelativeLayout.LayoutParams(
            		zoomPageDimen.width, zoomPageDimen.height);
            mRlForLinkOnPageIcon.setLayoutParams(paramsForLinkOnPageIconHolder);
            mRelativeLayout2DScrollViewChildHolder.addView(mRlForLinkOnPageIcon);
        } else {
        	
            FrameLayout.LayoutParams paramsForBookmarkHolder = new FrameLayout.LayoutParams(
            		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mRlForBookmarkReader.setLayoutParams(paramsForBookmarkHolder);
            addView(mRlForBookmarkReader);
            
            FrameLayout.LayoutParams paramsForLinkOnPageIconHolder = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mRlForLinkOnPageIcon.setLayoutParams(paramsForLinkOnPageIconHolder);
            addView(mRlForLinkOnPageIcon);
        }

        //add  split image holder view
        mRlForsplitImage=new RelativeLayout(mContext);
        
        if (mZoomMode) {
        	
            Dimension zoomPageDimen = mPageImage.getCurrentContentDimension(true);

            RelativeLayout.LayoutParams paramsFormRlForsplitImage = new RelativeLayout.LayoutParams(
            		zoomPageDimen.width, zoomPageDimen.height);
            mRlForsplitImage.setLayoutParams(paramsFormRlForsplitImage);
            mRelativeLayout2DScrollViewChildHolder.addView(mRlForsplitImage);

        } else {

            FrameLayout.LayoutParams paramsForSplitImageHolder = new FrameLayout.LayoutParams(
            		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mRlForsplitImage.setLayoutParams(paramsForSplitImageHolder);
            addView(mRlForsplitImage);
        }

 		//add relative layout for snap image
        mRlSnapLayout = new RelativeLayout(mContext);

        // The snap layout is only attached outside zoom mode. In zoom mode it is created but has
        // no parent, so views added through addSnapLayout() are not shown.
        if(!mZoomMode){
        	FrameLayout.LayoutParams paramsForsnapLayout = new FrameLayout.LayoutParams(
        			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        	mRlSnapLayout.setLayoutParams(paramsForsnapLayout);
        	addView(mRlSnapLayout);
        }
     
        // Set last so that loadAsCurrentPage(), loadAsNeighbouringPage() and loadInteractivityUI()
        // see a fully built page.
        mIInitialized = true;
    }

    /**
     * Creates the RelativeLayout which acts as container for interactivity bitmaps and adds it to
     * the page view
     */
    private void initInteractivityContainer() {

        // Initialize interactivity container.

        if (null == mRelativeLayoutPageInteractivityContainer) {

            Dimension currentContentDimen = getCurrentContentDimension(mZoomMode);

            if (null != currentContentDimen) {

                // Configure the layout params for interactivity container.
                RelativeLayout.LayoutParams mInteractivityContainerParams = new RelativeLayout.LayoutParams(
                        currentContentDimen.width, currentContentDimen.height);
                mRelativeLayoutPageInteractivityContainer = new RelativeLayout(mContext);

                // In zoom mode the container is pinned to the top of the scroll child so it lines
                // up with the enlarged image. Otherwise it is centred over the fitted page.
                if (mZoomMode) {
                    mInteractivityContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    mInteractivityContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }

                // Assign the params to interactivity container.
                mRelativeLayoutPageInteractivityContainer
                        .setLayoutParams(mInteractivityContainerParams);

                // Add the child interactivities container to its parent.
                mRelativeLayout2DScrollViewChildHolder
                        .addView(mRelativeLayoutPageInteractivityContainer);
            }
        }

    }

    /**
     * This method will destroy the page if content exists
     */
    public void destroyPageIfContentExists() {
        // Removing image view elements in memory
        unload();
        // Destroy previous Scroll view if previously having the reference.
        if (null != mTwoDScrollView && mTwoDScrollView.getChildCount() > 0) {
        	
            // Removes every child of this page, not only the scroll view. The later
            // getChildCount() check covers the case where the scroll view is empty or absent.
            removeAllViews();
        }

        mTwoDScrollView = null;

        if (getChildCount() > 0) {
            // remove current views first
            removeAllViews();
        }

        // mPageImage and the overlay holders keep their references. A page that is destroyed and
        // never re-initialised can still reach them through the add and clear methods.
        mRelativeLayout2DScrollViewChildHolder = null;
        mIInitialized = false;
    }

    /**
     * This method will loads page in memory
     */
    public void loadAsNeighbouringPage() {
        LogHelper.handleLog(Log.DEBUG, TAG, "loadAsNeighbouringPage()");

        // A lazy build, so a page can be created cheaply and only laid out when it comes near the
        // visible one.
        if (!mIInitialized) {
            initialisePage();
        }

        if (null != mPageImage) {
            // Neighbouring pages load only the lightweight bitmap, which keeps memory low. The
            // current page loads the actual frame.
            mPageImage.loadLightWeightFrame();
        }
    }

    /**
     * This method will loads actual image data
     */
    public void loadAsCurrentPage() {
        LogHelper.handleLog(Log.DEBUG, TAG, "loadAsCurrentPage()");

        if (!mIInitialized) {
            initialisePage();
        }

        if (null != mPageImage) {
            mPageImage.loadActualFrame();
        }

        if (null != mTwoDScrollView) {
            // Resets any scroll left from an earlier visit, so the page always shows from its
            // top-left corner.
            mTwoDScrollView.scrollTo(0, 0);
        }
    }

    /**
     * This method remove the image view element from memory
     */
    public void unload() {
        LogHelper.handleLog(Log.DEBUG, TAG, "unload()");
        // Interactivities are cleared before the image is released. This also resets
        // interactivityLoaded, so they reload with the page.
        clearInteractivities();

        if (null != mPageImage) {
            mPageImage.unload();
        }
    }

    /**
     * Smoothly scroll the scroll view by a delta
     * 
     * @param dX Delta in X direction
     * @param dY Delta in Y direction
     */
    public void smoothScrollTwoDScrollView(int dX, int dY) {

        if (null != mTwoDScrollView) {
        	
            mTwoDScrollView.smoothScrollBy(dX, dY);
        }
    }

    /**
     * Called when a single tap occurs on page
     * 
     * @param pageNo Page number
     * @param pageSize Dimension of the page
     * @param touchX X coordinate of the touch
     * @param touchY Y coordinate of the touch
     */
    @Override
    public void onSingleTapOnPage(int pageNo, Dimension pageSize, int touchX, int touchY) {

        // Tap events from the scroll view are forwarded unchanged. If no listener is set, they are
        // dropped.
        LogHelper.handleLog(Log.DEBUG, TAG_PAGE_EVENTS, "PageView.onSingleTapOnPage,"
                + mPageEventListener);

        if (mPageEventListener != null) {

            mPageEventListener.onSingleTapOnPage(pageNo, pageSize, touchX, touchY);
        }
    }

    /**
     * Called when a double tap occurs on page
     * 
     * @param pageNo Page number
     */
    @Override
    public void onDoubleTapOnPage(int pageNo) {
        LogHelper.handleLog(Log.DEBUG, TAG_PAGE_EVENTS, "PageView.onDoubleTapOnPage,"
                + mPageEventListener);

        if (mPageEventListener != null) {
            mPageEventListener.onDoubleTapOnPage(pageNo);
        }
    }

    /**
     * Called when page is restored from zoom
     * 
     * @param pageNo Page number
     */
    @Override
    public void onRestoredFromZoom(int pageNo) {
        LogHelper.handleLog(Log.DEBUG, TAG_PAGE_EVENTS, "PageView.onRestoredFromZoom");

        if (null != mPageEventListener) {
            mPageEventListener.onRestoredFromZoom(pageNo);
        }
    }

    /**
     * Zooms the page in
     */
    public void zoomIn() {
        if (null != mPageImage) {
            mPageImage.zoomIn();
        }
    }

    /**
     * This method will return the current dimension of the page based on the zoom mode
     * 
     * @param zoomMode boolean value
     * @return {@link Dimension}
     */
    public Dimension getCurrentContentDimension(boolean zoomMode) {
        // Returns null before initialisePage() has run. Callers must check for it.
        return (null != mPageImage) ? mPageImage.getCurrentContentDimension(zoomMode) : null;
    }

    /**
     * This method add the child view's/ layout
     */
    public void addBookMarkReaderView(LinearLayout bookmarkReaderView) {
    	
        if (mRlForBookmarkReader != null) {
        	
        	// Each holder keeps at most one overlay. Any earlier view is removed before the new
        	// one is added.
        	clearBookMarkReaderView();
            mRlForBookmarkReader.addView(bookmarkReaderView);
        }
    }

    /**
     * This method will remove the views from the holder.
     */
    public void clearBookMarkReaderView() {
     
    	if (null!=mRlForBookmarkReader && mRlForBookmarkReader.getChildCount() > 0) {
    		
    		mRlForBookmarkReader.removeAllViews();
        }
    }

    /**
     * This method add the child view's/ layout
     */
    public void addLinkOnPageIcon(LinearLayout bookmarkReaderView) {
    	
        if (mRlForLinkOnPageIcon != null) {
        	
        	clearLinkOnPageIcon();
            mRlForLinkOnPageIcon.addView(bookmarkReaderView);
        }
    }

    /**
     * This method will remove the views from the holder.
     */
    public void clearLinkOnPageIcon() {
     
    	if (null!=mRlForLinkOnPageIcon && mRlForLinkOnPageIcon.getChildCount() > 0) {
    		
    		mRlForLinkOnPageIcon.removeAllViews();
        }
    }
    
    /**
     * This method add the child view's/ layout
     */
    public void addSplitImageView(LinearLayout splitImageView,int btnHeight) {
    	
        if (mRlForsplitImage != null) {
        	
        	clearSplitImageView();
        	
        	if (mZoomMode) {
            	
                // This assumes mPageImage exists, which holds once initialisePage() has set
                // mRlForsplitImage. The holder is grown by btnHeight so buttons below the image
                // fit. For example, a 1200x1800 zoomed image with btnHeight 60 gives 1200x1860.
                Dimension zoomPageDimen = mPageImage.getCurrentContentDimension(true);

                RelativeLayout.LayoutParams paramsFormRlForsnapLayout = new RelativeLayout.LayoutParams(
                		zoomPageDimen.width, zoomPageDimen.height+btnHeight);
                mRlForsplitImage.setLayoutParams(paramsFormRlForsnapLayout);
            }
            
            mRlForsplitImage.addView(splitImageView);
        }
    }

    /**
     * This method will remove the views from the holder.
     */
    public void clearSplitImageView() {
     
    	if (null!=mRlForsplitImage && mRlForsplitImage.getChildCount() > 0) {
    		
    		mRlForsplitImage.removeAllViews();
        }
    }
    /**
     * This method add the child view's/ layout
     */
    public void addSnapLayout(RelativeLayout snapLayout) {
    	
        if (mRlSnapLayout != null) {

        	clearSnapLayout();
        	mRlSnapLayout.addView(snapLayout);
        }
    }
    
    /**
     * This method will remove the snap layout views from the holder.
     */
    public void clearSnapLayout() {
     
    	if (null!=mRlSnapLayout && mRlSnapLayout.getChildCount() > 0) {
    		
    		mRlSnapLayout.removeAllViews();
        }
    }

    /**
     * This method will load the interactivity user interface for the page.
     * 
     * @param isHidden tells whether given page is hidden/ not
     * @param listener {@link InteractivityUIManagerPhone.IInteractivityCallbacksPhone}
     * @param isZoomed tells whether the page is zoomed
     */
    public void loadInteractivityUI(final boolean isHidden,
            final InteractivityUIManagerPhone.IInteractivityCallbacksPhone listener, final boolean isZoomed) {
    	
        LogHelper.handleLog(Log.DEBUG, TAG, "loadInteractivityUI(),isHidden:" + isHidden
                + ",isZoomed:" + isZoomed + ",interactivityLoaded:" + interactivityLoaded);

        // Prevent the interactivities if they are already loaded.
        if (!interactivityLoaded) {

            // Initially clear any existing interactivities before adding/reloading fresh
            // interactivities.
            clearInteractivities();

            LogHelper.handleLog(Log.DEBUG, TAG, "loadInteractivityUI(),mIInitialized:"
                    + mIInitialized);
            // Until initialisePage() has built the scroll view and its child holder, there is no
            // container to fill. So the call is posted again every 100 ms until the page is
            // initialised. This repeats with no limit while the page stays uninitialised, and it
            // requires mContext to be an Activity, or the cast fails.
            if (!mIInitialized) {

                // Page not yet initialised: retry shortly on the UI thread
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The Handler is created inside runOnUiThread, so it binds to the main
                        // looper and the retry runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                loadInteractivityUI(isHidden, listener, isZoomed);
                            }
                        }, 100);
                    }
                });

            } else {

                // The flag is set before the container is built and filled, so a call that
                // re-enters from the delayed retry does not load the interactivities a second
                // time.
                interactivityLoaded = true;
                // Interactivities are loaded only when the current issue type is not "1";
                // interactivityLoaded is still set to true, so a later call will not retry for
                // such an issue.
                if (!IssueManagerPhone.getCurrentIssueType().equalsIgnoreCase("1")) {
                    if (mRelativeLayoutPageInteractivityContainer == null) {
                        initInteractivityContainer();
                    }

                    InteractivityUIManagerPhone.loadInteractivityUI(mContext, mPageNo, isZoomed,
                            isHidden, mOrientation, mRelativeLayoutPageInteractivityContainer,
                            listener);
                }
            }
        }
    }

    /**
     * This method clears the interactivity views from the page view.
     */
    public void clearInteractivities() {

        // Nulling the container makes initInteractivityContainer() build a new one on the next
        // load. The old container is not removed from its parent here; initialisePage() relies on
        // destroyPageIfContentExists() to discard the whole view tree.
        if (mRelativeLayoutPageInteractivityContainer != null) {
        	
            if (mRelativeLayoutPageInteractivityContainer.getChildCount() > 0) {
            	
                mRelativeLayoutPageInteractivityContainer.removeAllViews();
            }

            // This also runs when the container had no children. It is only skipped when the
            // container is null.
            InteractivityUIManagerPhone.clearInteractivityBitmaps();
            mRelativeLayoutPageInteractivityContainer = null;
            interactivityLoaded = false;
        }
    }
}
