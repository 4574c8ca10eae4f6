/*
 * A sliding panel inside the issue reader shows a horizontal strip of page thumbnails, either
 * every non-hidden page or the user's bookmarked pages, and moves the reader to the one picked.
 * inflateFromXml wires the views and listeners; onOpen then resets the selection, sizes the strip
 * for the current orientation, fills it with pages and slides the panel in. Picking a thumbnail
 * records a page position and starts the slide-out, and the animation-end listener hides the panel
 * before onClickViwerPage navigates. The VIEWER image-loader cache is cleared both by the hide
 * button and after each navigation.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.brabedex.adapter.IssueViewerAdapter;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.FavDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.utility.image.ImageLoader;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class IssueViewerLayout extends IssueOptionsBasicLayout{
	
	private static final String TAG = IssueViewerLayout.class.getSimpleName();
	private com.jalnotra.magMaker.IssueActivity activity;

	private ImageLoader mImageLoader;
	
	private RelativeLayout mRlViewerView;
	
	private RelativeLayout mRlTopBar;
	
	private HorizontalListView hlvPages;
	
	private LinearLayout mLlViewerPagesCompundBtn;
	private LinearLayout mLlViewerBookmarksCompundBtn;
	
	private ImageView mIvViewerPagesRoundIcon;
	private ImageView mIvViewerBookmarksRoundIcon;
	
	private Button hideBtn;
	
	/**
	 * These are static, so all instances share them. prepareAnimations reloads them on every
	 * inflate and binds the slide-out to this instance's end listener, so the most recently
	 * inflated panel receives the hide callback.
	 */
	private static Animation mAnimSlideInFromBottomMenu;
	private static Animation mAnimSlideOutToBottomMenu;
	
	private int orientation =Configuration.ORIENTATION_PORTRAIT;
	
	/**
	 * -1 means no thumbnail has been picked. Only a positive value makes the end of the hide
	 * animation navigate.
	 */
	private int selectedViewerPage=-1;
	
	public IssueViewerLayout(Activity context, LayoutInflater layoutInflater, int resourceId) {
		super(context, layoutInflater, resourceId);
	}
	
	@Override
	protected void inflateFromXml(){
		prepareAnimations();
		
		this.parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
		// The empty listener makes the container clickable, so taps on the panel are consumed
		// rather than passing to views behind it.
		this.parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
		// parentContext must be an IssueActivity, or this cast throws. onClickViwerPage later
		// needs it for goToPage.
		activity = (IssueActivity) parentContext;
		inflater.inflate(R.layout.issue_viewer, this.parentActivityLayout, true);
		
		mRlViewerView						= (RelativeLayout)findView(R.id.rl_viewer_view);
		this.mRlTopBar						= (RelativeLayout)findView(R.id.top_bar_rl);
		// Returning true consumes every touch on the top bar, so gestures there never reach the
		// pages underneath.
		this.mRlTopBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogHelper.handleLog(Log.ERROR, TAG, "Consuming touch event on Viewer top menu bar...");
				return true;
			}
		});
		hlvPages  							= (HorizontalListView)findView(R.id.hlv_pages);
		
		mLlViewerPagesCompundBtn			= (LinearLayout)findView(R.id.ll_viewer_pages_compnd_btn_view);
		mLlViewerBookmarksCompundBtn		= (LinearLayout)findView(R.id.ll_viewer_bookmarks_compnd_btn_view);
		
		mIvViewerPagesRoundIcon				= (ImageView)findView(R.id.iv_viewer_pages_round_btn_view);
		mIvViewerBookmarksRoundIcon			= (ImageView)findView(R.id.iv_viewer_bookmarks_round_btn_view);
	
		mImageLoader = ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.VIEWER, parentContext);
		
		hideBtn = (Button)findView(R.id.btn_viewer_hide);
		// Hiding without a pick does not navigate, because onOpen reset selectedViewerPage to -1.
		// Scrolling of the reader is re-enabled afterwards.
		hideBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//clear all image loader cache
				ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.VIEWER);
				
				mIvViewerPagesRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_white_outline_white_fill);
				mIvViewerBookmarksRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_gray_outline_gray_fill);
				
				hideWithAnimation();
				((IIssueActivity)parentContext).disableScroll(false);
			}
		});
		
		// onClick below switches the strip between all pages and bookmarks for these two ids.
		setOnClickListener(R.id.ll_viewer_pages_compnd_btn_view);
		setOnClickListener(R.id.ll_viewer_bookmarks_compnd_btn_view);
	}

	@Override
	public void onOpen() {
		
		// This clears any earlier pick, so reopening and then closing the panel does not jump
		// again.
		selectedViewerPage = -1;
		
		orientation = CommonUtil.getOrientation(parentContext);
		
		//adjust view height
		int mThumbImageViewHeight = ConfigurationParams.getViewerThumbnailHeightForCurrentDeviceAndOrientation(orientation);
		// The strip height depends on device and orientation, and the strip is anchored below the
		// top bar.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, mThumbImageViewHeight);
		param.addRule(RelativeLayout.BELOW, this.mRlTopBar.getId());
		this.hlvPages.setLayoutParams(param);
		
		fillPages();
		
		showWithAnimation();
	}

	private void fillPages() {
		
		LogHelper.handleLog(Log.DEBUG, TAG, "fillPages()");

		mIvViewerPagesRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_white_outline_white_fill);
		mIvViewerBookmarksRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_gray_outline_gray_fill);
		
		// The tab that is already showing is disabled, so only the other tab can refill the strip.
		mLlViewerPagesCompundBtn.setEnabled(false);
		mLlViewerBookmarksCompundBtn.setEnabled(true);

		ArrayList<Integer> pageList = new ArrayList<Integer>();
	
		// Pages are numbered from 1 up to totalPageCount inclusive, and hidden ones are skipped.
		// For example, with 5 pages and page 3 hidden the list is [1,2,4,5], so adapter position 2
		// stands for page 4.
		for(int i=1; i<=CommonStateParams.totalPageCount; i++){
			
			LogHelper.handleLog(Log.DEBUG, TAG, "fillPages(), with index:"+i);
			
			int actualPageNo = i;
		
			if(!IssueManager.isHiddenPage(actualPageNo)){
				pageList.add(actualPageNo);
			}
		}
		
		IssueViewerAdapter viewerAdapter = new IssueViewerAdapter(parentContext,orientation,pageList, mImageLoader);
		this.hlvPages.setAdapter(viewerAdapter);
		// The listener keeps the same list the adapter uses, so a selected position maps back to
		// its page number.
		this.hlvPages.setOnItemSelectedListener(new MyItemSelectedListener(pageList) );
		this.hlvPages.invalidate();
	}
	
	private void fillFav() {
		
		LogHelper.handleLog(Log.DEBUG, TAG, "fillFav()");
		
		mIvViewerPagesRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_gray_outline_gray_fill);
		mIvViewerBookmarksRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_white_outline_white_fill);
		
		mLlViewerPagesCompundBtn.setEnabled(true);
		mLlViewerBookmarksCompundBtn.setEnabled(false);

		ArrayList<Integer> bookmarkList = new ArrayList<Integer>();
	
		String selectedIssueId = CommonStateParams.selectedIssue.id;
		
		// Bookmarks are stored as strings for this user and issue. Empty entries are skipped, the
		// rest are parsed with getIntSafely, and hidden pages are dropped. Duplicates are kept.
		ArrayList<String> favs=new ArrayList<String>(FavDAO.getAllFavs(CommonStateParams.loggedInUser.name,selectedIssueId));
		
		for(String fav:favs){
			
			if(!CommonUtil.isEmptyString(fav)){
				
				int actualPageNo = CommonUtil.getIntSafely(fav);
				
				if(!IssueManager.isHiddenPage(actualPageNo)){
					
					bookmarkList.add(actualPageNo);
				}
			}
		}

		// Sorting puts the bookmark thumbnails in page order whatever order they were stored in,
		// e.g. [12,3,7] becomes [3,7,12].
		Collections.sort(bookmarkList);
		
		IssueViewerAdapter viewerAdapter = new IssueViewerAdapter(parentContext,orientation,bookmarkList, mImageLoader);
		
		this.hlvPages.setAdapter(viewerAdapter);
		this.hlvPages.setOnItemSelectedListener(new MyItemSelectedListener(bookmarkList) );
		this.hlvPages.invalidate();
	}
	

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if(id == R.id.ll_viewer_pages_compnd_btn_view){
			fillPages();
		
		} else if(id == R.id.ll_viewer_bookmarks_compnd_btn_view){
			fillFav();
		}
	}
	
	public void onClickViwerPage(int pageNo){
		
		boolean isUserSelectedCurrentVisiblePage=true;
		
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickViwerPage(),Unload everything..");
		
		// mapPageView must hold an entry for presentPage. Its mode decides whether one page or two
		// are on screen.
		PageView.PAGE_MODE pageMode = CommonStateParams.mapPageView.get(CommonStateParams.presentPage).getPageMode();
		
		int presentLeftPage = CommonStateParams.presentPage;
		int presentRightPage = CommonStateParams.presentPage;
		
		// In single mode the left and right page are both presentPage. In double mode IssueManager
		// supplies the pair.
		if(PageView.PAGE_MODE.DOUBLE.equals(pageMode)){
			presentLeftPage = IssueManager.getPageNoInDualPageMode(true);
			presentRightPage = IssueManager.getPageNoInDualPageMode(false);
		}
		
		if(pageNo==presentLeftPage || pageNo==presentRightPage){
			isUserSelectedCurrentVisiblePage=true;
		}else{
			isUserSelectedCurrentVisiblePage=false;
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickViwerPage(),isUserSelectedCurrentVisiblePage:"+isUserSelectedCurrentVisiblePage);
		
		// Pages are unloaded only when jumping away from what is visible. Every index from 1 up to
		// the count from getTotalHiddenPagesInIssue(false), other than the visible left and right
		// pages, is unloaded, so each of those indices needs an entry in mapPageView.
		if(!isUserSelectedCurrentVisiblePage){
			
			final int totalPageCount = IssueManager.getTotalHiddenPagesInIssue(false);
			
			for(int index=1;index<=totalPageCount;index++){
				
				if(index!=presentLeftPage && index!=presentRightPage){
					//unload
					
					LogHelper.handleLog(Log.DEBUG, TAG+"_vicinity", "Page with index:"+index+" doesn't fall under current visible page's vicinity! So unloading it.");
					
					CommonStateParams.mapPageView.get(index).unload();
				}
			}
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickViwerPage(),Finally goToPage:"+pageNo);

		// The thumbnail cache is cleared only after goToPage has been called.
		activity.goToPage(pageNo);
		
		//clear all image loader cache
		ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.VIEWER);
	}

	private void prepareAnimations() {
		
		mAnimSlideInFromBottomMenu = AnimationUtils.loadAnimation(parentContext, R.anim.slide_in_from_bottom);
		mAnimSlideOutToBottomMenu = AnimationUtils.loadAnimation(parentContext, R.anim.slide_out_to_bottom);
		
		// Only the slide-out has a listener, so navigation waits until the panel has finished
		// leaving the screen.
		mAnimSlideOutToBottomMenu.setAnimationListener(new ViewerHideAnimationEndListener());
	}

	private void showWithAnimation(){
		
		if(this.mRlViewerView!=null)
			this.mRlViewerView.startAnimation(mAnimSlideInFromBottomMenu);
	}

	private void hideWithAnimation(){
		
		if(mRlViewerView!=null)
			this.mRlViewerView.startAnimation(mAnimSlideOutToBottomMenu);
		else{
			// With no view to animate, a pending pick navigates at once and the panel is not
			// hidden.
			if(selectedViewerPage>0){
				onClickViwerPage(selectedViewerPage);
			}
		}
	}
	
	private class ViewerHideAnimationEndListener implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation animation) {
			hideMe();
			
			// hideMe runs first, then a positive pick is passed on. A value of -1 just closes the
			// panel.
			if(selectedViewerPage>0){
				onClickViwerPage(selectedViewerPage);
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}		
	}
	
	private class MyItemSelectedListener implements AdapterView.OnItemSelectedListener{

		
		private ArrayList<Integer> mPageNoList;
		public MyItemSelectedListener(ArrayList<Integer> pageNoList) {
			this.mPageNoList = pageNoList;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			
			LogHelper.handleLog(Log.DEBUG, TAG, "onItemSelected()");
			
			// pos indexes the list the adapter was built from. The page number is converted to its
			// scroll-view position, and that position is what onClickViwerPage later receives.
			int actualPageNo = mPageNoList.get(pos);
			int mapPageNo = IssueManager.getVisiblePagePositionInScrollView(actualPageNo);
			selectedViewerPage = mapPageNo;
	
			hideWithAnimation();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onNothingSelected()");
		}
	}
}
