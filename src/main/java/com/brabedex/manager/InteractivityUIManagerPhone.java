/*
 * Builds the tappable overlay for the current page by adding buttons over regions of a
 * RelativeLayout holder and turning taps into calls on a caller-supplied callback interface. Page
 * data comes from InteractivityManagerPhone's current-page getters for hotspots, embedded media
 * and trigger targets, which loadInteractivityUI adds in that order. Each region string is turned
 * into pixel bounds by InteractivityLocPhone using the zoom flag. An "Image" trigger is the one
 * case that builds UI itself: it shows a bitmap kept in two static fields, which the next such tap
 * or clearInteractivityBitmaps tears down.
 */
package com.brabedex.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Embed;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.HotSpot;
import com.brabedex.model.HotSpotInfo;
import com.brabedex.model.TriggerTarget;
import com.brabedex.model.TriggerTargetInfo;
import com.brabedex.utility.InteractivityLocPhone;
import com.brabedex.views.VerticalSlideInMenuView;
import com.velrefen.expatlivinghk.R;

import java.util.StringTokenizer;

/**
 * It prepares and displays different type of Interactivity UI
 *
 */
public class InteractivityUIManagerPhone {
	private final static String TAG = InteractivityUIManagerPhone.class.getSimpleName();
	/**
	 * Transparent, so a button takes touches over the page art without hiding it.
	 */
	private static final int INTERACTIVITY_BUTTON_COLOR = Color.TRANSPARENT;
	/**
	 * Static, so a later Image tap or clearInteractivityBitmaps can reach the image layout built
	 * by an earlier tap, even from a different page load.
	 */
	private static LinearLayout triggerTargetImageHolder;
	/**
	 * Bitmap decoded for that image; it is recycled before a new one replaces it.
	 */
	private static Bitmap imageTriggerTarget;

	/**
	 * Every call site checks the listener for null first, so a null listener leaves the buttons in
	 * place but makes their taps do nothing.
	 */
	public static interface IInteractivityCallbacksPhone{
		public void requestToOpenVideoView(String itemName, String url);
		public void requestToProcessJumpPage(int jumpPageNo);
		public void requestToOpenInAppBrowser(String url);
		public void requestToOpenSlideShow(int pageNo, String slideShowId);
		public void requestToPlayAudio(String audioUrl);
		public void requestToOpenFeeds(String pageId, String feedInfoId);
	}

	/**
	 * Loads the Interactivity UI with intelligence about what all interactivity items are to be loaded for requested page no.
	 * @param orientation
	 * @param rlInteractivityHolder
	 * @param listener
	 */
	public static void loadInteractivityUI(Context context, int pageNo, 
			boolean isZoomed, boolean isHidden, int orientation, RelativeLayout rlInteractivityHolder
			, IInteractivityCallbacksPhone listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "loadInteractivityUI(),pageNo:"+pageNo);
		
		// Nothing can be attached without a holder, so this returns before any page data is read.
		if(rlInteractivityHolder == null){
			LogHelper.handleLog(Log.ERROR, TAG, "loadInteractivityUI(),Interactivity holder itself is null!Returning since can't proceed with holder being null!");
			return;
		}
		
		// Later-added children sit above earlier ones in the RelativeLayout, so where regions
		// overlap, trigger buttons are drawn over embed and hotspot buttons.
		loadHotSpotUI(context, isZoomed, orientation, rlInteractivityHolder, listener);
		loadEmbedMediaUI(context, isZoomed, orientation, rlInteractivityHolder, listener);
		loadTriggerTargetUI(context, isZoomed, orientation, rlInteractivityHolder, listener);
	}
	
	/**
	 * Places one tap area per trigger/target pair at the trigger's region. Image, slideshow and
	 * Audio targets share a transparent Button, Video targets get an icon button, and any other
	 * type is skipped. A null TriggerTarget adds nothing.
	 */
	private static void loadTriggerTargetUI(Context context, boolean isZoomed
			, int orientation, RelativeLayout rlInteractivityHolder, IInteractivityCallbacksPhone listener){
		TriggerTarget triggerTarget = InteractivityManagerPhone.getCurrentPageTriggerTarget();
		if(triggerTarget != null){
			InteractivityLocPhone point = null;
			for(final TriggerTargetInfo triggerTargetInfo : triggerTarget.triggerTagretInfo){
				// equals is called on targettype, so each target needs a non-null type.
				if(triggerTargetInfo.target.targettype.equals("Image") || triggerTargetInfo.target.targettype.equals("slideshow")
						|| triggerTargetInfo.target.targettype.equals("Audio")){
					LinearLayout rl = new LinearLayout(context);
					// Uses the trigger's region; the Image branch later uses the target's own
					// region to place the image it shows.
					point = new InteractivityLocPhone(triggerTargetInfo.trigger.x1y1x2y2, isZoomed);
					
					final Button interactivityBtn = new Button(context);
					
					rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					
					interactivityBtn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
					// init stores the pair in the listener's own field and returns the listener,
					// so it can be passed inline to setOnClickListener.
					interactivityBtn.setOnClickListener(new View.OnClickListener() {
						private TriggerTargetInfo triggerTargetInfo;

						public View.OnClickListener init(TriggerTargetInfo triggerTargetInfo){
							this.triggerTargetInfo = triggerTargetInfo;
							return this;
						}
						
						public void onClick(View v) {
							String imageFile = triggerTargetInfo.target.fileurl;
							if(triggerTargetInfo.target.targettype.equals("slideshow")){
								// fileurl is split on ':' with the first token discarded, so "x:7"
								// yields slide-show id "7". A value with fewer than two tokens
								// makes nextToken throw NoSuchElementException.
								StringTokenizer st = new StringTokenizer(imageFile, ":");
								st.nextToken();
								String slideShowId = st.nextToken();
								if(listener != null){
									listener.requestToOpenSlideShow(CommonUtil.getIntSafely(triggerTargetInfo.pageId), slideShowId);
								}
							}else if(triggerTargetInfo.target.targettype.equals("Audio")){
								if(listener != null){
									listener.requestToPlayAudio(triggerTargetInfo.target.fileurl);
								}
							}else if(triggerTargetInfo.target.targettype.equals("Image")) {
								// Removes the image shown by an earlier tap before building a new
								// one.
								if (triggerTargetImageHolder != null) {
									triggerTargetImageHolder.removeAllViews();
									triggerTargetImageHolder = null;
								}
								// Recycling happens after the old ImageView is removed, because
								// drawing a recycled bitmap throws.
								if (imageTriggerTarget != null && !imageTriggerTarget.isRecycled()) {
									imageTriggerTarget.recycle();
								}
								triggerTargetImageHolder = new LinearLayout(context);
								// The target region decides where the image appears, which can
								// differ from the trigger region that was tapped.
								InteractivityLocPhone point = new InteractivityLocPhone(triggerTargetInfo.target.x1y1x2y2,isZoomed);
								RelativeLayout rl = new RelativeLayout(context);
								triggerTargetImageHolder.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams rlparams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								rl.setLayoutParams(rlparams);
								ImageView iv = new ImageView(context);
								triggerTargetImageHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
								// The image takes the target region's size and is offset to its
								// top-left corner inside the wrap-content RelativeLayout.
								RelativeLayout.LayoutParams imgParams =new RelativeLayout.LayoutParams(point.getWidth(), point.getHeight());
								imgParams.leftMargin = point.getX1();
								imgParams.topMargin = point.getY1();
								iv.setLayoutParams(imgParams);
								String fileName = CommonUtil.getFileNameFromURL(triggerTargetInfo.target.fileurl);
								// The image is read from local storage as "{directory}/{file name
								// taken from the URL}", so it must already be on the device.
								imageTriggerTarget = FileSystemUtility.getImage(CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName));
								iv.setImageBitmap(imageTriggerTarget);
								rl.addView(iv);
								triggerTargetImageHolder.addView(rl);

								// Added last, so the image sits above the buttons already in the
								// holder.
								rlInteractivityHolder.addView(triggerTargetImageHolder);
							}
						}
					}.init(triggerTargetInfo));

					// point was set at the top of this branch. The offsets shift the button
					// relative to the region: x1=100, y1=50 gives margins 85 and 70.
					LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(point.getWidth(), point.getHeight());
					params.leftMargin = point.getX1()-15;
					params.topMargin = point.getY1()+20;
					interactivityBtn.setLayoutParams(params);
					rl.addView(interactivityBtn);
					rlInteractivityHolder.addView(rl);
					LogHelper.handleLog(Log.DEBUG, TAG, "point x"+point.getX1()+"point y"+point.getY1());

				}else if(triggerTargetInfo.target.targettype.equals("Video")) {
					// Video triggers get a visible icon centred in a box the size of the trigger
					// region.
					LinearLayout rl = new LinearLayout(context);
					final LinearLayout interactivityBtn = new LinearLayout(context);

					rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

					// Positioned at the location of this video's own trigger
					point = new InteractivityLocPhone(triggerTargetInfo.trigger.x1y1x2y2, isZoomed);
					LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(point.getWidth(), point.getHeight());
					// Centring keeps the icon in the middle of the region whatever the region's
					// size.
					interactivityBtn.setGravity(Gravity.CENTER);
					interactivityBtn.setOrientation(LinearLayout.HORIZONTAL);

					final Button btn = new Button(context);
					btn.setBackgroundResource(R.drawable.myinteractive_video_phone);


					params.leftMargin = point.getX1();
					params.topMargin = point.getY1();
					interactivityBtn.setLayoutParams(params);
					interactivityBtn.addView(btn);
					rl.addView(interactivityBtn);
					rlInteractivityHolder.addView(rl);
					interactivityBtn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
					btn.setOnClickListener(new View.OnClickListener() {
						private TriggerTargetInfo triggerTargetInfo;


						public View.OnClickListener init(TriggerTargetInfo triggerTargetInfo){
							this.triggerTargetInfo = triggerTargetInfo;
							return this;
						}

						// The tap reads the stored pair, so each button opens its own trigger's
						// video.
						public void onClick(View v) {
							// Stream URLs shorter than 5 characters are treated as missing
							String url = (triggerTargetInfo.target.streamurl != null
									&& triggerTargetInfo.target.streamurl.length() >= 5) ?
									triggerTargetInfo.target.streamurl : triggerTargetInfo.target.fileurl;
							if (listener != null) {
								// An empty item name is passed here, while embedded videos pass
								// their embed name.
								listener.requestToOpenVideoView("", url);
							}
						}
					}.init(triggerTargetInfo));
				}
			}
		}
	}
	
	/**
	 * Loads EmbedMedia like- Video files etc. in the InteractivityHolder.
	 * @param context
	 * @param isZoomed
	 * @param orientation
	 * @param rlInteractivityHolder
	 * @param listener
	 */
	private static void loadEmbedMediaUI(Context context, boolean isZoomed,
			int orientation, RelativeLayout rlInteractivityHolder, IInteractivityCallbacksPhone listener) {
		//Preparing Embed Media buttons
		EmbedMedia embedMedia = InteractivityManagerPhone.getCurrentPageEmbedMedia();
		// A null EmbedMedia means the page has no embedded media and nothing is added.
		if(embedMedia != null){
			for(final Embed embed : embedMedia.embed){
				InteractivityLocPhone point = new InteractivityLocPhone(embed.x1y1x2y2, isZoomed);
				// Only "Video" embeds get a view; any other type is ignored.
				if(embed.type.equals("Video")) {
					LinearLayout embedMediaLayout = new LinearLayout(context);
					final LinearLayout interactivityBtn = new LinearLayout(context);

					embedMediaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

					LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(point.getWidth(), point.getHeight());
					interactivityBtn.setGravity(Gravity.CENTER);
					interactivityBtn.setOrientation(LinearLayout.HORIZONTAL);

					final Button btn = new Button(context);
					btn.setBackgroundResource(R.drawable.myinteractive_video_phone);


					params.leftMargin = point.getX1();
					params.topMargin = point.getY1();
					interactivityBtn.setLayoutParams(params);
					interactivityBtn.addView(btn);
					embedMediaLayout.addView(interactivityBtn);
					rlInteractivityHolder.addView(embedMediaLayout);
					interactivityBtn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
					btn.setOnClickListener(new View.OnClickListener() {
						// The handler uses the final loop variable embed directly, so each button
						// keeps its own embed.
						public void onClick(View v) {
							// Stream URLs shorter than 5 characters are treated as missing
							String url = (embed.streamurl != null
									&& embed.streamurl.length() >= 5) ?
									embed.streamurl : embed.fileurl;
							if(listener != null){
								// Sends the embed's name with the chosen URL, stream first and
								// file as fallback.
								listener.requestToOpenVideoView(embed.name, url);
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Loads all type of HotSpot views like- Button etc., to the InteractivityHolder
	 * @param isZoomed particular page is zoomed or not is needed to handle interactivity positions
	 */
	private static void loadHotSpotUI(Context context, final boolean isZoomed, int orientation
			, RelativeLayout rlInteractivityHolder, IInteractivityCallbacksPhone listener){
		LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI()");
		HotSpot currentPageHotSpot = InteractivityManagerPhone.getCurrentPageHotSpots();
		LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI(),currentPageHotSpot:"+currentPageHotSpot);
		// A null HotSpot means the page has no hotspots and nothing is added.
		if(currentPageHotSpot != null){
			for(HotSpotInfo hotSpotInfo : currentPageHotSpot.hotspotinfo){
				LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI(), hotSpotInfo.type:"+hotSpotInfo.type);
				// Only these four types get a button; each maps to one branch in
				// HotSpotClickListener.onClick.
				if(hotSpotInfo.type.equals("browser") || hotSpotInfo.type.equals("jumppage") 
						|| hotSpotInfo.type.equals("slideshow") || hotSpotInfo.type.equals("feed")){
					InteractivityLocPhone point = new InteractivityLocPhone(hotSpotInfo.x1y1x2y2, isZoomed);
					LogHelper.handleLog(Log.DEBUG, TAG, "Preparing hotspot button @ loc:"+point.toString());
					
					Button btn = new Button(context);
					btn.setBackgroundColor(Color.TRANSPARENT);
					// The page id of the whole hotspot set, not the single hotspot, is stored;
					// slideshow and feed taps use it.
					HotSpotClickListener clickListener = new HotSpotClickListener(hotSpotInfo, currentPageHotSpot.pageid, listener);
					btn.setOnClickListener(clickListener);
					
					// Hotspot buttons go straight into the RelativeLayout without the offsets used
					// for triggers, so the margins equal the region's corner exactly.
					RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(point.getWidth(), point.getHeight());
					params.leftMargin = point.getX1();
					params.topMargin = point.getY1();
					btn.setLayoutParams(params);
					rlInteractivityHolder.addView(btn);
				}
			}
		}
	}

	/**
	 * Runs the same teardown as an Image tap. The field still points at the recycled bitmap
	 * afterwards, but the isRecycled check makes a repeat call harmless.
	 */
	public static void clearInteractivityBitmaps() {
		LogHelper.handleLog(Log.DEBUG, TAG, "clearInteractivityBitmaps()");
		if(triggerTargetImageHolder != null){
			triggerTargetImageHolder.removeAllViews();
			triggerTargetImageHolder = null;
		}

		if(imageTriggerTarget != null && !imageTriggerTarget.isRecycled()){
			imageTriggerTarget.recycle();
		}
	}

	/**
	 * Wrapper to show Vertical Slide-in menu toast view
	 * @param context
	 * @param actualPageNo
	 * @param listener
	 */
	public static void showVerticalMenuView(Context context, int actualPageNo, VerticalSlideInMenuView.IVerticalSlideInToastCallback listener) {
		// Thin pass-through, so callers reach the slide-in menu through this manager.
		VerticalSlideInMenuView.show(context, actualPageNo, listener);
	}

	/**
	 * It dismisses Vertical slidein menu view
	 * @param context
	 */
	public static void dismissVerticalMenuView(Context context) {
		VerticalSlideInMenuView.dismiss(context);
	}
	
	/**
	 * Holds one hotspot, the page id of its set, and the callback, and maps the hotspot's type to
	 * one callback method.
	 */
	private static class HotSpotClickListener implements View.OnClickListener{
		private HotSpotInfo hotSpotInfo;
		private String mHotSpotPageId;
		private IInteractivityCallbacksPhone mListener;
		
		public HotSpotClickListener(HotSpotInfo hotSpotInfo, String hotSpotPageId, IInteractivityCallbacksPhone listener){
			this.hotSpotInfo = hotSpotInfo;
			mHotSpotPageId = hotSpotPageId;
			mListener = listener;
		}
		
		public void onClick(View view) {
			if(hotSpotInfo.type.equals("jumppage")){
				// The URL yields a page id, which IssueManagerPhone converts into a page number,
				// so the callback receives a position rather than an id.
				String jumpPageId = CommonUtil.getPageIdFromString(hotSpotInfo.url);
				int jumpPageNo = IssueManagerPhone.getPageNoForPageID(CommonUtil.getIntSafely(jumpPageId));
				if(mListener != null){
					mListener.requestToProcessJumpPage(jumpPageNo);
				}
			}else if(hotSpotInfo.type.equals("browser")){
				if(mListener != null){
					mListener.requestToOpenInAppBrowser(hotSpotInfo.url);
				}
			}else if(hotSpotInfo.type.equals("slideshow")){
				String url = hotSpotInfo.url;
				// Same "prefix:id" parsing as slideshow triggers, with the same exception when no
				// second token exists.
				StringTokenizer st = new StringTokenizer(url, ":");
				st.nextToken();
				String slideShowId = st.nextToken();
				if(mListener != null){
					// The page id is converted to an int here, while the feed branch passes the id
					// string unchanged.
					mListener.requestToOpenSlideShow(CommonUtil.getIntSafely(mHotSpotPageId), slideShowId);
				}
			}else if(hotSpotInfo.type.equals("feed")){
				// The feed id is taken from the hotspot URL by CommonUtil.getHotspotId.
				String feedInfoId = CommonUtil.getHotspotId(hotSpotInfo.url);
				if(mListener != null){
					mListener.requestToOpenFeeds(mHotSpotPageId, feedInfoId);
				}
			}
		}
	}
}
