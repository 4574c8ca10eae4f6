/*
 * Builds the touchable overlay views for the current issue page's interactivities and turns taps
 * on them into requests on an IInteractivityCallbacks listener. loadInteractivityUI is where the
 * views are built. It reads the page's hotspots, slideshows, embedded media and list widgets from
 * InteractivityManager, converts each region string to pixels through InteractivityLoc, and adds
 * the resulting views to the given RelativeLayout holder. Click listeners parse the stored action
 * strings at tap time and forward a request to the listener. Type 2 slideshow images load lazily
 * through the SLIDESHOW_2 image loader as the active item changes. Embedded media bitmaps are kept
 * in instance fields so clearInteractivityBitmaps can recycle them and clear that loader's cache;
 * several builders also write shared state into CommonStateParams.
 */
package com.brabedex.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Embed;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.HotSpot;
import com.brabedex.model.HotSpotInfo;
import com.brabedex.model.ListItem;
import com.brabedex.model.ListWidget;
import com.brabedex.model.PhotoAction;
import com.brabedex.model.SlideImage;
import com.brabedex.model.SlideShowInfo;
import com.brabedex.model.Slideshow;
import com.brabedex.utility.InteractivityLoc;
import com.brabedex.utility.image.ImageLoader;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.views.CustomWebView;
import com.brabedex.views.PageView;
import com.brabedex.views.VerticalSlideInMenuView;
import com.jalnotra.magMaker.CustomHrScrollView;
import com.jalnotra.magMaker.CustomVrScrollView;
import com.jalnotra.magMaker.CustomVrScrollViewEmbedImage;
import com.jalnotra.magMaker.IScrollToImage;
import com.jalnotra.magMaker.IScrollViewActiveItemChangedListener;
import com.jalnotra.magMaker.IssueActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides support for loading all the interactivity related 
 * UI on an issue page
 * Following interactivities are supported :  Hotspot, slideshow 2, slideshow 3, embededmedia, list widget.
 */
@SuppressLint({ "UseSparseArrays", "SetJavaScriptEnabled", "HandlerLeak" })
public class InteractivityUIManager
{
    private static final String TAG = InteractivityUIManager.class.getSimpleName();
     
	//interactivity buttons are invisible, only their touch area is used
    private static final int INTERACTIVITY_BUTTON_COLOR = Color.TRANSPARENT;
    
    // Last whole embed bitmap decoded by getEmbedImagesOfTypeVertical. It is kept only so
    // clearInteractivityBitmaps can recycle it, and each vertical embed on a page overwrites it,
    // so only the last one decoded stays referenced here.
    private Bitmap verticalEmbedImageBitmap = null;
	// Original pieces from getLargeImageBitmapAsLinearPieces for the last vertical embed built on
	// a screen other than 1024x600. The ImageViews show scaled copies, while these originals wait
	// here for clearInteractivityBitmaps.
	private Vector<Bitmap> verticalEmbedImageBitmapPieceList = null;
	// Horizontal counterpart of verticalEmbedImageBitmap; it is assigned only on 1024x600 screens.
	private Bitmap horizontalEmbedImageBitmap = null;
	// Horizontal counterpart of verticalEmbedImageBitmapPieceList; it is assigned only on screens
	// other than 1024x600.
	private Vector<Bitmap> horizontalEmbedImageBitmapPieceList = null;
	
	
	// Adds the interactivity views for the current page to rlInteractivityHolder in a fixed order:
	// hotspots, type 2 slideshows, type 3 slideshows, embedded media, then list widgets. A
	// RelativeLayout draws later children above earlier ones, so where regions overlap, list
	// widgets sit on top and hotspot buttons at the bottom. Content comes from
	// InteractivityManager's current-page getters, not from pageNo. Views are only appended, so a
	// second call on the same holder adds a second set. Several builders cast context to
	// IssueActivity, so it must be one.
	public void loadInteractivityUI(Context context, int pageNo, boolean isZoomed, 
	        boolean isHidden, PageView.PAGE_MODE pageMode, int orientation, 
	        RelativeLayout rlInteractivityHolder, IInteractivityCallbacks listener)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "loadInteractivityUI(),pageNo:"+pageNo);		
		// A null holder is logged and the call ends before any interactivity data is read.
		if(rlInteractivityHolder == null)
		{
			LogHelper.handleLog(Log.ERROR, TAG, "loadInteractivityUI(),Interactivity holder itself is null!" +
					"Returning since can't proceed with holder being null!");
			return;
		}		
		
		//interactivities are not loaded in double page mode
		if(PageView.PAGE_MODE.DOUBLE.equals(pageMode))
		{
		    return;
		}
		
		//for 2 type, will be with portrait mode only
		if("2".equalsIgnoreCase(IssueManager.getCurrentIssueType()))
		{
			orientation = 1;
		}
		
		//1. Hotspot	
		loadHotSpotUI(context, isZoomed, orientation, rlInteractivityHolder, listener);
		
		//2. Slideshow2
		loadSlideShowType2UI(context, isZoomed, orientation, rlInteractivityHolder, listener);
		
		//3. Slideshow3		
		loadSlideShowType3UI(context, isZoomed, orientation, rlInteractivityHolder, listener);
		
		//4. Embed Media		
		loadEmbedMediaUI(context, isZoomed, orientation, rlInteractivityHolder, listener);
		
		//5. List view
		loadListViewsUI(context, isZoomed, orientation, rlInteractivityHolder);
				
	}
	
	/*
	 * Hotspot 
	 */
	private void loadHotSpotUI(Context context, boolean isZoomed, int orientation,
	        RelativeLayout rlInteractivityHolder, IInteractivityCallbacks listener)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI()");
		// With no hotspots on the page nothing is added. Otherwise each HotSpotInfo becomes one
		// Button whose size and position come from its x1y1x2y2 region, converted for the
		// orientation and zoom state.
		HotSpot currentPageHotSpot = InteractivityManager.getCurrentPageHotSpots();
		LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI(),currentPageHotSpot:"+currentPageHotSpot);
		if(currentPageHotSpot != null)
		{	        
			for(HotSpotInfo hotSpotInfo: currentPageHotSpot.hotspotinfo)
			{
			    //1.Prepare the button
				InteractivityLoc point = new InteractivityLoc(hotSpotInfo.x1y1x2y2, 
				        orientation, isZoomed);
				LogHelper.handleLog(Log.DEBUG, TAG, "Preparing hotspot button @ loc:"+point.toString());
				// The background is the transparent interactivity colour, so only the button's
				// touch area has an effect and the page image shows through.
				Button btn = new Button(context);
				btn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
				
				//2.set button click listener
				btn.setOnClickListener(new HotSpotClickListener(
				        hotSpotInfo, currentPageHotSpot.pageid, listener));
				
				//3.set layout parameters
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						point.getWidth(), point.getHeight());
				// Margins inside the RelativeLayout holder put the button's top-left corner at the
				// region's x1, y1 in pixels, for example a region converted to x1 = 40, y1 = 120
				// gives leftMargin 40 and topMargin 120.
				params.leftMargin = point.getX1();
				params.topMargin = point.getY1();
				btn.setLayoutParams(params);
								
				//4.add it to holder
				rlInteractivityHolder.addView(btn);
			}
						
		}
		
	}	
	
	/*
	 * 	Slideshow2
	 */
	private void loadSlideShowType2UI(Context context, boolean isZoomed, int orientation,
	        RelativeLayout rlInteractivityHolder, IInteractivityCallbacks listener)
	{
		// Builds one view tree for each slideshow entry whose type is exactly "2". Entries of
		// other types are left to loadSlideShowType3UI, which reads the same Slideshow object.
		LogHelper.handleLog(Log.DEBUG, TAG, "loadSlideShowType2UI(),rlInteractivityHolder:"+rlInteractivityHolder);
		// For Slide Show 2		
		Slideshow ss = InteractivityManager.getCurrentPageSlideshow();
		
		// Without a slideshow on the page, nothing is added.
		if(ss != null)
		{
			//Support for multiple instances of SlideShow 2 (swipedirection : horizontal/vertical) on 1 page
			for(SlideShowInfo ssInfo : ss.slideshowinfo)
			{
				if(ssInfo.type.equals("2"))
				{
					// Each entry nests a full-size vertical LinearLayout, a holder sized and
					// offset to the region, a custom scroll view, and a Type2SlideShowViewMaker
					// with one item per slide image.
					LinearLayout mainLayoutForSlideShow = new LinearLayout(context);
					mainLayoutForSlideShow.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					InteractivityLoc interactivityLocPoint = new InteractivityLoc(ssInfo.x1y1x2y2,
					        orientation, isZoomed);
					mainLayoutForSlideShow.setOrientation(LinearLayout.VERTICAL);
					// The image count and one item's extent are handed to the custom scroll view's
					// constructor: the region width for horizontal entries and the region height
					// for vertical ones.
					int totalImags = ssInfo.slideImage.size();
					LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(interactivityLocPoint.getWidth(), 
							interactivityLocPoint.getHeight());
					mparams.leftMargin = interactivityLocPoint.getX1();
					mparams.topMargin = interactivityLocPoint.getY1();
					LinearLayout slideShowHolder = new LinearLayout(context);
					// Only the swipe directions "horizontal" and "vertical" are matched
					// (case-sensitive). Any other value builds these layouts but adds nothing to
					// the holder.
					slideShowHolder.setLayoutParams(mparams);
						//Horizontal Slide Show
						if(ssInfo.swipedirection.equals("horizontal"))
						{	
							// Horizontal slideshows get their holder shifted 2 pixels right of the
							// region's x1, so x1 = 100 places it at 102. Vertical ones keep x1 as
							// given.
							LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams)slideShowHolder.getLayoutParams();
							newParams.leftMargin += 2;
							slideShowHolder.setLayoutParams(newParams);
							// CommonStateParams.slideShowInfo is overwritten by each matching
							// entry. loadSlideShowType3UI then overwrites it for every entry, so
							// after loadInteractivityUI it holds the page's last slideshow entry
							// of any type.
							CommonStateParams.slideShowInfo = ssInfo;
						
							// The cast requires the Context to be an IssueActivity; any other
							// Context throws ClassCastException here.
							CustomHrScrollView mSlideShowCustomHrScrollView = new CustomHrScrollView(context,
							        totalImags, interactivityLocPoint.getWidth(), (IssueActivity)context,
							        orientation);
							mSlideShowCustomHrScrollView.setVerticalFadingEdgeEnabled(false);
							mSlideShowCustomHrScrollView.setHorizontalFadingEdgeEnabled(false);
							mSlideShowCustomHrScrollView.setFadingEdgeLength(0);
							
							// The false argument marks the maker as horizontal, so it lays its
							// items in a row.
							Type2SlideShowViewMaker type2HorizontalSlideShowViewMaker = new Type2SlideShowViewMaker(
							        context, ss.pageid, isZoomed, orientation, false, interactivityLocPoint,
							        ssInfo.slideImage, listener);
							mSlideShowCustomHrScrollView.addView(type2HorizontalSlideShowViewMaker);
							// The maker is registered as the active item listener. When the scroll
							// view reports a new active item, onActiveItemChanged loads that
							// item's bitmap and those of its neighbours.
							mSlideShowCustomHrScrollView.setActiveItemChangeListener(type2HorizontalSlideShowViewMaker);
						
						    slideShowHolder.addView(mSlideShowCustomHrScrollView);
							mainLayoutForSlideShow.addView(slideShowHolder);
							rlInteractivityHolder.addView(mainLayoutForSlideShow);														
						}
						//Vertical Slide Show
						else if(ssInfo.swipedirection.equals("vertical"))
						{
							CommonStateParams.slideShowInfo = ssInfo;						
							// Unlike the horizontal branch, this scroll view is stored on the
							// model entry (ssInfo.scollView), so it stays reachable from that
							// entry after this method returns.
							ssInfo.scollView = new CustomVrScrollView(context, totalImags, 
							        interactivityLocPoint.getHeight(), (IssueActivity)context);
							ssInfo.scollView.setVerticalFadingEdgeEnabled(false);
							ssInfo.scollView.setHorizontalFadingEdgeEnabled(false);
							ssInfo.scollView.setFadingEdgeLength(0);
							
							// The true argument makes the maker stack its items in a column.
							Type2SlideShowViewMaker type2HorizontalSlideShowViewMaker = new Type2SlideShowViewMaker(
							        context, ss.pageid, isZoomed, orientation, true, interactivityLocPoint,
							        ssInfo.slideImage, listener);
							ssInfo.scollView.addView(type2HorizontalSlideShowViewMaker);
							ssInfo.scollView.setActiveItemChangeListener(type2HorizontalSlideShowViewMaker);

							slideShowHolder.addView(ssInfo.scollView);
							mainLayoutForSlideShow.addView(slideShowHolder);
							LogHelper.handleLog(Log.DEBUG, TAG, "rlInteractivityHolder:"+rlInteractivityHolder);
							rlInteractivityHolder.addView(mainLayoutForSlideShow);
						}																				
				}						
			}
		}
	}	
	
	/*
	 * 	Slideshow3
	 */
	private void loadSlideShowType3UI(Context context, boolean isZoomed, int orientation,
	        RelativeLayout rlInteractivityHolder, IInteractivityCallbacks listener)
	{
		// Builds a type 3 slideshow for each entry whose type is exactly "3". Each has three rows:
		// a horizontal scroll row of region-sized image slots with tap buttons, a 5 pixel caption
		// row, and a 95 pixel strip of thumbnails.
		Slideshow ss = InteractivityManager.getCurrentPageSlideshow();		
		if(ss != null)
		{
			//Support for multiple instances of SlideShow 3 (swipedirection : horizontal) on 1 page
			for(SlideShowInfo ssInfo : ss.slideshowinfo)
			{
				// This is set for every entry before the type check, so non-type-3 entries
				// overwrite the shared value too. After the loop it is the last entry in the list.
				CommonStateParams.slideShowInfo = ssInfo;
			
				//Slide Show Type 3
				if(ssInfo.type.equals("3"))
				{
					LinearLayout mainLayoutForSlideShowType34 = new LinearLayout(context);
					mainLayoutForSlideShowType34.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
					InteractivityLoc point = new InteractivityLoc(ssInfo.x1y1x2y2, orientation, isZoomed);
					mainLayoutForSlideShowType34.setOrientation(LinearLayout.VERTICAL);
					int totalImags = ssInfo.slideImage.size();	
					
					LogHelper.handleLog(1, "ss3:size:", "" +totalImags);
						
					// The image row's holder takes the region size and offset; the scroll view
					// inside gets the image count and the region width.
					LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(point.getWidth(), point.getHeight());
					mparams.leftMargin = point.getX1();
					mparams.topMargin = point.getY1();
					
					LinearLayout scrollHolder = new LinearLayout(context);
					scrollHolder.setLayoutParams(mparams);
				
					CustomHrScrollView mSlideShowCustomHrScrollView = new CustomHrScrollView(context, totalImags, 
							point.getWidth(), (IssueActivity)context, orientation);
					mSlideShowCustomHrScrollView.setVerticalFadingEdgeEnabled(false);
					mSlideShowCustomHrScrollView.setHorizontalFadingEdgeEnabled(false);
					mSlideShowCustomHrScrollView.setFadingEdgeLength(0);
					// The activity is registered for image changes, which ties this scroll view to
					// IssueActivity; the type 2 scroll views are not registered this way.
					mSlideShowCustomHrScrollView.addImageChangeListener((IssueActivity)context);
						
					LinearLayout imageRow = new LinearLayout(context);
					imageRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					imageRow.setBackgroundColor(Color.TRANSPARENT);
					imageRow.setOrientation(LinearLayout.HORIZONTAL);
				
					// j runs from 1 to the image count, so it can be used directly as the
					// mapImageViews key. It matches the 1-based indexes used by the thumbnails and
					// by requestToGoToImage; slideImage is read at j-1.
					for(int j=1; j<=totalImags; j++)
					{
						RelativeLayout ivHolder = new RelativeLayout(context);
						RelativeLayout.LayoutParams paramParent = new RelativeLayout.LayoutParams(
								point.getWidth(), point.getHeight());
						ivHolder.setLayoutParams(paramParent);
						
						// No bitmap is set on this ImageView here; it is only sized to the region
						// and registered in CommonStateParams.mapImageViews under key j.
						ImageView iv = new ImageView(context);
					
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(point.getWidth(), point.getHeight());
						iv.setLayoutParams(params1);
						ivHolder.addView(iv);
						
						// Photo action buttons share the image's RelativeLayout slot, so they
						// scroll together with their slide.
						if(ssInfo.slideImage.get(j-1).photoaction.size() != 0)
						{
							for(PhotoAction ph :ssInfo.slideImage.get(j-1).photoaction)
							{
								InteractivityLoc photoActionPoint = new InteractivityLoc(ph.xywh, orientation, isZoomed);

								Button btn = new Button(context);
								btn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										photoActionPoint.getWidth(), photoActionPoint.getHeight());

								// iv has not been laid out yet, so getLeft and getTop return 0.
								// The button therefore sits at the action's own x1, y1 inside the
								// slot.
								params.leftMargin = iv.getLeft() + photoActionPoint.getX1();
								params.topMargin = iv.getTop() + photoActionPoint.getY1();
								btn.setLayoutParams(params);
									
								btn.setOnClickListener(new OnClickInteractivities(ph.action, ss.pageid, listener));
								ivHolder.addView(btn);								
							}
						}
					
						imageRow.addView(ivHolder);
						// Keys restart at 1 for each type 3 slideshow, so a later type 3 slideshow
						// on the same page replaces the earlier one's entries for the same
						// indexes.
						CommonStateParams.mapImageViews.put(j,iv);

					}
				
					mSlideShowCustomHrScrollView.addView(imageRow);
					scrollHolder.addView(mSlideShowCustomHrScrollView);

					mainLayoutForSlideShowType34.addView(scrollHolder);
				
					// The caption row is the region width, 5 pixels high, aligned to x1, and holds
					// one empty TextView.
					LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(point.getWidth(), 5);
					cparams.leftMargin = point.getX1();
					LinearLayout captionLay = new LinearLayout(context);
					captionLay.setBackgroundColor(Color.TRANSPARENT);
					captionLay.setLayoutParams(cparams);
					TextView tv = new TextView(context);
					captionLay.addView(tv);
					
					mainLayoutForSlideShowType34.addView(captionLay);
					
					// The thumbnail strip is as wide as the region, 95 pixels high, aligned to x1
					// and has a 10 pixel right margin. Each thumbnail is 100 by 100 pixels with a
					// 10 pixel gap after it.
					LinearLayout.LayoutParams hparams = new LinearLayout.LayoutParams(point.getWidth(), 95);
					hparams.leftMargin = point.getX1();
					hparams.rightMargin = 10;
				
					HorizontalScrollView thumbHorScrollView = new HorizontalScrollView(context);
					thumbHorScrollView.setLayoutParams(hparams);
					thumbHorScrollView.setBackgroundColor(Color.TRANSPARENT);
				
					LinearLayout thumbnailLay = new LinearLayout(context);
				
					ImageView[] imV = new ImageView[totalImags];
					for(int k=0; k<totalImags; k++)
					{
						imV[k] = new ImageView(context);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
						layoutParams.setMargins(0, 0, 10, 0);
				
						// Image indexes are 1-based, as in the initial call further down.
						imV[k].setOnClickListener(new onClickSlideShowType3ThumbImg(k + 1, mSlideShowCustomHrScrollView, listener));
						String fileName = CommonUtil.getFileNameFromURL(ssInfo.slideImage.get(k).thumbimg);
					
						// Each thumbnail is decoded synchronously from the issue's file directory,
						// using only the file name part of thumbimg.
						Bitmap image = FileSystemUtility.getImage(CommonUtil.formatMessage("{0}/{1}",FileSystemUtility.getFilePath(),fileName));
			
						// The first thumbnail that fails to decode ends the loop, and later ones
						// are skipped even if their files exist. For example, with 5 images and
						// the third file missing, only thumbnails 1 and 2 appear. The full-size
						// slots above are built regardless.
						if(image != null){
							imV[k].setImageBitmap(image);
							thumbnailLay.addView(imV[k], layoutParams);
						}else{

							break;
						}
					}
					thumbHorScrollView.addView(thumbnailLay);
				
					mainLayoutForSlideShowType34.addView(thumbHorScrollView);
					rlInteractivityHolder.addView(mainLayoutForSlideShowType34);
				
				// Runs once per type 3 entry, after its views are in the holder, asking the
				// listener to show image 1 of this scroll view; with a null listener this step is
				// skipped.
				if(listener != null)
				{
				    //start with the first image
				    listener.requestToGoToImage(1, mSlideShowCustomHrScrollView);
				}
				
				}	
			}				
		}
	}	
	
	/**
	 * Embeded Media : images with vertical or horizontal scrolling
	 * (multiple instances in a page possible), the scroll direction is
	 * specified by swipedirection
	 */	
	private void loadEmbedMediaUI(Context context,boolean isZoomed, int orientation,
			RelativeLayout rlInteractivityHolder, IInteractivityCallbacks listener)
	{
		// Only embeds whose scrollable is exactly "true", whose type is "Image" and whose
		// swipedirection is "vertical" or "horizontal" get views. Every comparison is
		// case-sensitive, and every other combination is skipped without logging.
		EmbedMedia embedMedia = InteractivityManager.getCurrentPageEmbedMedia();
		if(embedMedia != null)
		{
			//Support for multiple instances of Embedded Media (swipedirection : vertical/horizontal) on 1 page
			for(Embed embed : embedMedia.embed)
			{
				if(embed.scrollable.equals("true"))
				{
					//Vertical support
					if(embed.swipedirection.equals("vertical")&& embed.type.equals("Image"))
					{
						// Shared state: after the loop, CommonStateParams.embedInfo holds the last
						// embed that matched either direction.
						CommonStateParams.embedInfo = embed;
						
						LinearLayout embedMediainsideLay1 = new LinearLayout(context);	//Will contain EmbedMedia
						embedMediainsideLay1.setOrientation(LinearLayout.VERTICAL);
						embedMediainsideLay1.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

						// The region converted here supplies both the scroll view's offset and its
						// height inside the vertical builder.
						InteractivityLoc point = new InteractivityLoc(embed.x1y1x2y2, orientation, isZoomed);
						
						//get the vertical embedded image UI
						CustomVrScrollViewEmbedImage mEmbedCustomVrScrollView = getEmbedImagesOfTypeVertical(
						        context,isZoomed,point, embed, rlInteractivityHolder, orientation, embedMedia,
						        listener);
						
						// The scroll view carries the region margins itself, so this wrapper is
						// only a full-size vertical LinearLayout.
						embedMediainsideLay1.addView(mEmbedCustomVrScrollView);
						rlInteractivityHolder.addView(embedMediainsideLay1);
						
					}
					//Horizontal support
					else if(embed.swipedirection.equals("horizontal") && embed.type.equals("Image"))
					{
						CommonStateParams.embedInfo = embed;
						LinearLayout embedMediainsideLay1 = new LinearLayout(context);	//Will contain EmbedMedia
						embedMediainsideLay1.setOrientation(LinearLayout.VERTICAL);
						embedMediainsideLay1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						        LinearLayout.LayoutParams.MATCH_PARENT));

						// Here the region supplies the outer layout's size and offset inside the
						// horizontal builder.
						InteractivityLoc point = new InteractivityLoc(embed.x1y1x2y2, orientation, isZoomed);
						//get the horizontal embedded image UI
						LinearLayout horizontalEmbedLayout = getEmbedImagesOfTypeHorizontal(
						        context, isZoomed, point, embed, rlInteractivityHolder,
						        orientation, embedMedia, listener);
						
						//add it to form the UI
						embedMediainsideLay1.addView(horizontalEmbedLayout);
						// Each matching embed adds its own wrapper, so several embeds on one page
						// are layered in list order.
						rlInteractivityHolder.addView(embedMediainsideLay1);
						
					}				
				} 		
			}		
		}	
	}
	
	/*
	 * Provides support for loading the list widget on the page 
	 */
	private void loadListViewsUI(Context context, boolean isZoomed, int orientation,
	        RelativeLayout rlInteractivityHolder)
	{
		// Builds one CustomWebView per list widget inside a full-size RelativeLayout, which is
		// added to the holder as a single child. A missing ListItem or a null widget list adds
		// nothing; an empty list still adds the empty wrapper.
		ListItem listItemOfThisPage = InteractivityManager.getCurrentPageListWidgetItem();
		if(listItemOfThisPage == null || listItemOfThisPage.listWidgets == null)
		{
    		return;
    	}			
    		
		RelativeLayout rLListWidgetInteractivityHolder = new RelativeLayout(context);
		rLListWidgetInteractivityHolder.setLayoutParams(new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		        		
        for(ListWidget listWidget : listItemOfThisPage.listWidgets)
        {
            // The log message is only assembled when debug logging is on.
            if(LogHelper.isDebugLoggingEnabled)
            {
                LogHelper.handleLog(Log.DEBUG, TAG, "FOR_LOOP;Preparing ListWidget with id:" +
                                listWidget.id+")");
            }
            // Each web view is placed at its widget's xywh region after conversion for orientation
            // and zoom.
            InteractivityLoc location = new InteractivityLoc(listWidget.xywh, orientation, isZoomed);
            // WebView setup
            final CustomWebView webViewForListWidget = new CustomWebView(context);
            //set the call back listener
            webViewForListWidget.setInAppBrowserCallBackListener((IssueActivity)context);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(location.getWidth(),
                    location.getHeight());
            layoutParam.leftMargin = location.getX1();
            layoutParam.topMargin = location.getY1();
            webViewForListWidget.setLayoutParams(layoutParam);
            // ConfigurationParams gives a value per orientation, which goes to
            // WebView.setInitialScale; that method takes a percentage, and 0 means the WebView's
            // default.
            int scalingFactor = ConfigurationParams.getWebViewScalingFactor(orientation); 
            webViewForListWidget.setInitialScale(scalingFactor);		
            webViewForListWidget.loadUrl("file://"+FileSystemUtility.getFilePath()+ File.separator +listWidget.filename);
            rLListWidgetInteractivityHolder.addView(webViewForListWidget);				
        }
        // The wrapper is added once, after all its web views, so the widgets sit together above
        // every view added earlier.
        rlInteractivityHolder.addView(rLListWidgetInteractivityHolder);
    }
	
	@SuppressLint("InlinedApi")
	private CustomVrScrollViewEmbedImage getEmbedImagesOfTypeVertical(
	        Context context,boolean isZoomed, InteractivityLoc point, 
	        Embed embed, RelativeLayout rlInteractivityHolder, int orientation,
	        EmbedMedia embedMedia, IInteractivityCallbacks listener)
	{		
            // Builds the vertical embed as a vertical scroll view whose height is the region
            // height, offset by x1 and y1. Its content is a RelativeLayout holding the image,
            // whole or in pieces, with the photo action buttons on top, so the buttons scroll with
            // the image.
            final CustomVrScrollViewEmbedImage mEmbedCustomVrScrollView =
                    new CustomVrScrollViewEmbedImage(context, (IssueActivity)context);
            LinearLayout.LayoutParams lpForScrollView = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, point.getHeight());
            lpForScrollView.leftMargin = point.getX1();
            lpForScrollView.topMargin = point.getY1();
            mEmbedCustomVrScrollView.setLayoutParams(lpForScrollView);
            mEmbedCustomVrScrollView.setVerticalFadingEdgeEnabled(false);
            mEmbedCustomVrScrollView.setHorizontalFadingEdgeEnabled(false);
            mEmbedCustomVrScrollView.setFadingEdgeLength(0);
                    
            LinearLayout photoactionParent = new LinearLayout(context);
            photoactionParent.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            photoactionParent.setBackgroundColor(Color.TRANSPARENT);
            photoactionParent.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout rlContentHolder = new RelativeLayout(context);
            rlContentHolder.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    
            LinearLayout imagePiecesHolder = new LinearLayout(context);
            LinearLayout.LayoutParams imagePiecesHolderLayoutParams = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imagePiecesHolder.setOrientation(LinearLayout.VERTICAL);
            imagePiecesHolder.setLayoutParams(imagePiecesHolderLayoutParams);
            String fileName = CommonUtil.getFileNameFromURL(embed.fileurl);
            // Stored in verticalEmbedImageBitmap so clearInteractivityBitmaps can recycle it.
            verticalEmbedImageBitmap = FileSystemUtility.getImage(
                    CommonUtil.formatMessage("{0}/{1}",FileSystemUtility.getFilePath(),fileName));
            
            if(LogHelper.isDebugLoggingEnabled)
            {
                LogHelper.handleLog(Log.DEBUG, TAG, "EmbedMedia: landscape, file Name:"+fileName);
            }
            // 1024x600 screens show the whole image as one bitmap. Other screen sizes get it from
            // getLargeImageBitmapAsLinearPieces and stack the pieces top to bottom in
            // imagePiecesHolder.
            if(ScreenDimensionChecker.STANDARD_SCREEN_SIZE.DIMEN_1024x600.equals(ScreenDimensionChecker.getMatchingStandardScreenSize()))
            {
                ImageView embedIv = new ImageView(context);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                embedIv.setLayoutParams(params2);
                        
                // The field now refers to this decode, which is the bitmap scaled below.
                verticalEmbedImageBitmap = FileSystemUtility.getImage(CommonUtil.formatMessage("{0}/{1}",
                        FileSystemUtility.getFilePath(),fileName));
                // When the decode fails, the ImageView is still added but shows nothing.
                if(verticalEmbedImageBitmap != null)
                {
                    // Issue type "2" always scales as portrait, whatever orientation was passed.
                    boolean forPortrait = (orientation == 1) ? true : false;
                            if("2".equalsIgnoreCase
                                    (IssueManager.getCurrentIssueType()))
                            {
                                forPortrait = true;
                            }
                    // Both sides are multiplied by the same base-page factor and truncated by the
                    // int cast. For example, 800 by 2001 with a factor of 0.75 gives 600 by 1500,
                    // since 1500.75 is truncated.
                    float scaledWidth = verticalEmbedImageBitmap.getWidth() *
                            ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                    float scaledHeight = verticalEmbedImageBitmap.getHeight() *
                            ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(verticalEmbedImageBitmap,
                            (int)scaledWidth, (int)scaledHeight, true);
                    embedIv.setImageBitmap(scaledBitmap);
                }
                imagePiecesHolder.addView(embedIv);
            }
            else
            {
                // The original pieces are kept in the field for clearInteractivityBitmaps; only
                // their scaled copies are displayed.
                verticalEmbedImageBitmapPieceList = 
                        FileSystemUtility.getLargeImageBitmapAsLinearPieces
                        (CommonUtil.formatMessage("{0}/{1}",
                                FileSystemUtility.getFilePath(),fileName));
                
                // Every piece is scaled by the same factor, so the stacked pieces keep their
                // relative sizes and line up into one image.
                for(Bitmap imageBitmapPiece : verticalEmbedImageBitmapPieceList)
                {
                    ImageView embedIv = new ImageView(context);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    embedIv.setLayoutParams(params2);
                    boolean forPortrait = (orientation == 1) ? true : false;
                    if("2".equalsIgnoreCase
                            (IssueManager.getCurrentIssueType()))
                    {
                        forPortrait = true;
                    }
                    float scaledWidth = imageBitmapPiece.getWidth() *
                            ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                    float scaledHeight = imageBitmapPiece.getHeight() * 
                            ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmapPiece, 
                            (int)scaledWidth, (int)scaledHeight, true);
                    embedIv.setImageBitmap(scaledBitmap);
                    imagePiecesHolder.addView(embedIv);
                }
            }
         
            rlContentHolder.addView(imagePiecesHolder);
            // Buttons are added after the image holder, so they are drawn above it in
            // rlContentHolder.
            if(embed.photoaction.size() != 0)
            {
                for (PhotoAction ph : embed.photoaction)
                {
                    InteractivityLoc photoActionPoint = new InteractivityLoc(ph.xywh, orientation, isZoomed);

                    Button btn = new Button(context);
                    btn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            photoActionPoint.getWidth(), photoActionPoint.getHeight());
                    // imagePiecesHolder has not been laid out yet, so getLeft and getTop return 0.
                    // Each action's x1, y1 is therefore measured from the top-left of the image
                    // content.
                    params.leftMargin = imagePiecesHolder.getLeft() + photoActionPoint.getX1();
                    params.topMargin = imagePiecesHolder.getTop() + photoActionPoint.getY1();
                    btn.setLayoutParams(params);
                    btn.setOnClickListener(new OnClickInteractivities(ph.action, embedMedia.pageid, listener));
                    rlContentHolder.addView(btn);
                }
            }
           
            photoactionParent.addView(rlContentHolder);

            mEmbedCustomVrScrollView.addView(photoactionParent);
           
            // The caller wraps and adds this view; rlInteractivityHolder is not modified here.
            return mEmbedCustomVrScrollView;
	}
	
	private LinearLayout getEmbedImagesOfTypeHorizontal(Context context,boolean isZoomed, InteractivityLoc point,
	        Embed embed, RelativeLayout rlInteractivityHolder, int orientation,
	        EmbedMedia embedMedia,IInteractivityCallbacks listener)
	{
		// Builds the horizontal embed: an outer horizontal LinearLayout sized and offset to the
		// region. It holds a horizontal scroll view whose RelativeLayout child has the region's
		// height and contains the image row with the buttons on top.
		LinearLayout horizontalEmbedLayout = new LinearLayout(context);
		horizontalEmbedLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams params1 = new LinearLayout
		        .LayoutParams(point.getWidth(), point.getHeight());				
        params1.leftMargin = point.getX1();
		params1.topMargin = point.getY1();				
		horizontalEmbedLayout.setLayoutParams(params1);
		
        RelativeLayout scrollViewChildHolder = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramParent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, point.getHeight());
        scrollViewChildHolder.setLayoutParams(paramParent);

        // This uses the two-argument CustomHrScrollView constructor; the slideshows also pass an
        // item count, a width and the orientation.
        final CustomHrScrollView mSlideShowCustomHrScrollView = new CustomHrScrollView(context, (IssueActivity)context);
        mSlideShowCustomHrScrollView.setVerticalFadingEdgeEnabled(false);
        mSlideShowCustomHrScrollView.setHorizontalFadingEdgeEnabled(false);
        mSlideShowCustomHrScrollView.setFadingEdgeLength(0);		

        LinearLayout imagePiecesHolder = new LinearLayout(context);
        LinearLayout.LayoutParams imagePiecesHolderLayoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The image pieces get no margins of their own; the enclosing layout already has the
        // embed's x1 and y1.
        imagePiecesHolderLayoutParams.leftMargin = 0;
        imagePiecesHolderLayoutParams.topMargin = 0;
        imagePiecesHolder.setOrientation(LinearLayout.HORIZONTAL);
        imagePiecesHolder.setLayoutParams(imagePiecesHolderLayoutParams);

        //on 1024x600 screens the whole image is loaded, otherwise it is loaded as pieces
        String fileName = CommonUtil.getFileNameFromURL(embed.fileurl);
        // Uses the same split as the vertical builder: one whole bitmap on 1024x600, side-by-side
        // pieces on other screen sizes.
        if(ScreenDimensionChecker.STANDARD_SCREEN_SIZE.DIMEN_1024x600.equals
                (ScreenDimensionChecker.getMatchingStandardScreenSize()))
        {
            ImageView embedIv = new ImageView(context);
            LinearLayout.LayoutParams params2 = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            embedIv.setLayoutParams(params2);

            horizontalEmbedImageBitmap = FileSystemUtility.getImage(CommonUtil.
                    formatMessage("{0}/{1}",FileSystemUtility.getFilePath(),fileName));
           
            if(horizontalEmbedImageBitmap != null)
            {
                // No issue type check is done here. When called from loadInteractivityUI,
                // orientation is already 1 for issue type "2", so the scaling matches the vertical
                // builder.
                boolean forPortrait = (orientation == 1) ? true : false;
                float scaledWidth = horizontalEmbedImageBitmap.getWidth() *
                        ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                float scaledHeight = horizontalEmbedImageBitmap.getHeight() *
                        ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                // With factor 0.5, a 3000 by 800 bitmap becomes 1500 by 400.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(horizontalEmbedImageBitmap, (int)scaledWidth, (int)scaledHeight, true);
                embedIv.setImageBitmap(scaledBitmap);
            }
            // As in the vertical builder, a failed decode still leaves an empty ImageView in the
            // row.
            imagePiecesHolder.addView(embedIv);
        }
        else
        {
            LogHelper.handleLog(Log.DEBUG, TAG,"Preparing horizontal embed media for post GB Android OS..");
            horizontalEmbedImageBitmapPieceList = FileSystemUtility.
                                        getLargeImageBitmapAsLinearPieces
                                        (CommonUtil.formatMessage("{0}/{1}",
                                                FileSystemUtility.getFilePath(),fileName));
            LogHelper.handleLog(Log.DEBUG, TAG,"Received imageBitmapPieceList:"+horizontalEmbedImageBitmapPieceList);
            // The pieces are laid side by side, each scaled by the same factor, so together they
            // form one scrolled image.
            for(Bitmap imageBitmapPiece : horizontalEmbedImageBitmapPieceList)
            {
                ImageView embedIv = new ImageView(context);
                LinearLayout.LayoutParams params2 = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                embedIv.setLayoutParams(params2);
                boolean forPortrait = (orientation == 1) ? true : false;
                float scaledWidth = imageBitmapPiece.getWidth() *
                        ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                float scaledHeight = imageBitmapPiece.getHeight() * 
                        ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmapPiece, 
                        (int)scaledWidth, (int)scaledHeight, true);
                embedIv.setImageBitmap(scaledBitmap);
                imagePiecesHolder.addView(embedIv);
            }
        }

        scrollViewChildHolder.addView(imagePiecesHolder);
       
        if(embed.photoaction.size() != 0)
        {			    	
            for (PhotoAction ph : embed.photoaction)
            {
                InteractivityLoc photoActionPoint = new InteractivityLoc(ph.xywh,
                        orientation, isZoomed);
                Button btn = new Button(context);
                btn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        photoActionPoint.getWidth(), photoActionPoint.getHeight());
                // imagePiecesHolder is not laid out yet, so the buttons use only the action's own
                // x1 and y1; the pieces holder has no margins of its own.
                params.leftMargin = imagePiecesHolder.getLeft() + photoActionPoint.getX1();
                params.topMargin = imagePiecesHolder.getTop() + photoActionPoint.getY1();
                btn.setLayoutParams(params);
                btn.setOnClickListener(new OnClickInteractivities(ph.action, embedMedia.pageid, listener));
                scrollViewChildHolder.addView(btn);
            }
        }

        // Buttons are added after the image row, so they stay above it and scroll with it.
        mSlideShowCustomHrScrollView.addView(scrollViewChildHolder);
        horizontalEmbedLayout.addView(mSlideShowCustomHrScrollView);
        return horizontalEmbedLayout;
	}
	
	/**
	 * releases the embedmedia bitmaps and the slideshow 2 image cache
	 */
	public void clearInteractivityBitmaps()
	{
		// Recycles the embed bitmaps kept by the two embed builders and drops the references, then
		// clears the SLIDESHOW_2 image loader cache used by Type2SlideShowItem. A second call
		// finds every field null and only clears that cache again.
		LogHelper.handleLog(Log.DEBUG, TAG, "clearInteractivityBitmaps()");
		//embed media images(bitmap) 
		//verical 
		if(verticalEmbedImageBitmap != null)		
		{
			// The isRecycled check keeps a bitmap from being recycled twice.
			if(!verticalEmbedImageBitmap.isRecycled())
			{
				verticalEmbedImageBitmap.recycle();
			}
		}
		verticalEmbedImageBitmap = null;
		
		//horizontal
		if(horizontalEmbedImageBitmap != null)
		{
			if(!horizontalEmbedImageBitmap.isRecycled())
			{
				horizontalEmbedImageBitmap.recycle();
			}
		}
		horizontalEmbedImageBitmap = null;
						
		// Null entries inside a piece list are skipped.
		if(verticalEmbedImageBitmapPieceList != null)
		{
			for(Bitmap bitmap:verticalEmbedImageBitmapPieceList)
			{
				if(bitmap!=null)
				{
					if(!bitmap.isRecycled())
					{
						bitmap.recycle();
					}
				}
			}
		}
		verticalEmbedImageBitmapPieceList = null;		
		
		if(horizontalEmbedImageBitmapPieceList != null)
		{
			for(Bitmap bitmap:horizontalEmbedImageBitmapPieceList)
			{
				if(bitmap!=null)
				{
					if(!bitmap.isRecycled())
					{
						bitmap.recycle();
					}
				}
			}
		}
		horizontalEmbedImageBitmapPieceList = null;		
		
		//slideshow 2 images are held by the image loader
		ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.SLIDESHOW_2);
		
	}

	
	// Handles taps on photo action buttons on type 2 and type 3 slideshow images and on embedded
	// media. The action string is parsed only at click time. The values jumppage, browser, feed
	// and slideshow are handled; any other action does nothing.
	private class OnClickInteractivities implements View.OnClickListener
	{
		String actionValue;
		String pageId;
		/**
		 * Recomputed from actionValue on every click.
		 */
		String actionToBePerformed;
		IInteractivityCallbacks mListener;
		
		public OnClickInteractivities(String action, String pId, IInteractivityCallbacks listener)
		{
			actionValue = action;
			pageId = pId;
			mListener = listener;
		}
		
		@Override
		public void onClick(View v)
		{
			actionToBePerformed = CommonUtil.getActionFromString(actionValue);
			LogHelper.handleLog(Log.DEBUG, TAG, "OnClickInteractivities.onClick(),actionToBePerformed:"+actionToBePerformed);
			//jump page
			if(actionToBePerformed.equals("jumppage"))
			{
				// For jumppage, getPageIdFromString gives a page id, which is turned into an int
				// with getIntSafely and then into a page number through IssueManager before it is
				// passed on.
				String jumpPageId = CommonUtil.getPageIdFromString(actionValue);
                int jumpPageNo = IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(jumpPageId));
				if(mListener != null)
				{
				    mListener.requestToProcessJumpPage(jumpPageNo);
				}
			}
			
			//open browser
			else if(actionToBePerformed.equals("browser"))
			{								
				// For browser, the same helper yields the link, which is passed on unchanged.
				String link = CommonUtil.getPageIdFromString(actionValue);
				LogHelper.handleLog(Log.DEBUG, TAG, "loadInteractivities:>>link"+link);
				if(mListener != null)
				{
				    mListener.requestToOpenInAppBrowser(link);
				}
		
			}
			
			//open feeds
			else if (actionToBePerformed.equals("feed")) 
			{
				// For feed, the extracted part goes through getHotspotId to get the feed id, and
				// it is reported with the page id the button was built for.
				String url = CommonUtil.getPageIdFromString(actionValue);
				String feedInfoId = CommonUtil.getHotspotId(url);
								
				LogHelper.handleLog(Log.DEBUG, TAG, "loadInteractivities() pageId:" + pageId + ",feedInfoId:" + feedInfoId);
				if(mListener != null)
				{
				    mListener.requestToOpenFeeds(pageId, feedInfoId);
				}
			} 
			
			//open slideshow
			else if (actionToBePerformed.equals("slideshow")) 
			{				
				// For slideshow, the extracted part is the slideshow id, and the button's page id
				// is converted with getIntSafely.
				String ssId = CommonUtil.getPageIdFromString(actionValue);
				if(mListener != null)
				{
				    mListener.requestToOpenSlideShow(CommonUtil.getIntSafely(pageId), ssId);
				}
			}			
			
		}
	}	

	//A single item of a type 2 slideshow
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	private class Type2SlideShowItem extends RelativeLayout
	{	
		/**
		 * One slide of a type 2 slideshow: a RelativeLayout holding a FIT_XY ImageView plus
		 * transparent action buttons. Its bitmap is not loaded at construction;
		 * Type2SlideShowViewMaker calls loadBitmapFrame when this item or a neighbour becomes
		 * active.
		 */
		private final String TAG_TYPE_2 = "TYPE2";
		private int loadTryCount = 0;
		private Context mContext;
		private String mPageId;
		private int mOrientation;
		private boolean mIsZoomed;
		private boolean mIsVerticalSlideShow;
		private InteractivityLoc mInteractivityLocPoint;
		private SlideImage mSlideImage;
		private IInteractivityCallbacks mListener;
		
		private ImageView mIvItem;	
		/**
		 * Built once in the constructor from fullimg's file name and the issue directory;
		 * loadBitmapFrame and its retry both reuse it.
		 */
		private String mBitmapFilePath;
		private Bitmap mBitmapSlideshowImage;
		
		/**
		 * Only reached through this(context) from the full constructor below.
		 */
		private Type2SlideShowItem(Context context)
		{
			super(context);
		}
		
		public Type2SlideShowItem(Context context, String pageId,
				boolean isZoomed, int orientation,
				boolean isVerticalSlideShow,
				InteractivityLoc interactivityLocPoint,
				SlideImage slideImage, IInteractivityCallbacks listener)
		{
			this(context);
			LogHelper.handleLog(Log.DEBUG, TAG_TYPE_2, "Type2SlideShowItem()");
			mContext = context;
			mPageId = pageId;
			mOrientation = orientation;
			mIsZoomed = isZoomed;
			mIsVerticalSlideShow = isVerticalSlideShow;
			mInteractivityLocPoint = interactivityLocPoint;
			mSlideImage = slideImage;
			mListener = listener;
			RelativeLayout.LayoutParams paramParent = null;
			// Both branches give the same size, the region's width and height, so each item fills
			// one region-sized slot in either scroll direction.
			if(mIsVerticalSlideShow)
			{
				paramParent = new RelativeLayout.LayoutParams(
						mInteractivityLocPoint.getWidth(), mInteractivityLocPoint.getHeight());
			}
			else
			{
			    paramParent = new RelativeLayout.LayoutParams(
			               mInteractivityLocPoint.getWidth(), mInteractivityLocPoint.getHeight());
			}
			
			setLayoutParams(paramParent);
			
			String fileName = CommonUtil.getFileNameFromURL(mSlideImage.fullimg);
			mBitmapFilePath = CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), fileName);
			// prepare runs last because it reads the fields set above.
			prepare();
		}
		
		private void prepare()
		{
			LogHelper.handleLog(Log.DEBUG, TAG_TYPE_2, "Type2SlideShowItem.prepare()");
			mIvItem = new ImageView(mContext);
			//the image view is sized in the scaled way, the aspect ratio can be broken
			boolean forPortrait = (mOrientation == 1) ? true : false;
			if("2".equalsIgnoreCase
                            (IssueManager.getCurrentIssueType()))
			{
			    forPortrait = true;
			}
                    float scaledWidth = mInteractivityLocPoint.getWidth() *
                            ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
                    float scaledHeight = mInteractivityLocPoint.getHeight() *
                            ConfigurationParams.getScaleFactorWrtBasePage(forPortrait);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)scaledWidth, (int)scaledHeight);
			mIvItem.setLayoutParams(params1);
			mIvItem.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(mIvItem);

	        // Action buttons are added after the ImageView, so they are drawn over the slide.
	        if(mSlideImage.photoaction.size() != 0)
	        {
	            for(PhotoAction ph :mSlideImage.photoaction)
	            {
	                InteractivityLoc point = new InteractivityLoc(ph.xywh, mOrientation, mIsZoomed);

	                Button btn = new Button(mContext);
	                btn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
	                int width;
	                width= point.getWidth();
	                // An action wider than the region is narrowed by one region width, so 900 in a
	                // 600 region becomes 300. Widths at or below the region width are kept.
	                if(width>mInteractivityLocPoint.getWidth()){
	                	width=width-mInteractivityLocPoint.getWidth();
	                }
	                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                		width, point.getHeight());
	                // mIvItem has not been laid out yet, so getLeft and getTop return 0. The
	                // button is placed at the action's own x1, y1 within the item.
	                params.leftMargin = mIvItem.getLeft() + point.getX1();
	                params.topMargin = mIvItem.getTop() + point.getY1();						
	                btn.setLayoutParams(params);
	                    
	                btn.setOnClickListener(new OnClickInteractivities(
	                        ph.action, mPageId, mListener));
	                addView(btn);								
	            }
	        }
		}
		
		/**
		 * Requests the bitmap through the shared SLIDESHOW_2 loader into mIvItem; that loader's
		 * cache is what clearInteractivityBitmaps clears. The request is repeated each time this
		 * item is the active item or next to it.
		 */
		public void loadBitmapFrame()
		{	
			LogHelper.handleLog(Log.DEBUG, TAG_TYPE_2, "Type2SlideShowItem.loadBitmapFrame()");		
					
			ImageLoaderManager.getImageLoaderFor(
			        ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.SLIDESHOW_2, mContext).
			        DisplayImage(mBitmapFilePath, mIvItem, 
			                false,new ImageLoader.IImageLoaderCallbacks()
			        {
			            
			            @Override
			            public void onImageLoadingFailure(ImageView imageView,String url) {
			                
			                // On failure, one retry is posted to the main looper 500 ms later with
			                // null callbacks. A second failure therefore gets no further retry.
			                LogHelper.handleLog(Log.DEBUG, TAG,"onImageLoadingFailure()-"+url+", Trying 2nd time..");
			                //retry once after a short delay
			              
			                if (mContext != null) {
							new Handler(mContext.getMainLooper()).postDelayed(
									new Runnable() {
	
										@Override
										public void run() {
	
											ImageLoaderManager
													.getImageLoaderFor(
															ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.SLIDESHOW_2,
															mContext).DisplayImage(
															mBitmapFilePath,
															mIvItem, false, null);
	
										}
	
									}, 500); // keeping half sec delay
	
							}// end of mContext null check
			            }
			        });			
		}
		
	}
	
	private class Type2SlideShowViewMaker extends LinearLayout implements
	        IScrollViewActiveItemChangedListener
	{
	    /**
	     * Lays out every slide of one type 2 slideshow in a row or a column and loads bitmaps only
	     * near the active item. It serves both as the scroll view's content and as its
	     * IScrollViewActiveItemChangedListener.
	     */
	    private final String TAG_TYPE_2 = "TYPE2";
	    private final boolean DEBUG_TYPE2 = true;
        private Context mContext;
        private String mPageId;
        private int mOrientation;
        private boolean mIsZoomed;
        private boolean mIsVerticalSlideShow;
        private InteractivityLoc mInteractivityLocPoint;
        private Vector<SlideImage> mSlideImageList;
        /**
         * Item count fixed at construction; it is 0 for a null list.
         */
        private final int MAX_ITEMS;
        private ArrayList<Type2SlideShowItem> type2SlideShowItemList;
        /**
         * Last position accepted by onActiveItemChanged; positions out of range never reach it.
         */
        private int presentItemPos;
        private IInteractivityCallbacks mListener;
        
        
        public Type2SlideShowViewMaker(Context context, String pageId,
                boolean isZoomed, int orientation,boolean isVerticalSlideShow,
                InteractivityLoc interactivityLocPoint,
                Vector<SlideImage> slideImageList, IInteractivityCallbacks listener)
	    {
	        super(context);
	        LogHelper.handleLog(Log.DEBUG, TAG_TYPE_2, "Type2SlideShowViewMaker()");
	        mContext = context;
	        mPageId = pageId;
	        mOrientation = orientation;
	        mIsZoomed = isZoomed;
	        mIsVerticalSlideShow = isVerticalSlideShow;
	        mInteractivityLocPoint = interactivityLocPoint;
	        mSlideImageList = slideImageList;
	        MAX_ITEMS = (mSlideImageList == null) ? 0 : mSlideImageList.size();
	        mListener = listener;
	        // A vertical maker fills the width and wraps its height so items stack downward; a
	        // horizontal one wraps its width and fills the height.
	        if(mIsVerticalSlideShow)
	        {
	            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
	                    LayoutParams.WRAP_CONTENT));
	        }
	        else
	        {
	            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
	        }
	        setBackgroundColor(Color.TRANSPARENT);
	        if(mIsVerticalSlideShow)
	        {
	             setOrientation(LinearLayout.VERTICAL);
	        }
	        else
	        {
	            setOrientation(LinearLayout.HORIZONTAL);
	        }
	        // prepare runs last because it needs the list, region and listener set above.
	        prepare();
	    }

        private void prepare()
        {
            LogHelper.handleLog(Log.DEBUG, TAG_TYPE_2, "Type2SlideShowViewMaker.prepare()");
            LogHelper.handleLog(Log.DEBUG, TAG_TYPE_2, "Item count:" + mSlideImageList.size());
            if (mSlideImageList != null) 
            {
                // This local shadows the field; both equal the list size.
                int MAX_ITEMS = mSlideImageList.size();
                // The budget is 400 for fewer than 3 items and 800 otherwise.
                final int TOTAL_TIME_TO_LOAD = (MAX_ITEMS < 3) ? 400 : 800; 
                // Integer division spreads a fixed budget over the items, e.g. 800 / 5 items = 160
                // and 400 / 2 items = 200; with zero items the whole budget is used. TOTAL_TIME_TO_LOAD,
                // INTERVAL and handler are not read anywhere below.
                final int INTERVAL = (MAX_ITEMS == 0) ? TOTAL_TIME_TO_LOAD : (int)(TOTAL_TIME_TO_LOAD / (MAX_ITEMS));

                final Handler handler = new Handler(mContext.getMainLooper());
                type2SlideShowItemList = new ArrayList<Type2SlideShowItem>(); 
                // All items are built up front, with their views and buttons, but no bitmaps are
                // loaded yet.
                for (int i = 0; i < MAX_ITEMS; i++) {
                    Type2SlideShowItem type2SlideShowItem = new Type2SlideShowItem(
                            mContext, mPageId, mIsZoomed, mOrientation,
                            mIsVerticalSlideShow, mInteractivityLocPoint,
                            mSlideImageList.get(i), mListener);
                    addView(type2SlideShowItem);
                    type2SlideShowItemList.add(type2SlideShowItem);
                }
                // Starting at position 0 loads item 0 and, when there are at least two items, item
                // 1 as well.
                presentItemPos = 0;
                onActiveItemChanged(presentItemPos);
            }
        }

        @Override
        public void onActiveItemChanged(int newActiveItemPos) {
            // A missing list or an out-of-range position is ignored, and presentItemPos keeps its
            // value. Otherwise the previous, next and current items are loaded, in that order.
            // With 5 items, position 4 loads items 3 and 4, and position 2 loads 1, 3 and 2. Items
            // loaded earlier elsewhere are not released here.
            LogHelper.handleLog(Log.DEBUG, TAG_TYPE_2, 
                    "Type2SlideShowViewMaker.onActiveItemChanged("+newActiveItemPos+")");
            //loads the active item and its neighbours
            if (type2SlideShowItemList != null && newActiveItemPos >= 0 &&
                    newActiveItemPos < type2SlideShowItemList.size()) 
            {
                if (newActiveItemPos > 0)
                {
                    type2SlideShowItemList.get(newActiveItemPos - 1).loadBitmapFrame();
                }
                if (newActiveItemPos < type2SlideShowItemList.size() - 1)
                {
                    type2SlideShowItemList.get(newActiveItemPos + 1).loadBitmapFrame();
                }
                type2SlideShowItemList.get(newActiveItemPos).loadBitmapFrame();

                presentItemPos = newActiveItemPos;
            }
        }
	    
	    
	}
	
	//Referenced in loadSlideShowType3UI()
	private class onClickSlideShowType3ThumbImg implements View.OnClickListener
	{
		/**
		 * 1-based image index (k + 1 for the k-th thumbnail).
		 */
		int mIndex;
        /**
         * Passed unchanged to requestToGoToImage together with the index.
         */
        private IScrollToImage mScrollListener;
        private IInteractivityCallbacks mListener;
		
		public onClickSlideShowType3ThumbImg(int index, IScrollToImage scrollListener, 
		        IInteractivityCallbacks listener)
		{
			mIndex = index;
			mScrollListener = scrollListener;
			mListener = listener;
		}
		
		@Override
		public void onClick(View v)
		{
			LogHelper.handleLog(Log.DEBUG, TAG, "Slideshow index:"+mIndex);
			// With a null listener the tap does nothing.
			if(mListener != null)
			{
			    mListener.requestToGoToImage(mIndex, mScrollListener);
			}
			
		}
	}
	
	/**
	 * Shows the vertical menu view for the given page
	 * @param context
	 * @param actualPageNo
	 * @param toastListener
	 */
	public static void showVerticalMenuView(Context context,int actualPageNo,
	        VerticalSlideInMenuView.IVerticalSlideInToastCallback toastListener)
	{
	    // Delegates directly to VerticalSlideInMenuView with the same arguments.
	    VerticalSlideInMenuView.show(context,actualPageNo, toastListener);
	}
	
	public static void dismissVerticalMenuView(Context context)
	{
	    // Delegates directly to VerticalSlideInMenuView.dismiss.
	    VerticalSlideInMenuView.dismiss(context);
	}

	// Requests that the builders and click handlers pass to the host. Each call site in this class
	// checks for a null listener first and skips the request when it is null.
	public interface IInteractivityCallbacks
	{
	    /**
	     * imageIndex is 1-based: 1 for the initial type 3 image and k + 1 from the thumbnails.
	     */
	    public void requestToGoToImage(int imageIndex, IScrollToImage scrollListener);
        public void requestToOpenInAppBrowser(String link);
        public void requestToOpenFeeds(String pageId, String feedId);
        /**
         * pageId arrives as an int converted with getIntSafely from the stored page id string.
         */
        public void requestToOpenSlideShow(int pageId, String slideShowInfoId);
        /**
         * Receives a page number resolved through IssueManager, not the raw page id.
         */
        public void requestToProcessJumpPage(int pageNo);
	}
	
	// Handles taps on hotspot buttons by dispatching on hotSpotInfo.type: jumppage, browser,
	// slideshow or feed, while any other type does nothing. Analytics events go through
	// FlurryManager only when isadvert is true, and then the request goes to the listener.
	public class HotSpotClickListener implements View.OnClickListener
	{
	    private HotSpotInfo hotSpotInfo;
        private String mHotSpotPageId;
        private IInteractivityCallbacks mListener;
        
	    public HotSpotClickListener(HotSpotInfo hotSpotInfo, 
	            String pageId, IInteractivityCallbacks listener)
	    {
	        this.hotSpotInfo = hotSpotInfo;
	        mHotSpotPageId = pageId;
	        mListener = listener;
	        
	    } 

        @Override
        public void onClick(View v)
        {
            LogHelper.handleLog(Log.DEBUG, TAG, "HotSpotClickListener.onClick(),hotSpotInfo.type:"+
                    hotSpotInfo.type+",listener:"+mListener);
            //jump page
            if(hotSpotInfo.type.equals("jumppage"))
                {
                String jumpPageId = CommonUtil.getPageIdFromString(hotSpotInfo.url);
                //logging to Flurry
                if(hotSpotInfo.isadvert)
                {
                    // The jump event is logged with the page id string as parsed, before it is
                    // converted to a page number.
                    FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.JUMP_PAGE, 
                            jumpPageId);
                }
                
                int jumpPageNo = IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(jumpPageId));
                
                if(mListener != null)
                {
                    mListener.requestToProcessJumpPage(jumpPageNo);
                }
            }
                    
            //open browser
            else if(hotSpotInfo.type.equals("browser"))
            {
                if(hotSpotInfo.isadvert)
                {
                    // Browser taps on adverts start a timed event keyed by the hotspot id, not by
                    // the link.
                    FlurryManager.logTimedEvent(FlurryManager.FLURRY_LOG_TYPE.WEB_LINKS,hotSpotInfo.id);
                }
                if(mListener != null)
                {
                  mListener.requestToOpenInAppBrowser(hotSpotInfo.url);
                }
            }
                    
            //open slide show
            else if (hotSpotInfo.type.equals("slideshow")) 
            {
                String url = hotSpotInfo.url;
                // The url is split on ':' and the second token is the slideshow id, so
                // "slideshow:12" gives "12". A url with fewer than two tokens makes nextToken
                // throw NoSuchElementException.
                StringTokenizer st= new StringTokenizer(url,":"); 
                st.nextToken();
                String slideId = st.nextToken();
                if(hotSpotInfo.isadvert)
                {
                    FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.SLIDESHOW, slideId);
                }
                if(mListener != null)
                {
                    //to activity
                    mListener.requestToOpenSlideShow(
                            CommonUtil.getIntSafely(mHotSpotPageId), slideId);
                }
            }
            
            //open feeds
            else if (hotSpotInfo.type.equals("feed")) 
            {
                String url = hotSpotInfo.url;
                String feedInfoId = CommonUtil.getHotspotId(url);
                if (hotSpotInfo.isadvert) {
                    // For adverts, the feed type is looked up by feed id. "Twitter" and "Facebook"
                    // (case-insensitive) each log their own event; an empty or other type logs
                    // nothing.
                    String type = IssueManager
                            .getFeedTypeForFeedId(feedInfoId);
                    if (!CommonUtil.isEmptyString(type)) {
                        if ("Twitter".equalsIgnoreCase(type)) {
                            FlurryManager
                                    .logEvent(
                                            FlurryManager.FLURRY_LOG_TYPE.TWITTER,
                                            feedInfoId);
                        } else if ("Facebook"
                                .equalsIgnoreCase(type)) {
                            FlurryManager
                                    .logEvent(
                                            FlurryManager.FLURRY_LOG_TYPE.FACEBOOK,
                                            feedInfoId);
                        }
                    }
                }
                // The listener gets the hotspot's page id string as stored, without conversion,
                // unlike the slideshow branch.
                if (mListener != null) {
                    //to activity
                    mListener.requestToOpenFeeds(
                            mHotSpotPageId, feedInfoId);
                }
            }
        }
	}
	
}
