/*
 * Shows the table of contents as a list of article rows that slides up from the bottom. Each open
 * reloads the non-hidden articles into rows whose width depends on orientation. Hiding plays a
 * slide-out animation before the panel actually closes. A tap on an article comes back through
 * onContentItemClick, which stores the target page and starts the hide. The jump to that page
 * happens only once the animation ends, in hideContentView, together with clearing the thumbnail
 * cache and re-enabling scroll.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.NewContentAdapter;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Article;
import com.brabedex.utility.image.ImageLoader;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueContentsNewLayout extends IssueOptionsBasicLayout implements NewContentAdapter.INewContentAdapterCallbacks{

    /*Global Members*/
    private ListView tableOfContentsList;
    /*
     * Used for loading image-thumbnail for
     * different articles in the content list.
     * */
    private ImageLoader imageLoader;
    /*Animation*/
    private static Animation mAnimSlideInFromBottomMenu, mAnimSlideOutToBottomMenu;
    /**
     * -1 means no article was chosen; only a value above 0 makes hideContentView navigate.
     */
    private int mSelectedContentPageNo;
    private LinearLayout mLlContentView;
    private static final String TAG = IssueContentsNewLayout.class.getSimpleName();
    public IssueContentsNewLayout(Activity context, LayoutInflater layoutInflater ,int resourceId){
        super(context, layoutInflater, resourceId);
    }

    @Override
    protected void inflateFromXml() {
        prepareAnimations();

        parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
        parentActivityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
        inflater.inflate(R.layout.issue_contents_new, parentActivityLayout,true);

        mLlContentView = (LinearLayout)parentContext.findViewById(R.id.ll_issue_contents_new_view);
        tableOfContentsList = (ListView)parentContext.findViewById(R.id.issue_content_lv);

		/**
		 * Remove divider from listview 
		 */
        tableOfContentsList.setFocusable(false);
		tableOfContentsList.setDivider(null);
		tableOfContentsList.setDividerHeight(0);

        LinearLayout hideButton = (LinearLayout)parentContext.findViewById(R.id.ll_hide_content_compund_button);
        hideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });
    }

    private void loadContentsListView() {
        // Looked up again on each open, so the field matches the view currently in the layout.
        tableOfContentsList = (ListView)parentContext.findViewById(R.id.issue_content_lv);
        Vector<Article> articleList = IssueManager.getNonHiddenArticleListforTOC();
        // A null or empty article list leaves whatever adapter the list view already had.
        if(articleList != null && articleList.size()>0){
        	Vector<Integer> itemCountList = new Vector<Integer>();
        	boolean forLand = (CommonUtil.getOrientation(parentContext) == Configuration.ORIENTATION_LANDSCAPE)?true : false;
        	int MAX_ITEMS_IN_A_ROW = ConfigurationParams.getMaxItemsInARowForContentList(forLand);
        	for(int i=0; i<articleList.size(); i++){
        		// Each row is stored by the index of its first article. With 7 articles and 3 per
        		// row, this gives [0, 3, 6], so three rows.
        		if(i % MAX_ITEMS_IN_A_ROW == 0)
        			itemCountList.add(i);
        	}
        	
        	
            /*
             * Get the ImageLoader for the content thumbnails.
             */
            imageLoader = ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC, parentContext);
            if(itemCountList != null){
                // Passing this as the callbacks routes article taps back to onContentItemClick.
                tableOfContentsList.setAdapter(new NewContentAdapter(parentContext,R.layout.issue_contents_row,itemCountList,articleList,forLand,imageLoader,this));
            }
        }

    }

    @Override
    public void onClick(View v) { }

    @Override
    public void onOpen() {
        // Reset before loading so a choice from an earlier open cannot trigger navigation on the
        // next hide.
        mSelectedContentPageNo = -1;
        loadContentsListView(); 
        showWithAnimation();
    }

    /*Animation*/
    private void prepareAnimations() {
        mAnimSlideInFromBottomMenu = AnimationUtils.loadAnimation(parentContext, R.anim.slide_in_from_bottom);
        mAnimSlideOutToBottomMenu = AnimationUtils.loadAnimation(parentContext, R.anim.slide_out_to_bottom);
        // The end listener makes the real close wait until the slide-out animation finishes.
        mAnimSlideOutToBottomMenu.setAnimationListener(new ViewerHideAnimationEndListener());
    }

    private void showWithAnimation(){
        if(mLlContentView != null)
            mLlContentView.startAnimation(mAnimSlideInFromBottomMenu);
    }

    private void hideWithAnimation() {
        if(mLlContentView != null)
            mLlContentView.startAnimation(mAnimSlideOutToBottomMenu);
        else
            hideContentView();
    }

    private class ViewerHideAnimationEndListener implements Animation.AnimationListener{

        @Override
        public void onAnimationEnd(Animation animation) {
            hideContentView();
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }

        @Override
        public void onAnimationStart(Animation animation) { }
    }

    /*
     * Clears the thumbnail cache, hides the contents view
     * and goes to the selected article's page, if any.
     * */
    private void hideContentView(){
        ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC);
        hideMe();
        if(mSelectedContentPageNo>0){
            IssueActivity activity = (IssueActivity) parentContext;
            // The stored value is a page number; it is converted to a scroll-view position before
            // goToPage.
            activity.goToPage(IssueManager.getVisiblePagePositionInScrollView(mSelectedContentPageNo));
        }
        ((IIssueActivity) parentContext).disableScroll(false);
    }

    @Override
    public void onContentItemClick(int selectedItemPageNo) {
        // Stored before hiding, because navigation happens later in hideContentView, once the
        // animation ends.
        mSelectedContentPageNo = selectedItemPageNo;
        hideWithAnimation();
    }

}
