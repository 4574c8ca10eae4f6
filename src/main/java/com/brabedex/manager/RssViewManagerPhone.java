/*
 * Shows a phone-sized RSS panel inside a caller-supplied parent layout, slides it up, and fills it
 * with the feeds held in CommonStateParams.rssFeeds. When the bottom slide-in ends, a listener
 * calls fetchAndLoadRssFeedView, which prepares an empty list container and submits a worker to a
 * two-thread pool. The worker posts message 0 to show progress, parses every feed URL, then posts
 * message 1 so the Handler rebuilds the views on the thread that built this object. Tapping an
 * item slides in a second panel with a fresh WebView, and its URL loads only once that slide
 * finishes. The close buttons and the back key reverse these steps, and the slide-out listeners
 * remove the views they inflated.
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

public class RssViewManagerPhone {

	private final static String 		TAG 							= RssViewManagerPhone.class.getSimpleName();
	
	/**
	 * Whole panel that slides from the bottom; while it is not VISIBLE, setRssStatusViewVisible
	 * changes nothing.
	 */
	private RelativeLayout 				mLayoutRssViewForAnimating	   	;
	private RelativeLayout 				mLayoutRssStatusParent       	;
	private LinearLayout 				mLayoutRssErroStatus         	;
	private LinearLayout 				mLayoutProgressbarRssLoading 	;
	/**
	 * Created anew by each fetchAndLoadRssFeedView and refilled by getView, so getView must not
	 * run before a fetch has created it.
	 */
	private LinearLayout 				mLlRssFeedListHolder			;
	private LinearLayout 				mLlRssWebViewContentForAnimating;
	private LinearLayout 				mLlRssWebViewParent				;
	private LinearLayout 				mLlRssWebViewHolder				;
	private LinearLayout 				mLlRssWebViewPb					;
	
	private TextView                    mTextViewRssStatus      		;
	private TextView 					mTvRssWebViewStatus				;

	private Button                      mButtonRssViewClose     		;
	private Button 						mButtonRssWebViewClose			;
	
	private ScrollView               	mScrollViewRssFeedsHolder       ;

	private LinearLayout 				mLlRssParentView  				;
	
	private Animation 					mAnimationSlideInFromBottom		;
	private Animation 					mAnimationSlideOutToBottom 		;
	private Animation 					mAnimationSlideInFromRight 		;
	private Animation 					mAnimationSlideOutToRight  		;
	
	private Context 					mContext                        ;
	private LayoutInflater 				mInflater                       ;
	
	private ExecutorService 			mExecutorService				;

	private RssFeeds 					mRssFeeds                       ;
	/**
	 * Item chosen by a tap, kept until the web view's slide-in ends so its itemUrl can be loaded
	 * then; closing the web view sets it back to null.
	 */
	private RssFeedItem 				mRssFeedItemToOpenWithBrowser   ;
	
	/**
	 * Replaced by a new instance on every openRssWebView and dropped from its holder when the web
	 * view slides out.
	 */
	private WebView  					mWvRss							;
	
	/**
	 * Created on the constructing thread, so handleMessage runs there rather than on the pool
	 * thread; what 0 means loading has begun, and any other value means parsing is done and the
	 * list can be built.
	 */
	private Handler                      mHandler                        = new Handler()
																		{
																			@Override
																			public void handleMessage(Message msg)
																			{
																				if (msg.what == 0)
																				{
																					LogHelper.handleLog(Log.DEBUG , TAG , "AsyncTaskRssFeedReader.onPreExecute()");

																					setRssStatusViewVisible(true);
																					setRssLoadingProgressbarVisible(true);
																				}
																				else
																				{
																					setRssLoadingProgressbarVisible(false);
																					setRssStatusViewVisible(false);
																					LogHelper.handleLog(Log.DEBUG  , TAG , "AsyncTaskRssFeedReader.onPostExecute()");

																					// A ScrollView hosts only one direct child, so any
																					// earlier list must be removed before the new one is
																					// added.
																					if (mScrollViewRssFeedsHolder != null)
																					{
																						if (mScrollViewRssFeedsHolder.getChildCount() > 0)
																						{
																							mScrollViewRssFeedsHolder.removeAllViews();
																						}

																						mScrollViewRssFeedsHolder.addView(getView());
																					}
																				}
																			}
																		};

	// =================================================================================================================
	// ### Constructor(s)
	// =================================================================================================================

	public RssViewManagerPhone(Activity context , LinearLayout parent)
	{
		super();

		mContext = context;
		// Used for every inflation below, so it must be set before inflateAndAddRssViewToParent
		// runs.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLlRssParentView = parent;

		// The listeners attached here drive the rest of the flow, so the animations exist before
		// any open or close call.
		prepareSlideAnimations();
		// Each fetch submits one task, so two threads let a second load start while an earlier one
		// is still parsing.
		mExecutorService = Executors.newFixedThreadPool(2);

		inflateAndAddRssViewToParent();
		
	}

	// =================================================================================================================
	// ###Extended Constructor
	// =================================================================================================================

	/**
	 * Method to inflate the RSS view and add it to the parent
	 */
	private void inflateAndAddRssViewToParent()
	{
		// With attachToRoot true the returned view is the parent itself, so the lookups below
		// search the parent, which now contains the inflated panel.
		View viewInflated = mInflater.inflate(R.layout.issue_rss_phone , mLlRssParentView , true);
		mLayoutRssViewForAnimating = (RelativeLayout) viewInflated.findViewById(R.id.rl_rss_entire_parent_view);
		
		mButtonRssViewClose = (Button) viewInflated.findViewById(R.id.btn_rss_view_close);
		
		mLayoutRssStatusParent = (RelativeLayout) viewInflated.findViewById(R.id.progress_layout_for_rssfeed);
		mScrollViewRssFeedsHolder = (ScrollView) viewInflated.findViewById(R.id.scrollview_rssfeed);
		mTextViewRssStatus = (TextView) viewInflated.findViewById(R.id.textview_rss_error_message);
		mLayoutRssErroStatus  = (LinearLayout) viewInflated.findViewById(R.id.layout_rss_error_message);
		mLayoutProgressbarRssLoading = (LinearLayout) viewInflated.findViewById(R.id.layout_progressbar_rss_loading);
		
		mButtonRssViewClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeRssView();
			}
		});
		

		mLlRssWebViewParent = (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_parent);
		mLlRssWebViewContentForAnimating = (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_content);
		mButtonRssWebViewClose = (Button) viewInflated.findViewById(R.id.btn_rss_webview_close);
		mTvRssWebViewStatus = (TextView) viewInflated.findViewById(R.id.tv_rss_webview_heading);
		mLlRssWebViewHolder = (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_holder);
		mLlRssWebViewPb = (LinearLayout) viewInflated.findViewById(R.id.ll_rss_webview_pb);	

		// Consumes clicks so they don't reach the views below the web view
		mLlRssWebViewParent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v){}

		});

		mButtonRssWebViewClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeRssWebView();
			}
		});
		
	}

	// =================================================================================================================
	// ### Extended methods
	// =================================================================================================================

	private void fetchAndLoadRssFeedView()
	{
		// STEP 1: Sanity check Feeds List
		mRssFeeds = CommonStateParams.rssFeeds;

		// A feed list that is null or empty submits no worker and shows the "unable to load" text
		// in the status area instead.
		if (mRssFeeds != null && mRssFeeds.rssFeedList != null && mRssFeeds.rssFeedList.size() > 0)
		{
			LogHelper.handleLog(Log.DEBUG , TAG , "AsyncTaskRssFeedReader().execute()");

			// Clears the previous list so stale feeds are not visible while the new load runs.
			if (mScrollViewRssFeedsHolder != null && mScrollViewRssFeedsHolder.getChildCount() > 0)
			{
				mScrollViewRssFeedsHolder.removeAllViews();
			}

			mLlRssFeedListHolder = new LinearLayout(mContext);
			// Margins are raw pixels, so 3 keeps the same pixel gap on every screen density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 3;
			params.bottomMargin = 3;
			params.rightMargin = 3;
			params.leftMargin = 3;
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			mLlRssFeedListHolder.setLayoutParams(params);
			mLlRssFeedListHolder.setOrientation(LinearLayout.VERTICAL);

			// STEP 2: Start LOADING...
			mExecutorService.submit(new AsyncTaskRssFeedReader());
		}
		else
		{
			setRssStatusViewVisible(true);
			setRssStatusTextViewVisible(true , R.string.rss_unable_to_load_feeds);
		}
	}
	
	/**
	 * Builds one inflated block per RssFeed, in list order, inside mLlRssFeedListHolder and
	 * returns that holder for the Handler to put into the scroll view. It reads the feedItemList
	 * values the worker has just written.
	 */
	private LinearLayout getView()
	{
		LogHelper.handleLog(Log.DEBUG , TAG , "getView()..");

		// Empties the holder so that calling this method again does not repeat feeds.
		if (mLlRssFeedListHolder.getChildCount() > 0)
		{
			mLlRssFeedListHolder.removeAllViews();
		}

		for (RssFeed rssFeed : mRssFeeds.rssFeedList)
		{
			LogHelper.handleLog(Log.DEBUG , TAG , "getView(),Adding feed with title:" + rssFeed.title );
			LinearLayout rssFeedLayout = (LinearLayout) mInflater.inflate(R.layout.rss_feed_layout_phone , null);

			TextView tvRssFeedTitle = (TextView) rssFeedLayout.findViewById(R.id.textview_feed_title);
			LinearLayout rssFeedItemParent = (LinearLayout) rssFeedLayout.findViewById(R.id.linearlayout_feed_items_holder);

			tvRssFeedTitle.setText(rssFeed.title);

			// A feed with no parsed item list, such as one skipped by the worker for having no
			// URL, shows only its title.
			if (rssFeed.feedItemList != null)
			{
				rssFeedItemParent.addView(getItemView(rssFeed));
			}

			mLlRssFeedListHolder.addView(rssFeedLayout);
		}

		return mLlRssFeedListHolder;
	}

	/**
	 * Returns a vertical column with one inflated row per item of the given feed; each row shows a
	 * thumbnail, a title, an HTML description and a tap handler that opens that item in the web
	 * view.
	 */
	private LinearLayout getItemView(RssFeed rssFeed)
	{

		LogHelper.handleLog(Log.DEBUG , TAG , "getItemView()..");

		LinearLayout feedItemsParent = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

		feedItemsParent.setLayoutParams(params);
		feedItemsParent.setOrientation(LinearLayout.VERTICAL);

		for (final RssFeedItem rssFeedItem : rssFeed.feedItemList)
		{
			LogHelper.handleLog(Log.DEBUG , TAG , "getView(),Adding feed item with title:" + rssFeedItem.title );
			LinearLayout rssFeedItemLayout = (LinearLayout) mInflater.inflate(R.layout.rss_feed_item_template_layout_phone , null);

			ImageView ivRssFeedItemThumbnail = (ImageView) rssFeedItemLayout.findViewById(R.id.imageview_feed_item_thumbnail);
			TextView tvRssFeedItemTitle = (TextView) rssFeedItemLayout.findViewById(R.id.textview_feed_item_title);
			TextView tvRssFeedItemDescription = (TextView) rssFeedItemLayout.findViewById(R.id.textview_feed_item_description);
			
			
			
			// With no image URL the thumbnail is GONE, so the row collapses to text; otherwise the
			// RSS loader shows the same default drawable both while loading and on failure.
			if (CommonUtil.isEmptyString(rssFeedItem.imageUrl))
			{
				ivRssFeedItemThumbnail.setVisibility(View.GONE);
			}
			else
			{
				ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.RSS , mContext)
						.DisplayImage(rssFeedItem.imageUrl , ivRssFeedItemThumbnail , R.drawable.def_image_loader_icon_thumb , R.drawable.def_image_loader_icon_thumb);
			}

			tvRssFeedItemTitle.setText(rssFeedItem.title);

			// The description is parsed as HTML and then recoloured by one span over the whole
			// text; for a 40-character result the span runs from 0 to 40. An empty description
			// leaves the template's text unchanged.
			if( !CommonUtil.isEmptyString (rssFeedItem.description)) {
				Spanned spannedDescription = Html.fromHtml(rssFeedItem.description);
				Spannable spannable = SpannableStringBuilder.valueOf(spannedDescription);
				spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.rss_description_text_color)) , 0 , spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvRssFeedItemDescription.setText(spannable);	
			}
			
			// rssFeedItem is final per iteration, so each row's listener opens its own item, not
			// the last one in the loop.
			rssFeedItemLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openRssWebView(rssFeedItem);
				}

			});
			feedItemsParent.addView(rssFeedItemLayout);
		}

		return feedItemsParent;
	}

	/**
	 * Method to open the RSS link with in-app browser
	 * @param rssFeedItem the feed item whose link is opened
	 */
	private void openRssWebView(RssFeedItem rssFeedItem)
	{

		LogHelper.handleLog(Log.DEBUG  , TAG , "openRssWebView()");
		// Stored before the animation starts because the slide-in listener reads it when the slide
		// ends.
		mRssFeedItemToOpenWithBrowser = rssFeedItem;

		if (mLlRssWebViewParent != null && mLlRssWebViewContentForAnimating != null)
		{
			// Stops any slide still running on this panel before making it visible and starting a
			// new one.
			mLlRssWebViewContentForAnimating.clearAnimation();
			mLlRssWebViewParent.setVisibility(View.VISIBLE);

			if (mLlRssWebViewHolder != null && mLlRssFeedListHolder.getChildCount() > 0)
			{
				mLlRssWebViewHolder.removeAllViews();
			}

			// A fresh WebView per item; its client hides the page progress bar once loading
			// finishes.
			mWvRss = new WebView(mContext);
			mWvRss.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			mWvRss.setWebViewClient(new WebViewClient(){
				
				@Override
				public void onPageFinished(WebView view, String url)
				{
					showRssWebViewProgressbar(false);
					super.onPageFinished(view , url);
				}
			});
			
			mWvRss.setWebChromeClient(new WebChromeClient());
			mLlRssWebViewHolder.addView(mWvRss);
			// Only the slide starts here; RssWebViewSlideInAnimationListener loads the URL after
			// it ends.
			mLlRssWebViewContentForAnimating.startAnimation(mAnimationSlideInFromRight);
		}

	}

	/**
	 * Method to close the RSS link open in-app browser
	 */
	private void closeRssWebView()
	{
		LogHelper.handleLog(Log.DEBUG  , TAG , "closeRssWebView()");
		// Cleared at once so a slide-in still finishing will not load the page; the slide-out
		// listener hides the panel and removes the WebView.
		mRssFeedItemToOpenWithBrowser = null;

		if (mLlRssWebViewParent != null && mLlRssWebViewContentForAnimating != null)
		{
			mLlRssWebViewContentForAnimating.clearAnimation();
			mLlRssWebViewContentForAnimating.startAnimation(mAnimationSlideOutToRight);
		}
	}
	
	private void setRssStatusViewVisible(boolean set)
	{
		LogHelper.handleLog(Log.DEBUG  , TAG , "setRssStatusViewVisible()-" + set);

		// The status area changes only while the main panel is visible; when it is hidden, calls
		// are ignored.
		if (mLayoutRssViewForAnimating != null && mLayoutRssViewForAnimating.getVisibility() == View.VISIBLE)
		{
			if (set == true)
			{
				mLayoutRssStatusParent.setVisibility(View.VISIBLE);
			}
			else
			{
				mLayoutRssStatusParent.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void setRssLoadingProgressbarVisible(boolean set)
	{
		LogHelper.handleLog(Log.DEBUG  , TAG , "setRssLoadingProgressbarVisible()-" + set);
		if (mLayoutProgressbarRssLoading != null)
		{
			if (set == true)
			{
				// Progress and error text share the status area, so showing one hides the other.
				// The hiding call passes false, which does not call back, so the two methods
				// cannot loop.
				setRssStatusTextViewVisible(false , null);
				mLayoutProgressbarRssLoading.setVisibility(View.VISIBLE);
			}
			else
			{
				mLayoutProgressbarRssLoading.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Looks up the string resource and passes it to the String overload.
	 */
	private void setRssStatusTextViewVisible(boolean set , int resId)
	{
		setRssStatusTextViewVisible(set , mContext.getResources().getString(resId));
	}
	
	private void setRssStatusTextViewVisible(boolean set , String msg)
	{
		LogHelper.handleLog(Log.DEBUG , TAG , "setRssStatusTextViewVisible()-" + set);
		if (mLayoutRssErroStatus != null)
		{
			if (set == true)
			{
				// Hides the progress bar first so the error text stands alone.
				setRssLoadingProgressbarVisible(false);
				mLayoutRssErroStatus.setVisibility(View.VISIBLE);
				mTextViewRssStatus.setText(msg);
			}
			else
			{
				mLayoutRssErroStatus.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// =================================================================================================================
	// *** Public API(s)
	// =================================================================================================================
	
	/**
	 * Method to open the Rss View with a Slide animation
	 */
	public void openWithAnimation()
	{
		LogHelper.handleLog(Log.DEBUG  , TAG , "openWithAnimation()");

		// Both views are made visible before the slide starts, since an animation on a hidden view
		// is not seen; the feed load follows from the slide-in listener.
		if (mLlRssParentView != null && mLayoutRssViewForAnimating != null)
		{
			mLlRssParentView.setVisibility(View.VISIBLE);
			mLayoutRssViewForAnimating.setVisibility(View.VISIBLE);

			mLayoutRssViewForAnimating.clearAnimation();
			mLayoutRssViewForAnimating.startAnimation(mAnimationSlideInFromBottom);
		}
	}
	
	/**
	 * Method to close the the RSS view with a Slide animation
	 */
	private void closeRssView()
	{
		LogHelper.handleLog(Log.DEBUG  , TAG , "closeRssView()");

		// Only starts the slide-out; hiding the parent and removing views happen in
		// RssViewSlideOutAnimationListener.
		if (mLlRssParentView != null && mLayoutRssViewForAnimating != null)
		{
			mLayoutRssViewForAnimating.clearAnimation();
			mLayoutRssViewForAnimating.startAnimation(mAnimationSlideOutToBottom);
		}
	}
	
	
	/**
	 * Method to handle Back touch event
	 * @return true if the event was handled, else false
	 */
	public boolean performBackKeyEvent()
	{
		// Returns true when a panel consumed the back press. The web view is checked first because
		// it sits above the list, so one press closes only the top panel.
		boolean status = true;

		LogHelper.handleLog(Log.DEBUG  , TAG , "performBackKeyEvent()");

		if (isRssWebViewVisible())
		{
			closeRssWebView();
		}
		else if (isRssViewVisible())
		{
			try{
				// shutdown lets a task already submitted finish but accepts no new tasks after
				// that.
				if( ! mExecutorService.isShutdown()) {
					mExecutorService.shutdown();
				}
				
			} catch (Exception e){
				if (LogHelper.isDebugLoggingEnabled)
				{
					e.printStackTrace();
				}
			}
			

			closeRssView();
		}
		else
		{
			status = false;
		}

		return status;
	}
	
	/**
	 * Method to inform out-source if Rss view is visible currently
	 * @return true if visible, else false
	 */
	public boolean isRssViewVisible()
	{
		// The parent's visibility is the test; the slide-out listener sets it to GONE, so this
		// stays true while the panel is sliding out.
		return (mLlRssParentView != null && mLlRssParentView.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Method to inform out-source if Rss WebView is visible currently
	 * @return true if visible, else false
	 */
	private boolean isRssWebViewVisible()
	{
		// The web view counts as visible only while the main panel is visible too.
		return (isRssViewVisible() && mLlRssWebViewParent != null && mLlRssWebViewParent.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Method to instantiate the slide animations
	 */
	private void prepareSlideAnimations()
	{

		mAnimationSlideInFromBottom = AnimationUtils.loadAnimation(mContext , R.anim.slide_in_from_bottom);
		mAnimationSlideOutToBottom = AnimationUtils.loadAnimation(mContext , R.anim.slide_out_to_bottom);

		mAnimationSlideInFromRight = AnimationUtils.loadAnimation(mContext , R.anim.slide_in_from_right);
		mAnimationSlideOutToRight = AnimationUtils.loadAnimation(mContext , R.anim.slide_out_to_right);

		// The four listeners chain the flow: bottom in starts the fetch, bottom out removes the
		// panel, right in loads the URL, and right out removes the WebView.
		mAnimationSlideInFromBottom.setAnimationListener(new RssViewSlideInAnimationListener());
		mAnimationSlideOutToBottom.setAnimationListener(new RssViewSlideOutAnimationListener());

		mAnimationSlideInFromRight.setAnimationListener(new RssWebViewSlideInAnimationListener());
		mAnimationSlideOutToRight.setAnimationListener(new RssWebViewSlideOutAnimationListener());

	}
	
	// =================================================================================================================
	// {{{ --- Inner Helper Classes
	// =================================================================================================================

	private class AsyncTaskRssFeedReader implements Runnable
	{

		@Override
		public void run()
		{

			// Order matters: message 0 shows progress first, parsing runs on this pool thread, and
			// message 1 then makes the Handler build views from the parsed data.
			mHandler.sendEmptyMessage(0);
		    
			doInBackground();
			
			mHandler.sendEmptyMessage(1);
			
		}
	
		protected void doInBackground(RssFeeds... params)
		{
			LogHelper.handleLog(Log.DEBUG , TAG , "AsyncTaskRssFeedReader.doInBackground()");

			// Writes each parsed list straight into the shared RssFeed objects, which getView
			// later reads on the Handler's thread.
			if (mRssFeeds != null && mRssFeeds.rssFeedList != null)
			{
				for (RssFeed rssFeed : mRssFeeds.rssFeedList)
				{
					// A null feed or a feed with a null URL is skipped, so its feedItemList keeps
					// whatever it held before.
					if (rssFeed != null && rssFeed.url != null)
					{
						rssFeed.feedItemList = IndividualRssFeedParser.getFeedItemsList(rssFeed.url);
					}
				}
			}
			
		}

	}



	private class RssViewSlideInAnimationListener implements AnimationListener
	{

		@Override
		public void onAnimationStart(Animation animation){}

		@Override
		public void onAnimationRepeat(Animation animation){}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			fetchAndLoadRssFeedView();
		}

	}

	private class RssViewSlideOutAnimationListener implements AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation){}

		@Override
		public void onAnimationRepeat(Animation animation){}

		@Override
		public void onAnimationEnd(Animation animation)
		{

			// Removes the feed list, then every child of the parent including the inflated panel,
			// then sets the parent GONE so isRssViewVisible returns false.
			if (mScrollViewRssFeedsHolder != null && mScrollViewRssFeedsHolder.getChildCount() > 0)
			{
				mScrollViewRssFeedsHolder.removeAllViews();
			}

			if (mLlRssParentView != null)
			{
				if (mLlRssParentView.getChildCount() > 0)
				{
					mLlRssParentView.removeAllViews();
				}

				mLlRssParentView.setVisibility(View.GONE);
			}
			
			// Clears the RSS image cache once the panel that showed the thumbnails is gone.
			ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.RSS);
		}

	}
	
	
	/**
	 * Uses GONE rather than INVISIBLE when hiding, so the progress bar takes no layout space under
	 * the web view.
	 */
	private void showRssWebViewProgressbar (boolean set){
		if(mLlRssWebViewPb!= null) {
			mLlRssWebViewPb.setVisibility(set? View.VISIBLE: View.GONE);
		}
	}

	private class RssWebViewSlideInAnimationListener implements AnimationListener
	{

		@Override
		public void onAnimationStart(Animation animation){}

		@Override
		public void onAnimationRepeat(Animation animation){}

		@Override
		public void onAnimationEnd(Animation animation)
		{

			// Loads nothing if closeRssWebView has already cleared the chosen item or no WebView
			// was created.
			if (mWvRss != null && mRssFeedItemToOpenWithBrowser != null)
			{
				mWvRss.loadUrl(mRssFeedItemToOpenWithBrowser.itemUrl);
				showRssWebViewProgressbar(true);
			}
		}

	}

	private class RssWebViewSlideOutAnimationListener implements AnimationListener
	{

		@Override
		public void onAnimationStart(Animation animation){}

		@Override
		public void onAnimationRepeat(Animation animation){}

		@Override
		public void onAnimationEnd(Animation animation)
		{


			// The panel is hidden first, and then the item, the progress bar and the WebView are
			// cleared, so the next open starts empty.
			if (mLlRssWebViewParent != null)
			{
				mLlRssWebViewParent.setVisibility(View.GONE);
			}

			mRssFeedItemToOpenWithBrowser = null;
			showRssWebViewProgressbar(false);
			
			if (mLlRssWebViewHolder != null && mLlRssWebViewHolder.getChildCount() > 0)
			{
				mLlRssWebViewHolder.removeAllViews();
			}

		}

	}


	// =================================================================================================================
	// }}--- Inner Helper Classes
	// =================================================================================================================

}
