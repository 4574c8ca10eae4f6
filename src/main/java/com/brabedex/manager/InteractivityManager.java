/*
 * Holds in static fields the interactive elements of one page: choosers, embedded media,
 * trigger/target pairs, slideshows, hotspots, list widgets and social entries, each picked from
 * CommonStateParams.issueList by page id and orientation. loadCurrentPageInteractivities fills
 * those fields, and isTouchOverLapsInteractivity then tests a touch point against them in a fixed
 * order, stopping at the first hit and optionally logging advert taps through FlurryManager. Hit
 * tests shift the touch by half of mDimenDelta, which computeDeltaDimensionForCurrentPage sets, so
 * that method must run before any touch test. Every field and method is static, so all callers
 * share one current page.
 */
package com.brabedex.manager;

import android.content.res.Configuration;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Chooser;
import com.brabedex.model.ChooserTriggerTarget;
import com.brabedex.model.ChooserWidget;
import com.brabedex.model.Choosers;
import com.brabedex.model.Dimension;
import com.brabedex.model.Embed;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.EmbedMedias;
import com.brabedex.model.HotSpot;
import com.brabedex.model.HotSpotInfo;
import com.brabedex.model.HotSpots;
import com.brabedex.model.ListItem;
import com.brabedex.model.ListWidget;
import com.brabedex.model.PhotoAction;
import com.brabedex.model.SlideImage;
import com.brabedex.model.SlideShowInfo;
import com.brabedex.model.Slideshow;
import com.brabedex.model.Slideshows;
import com.brabedex.model.Social;
import com.brabedex.model.Socials;
import com.brabedex.model.Target;
import com.brabedex.model.Trigger;
import com.brabedex.model.TriggerTarget;
import com.brabedex.model.TriggersTargets;
import com.brabedex.utility.InteractivityLoc;
import com.brabedex.views.PageView;

public class InteractivityManager {
    private static final String TAG = InteractivityManager.class.getSimpleName();
    
	//Interactivites    
	private static HotSpot  					currentPageHotSpots;
	/**
	 * Each current-page field holds the first entry its load method matched, or null when none
	 * matched. The touch tests treat null as no hit.
	 */
	private static EmbedMedia  					currentPageEmbedMedia;
	private static Chooser  					currentPageChooser;
	private static TriggerTarget  				currentPageTriggerTarget;
	private static Slideshow 					currentPageSlideShow;
	private static ListItem 					currentPageListWidgetItem;
	private static Social  						currentPageSocial;
	/**
	 * Screen size minus rendered page size, set by computeDeltaDimensionForCurrentPage. It stays
	 * null until that method runs, and every hit test reads it.
	 */
	private static Dimension                   	mDimenDelta;
	
	
	
	
	public static HotSpot getCurrentPageHotSpots() {
		return currentPageHotSpots;
	}
	public static EmbedMedia getCurrentPageEmbedMedia() {
		return currentPageEmbedMedia;
	}
	public static Chooser getCurrentPageChooser() {
		return currentPageChooser;
	}
	public static TriggerTarget getCurrentPageTriggerTarget() {
		return currentPageTriggerTarget;
	}
	public static Slideshow getCurrentPageSlideshow() {
		return currentPageSlideShow;
	}
	/**
	 * @return the currentPageListWidgetItem
	 */
	public static ListItem getCurrentPageListWidgetItem() {
		return currentPageListWidgetItem;
	}
	public static Social getCurrentPageSocial() {
		return currentPageSocial;
	}
	/**
	 * Resolves the page number to a page id and picks the orientation string, then reloads all
	 * seven current-page fields. Each loader clears its field first, so entries from the
	 * previously loaded page never linger. isForHidden is only logged.
	 */
	public static void loadCurrentPageInteractivities(int actualPageNo,Boolean isForHidden,int mOrientation){
		LogHelper.handleLog(Log.DEBUG, TAG, "loadCurrentPageInteractivities(" + actualPageNo+ "," + "isForHidden:" + isForHidden+","+mOrientation);
		// Issue type "2" is always laid out in portrait
		mOrientation = ("2".equalsIgnoreCase(IssueManager.getCurrentIssueType())) ? Configuration.ORIENTATION_PORTRAIT : mOrientation;
		int pagId = IssueManager.getPageIDforPageNo(actualPageNo);
		// Any orientation value other than landscape, undefined included, maps to portrait.
		String strOrientation = (mOrientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
		loadChoosersInteractivityInfo(pagId,strOrientation);
		loadEmbedMediaInteractivityInfo(pagId,strOrientation);
		loadTriggerTargetInteractivityInfo(pagId,strOrientation);
		loadSlideShowsInteractivityInfo(pagId,strOrientation);
		loadHotSpotsInteractivityInfo(pagId,strOrientation);
		loadListWidgetInteractivityInfo(pagId,strOrientation);
		loadSocialInteractivityInfo(pagId,strOrientation);

	}
	
	/**
	 * Returns true when the touch lies on an interactive area. The helpers ignore pagId and test
	 * the fields filled by the last loadCurrentPageInteractivities call, so that call must have
	 * been made for this page. Only the first matching kind is reached, so only it can log an
	 * advert event when processFlurry is true.
	 */
	public static Boolean isTouchOverLapsInteractivity(int mTouchX,int mTouchY,int mPageNo, int mOrientation,boolean processFlurry){
		LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity start,mPageNo:" + mPageNo);
		Boolean isTouchOnInteractivity= false;	
		int pagId = IssueManager.getPageIDforPageNo(mPageNo);
		// A page id of zero or less is treated as a failed lookup and yields false without any
		// area test.
		if(pagId<=0){
			LogHelper.handleLog(Log.ERROR, TAG, "isTouchOverLapsInteractivity(),Something went wrong for pageNo:"+mPageNo);
			isTouchOnInteractivity = false;
		}else{						
			// Issue type "2" is forced to portrait here as in the loader. The string is handed to
			// every InteractivityLoc built from the stored locations.
			String strOrientation = (mOrientation == Configuration.ORIENTATION_LANDSCAPE && !"2".equalsIgnoreCase(IssueManager.getCurrentIssueType())) ? "landscape" : "portrait";
			// Kinds are tried in this order: chooser, hotspot, embed, trigger/target, list widget,
			// slideshow. Reordering changes which element wins, and therefore which advert is
			// logged, where areas overlap.
			isTouchOnInteractivity = isTouchAreaOverlapsChoosersOfThePage(pagId,strOrientation,mTouchX,mTouchY,processFlurry);
			LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsChoosersOfThePage:: "+isTouchOnInteractivity);	
			if(isTouchOnInteractivity){
				isTouchOnInteractivity = true;
			}else{
				isTouchOnInteractivity = isTouchAreaOverlapsHotSpotsOfThePage(pagId,strOrientation,mTouchX,mTouchY);
				LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsHotSpotsOfThePage:: "+isTouchOnInteractivity);
				if(isTouchOnInteractivity){
					isTouchOnInteractivity = true;
				}else{
					// For issue type "2" this returns false even on a hit, so the chain goes on to
					// triggers, list widgets and slideshows.
					isTouchOnInteractivity = isTouchAreaOverlapsEmbedMedeasOfThePage(pagId,strOrientation,mTouchX,mTouchY,processFlurry);
					LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsEmbedMedeasOfThePage:: "+isTouchOnInteractivity);
					if(isTouchOnInteractivity){
						isTouchOnInteractivity = true;
					}else{
						isTouchOnInteractivity = isTouchAreaOverlapsTriggerTargetsOfThePage(pagId,strOrientation,mTouchX,mTouchY,processFlurry);
						LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsTriggerTargetsOfThePage:: "+isTouchOnInteractivity);
						if(isTouchOnInteractivity){
							isTouchOnInteractivity = true;
						}else{
							isTouchOnInteractivity = isTouchAreaOverlapsListWidgetOfThePage(pagId,strOrientation,mTouchX,mTouchY);
							LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsListWidgetOfThePage:: "+isTouchOnInteractivity);
							if(isTouchOnInteractivity){
								isTouchOnInteractivity = true;
							}else{
								isTouchOnInteractivity = isTouchAreaOverlapsSlideShowsOfThePage(pagId,strOrientation,mTouchX,mTouchY);
								LogHelper.handleLog(Log.DEBUG, TAG, "isTouchOverLapsInteractivity isTouchAreaOverlapsSlideShowsOfThePage:: "+isTouchOnInteractivity);
								isTouchOnInteractivity = ((isTouchOnInteractivity) ? true : false);
							}							
						}						
					}		
				}		
			}
		}
		return isTouchOnInteractivity;	
	}
	
	
	/**
	 * Converts the touch to page coordinates and tests it against the area grown by 10 on each
	 * side, edges included. Example: delta (200,100) and touch (300,250) give (200,200). An area
	 * with x1 180, width 40, y1 190 and height 20 spans x 170..230 and y 180..220, so it is a hit.
	 */
	private static Boolean isTouchLiesInsideInteractivityPoint(int touchX,int touchY,InteractivityLoc point){
		Boolean isTouchOverlaps = false;
		LogHelper.handleLog(Log.DEBUG, TAG, "isTouchLiesInsideInteractivityPoint("+touchX+","+touchY+","+point+")");
		
		// Half the delta is subtracted on each axis, which treats the page as centred on the
		// screen. Integer casts truncate odd halves: a delta of 81 shifts by 40.
		touchX = (touchX - (int)(mDimenDelta.width/2.0F));
		touchY = (touchY - (int)(mDimenDelta.height/2.0F));
		
		LogHelper.handleLog(Log.DEBUG, TAG, "After computing touch over content's area,isTouchLiesInsideInteractivityPoint("+touchX+","+touchY+","+point+")");
		
		// Interactive area is widened by 10 on every side
		int xStartRange = ((point.getX1())- 10);
        int xEndRange = ((point.getX1() + point.getWidth())+10);
        int yStartRange = (point.getY1()- 10);
        int yEndRange = ((point.getY1() + point.getHeight())+10);

        if(( touchX >= xStartRange &&  touchX <=  xEndRange  )  &&  ( touchY >= yStartRange  && touchY <=  yEndRange )){
        	isTouchOverlaps = true;
        }
        
        return ((isTouchOverlaps) ? true : false);
	}
	
	/**
	 * Tests each slideshow's own frame first, then the photo-action areas of its images.
	 */
	private static Boolean isTouchAreaOverlapsSlideShowsOfThePage(int pagId,String strOrientation , int touchX , int touchY){
		if(currentPageSlideShow==null){
			return false;
		}
		for(SlideShowInfo ssInfo : currentPageSlideShow.slideshowinfo){			
			boolean isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(ssInfo.x1y1x2y2,strOrientation));
			if(isTouchOverlaps){
				return true;
			}
			for(SlideImage slideImage : ssInfo.slideImage){
				if(slideImage.photoaction!=null){
					for(PhotoAction photoAction : slideImage.photoaction){
						isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(photoAction.xywh,strOrientation));
						if(isTouchOverlaps){
							return true;
						}	
					}
				}else{
					// The break ends only this slideshow's image loop. Later slideshows are still
					// tested.
					break;//If one slideimage doesn't have photoaction then no need to check others slide images.
				}				
			}
		}
		return false;
	}
	
	
	/**
	 * Pairs triggers and targets by index, so each trigger needs a target at the same position, or
	 * get throws IndexOutOfBoundsException. Only a trigger hit on an advert is logged. A target
	 * hit returns true silently.
	 */
	private static Boolean isTouchAreaOverlapsTriggerTargetsOfThePage(int pagId,String strOrientation , int touchX , int touchY,boolean processFlurry){
		if(currentPageTriggerTarget==null){
			return false;
		}
		Boolean isTouchOverlaps = false;
		for(int index=0;index<currentPageTriggerTarget.trigger.size();index++){
			Trigger trigger = currentPageTriggerTarget.trigger.get(index);
			Target  target = currentPageTriggerTarget.target.get(index);
			isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(trigger.x1y1x2y2,strOrientation));
			if(isTouchOverlaps){
				if(processFlurry && trigger.isadvert){
					FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.TRIGGER_TARGET,trigger.id);	
				}
				return true;
			}
			isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(target.x1y1x2y2,strOrientation));
			if(isTouchOverlaps){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * A hit on a chooser's target area is logged when the chooser is an advert. Hits on its
	 * trigger areas return true without logging.
	 */
	private static Boolean isTouchAreaOverlapsChoosersOfThePage(int pagId,String strOrientation , int touchX , int touchY,boolean processFlurry){
		if(currentPageChooser==null){
			return false;
		}
		Boolean isTouchOverlaps = false;
		for(ChooserWidget chooserWidget : currentPageChooser.chooserWidget){
			isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(chooserWidget.targetxywh,strOrientation));
			if(isTouchOverlaps){
				if(processFlurry && chooserWidget.isadvert){
					FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.CHOOSER,chooserWidget.id);
				}
				return true;
			}
			for(ChooserTriggerTarget ctt : chooserWidget.chooserTriggerTarget){
				isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(ctt.triggerxywh,strOrientation));
				if(isTouchOverlaps){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns at the first embed whose area holds the touch. Later embeds are not tested, even
	 * when the issue type makes this return false.
	 */
	private static Boolean isTouchAreaOverlapsEmbedMedeasOfThePage(int pagId,String strOrientation , int touchX , int touchY,boolean processFlurry){
		if(currentPageEmbedMedia==null){
			return false;
		}
		Boolean isTouchOverlaps = false;
		for(Embed embed : currentPageEmbedMedia.embed){
			isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(embed.x1y1x2y2,strOrientation));
			if(isTouchOverlaps){
				LogHelper.handleLog(Log.DEBUG, TAG, "TouchX:"+touchX+","+"TouchY:"+touchY);
				LogHelper.handleLog(Log.DEBUG, TAG, "x1y1x2y2:"+embed.x1y1x2y2);
				if(processFlurry && embed.isadvert){
					// Type is compared case-insensitively. Types other than Video or Audio log
					// nothing even when marked as advert.
					if(embed.type.equalsIgnoreCase("Video")){
						FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.VIDEO,embed.id);
					}else if(embed.type.equalsIgnoreCase("Audio")){
						FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.AUDIO,embed.id);
					}
				}
				
				// Advert logging has already happened by this point, so for issue type "2" a tap
				// can be logged while the touch still counts as not on this embed.
				if ("2".equalsIgnoreCase(IssueManager.getCurrentIssueType()))
					return false;
				else
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true at the first hotspot area that holds the touch. Hotspots never log advert
	 * events.
	 */
	private static Boolean isTouchAreaOverlapsHotSpotsOfThePage(int pagId,String strOrientation , int touchX , int touchY){
		if(currentPageHotSpots==null){
			return false;
		}
		Boolean isTouchOverlaps = false;
		for(HotSpotInfo hotSpotInfo : currentPageHotSpots.hotspotinfo){
			isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(hotSpotInfo.x1y1x2y2,strOrientation));
			if(isTouchOverlaps){
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * A list item with a null widget list counts as no hit, like a missing item.
	 */
	private static Boolean isTouchAreaOverlapsListWidgetOfThePage(int pagId, String strOrientation, int touchX, int touchY) {
		if (currentPageListWidgetItem == null){
			return false;
		}
		if(currentPageListWidgetItem != null && currentPageListWidgetItem.listWidgets == null){
			return false;
		}
		Boolean isTouchOverlaps = false;
		for(ListWidget listWidget : currentPageListWidgetItem.listWidgets){
			isTouchOverlaps = isTouchLiesInsideInteractivityPoint(touchX,touchY,new InteractivityLoc(listWidget.xywh,strOrientation));
			if(isTouchOverlaps){
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears the field, then keeps the first chooser whose numeric pageid equals pagId and whose
	 * orientation equals strOrientation, case-sensitively. Integer.parseInt throws
	 * NumberFormatException on a non-numeric pageid, which aborts the whole page load.
	 */
	private static void loadChoosersInteractivityInfo(int pagId,String strOrientation){
		Choosers choosers = CommonStateParams.issueList.choosers;
		currentPageChooser = null;
		if(choosers!=null && choosers.chooser!=null){
			for(Chooser chooser : choosers.chooser){
				if(pagId == Integer.parseInt(chooser.pageid) && chooser.orientation.equals(strOrientation)){	
					currentPageChooser = chooser;
					break;
				}
			}
			
		}
	}
	
	
	/**
	 * Same first-match rule as the chooser loader, applied to slideshows.
	 */
	private static void loadSlideShowsInteractivityInfo(int pagId,String strOrientation){
		Slideshows slideshows = CommonStateParams.issueList.slideshows;
		currentPageSlideShow = null;
		if(slideshows!=null && slideshows.slideshow!=null){
			for(Slideshow ss : slideshows.slideshow){
				if((pagId == Integer.parseInt(ss.pageid)) && ss.orientation.equals(strOrientation)){
					currentPageSlideShow = ss;
					break;
				}
			}
		}
	}
	
	
	/**
	 * Same first-match rule, applied to embedded media groups.
	 */
	private static void loadEmbedMediaInteractivityInfo(int pagId,String strOrientation){
		EmbedMedias embedMedias = CommonStateParams.issueList.embedmedias;
		currentPageEmbedMedia = null;
		if(embedMedias!=null && embedMedias.embedmedia!=null){
			for(EmbedMedia embedMedia : embedMedias.embedmedia){
				if((pagId == Integer.parseInt(embedMedia.pageid)) && embedMedia.orientation.equals(strOrientation)){					
					currentPageEmbedMedia = embedMedia;
					break;
				}
			}	
		}
	}
	
	/**
	 * Same first-match rule, applied to trigger/target groups.
	 */
	private static void loadTriggerTargetInteractivityInfo(int pagId,String strOrientation){
		TriggersTargets triggerTargets = CommonStateParams.issueList.triggerstargets;
		currentPageTriggerTarget = null;
		if(triggerTargets!=null && triggerTargets.triggertarget!=null){
			for(TriggerTarget trigerTarget : triggerTargets.triggertarget){
				if(pagId == Integer.parseInt(trigerTarget.pageid) && trigerTarget.orientation.equals(strOrientation)){	
					currentPageTriggerTarget = trigerTarget;
					break;
				}
			}
		}
	}
	
	/**
	 * Same first-match rule, applied to hotspot groups.
	 */
	private static void loadHotSpotsInteractivityInfo(int pagId,String strOrientation){
		HotSpots hotSpots = CommonStateParams.issueList.hotspots;
		currentPageHotSpots = null;
		if(hotSpots!=null && hotSpots.hotspot!=null){
			for(HotSpot hotSpot : hotSpots.hotspot){
				if(pagId == Integer.parseInt(hotSpot.pageid) && hotSpot.orientation.equals(strOrientation)){
					currentPageHotSpots = hotSpot;
					break;
				}
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "1-loadInteractivities("+currentPageHotSpots+")");
		}
	}
	
	/**
	 * Matches on page id only, ignoring orientation, and keeps the first match. An empty list
	 * leaves the field null.
	 */
	private static void loadSocialInteractivityInfo(int pagId,String strOrientation){
		LogHelper.handleLog(Log.DEBUG, TAG, "loadSocialInteractivityInfo("+pagId+")");
		Socials socials = CommonStateParams.issueList.socials;
		currentPageSocial = null;
		if(socials!=null && socials.socialList!=null && socials.socialList.size()>0){
			for(Social social : socials.socialList){				
				if(pagId == Integer.parseInt(social.pageid)){
					currentPageSocial = social;
					break;
				}
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "loadSocialInteractivityInfo(),Finallly loaded,currentPageSocial:"+currentPageSocial+")");
		}
	}
	
	/**
	 * Unlike the other loaders, this one parses pageid with CommonUtil.getIntSafely and compares
	 * orientation case-insensitively. Because the loop continues after a match, the last matching
	 * item wins rather than the first.
	 */
	private static void loadListWidgetInteractivityInfo(int pagId,String strOrientation){
		currentPageListWidgetItem = null;
		if(CommonStateParams.issueList.listItems!=null){
			for(ListItem listItem:CommonStateParams.issueList.listItems.listItem){
				if(pagId == CommonUtil.getIntSafely(listItem.pageid)){
					if(listItem.orientation.equalsIgnoreCase(strOrientation)){
						currentPageListWidgetItem = listItem;
						continue;
					}else if(listItem.orientation.equalsIgnoreCase(strOrientation)){
						currentPageListWidgetItem = listItem;
					}
				}
			}
		}
	}

	/**
	 * Computes delta dimension for the current page
	 * @param orientation
	 */
	public static void computeDeltaDimensionForCurrentPage(PageView currentPageView, int orientation) {		
		// Computes how much larger the screen is than the rendered page, for the orientation
		// given.
		boolean isPortrait = false;
		if(orientation==Configuration.ORIENTATION_PORTRAIT){
			isPortrait = true;
		}
		
		int mPageNo = currentPageView.getPageNo();
		LogHelper.handleLog(Log.DEBUG, TAG, "computeDeltaDimensionForCurrentPage(),actualPageNo:" + mPageNo);
		// Both screen calls receive the landscape flag, so the screen size matches the orientation
		// passed in.
		Dimension dimensionScreen = new Dimension(ScreenDimensionChecker.getDeviceScreenWidth(!isPortrait)
				, ScreenDimensionChecker.getDeviceScreenHeight(((isPortrait) ? false : true)));
		Dimension dimensionPage = currentPageView.getPageDimension();        
        
        // With no page dimension the delta is zero, so touches are compared unshifted.
        if(dimensionPage==null){
        	mDimenDelta = new Dimension(0, 0);
        }else{
            // Example: a 1080x1920 screen and a 1000x1800 page give a delta of (80,120), and
            // touches are then shifted by (40,60).
            mDimenDelta = new Dimension(dimensionScreen.width-dimensionPage.width, dimensionScreen.height-dimensionPage.height);
            LogHelper.handleLog(Log.DEBUG, TAG, "computeDeltaDimensionForCurrentPage()mDimenDelta, width:" + mDimenDelta.width+",height:"+mDimenDelta.height);
        }		
	}
	/**
	 * Returns the shared delta, which is null before computeDeltaDimensionForCurrentPage has run.
	 */
	public final static Dimension getDeltaDimen(){
		return mDimenDelta;
	}
}
