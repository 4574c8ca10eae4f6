/*
 * Supplies a ViewPager with the pages of an issue, either one page per item or two pages side by
 * side per item, depending on the page mode given at construction. Every page is a view held in
 * the shared CommonStateParams.mapPageView, keyed by page number from 1. instantiateItem wraps the
 * chosen page views in a fresh LinearLayout sized to the page dimension and tells them to load.
 * destroyItem detaches those views and unloads them. Both methods must map an item position to the
 * same page numbers, so the bounds used in one are repeated in the other.
 */
package com.brabedex.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Dimension;
import com.brabedex.views.PageView.PAGE_MODE;

public class ViewPageAdapterForPages extends PagerAdapter{

	private final static String TAG = ViewPageAdapterForPages.class.getSimpleName();
	
	private Context mContext;
	private PAGE_MODE mPageMode;
	private Dimension mDimenOfPage;
	
	public ViewPageAdapterForPages(Context context, PAGE_MODE pageMode, Dimension dimenOfPage){
		this.mContext = context;
		this.mPageMode = pageMode;
		this.mDimenOfPage= dimenOfPage;
	}
	
	@Override
	public int getCount() {
        // the number of pages:
		int itemCount = 0;
		if( null != CommonStateParams.mapPageView)
		{
			if(PAGE_MODE.SINGLE.equals(mPageMode)){
				itemCount = CommonStateParams.mapPageView.size();
			}else{
				// Two-page mode pairs page 1 with a blank left half. So 5 pages give 3 items
				// (blank+1, 2+3, 4+5), and 4 pages also give 3, the last with a blank right half.
				itemCount = (CommonStateParams.mapPageView.size()/2 + 1);
			}
        }
        return itemCount;
 
	}

	 @Override
	public boolean isViewFromObject(View view, Object object) {
         // instantiateItem returns the container view itself as the key object, so an identity
         // comparison is enough.
         return view == ((View) object);
     }
		 
	@Override
    public Object instantiateItem(View collection, int position) {
    	//Load data for this page position
		LogHelper.handleLog(Log.DEBUG,TAG, "ViewPageAdapterForPages#instantiateItem("+position+")");
		// The count from getTotalHiddenPagesInIssue(false) is the highest page number placed on
		// the right side; any right page above it is drawn as a blank half.
		int totalNoOfNonHiddenPages = IssueManager.getTotalHiddenPagesInIssue(false);
		LinearLayout llPageContainer = new LinearLayout(this.mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mDimenOfPage.width,mDimenOfPage.height);
		llPageContainer.setLayoutParams(params);
		llPageContainer.setOrientation(LinearLayout.HORIZONTAL);
		llPageContainer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		if(PAGE_MODE.SINGLE.equals(mPageMode)){
			final int pageNo = position + 1;

			CommonStateParams.mapPageView.get(pageNo).loadAsCurrentPage();
			llPageContainer.addView(CommonStateParams.mapPageView.get(pageNo));
		}else {
			// Item p shows pages 2p and 2p+1. For item 0 the left page would be 0, which is never
			// looked up; a blank half-width placeholder fills the left side instead.
			final int leftPageNo = position * 2;
			if(leftPageNo <=0){
				LogHelper.handleLog(Log.WARN, TAG, "ViewPageAdapterForPages(),Adding dummy page  @ the very begining!");
				LinearLayout llDummpyPage = new LinearLayout(this.mContext);
				LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(mDimenOfPage.width/2, mDimenOfPage.height);
				llDummpyPage.setLayoutParams(llLayoutParams);
				llPageContainer.addView(llDummpyPage);
			}else{
				CommonStateParams.mapPageView.get(leftPageNo).loadAsCurrentPage();
				llPageContainer.addView(CommonStateParams.mapPageView.get(leftPageNo));	
			}
			
			final int rightPageNo = leftPageNo + 1;
			if(rightPageNo > totalNoOfNonHiddenPages){
				LogHelper.handleLog(Log.WARN, TAG, "ViewPageAdapterForPages(),Adding dummy page  @ the end !");

				LinearLayout llDummpyPage = new LinearLayout(this.mContext);
				LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(mDimenOfPage.width/2, mDimenOfPage.height);
				llDummpyPage.setLayoutParams(llLayoutParams);
				llPageContainer.addView(llDummpyPage);
			}else{
				CommonStateParams.mapPageView.get(rightPageNo).loadAsCurrentPage();
				llPageContainer.addView(CommonStateParams.mapPageView.get(rightPageNo));	
			}
		}
        ((ViewPager) collection).addView(llPageContainer, 0);
        return llPageContainer;
    }

    @Override
	public void destroyItem(View collection, int position, Object view) {
    	
    	LogHelper.handleLog(Log.DEBUG,TAG, "ViewPageAdapterForPages#destroyItem("+position+")");
    	LinearLayout parentView = (LinearLayout)view;
        ((ViewPager) collection).removeView(parentView);
    	// The page views are taken out of this container so they have no parent again. Android
    	// refuses to add a view that still has one, and these views must be added to a new
    	// container when their position is instantiated again.
    	if(null != parentView && parentView.getChildCount()>0){
    		parentView.removeAllViews();
    	}
		if(PAGE_MODE.SINGLE.equals(mPageMode)){
			final int pageNo = position+1;
			
			// Single mode undoes exactly the page that instantiateItem loaded for this position:
			// position p is page p+1.
			CommonStateParams.mapPageView.get(pageNo).unload();
			CommonStateParams.mapPageView.get(pageNo).clearBookmarkView();
			CommonStateParams.mapPageView.get(pageNo).clearInteractivities();
		}else{
			final int totalNoOfNonHiddenPages = IssueManager.getTotalHiddenPagesInIssue(false);
			final int leftPageNo = position * 2;
			// These bounds match instantiateItem, so placeholders are skipped and only real page
			// views are unloaded and cleared.
			if(leftPageNo >=1){
				CommonStateParams.mapPageView.get(leftPageNo).unload();
				CommonStateParams.mapPageView.get(leftPageNo).clearBookmarkView();
				CommonStateParams.mapPageView.get(leftPageNo).clearInteractivities();

			}
			final int rightPageNo = leftPageNo + 1;
			if(rightPageNo <=totalNoOfNonHiddenPages){
				CommonStateParams.mapPageView.get(rightPageNo).unload();
				CommonStateParams.mapPageView.get(rightPageNo).clearBookmarkView();
				CommonStateParams.mapPageView.get(rightPageNo).clearInteractivities();
			}
		}
    }
 
    @Override
	public void startUpdate(View container) {
    }

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
}
