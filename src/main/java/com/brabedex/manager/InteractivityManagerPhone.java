package com.brabedex.manager;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Dimension;
import com.brabedex.model.Embed;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.EmbedMedias;
import com.brabedex.model.Feed;
import com.brabedex.model.FeedInfo;
import com.brabedex.model.Feeds;
import com.brabedex.model.HotSpot;
import com.brabedex.model.HotSpotInfo;
import com.brabedex.model.HotSpots;
import com.brabedex.model.SlideShowInfo;
import com.brabedex.model.Slideshow;
import com.brabedex.model.Slideshows;
import com.brabedex.model.Target;
import com.brabedex.model.Trigger;
import com.brabedex.model.TriggerTarget;
import com.brabedex.model.TriggersTargets;
import com.brabedex.utility.InteractivityLocPhone;
import com.brabedex.views.phone.PageViewPhone;

import java.util.HashMap;

/**
 * This class contains logic regarding different types of interactivities
 * present in issue like HotSpots,Embed Media,Slide Show etc.
 */
@SuppressLint("UseSparseArrays")
public class InteractivityManagerPhone {

	

	private final static String TAG = InteractivityManagerPhone.class.getSimpleName();

	public static HashMap<Integer, Embed> audioHashMap =null;
	
	private static int audioSize=0;
	
	public static HashMap<Integer, SlideShowInfo> slideshowHashMap =null;

	private static int ssSize =0;
	
	public static HashMap<Integer, FeedInfo> facebkHashMap =null;

	public static HashMap<Integer, Embed> embedHashMap =null;

	private static int embedSize=0;
	
	public static HashMap<Integer, FeedInfo> twitrHashMap =null;

	private static HotSpot currentPageHotSpots;
	
	private static EmbedMedia currentPageEmbedMedia;
	
	private static TriggerTarget currentPageTriggerTarget;
	
	private static Dimension mDimenDelta;

	/**
	 * Method that returns the HotSpot object of the current Page 
	 * If no HotSpot is present,then it returns null
	 * @return
	 */
	public static HotSpot getCurrentPageHotSpots() {
		return currentPageHotSpots;
	}

	/**
	 * Method that returns the EmbedMedia object of the current Page
	 * If no EmbedMedia is present,then it returns null
	 * @return
	 */
	public static EmbedMedia getCurrentPageEmbedMedia() {
		return currentPageEmbedMedia;
	}

	/**
	 * Method that returns the TriggerTarget object of the current Page
	 * If no TriggerTarget is present,then it returns null
	 * @return
	 */
	public static TriggerTarget getCurrentPageTriggerTarget() {
		return currentPageTriggerTarget;
	}

	/**
	 * Fucntion to check whether the current page has split screen Interactivties
	 * (slide shows, audio or embedded images)
	 */
	public static boolean checkForCurrentPageSplitScreenInteractivities(Boolean isForHidden)
	{
		/*
		 * Initializing actualPageNo with currentPageNo. For a visible page the
		 * mapPageView pageNo is used if present, otherwise the hidden page no.  
		 */
		int actualPageNo = CommonStateParams.presentPage;

		// The Boolean is unboxed here, so a null argument throws a NullPointerException.
		if(!isForHidden) {
			
			if(CommonStateParams.mapPageViewPhone.containsKey(CommonStateParams.presentPage)) {

				// The page view mapped at the present position may show a different page number,
				// and that number is the one used for the lookup.
				actualPageNo = CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo();

			}
			
		} else {

			// Hidden pages use their own tracked number and ignore the view map.
			actualPageNo = CommonStateParams.presentHiddenPage;
			
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG,"actualPageNo:"+actualPageNo);
		//Accessing Page Id
		int pagId = IssueManager.getPageIDforPageNo(actualPageNo);
		// Counters must be zeroed before the loaders run, because the loaders only increment them;
		// otherwise counts from the previous page would add to this one and the split screen check
		// would report stale items.
		ssSize=0;
		audioSize=0;
		embedSize=0;
		loadIphoneSlideShowInfo(pagId);
		loadIphoneFeedInfo(pagId);
		loadIphoneEmbedMediaInfo(pagId);
		// True when the page has at least one slide show item, audio embed or iPhone image embed;
		// feeds are loaded but do not count toward the result.
		return loadSliptScreenImage();
	}
	
	
	/**
	 * Fucntion to load the current page's Interactivty information
	 */
	public static void loadCurrentPageInteractivities(Boolean isForHidden)
	{
		/*
		 * Initializing actualPageNo with currentPageNo. For a visible page the
		 * mapPageView pageNo is used if present, otherwise the hidden page no.  
		 */
		int actualPageNo = CommonStateParams.presentPage;

		if(!isForHidden) {
			
			if(CommonStateParams.mapPageViewPhone.containsKey(CommonStateParams.presentPage)) {

				// The page view mapped at the present position may show a different page number,
				// and that number is the one used for the lookup.
				actualPageNo = CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo();

			}
			
		} else {

			actualPageNo = CommonStateParams.presentHiddenPage;
			
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG,"actualPageNo:"+actualPageNo);
		//Accessing Page Id
		int pagId = IssueManager.getPageIDforPageNo(actualPageNo);
		loadEmbedMediaInteractivityInfo(pagId);
		loadTriggerTargetInteractivityInfo(pagId);
		loadHotSpotsInteractivityInfo(pagId);
	}
	
	
	
	
	/**
	 * This method loads hotspot interactivity information for the page 
	 * @param pagId
	 */
	private static void loadHotSpotsInteractivityInfo(int pagId) {

		HotSpots hotSpots = CommonStateParams.issueList.hotspots;

		// Cleared before the search so that a page with no portrait hotspot entry leaves null
		// rather than the previous page's entry. The first matching entry wins.
		currentPageHotSpots = null;

		if(hotSpots != null) {
			if(hotSpots.hotspot != null) {
				for(HotSpot hotSpot : hotSpots.hotspot){
					/*
					 * Considering only portrait mode for iphones 
					 */
					if(hotSpot.orientation.equals("portrait")){
						if(pagId == CommonUtil.getIntSafely(hotSpot.pageid)){
							currentPageHotSpots = hotSpot;
							break;
						}					
					}
				}
			}
		}
	}


	/**
	 * This method loads trigger target interactivity information
	 * @param pagId
	 */
	private static void loadTriggerTargetInteractivityInfo(int pagId) {

		TriggersTargets triggerTargets = CommonStateParams.issueList.triggerstargets;

		// Cleared before the search so that a page without a portrait entry reports null. The
		// first match wins.
		currentPageTriggerTarget = null;

		if(triggerTargets != null && triggerTargets.triggertarget != null) {

			for(TriggerTarget triggerTarget : triggerTargets.triggertarget){
				/*
				 * Considering only portrait mode for iphones 
				 */
				if(pagId == Integer.parseInt(triggerTarget.pageid)){
					if(triggerTarget.orientation.equals("portrait")){
						currentPageTriggerTarget = triggerTarget;
						break;
					}
				}
			}

		}
	}


	/**
	 * This method loads embed media interactivity info for the page 
	 * @param pagId
	 */
	private static void loadEmbedMediaInteractivityInfo(int pagId) {

		EmbedMedias embedMedias = CommonStateParams.issueList.embedmedias;

		// Cleared before the search so that a page without a portrait entry reports null. The
		// first match wins.
		currentPageEmbedMedia = null;

		if(embedMedias != null && embedMedias.embedmedia != null) {

			for(EmbedMedia embedMedia : embedMedias.embedmedia){
				if(pagId == Integer.parseInt(embedMedia.pageid)){
					/*
					 * Considering only portrait mode for iphones 
					 */
					if(embedMedia.orientation.equals("portrait")){
						currentPageEmbedMedia = embedMedia;
						break;
					}						
				}
			}

		}
	}

	


	
	private static boolean loadSliptScreenImage() {

	
		if(ssSize!=0 || audioSize!=0 || embedSize!=0)
		{
		return true;
		}
		else
			return false;
		
	}
	
	/**
	 * Method to load Embed Media details for Phone UI
	 * @param pagId
	 */
	private static void loadIphoneEmbedMediaInfo(int pagId) {

		//Access EmbedMedia Object
		EmbedMedias embedmedias = CommonStateParams.issueList.embedmedias;

		//Check whether embedmedia Object is empty or not
		if(embedmedias != null) {

			for (EmbedMedia embedmedia : embedmedias.embedmedia) {
				//Check for Pageno and Orientation 
				if(pagId == CommonUtil.getIntSafely(embedmedia.pageid) && embedmedia.orientation.equals("portrait")){
					// The maps are rebuilt for each matching portrait entry. Keys run from 1 up to
					// the running count, so key n holds the nth item and the largest key equals
					// getAudioItemsSize or getEmbedImageItemsSize.
					audioHashMap =new HashMap<Integer,Embed>();
					embedHashMap =new HashMap<Integer,Embed>();
					if(embedmedia.embed != null) {
					//Load EmbedMedia objects
					for (Embed embed : embedmedia.embed) {
						if (embed.type.equals("Audio")) {
							audioSize++;
							audioHashMap.put(audioSize, embed);
						}
						// An image counts only when isshowiphone is exactly "true"; audio embeds
						// need no such flag.
						if(embed.type.equals("Image") && embed.isshowiphone.equals("true")){
							embedSize++;
							embedHashMap.put(embedSize, embed);
						}
					}
				}
				}
			}
		}
	}
	
	/**
	 * Method to load Feed Info for Phone UI
	 * @param pagId
	 */
	private static void loadIphoneFeedInfo(int pagId) {
		
	   //Access Feed Object
	   Feeds feeds = CommonStateParams.issueList.feeds;
	   // Feed counters are local, so Facebook and Twitter keys restart at 1 on every call, unlike
	   // the static counters for the other maps.
	   int fbfeedSize=0;
	   int twfeedSize=0;
	   //Check whether feed Object is empty or not
	   if(feeds !=null) {
		   for (Feed feed : feeds.feed) {
			 //Check for Pageno
			   if(pagId == CommonUtil.getIntSafely(feed.pageid)){
				   // Both feed maps are created afresh for the first feed matching the page, whatever
				   // its orientation, and later matching feeds add to them.
				   if(fbfeedSize == 0 && twfeedSize == 0) {
					   facebkHashMap =new HashMap<Integer,FeedInfo>();
					   twitrHashMap =new HashMap<Integer,FeedInfo>();
				   }
					 if(feed.feedinfo != null) {
						//Load FeedInfo objects
						 for (FeedInfo feedInfo : feed.feedinfo) {
							if (feedInfo.type.equals("Facebook")) {
								fbfeedSize++;
								facebkHashMap.put(fbfeedSize, feedInfo);
							}
							if (feedInfo.type.equals("Twitter")) {
								twfeedSize++;
								twitrHashMap.put(twfeedSize, feedInfo);
							}

						 }
					 }
				      }
           }
	   }
	}

		/**
		 * Method to load SlideShow details for Phone UI
		 * @param pagId
		 */
		private static void loadIphoneSlideShowInfo(int pagId) {

		//Access Slideshow Object
		Slideshows slideshows = CommonStateParams.issueList.slideshows;

		//Check whether slideshow Object is empty or not
		if(slideshows != null) {

			for (Slideshow ss : slideshows.slideshow) {
          		//Check for Pageno and Orientation 
				if(pagId == CommonUtil.getIntSafely(ss.pageid) && ss.orientation.equals("portrait")){
					slideshowHashMap =new HashMap<Integer,SlideShowInfo>();
					//Load Slide Show Info objects
					for (SlideShowInfo ssInfo : ss.slideshowinfo) {
                        // Items of type "4" are left out of both the map and ssSize, so keys stay
                        // contiguous from 1.
                        if(!ssInfo.type.equals("4")){
                        	ssSize++;
                        	slideshowHashMap.put(ssSize, ssInfo);
								}
							}
						   }
						}
					}
				}
          
		public static int getAudioItemsSize() {
			 
			return audioSize;
		}
		
		
		public static int getSlideShowItemsSize() {
			
			return ssSize;
		}
		
		
		public static int getEmbedImageItemsSize() {
			return embedSize;
		}

	/** Function to check whether touch falls on any of the interactivities
	 * @param mTouchX
	 * @param mTouchY
	 * @return
	 */
	public static Boolean isTouchOverLapsInteractivity(int mTouchX, 
			int mTouchY, int mPageNo,int mOrientation,boolean processFlurry) {
		
		LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity start,mPageNo:"+mPageNo);
		Boolean found = false;
		
		int pagId = IssueManager.getPageIDforPageNo(mPageNo);
		
		// A page id of zero or below is treated as a failed lookup for this page number.
		if(pagId <= 0) {
			
			LogHelper.handleLog(Log.ERROR, TAG, "isTouchOverLapsInteractivity(),Something went wrong for pageNo:"+mPageNo);
			return found;
			
		} else {
			
			String deviceOrientation = "portrait";
			
			// Only landscape maps to "landscape"; every other configuration value, including
			// undefined, is treated as portrait.
			if(mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				
				deviceOrientation = "landscape";
				
			}
			
			// Checks run in a fixed order (hotspots, embed media, trigger targets) and stop at the
			// first hit, so Flurry events for embeds or triggers are logged only when no earlier
			// check matched.
			found =  isTouchAreaOverlapsHotSpotsOfThePage(pagId, deviceOrientation, mTouchX, mTouchY);

			LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsHotSpotsOfThePage:: "+found);

			if(found) {
				
				return true;
				
			} else {
				
				found =  isTouchAreaOverlapsEmbedMedeasOfThePage(pagId, deviceOrientation, mTouchX, mTouchY, processFlurry);
				
				LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsEmbedMedeasOfThePage:: "+found);
				
				if(found) {
					
					return true;
					
				} else {
					
					found =  isTouchAreaOverlapsTriggerTargetsOfThePage(pagId, deviceOrientation, mTouchX, mTouchY, processFlurry);
					LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsTriggerTargetsOfThePage:: "+found);
					return found ? true : false;
				}				
			}
		}		
	}

	/**Function to check whether touch area lies inside the interactivity point
	 * @param touchX
	 * @param touchY
	 * @param mInteractivityLoc
	 * @return
	 */
	private static Boolean isTouchLiesInsideInteractivityPoint(int touchX,
			int touchY, InteractivityLocPhone mInteractivityLoc) {

		LogHelper.handleLog(Log.DEBUG, TAG, "isTouchLiesInsideInteractivityPoint("+touchX+","+touchY+","+mInteractivityLoc+")");
		
		// The content is centred inside the page view, so the touch is shifted by half the margin
		// to get content coordinates. Example: page width 1080, content width 1000, delta 80,
		// touch x 500 becomes 460. computeDeltaDimensionForCurrentPage must have run first, since
		// mDimenDelta starts out null.
		int tX1 = touchX - (int)(mDimenDelta.width/2.0f);
		int tY1 = touchY - (int)(mDimenDelta.height/2.0f);
		
		LogHelper.handleLog(Log.DEBUG, TAG, "After computing touch over content's area,"
				+ "isTouchLiesInsideInteractivityPoint("+tX1+","+tY1+","+mInteractivityLoc+")");

		// Bounds are half open: x1 and y1 are inside, x1 + width and y1 + height are outside, so
		// adjacent areas never both match a shared edge.
		if(tX1 >= mInteractivityLoc.getX1() && 
			tX1  < (mInteractivityLoc.getX1()+ mInteractivityLoc.getWidth())){

			if(tY1 >= mInteractivityLoc.getY1() && 
				tY1 < (mInteractivityLoc.getY1() + mInteractivityLoc.getHeight())) {
				
					return true;
			}
		}

		return false;
	}

	public static void computeDeltaDimensionForCurrentPage(Boolean isForHidden,PageViewPhone currentPageView,boolean isZoomed) {
		
		int actualPageNo = currentPageView.getPageNo();

		LogHelper.handleLog(Log.DEBUG, TAG, 
				"computeDeltaDimensionForCurrentPage(),isForHidden:"+isForHidden+
				",actualPageNo:"+actualPageNo+",isZoomed:"+isZoomed);
		
		Dimension pageDimension = currentPageView.getPageDimension();
		Dimension contentDimension = currentPageView.getCurrentContentDimension(isZoomed);

		if((pageDimension != null) && (contentDimension != null)){

			// Delta is page size minus content size, e.g. page 1080x1920 with content 1000x1800
			// gives 80x120. It is negative when the zoomed content is larger than the page.
			mDimenDelta = new Dimension(pageDimension.width-contentDimension.width, 
					pageDimension.height-contentDimension.height);
			
		} else { 

			// With a zero delta, touches are compared unshifted against the interactivity areas.
			mDimenDelta = new Dimension(0, 0);
		}
	}

	public static final Dimension getDeltaDimen() {
		
		return mDimenDelta;
	}
	
	/** Function to check whether touch falls on the area, covered by TriggerTarget
	 * @param pagId
	 * @param mOrientation
	 * @param mTouchX
	 * @param mTouchY
	 */
	private static Boolean isTouchAreaOverlapsTriggerTargetsOfThePage(int pagId,
			String mOrientation, int mTouchX, int mTouchY,boolean processFlurry) {

		if(currentPageTriggerTarget != null) {
			Boolean found = false;
			// Triggers and targets are paired by index, so the target list must be at least as
			// long as the trigger list.
			for (int index = 0; index < currentPageTriggerTarget.trigger.size(); index++) {

				Trigger trigger = currentPageTriggerTarget.trigger.get(index);
				Target target = currentPageTriggerTarget.target.get(index);
				
				if(isTouchLiesInsideInteractivityPoint(
						mTouchX, mTouchY, new InteractivityLocPhone(trigger.x1y1x2y2))){
					// The advert event is logged only for a trigger hit, not for a hit on its
					// target.
					if(processFlurry && trigger.isadvert) {
						FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.TRIGGER_TARGET, trigger.id);
					}
					return true;
				}
	
				if(isTouchLiesInsideInteractivityPoint(
						mTouchX, mTouchY, new InteractivityLocPhone(target.x1y1x2y2))){
					return true;
				}
			}
			
			
		}
		return false;
	}

	private static Boolean isTouchAreaOverlapsEmbedMedeasOfThePage(int pagId,
			String mOrientation, int mTouchX, int mTouchY,boolean processFlurry) {

		if(currentPageEmbedMedia != null) {
			
			Boolean found = false;
			
			for (Embed embed : currentPageEmbedMedia.embed) {
				
				if(isTouchLiesInsideInteractivityPoint(
						mTouchX, mTouchY, new InteractivityLocPhone(embed.x1y1x2y2))){
					LogHelper.handleLog(Log.DEBUG, TAG, "TouchX:"+mTouchX+",TouchY:"+mTouchY);
					LogHelper.handleLog(Log.DEBUG, TAG, "x1y1x2y2:"+embed.x1y1x2y2);
					if(processFlurry && embed.isadvert) {
						if(embed.type.equalsIgnoreCase("Video")) {
							FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.VIDEO, embed.id);
						} else if(embed.type.equalsIgnoreCase("Audio")) {
							FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.AUDIO, embed.id);
						}
					}
					//For issue type "2" a touch on embed media is not reported as an interactivity hit.
					if("2".equalsIgnoreCase(IssueManager.getCurrentIssueType())) {
						return false;
					} else {
						return true;
					}
				}
			}
			
			
		}
		return false;
	}

	/** Function to check whether touch falls on the area, covered by HotSpots
	 * @param pagId
	 * @param mOrientation
	 * @param mTouchX
	 * @param mTouchY
	 */
	private static Boolean isTouchAreaOverlapsHotSpotsOfThePage(int pagId,
			String mOrientation, int mTouchX, int mTouchY) {

		if(currentPageHotSpots != null) {
			Boolean found = false;

			for (HotSpotInfo hotSpotInfo : currentPageHotSpots.hotspotinfo) {
				if(isTouchLiesInsideInteractivityPoint(
						mTouchX, mTouchY, new InteractivityLocPhone(hotSpotInfo.x1y1x2y2))){
					return true;
				}
			}
		}

		return false;
	}

	
	
}
