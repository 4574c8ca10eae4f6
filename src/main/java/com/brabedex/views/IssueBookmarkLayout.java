/*
 * Lets the reader bookmark the current page, or the left or right page of a two-page spread, lists
 * the bookmarks saved for the signed-in user and selected issue, deletes those chosen in the list,
 * and jumps to a bookmark when it is tapped. Every save or delete goes through FavDAO and then
 * loadList. loadList re-reads the bookmarks, rebuilds the adapter and item listener, and
 * re-evaluates which button holder and buttons are shown and enabled. onOpen reads the page mode
 * from the present page's PageView, and that mode picks both the row layout and the button holder.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.FavoriteAdapter;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.FavDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.FlurryManager;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.FavoriteItem;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.List;

public class IssueBookmarkLayout extends IssueOptionsBasicLayout{

	/**
	 * The same object as parentContext, cast once so goToPage can be called when a bookmark is
	 * tapped.
	 */
	private IssueActivity activity;
	
	
	private static final String TAG = IssueBookmarkLayout.class.toString();
	private ListView tableOfContentsList = null;
	private Button mButtonBookmarkRightPage, mButtonDeleteBookmarkSinglePageMode,mButtonDeleteBookmarkDualPageMode;
	private LinearLayout mLlDeleteSaveBtnHolderSinglePageMode, mLlDeleteSaveBtnHolderDualPageMode;
	
	private FavoriteAdapter favoriteAdapter = null;
	/**
	 * The list from the last loadList; its size decides whether the delete buttons are enabled.
	 */
	private List<FavoriteItem> favList;
	/**
	 * Stays null until onOpen runs, so anything evaluated before then takes the non-single
	 * (spread) path.
	 */
	private PageView.PAGE_MODE mPageMode; 
	/**
	 * The display position to bookmark; onClick sets it right before calling bookmarkPage.
	 */
	private int mIntPageNo;
	/**
	 * Captured at inflation so the right-page button can get its original colors back after being
	 * grayed out.
	 */
	private ColorStateList mRightPageTextColors;
	
	public IssueBookmarkLayout(Activity context, LayoutInflater layoutInflater ,int resourceId){
		super(context, layoutInflater, resourceId);
	}

	@Override
	protected void inflateFromXml() {
		
		activity = (IssueActivity)parentContext;
		parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
		// The empty listener makes the container clickable, so taps on its blank areas are
		// consumed instead of reaching the views behind it.
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { }
		});
		inflater.inflate(R.layout.issue_bookmarks, parentActivityLayout,true);
		
		tableOfContentsList = (ListView)parentContext.findViewById(R.id.issue_bookmarks_lv);
		mButtonBookmarkRightPage = (Button) parentContext.findViewById(R.id.btn_bookmark_right_page);
		mRightPageTextColors = mButtonBookmarkRightPage.getTextColors();
		
		mButtonDeleteBookmarkDualPageMode = (Button) parentContext.findViewById(R.id.btn_bookmark_delete_double_page);
		mButtonDeleteBookmarkSinglePageMode = (Button) parentContext.findViewById(R.id.btn_bookmark_delete_single_page);
		
		mLlDeleteSaveBtnHolderSinglePageMode = (LinearLayout)parentContext.findViewById(R.id.ll_bookmark_save_delete_holder_single_page);
		mLlDeleteSaveBtnHolderDualPageMode = (LinearLayout)parentContext.findViewById(R.id.ll_bookmark_save_delete_holder_double_page);
		
		setOnClickListener(R.id.rl_bookmark_close);
		setOnClickListener(R.id.btn_bookmark_delete_double_page);
		setOnClickListener(R.id.btn_bookmark_delete_single_page);
		setOnClickListener(R.id.btn_bookmark_this_page);
		setOnClickListener(R.id.btn_bookmark_left_page);
		setOnClickListener(R.id.btn_bookmark_right_page);
		
		// This id has no case in onClick, so a click on it does nothing.
		setOnClickListener(R.id.issue_nonclick_bookmark);
		// This first load runs before onOpen, while mPageMode is still null, so it uses the spread
		// row layout and the dual-page branch.
		loadList();
	}
	
	@Override
	public void onClick(View v) { 
		// Read before the switch, so CommonStateParams.selectedIssue must be set even for the
		// close button.
		String selectedIssueId = CommonStateParams.selectedIssue.id;
		switch(v.getId()){
		case R.id.btn_bookmark_this_page:
			mIntPageNo = CommonStateParams.presentPage;
			bookmarkPage(selectedIssueId);
			break;
		case R.id.btn_bookmark_left_page:
			// true asks IssueManager for the left page of the spread; the right-page case passes
			// false.
			mIntPageNo = IssueManager.getPageNoInDualPageMode(true);
			bookmarkPage(selectedIssueId);
			break;
		case R.id.btn_bookmark_right_page:
			mIntPageNo = IssueManager.getPageNoInDualPageMode(false);
			bookmarkPage(selectedIssueId);
			break;
		case R.id.btn_bookmark_delete_single_page:
		case R.id.btn_bookmark_delete_double_page:
			// Each selected item is a bookmark key removed for this user and issue. The list is
			// reloaded only after all removals. With no adapter or no selection, only the alert is
			// shown.
			if(favoriteAdapter != null && favoriteAdapter.getSelectedItems().isEmpty() == false) {
				for (Integer integer : favoriteAdapter.getSelectedItems()) {
					int key = integer; 
					FavDAO.removeFav(key,CommonStateParams.loggedInUser.name,selectedIssueId);
				}
			loadList();
			}
			else showAlertBox("No Bookmark selected");
			break;
		case R.id.rl_bookmark_close:
			hideMe();
			((IIssueActivity) parentContext).disableScroll(false);
			break;
		}
	}

	private void bookmarkPage(String selectedIssueId){
		// The map is keyed by display position, but the bookmark stores the PageView's own page
		// number. A position with no entry is ignored without any alert.
		if (CommonStateParams.mapPageView.containsKey(mIntPageNo)) {
			int actualPageNo = CommonStateParams.mapPageView
					.get(mIntPageNo).getPageNo();
			// A false result from saveNewFav is reported as an existing bookmark; only a
			// successful save logs the event and reloads.
			if (!FavDAO.saveNewFav(CommonStateParams.loggedInUser.name,
					actualPageNo, selectedIssueId)) {
				showAlertBox("Page is already Bookmarked");
			} else {
				FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.BOOKMARK, ""
						+ IssueManager.getPageIDforPageNo(actualPageNo));
				loadList();
			}
		}
		
	}
	@Override
	public void onOpen() {
		mIntPageNo = CommonStateParams.presentPage;
		// Requires the present page to have an entry in mapPageView; otherwise getPageMode is
		// called on null.
		mPageMode = CommonStateParams.mapPageView.get(mIntPageNo).getPageMode();
		loadList();
	}
	/*
	 * This method handles visibility and enabled state of the control 
	 * buttons.
	 * */
	private void evaluateControlButtonAndViewState(){
		LogHelper.handleLog(Log.DEBUG, TAG, "evaluateControlButtonAndViewState()");
		if(favList != null)
			LogHelper.handleLog(Log.DEBUG, TAG, "evaluateControlButtonAndViewState(),favList:"+favList.size());
		
		if(PageView.PAGE_MODE.SINGLE.equals(mPageMode)){
			processControleButtonForSinglePageMode();
		}else{
			
			// The dual holder is shown first; the first-page check below may switch back to the
			// single holder.
			mLlDeleteSaveBtnHolderDualPageMode.setVisibility(View.VISIBLE);
			mLlDeleteSaveBtnHolderSinglePageMode.setVisibility(View.GONE);
			
			if(favList != null && favList.size()>0){
				mButtonDeleteBookmarkDualPageMode.setEnabled(true);
				mButtonDeleteBookmarkDualPageMode.setTextColor(parentContext.getResources().getColor(R.color.red_text));
			}
			else{
				mButtonDeleteBookmarkDualPageMode.setEnabled(false);
				mButtonDeleteBookmarkDualPageMode.setTextColor(parentContext.getResources().getColor(R.color.gray_text));
			}
			
			int tempPageNo = IssueManager.getPageNoInDualPageMode(true);
			/*Handle special case for the first page in dual-mode*/
			if(tempPageNo == 1){
				processControleButtonForSinglePageMode();
			}
			
			// For example, with a left page of 9 and 9 pages in total, 10 > 9, so the right-page
			// button is disabled and grayed.
			if (tempPageNo + 1 > IssueManager
					.getTotalHiddenPagesInIssue(false)) {
				mButtonBookmarkRightPage.setEnabled(false);
				mButtonBookmarkRightPage.setTextColor(parentContext
						.getResources().getColor(R.color.gray_text));
			} else {
				mButtonBookmarkRightPage.setEnabled(true);
				mButtonBookmarkRightPage.setTextColor(mRightPageTextColors);
			}
		}
	}
	
	private void processControleButtonForSinglePageMode(){
		mLlDeleteSaveBtnHolderSinglePageMode.setVisibility(View.VISIBLE);
		mLlDeleteSaveBtnHolderDualPageMode.setVisibility(View.GONE);
		
		if(favList != null && favList.size()>0){
			mButtonDeleteBookmarkSinglePageMode.setEnabled(true);
			mButtonDeleteBookmarkSinglePageMode.setTextColor(parentContext.getResources().getColor(R.color.red_text));
		}
		else{
			mButtonDeleteBookmarkSinglePageMode.setEnabled(false);
			mButtonDeleteBookmarkSinglePageMode.setTextColor(parentContext.getResources().getColor(R.color.gray_text));
		}
	}
	
	private void loadList() {
		String selectedIssueId = CommonStateParams.selectedIssue.id;
		favList = FavDAO.getAllFavoriteItem(CommonStateParams.loggedInUser.name, selectedIssueId);
		
		if(PageView.PAGE_MODE.SINGLE.equals(mPageMode)){
			favoriteAdapter = new FavoriteAdapter(parentContext,R.layout.issue_bookmarks_row,favList);
		}else{
			favoriteAdapter = new FavoriteAdapter(parentContext,R.layout.issue_bookmarks_row_spread,favList);
		}
		
		tableOfContentsList.setAdapter(favoriteAdapter);
		// The listener gets the same list instance as the adapter, so a tapped position maps to
		// the matching bookmark.
		tableOfContentsList.setOnItemClickListener(new MyItemClickListener(favList));
		
		evaluateControlButtonAndViewState();
	}
	
	private class MyItemClickListener implements AdapterView.OnItemClickListener {
		private List<FavoriteItem> mFavItemList;
		public MyItemClickListener(List<FavoriteItem> favItemList){
			mFavItemList = favItemList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onItemClick()");
			
			// The bookmark key is a page number; it is turned into a scroll-view position before
			// navigating.
			int actualPageNo = mFavItemList.get(pos).getKey();
				int mapPageNo = IssueManager.getVisiblePagePositionInScrollView(actualPageNo);
				onClickBookmarkPage(mapPageNo);
		}

	}// MyItemClickListener end

	/*
	 * If the selected page is not currently visible,
	 * unloads every PageView except the visible ones,
	 * then goes to the selected page.
	 * */
	public void onClickBookmarkPage(int pageNo){
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickBookmarkPage(),Unload everything..");
		boolean isUserSelectedCurrentVisiblePage = false;
		PageView.PAGE_MODE pageMode = CommonStateParams.mapPageView.get(CommonStateParams.presentPage).getPageMode();
		// In single-page mode, the left and right values both stay at the present page.
		int presentLeftPage = CommonStateParams.presentPage, presentRightPage = CommonStateParams.presentPage;
		if(PageView.PAGE_MODE.DOUBLE.equals(pageMode)){
			presentLeftPage = IssueManager.getPageNoInDualPageMode(true);
			presentRightPage = IssueManager.getPageNoInDualPageMode(false);
		}
		if(pageNo == presentLeftPage || pageNo == presentRightPage){
			isUserSelectedCurrentVisiblePage = true;
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickBookmarkPage(),isUserSelectedCurrentVisiblePage:"+isUserSelectedCurrentVisiblePage);
		
		if(!isUserSelectedCurrentVisiblePage){
			int totalPageCount = IssueManager.getTotalHiddenPagesInIssue(false);
			// Every index from 1 to the total must have an entry in mapPageView. For example, with
			// 10 pages and 4 and 5 visible, pages 1–3 and 6–10 are unloaded.
			for(int index=1;index<=totalPageCount;index++){
				
				if(index !=   presentLeftPage && index !=  presentRightPage){
					LogHelper.handleLog(Log.DEBUG, TAG+"_vicinity", "Page with index:"+index+" doesn't fall under current visible page's vicinity! So unloading it.");
					CommonStateParams.mapPageView.get(index).unload();
				}
			}
		}
		
		
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickBookmarkPage(),Finally goToPage:"+pageNo);
		// Navigation happens whether or not anything was unloaded.
		activity.goToPage(pageNo);
	}
}
