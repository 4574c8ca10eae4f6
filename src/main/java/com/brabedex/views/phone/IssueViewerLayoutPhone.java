/*
 * Shows a slide-up strip of page thumbnails for the phone issue viewer, with one tab for every
 * visible page and one for the user's bookmarks. onOpen sizes the strip, fills it with pages and
 * slides it in. Each tab rebuilds the adapter and the selection listener from a list of actual
 * page numbers. Selecting a thumbnail records a scroll-view position in selectedViewerPage and
 * starts the slide-out. When the slide-out ends, the panel is hidden and onClickViwerPage unloads
 * the other pages and navigates. The two animations are static, so every instance shares them, and
 * each inflate reloads them.
 */
package com.brabedex.views.phone;

import android.app.Activity;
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
import com.brabedex.adapter.IssueViewerAdapterPhone;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigForViewer;
import com.brabedex.db.FavDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Dimension;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueViewerLayoutPhone extends IssueOptionsBasicLayoutPhone
{
	private static final String TAG = IssueViewerLayoutPhone.class.getSimpleName();

	private HorizontalListView hlvPages;

	private Button hideBtn;

	private LinearLayout mLlViewerPagesCompundBtn, mLlViewerBookmarksCompundBtn;
	
	private ImageView mIvViewerPagesRoundIcon, mIvViewerBookmarksRoundIcon;
	
	private RelativeLayout mRlViewerView;
	
	private RelativeLayout mRlTopBar;

	private IssueActivityPhone activity;

	/**
	 * -1 means nothing is selected. onOpen resets it, so closing with the hide button after an
	 * open does not navigate.
	 */
	private int selectedViewerPage = -1;
	
	private static Animation mAnimSlideInFromBottomMenu;
	private static Animation mAnimSlideOutToBottomMenu;

	public IssueViewerLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId)
	{
		super(context, layoutInflater, resourceId);
	}

	@Override
	protected void inflateFromXml() 
	{
		// Must run before any show or hide, because showWithAnimation and hideWithAnimation use
		// the loaded animations.
		prepareAnimations();
		
		parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
		parentActivityLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				//Consuming touch event.
			}
		});
		
		activity = (IssueActivityPhone) parentContext;

		inflater.inflate(R.layout.issue_viewer, parentActivityLayout, true);
		
		mRlViewerView = (RelativeLayout) findView(R.id.rl_viewer_view);
		
		mRlTopBar = (RelativeLayout) findView(R.id.top_bar_rl);
		
		//Consume touches on the top bar so they don't reach the views behind it.
		mRlTopBar.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				LogHelper.handleLog(Log.ERROR, TAG, "Consuming touch event on Viewer top menu bar...");
				return true;
			}
		});
		
		hlvPages = (HorizontalListView) findView(R.id.hlv_pages);

		mLlViewerPagesCompundBtn = (LinearLayout) findView(R.id.ll_viewer_pages_compnd_btn_view);
		mLlViewerBookmarksCompundBtn = (LinearLayout) findView(R.id.ll_viewer_bookmarks_compnd_btn_view);

		mIvViewerPagesRoundIcon = (ImageView) findView(R.id.iv_viewer_pages_round_btn_view);
		mIvViewerBookmarksRoundIcon = (ImageView) findView(R.id.iv_viewer_bookmarks_round_btn_view);
		
		hideBtn = (Button) findView(R.id.btn_viewer_hide);
		// Clears the viewer's thumbnail image cache on close. Navigation clears it the same way in
		// onClickViwerPage.
		hideBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				//Reset icon background to its normal color
				mIvViewerPagesRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_white_outline_white_fill);
				mIvViewerBookmarksRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_gray_outline_gray_fill);
				// At the end of the slide-out the listener navigates only if selectedViewerPage is
				// above 0.
				hideWithAnimation();
				((IIssueActivity)parentContext).disableScroll(false);
				
				ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.VIEWER);
			}
		});

		setOnClickListener(R.id.ll_viewer_pages_compnd_btn_view);
		setOnClickListener(R.id.ll_viewer_bookmarks_compnd_btn_view);
	}

	@Override
	public void onOpen() 
	{
		selectedViewerPage = -1;
		
		Dimension thumbImgDimension = PortingConfigForViewer.getThumbImageDimension();
		
		// The strip is 80 pixels taller than a thumbnail; for example, a thumbnail height of 200
		// gives 280. The strip sits below the top bar.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thumbImgDimension.height + 80);
		param.addRule(RelativeLayout.BELOW, mRlTopBar.getId());
		hlvPages.setLayoutParams(param);
		
		fillPages();

		showWithAnimation();
	}

	private void fillPages()
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "fillPages()");
		//Paint the icon
		mIvViewerPagesRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_white_outline_white_fill);
		mIvViewerBookmarksRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_gray_outline_gray_fill);
		// Disabling the active tab keeps a second press from rebuilding the same list. Only the
		// other tab stays clickable.
		mLlViewerPagesCompundBtn.setEnabled(false);
		mLlViewerBookmarksCompundBtn.setEnabled(true);

		ArrayList<Integer> pageList = new ArrayList<Integer>();
		// Page numbers start at 1. Example: with 5 pages and page 3 hidden, the list is [1, 2, 4,
		// 5].
		for (int i = 1; i <= CommonStateParams.totalPageCount; i++) 
		{
			LogHelper.handleLog(Log.DEBUG, TAG, "fillPages(), with index:" + i);
			
			int actualPageNo = i;
			
			if(!IssueManagerPhone.isHiddenPage(actualPageNo))
			{
				pageList.add(actualPageNo);
			}
		}

		IssueViewerAdapterPhone viewerAdapter = new IssueViewerAdapterPhone(parentContext, 1, pageList);
		
			hlvPages.setAdapter(viewerAdapter);
			// A new listener is built with the same list as the adapter, so a selected position
			// maps back to the right page number.
			hlvPages.setOnItemSelectedListener(new MyItemSelectedListener(pageList));
			hlvPages.invalidate();
	}

	private void fillFav() 
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "fillFav()");
		mIvViewerPagesRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_gray_outline_gray_fill);
		mIvViewerBookmarksRoundIcon.setBackgroundResource(R.drawable.shape_round_btn_white_outline_white_fill);
		mLlViewerPagesCompundBtn.setEnabled(true);
		mLlViewerBookmarksCompundBtn.setEnabled(false);

		ArrayList<Integer> bookmarkList = new ArrayList<Integer>();

		// Read even when no user is logged in; in that case the bookmark list stays empty.
		String selectedIssueId = CommonStateParams.selectedIssue.id;
		if (CommonStateParams.loggedInUser != null)
		{
			final String USERNAME = CommonStateParams.loggedInUser.name;
			List<String> dbPgNoList = FavDAO.getAllFavs(USERNAME, selectedIssueId);
			
			for (String pgNo : dbPgNoList)
			{
				if (!CommonUtil.isEmptyString(pgNo))
				{
					// Non-empty entries are parsed with getIntSafely. Hidden pages are dropped,
					// and duplicates are kept.
					int actualPageNo = CommonUtil.getIntSafely(pgNo);
					if(!IssueManagerPhone.isHiddenPage(actualPageNo))
					{
						bookmarkList.add(actualPageNo);
					}
				}
			}
		}

		// Sorts ascending so the bookmarks appear in page order; for example, stored "12", "3"
		// become [3, 12].
		Collections.sort(bookmarkList);

		IssueViewerAdapterPhone viewerAdapter = new IssueViewerAdapterPhone(parentContext, 1, bookmarkList);
		hlvPages.setAdapter(viewerAdapter);
		hlvPages.setOnItemSelectedListener(new MyItemSelectedListener(bookmarkList));
		hlvPages.invalidate();
	}

	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if (id == R.id.ll_viewer_pages_compnd_btn_view)
		{
			fillPages();
		}
		else if (id == R.id.ll_viewer_bookmarks_compnd_btn_view) 
		{
			fillFav();
		}
	}

	/**
	 * pageNo is the scroll-view position set by MyItemSelectedListener, not the printed page
	 * number.
	 */
	public void onClickViwerPage(int pageNo) 
	{
		int totalPageCount = IssueManagerPhone.getTotalHiddenPagesInIssue(false);
		int presentPage = CommonStateParams.presentPage;
		// Unloads every entry from 1 up to the count returned by
		// getTotalHiddenPagesInIssue(false), except the present page, before jumping.
		for (int i = 1; i <= totalPageCount; i++) 
		{
			if(  i != presentPage)
			{	
				LogHelper.handleLog(Log.DEBUG, TAG+"_vicinity", "Page with index:"+i+" doesn't fall under current visible page's vicinity! So unloading it.");
				CommonStateParams.mapPageViewPhone.get(i).unload();
			}
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickViwerPage(),Finally goToPage:"+pageNo);
		activity.goToPage(pageNo);
		ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.VIEWER);
	}

	private class MyItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		private ArrayList<Integer> mPageNoList;

		public MyItemSelectedListener(ArrayList<Integer> pageNoList) 
		{
			mPageNoList = pageNoList;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3)
		{
			LogHelper.handleLog(Log.DEBUG, TAG, "onItemSelected()");
			
			int actualPageNo = mPageNoList.get(pos);		//The list holds only non-hidden page numbers
			// Converts the actual page number into its position among the pages shown in the
			// scroll view; that position is what goToPage receives.
			int mapPageNo = IssueManagerPhone.getVisiblePagePositionInScrollView(actualPageNo);
			
			selectedViewerPage = mapPageNo;

			// Navigation waits for the slide-out to finish; ViewerHideAnimationEndListener
			// performs it.
			hideWithAnimation();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			LogHelper.handleLog(Log.DEBUG, TAG, "onNothingSelected()");
		}

	}
	
	private void prepareAnimations() 
	{
		mAnimSlideInFromBottomMenu = AnimationUtils.loadAnimation(parentContext, R.anim.slide_in_from_bottom);

		mAnimSlideOutToBottomMenu = AnimationUtils.loadAnimation(parentContext, R.anim.slide_out_to_bottom);
		// Only the slide-out has a listener. Hiding the panel and navigating both depend on this
		// animation ending.
		mAnimSlideOutToBottomMenu.setAnimationListener(new ViewerHideAnimationEndListener());
	}
	
	private void showWithAnimation() 
	{
		if(mRlViewerView != null)
		{
			mRlViewerView.startAnimation(mAnimSlideInFromBottomMenu);
		}
	}
	
	private void hideWithAnimation() 
	{
		if(mRlViewerView != null) 
		{
			mRlViewerView.startAnimation(mAnimSlideOutToBottomMenu);
		}
		//Without a view to animate, go to the selected page directly
		else
		{
			// This branch navigates without calling hideMe, unlike the animated path.
			if (selectedViewerPage > 0) 
			{
				onClickViwerPage(selectedViewerPage);
			}
		}
	}
	
	private class ViewerHideAnimationEndListener implements Animation.AnimationListener 
	{
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			// Hides the panel before navigating, so the jump happens with the strip already gone.
			hideMe();

			if (selectedViewerPage > 0) 
			{
				onClickViwerPage(selectedViewerPage);
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationStart(Animation animation) {}
	}

}
