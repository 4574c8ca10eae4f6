/*
 * Builds the rows of a phone contents list in which each row shows several article cells side by
 * side. Each cell is a page thumbnail with the article's name, and tapping it jumps to that
 * article's page. getView lays out one row and asks getArticleView for each cell, turning the row
 * position and column into an index into the article vector. Each cell finds its page through
 * IssueManager from the article number and the start page in the shared
 * CommonStateParams.issueList content. It then picks a thumbnail path by issue type and hands that
 * path to the content image loader.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.config.PortingConfigForContents;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Article;
import com.brabedex.model.Content;
import com.brabedex.model.Dimension;
import com.brabedex.model.Page;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IssueActivity;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

/**
 * The adapter's own items, the Integer vector given to the constructor, set how many rows the list
 * has, while the cells draw from the separate article vector.
 */
public class NewContentAdapterPhone extends ArrayAdapter<Integer>{
	private final static String TAG = NewContentAdapterPhone.class.getSimpleName();
	private Activity context;
	private Dimension mDimenThumbImg;
	private Vector<Article> articleList;
	public NewContentAdapterPhone(Activity context, int textViewResourceId, Vector<Integer> objects,Vector<Article> artilceList, boolean forLand) {
		super(context, textViewResourceId, objects);
		this.articleList = artilceList;
		this.context = context;
		// Read once here, so every thumbnail in the list gets this same fixed width and height.
		mDimenThumbImg = PortingConfigForContents.getThumbImageDimension();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogHelper.handleLog(Log.DEBUG,TAG, "position:"+position);
		// convertView is never reused; each call builds a fresh row and fresh cells.
		final LinearLayout llRowView =new LinearLayout(this.context);        
        AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        llRowView.setOrientation(LinearLayout.VERTICAL);
        llRowView.setLayoutParams(llParams);
        llRowView.setGravity(Gravity.CENTER);
        
        final LinearLayout llRowContentHolder =new LinearLayout(this.context);
        LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        llParams2.setMargins(10, 0, 10, 0);
        llRowContentHolder.setOrientation(LinearLayout.HORIZONTAL);
        llRowContentHolder.setLayoutParams(llParams2);
        llRowContentHolder.setGravity(Gravity.LEFT);
        
        LogHelper.handleLog(Log.DEBUG,TAG, "FOR_LOOP :________________________________________");
        final int MAX_ITEMS_IN_A_ROW = ConfigurationParamsPhone.getMaxItemsInARowForContentListForPhone(false);
		for (int index = 0; index < MAX_ITEMS_IN_A_ROW; index++) {
			// Cells are numbered row by row: with 3 items per row, row 2 covers articles 6, 7 and
			// 8.
			int articlePos = position*MAX_ITEMS_IN_A_ROW + index;
			LogHelper.handleLog(Log.DEBUG,TAG,"FOR_LOOP : Processig for articlePos:"+articlePos);
			final LinearLayout ll = getArticleView(articlePos);
			llRowContentHolder.addView(ll);
		}
		llRowView.addView(llRowContentHolder);
		return llRowView;
	}

	private LinearLayout getArticleView(int position){
		LogHelper.handleLog(Log.DEBUG,TAG, "getArticleView(),position:"+position);
		final int MAX_ARTICLE = articleList.size();
		LogHelper.handleLog(Log.DEBUG,TAG, "MAX_ARTICLE:"+MAX_ARTICLE);
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout articleView = (LinearLayout)inflater.inflate(R.layout.new_content_article_item_phone, null);
		
		// Past the end of the article vector the inflated cell is kept but made INVISIBLE rather
		// than GONE, so it still takes up its space and the real cells of the last row stay
		// aligned with the rows above.
		if (position>=MAX_ARTICLE){
			//No data for this article position
			articleView.setVisibility(View.INVISIBLE);
		}else {
			final Content mContent = CommonStateParams.issueList.content;

			final Article article = articleList.get(position);
			final int artNo = CommonUtil.getIntSafely(article.artno);
			// The start page comes from the content's article entry at the same index as the
			// article vector, so that content list must be in the same order and at least as long.
			final int pageNo=CommonUtil.getIntSafely(mContent.contart.get(position).pgstart);

			final Page page = IssueManager.getPageForArticleNo(artNo, pageNo);
			// tPageNo is the page number found from the resolved page's id; it feeds both the
			// phone thumbnail path and the navigation on tap.
			final int tPageNo =IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(page.id));
			LogHelper.handleLog(Log.DEBUG,TAG, "getArticleView(),tPageNo:"+tPageNo);

			String imgSourcePath = "";
			// Issue type "0" builds the path directly as directory/pageId_orientation.jpg from the
			// file directory, the page id and the current orientation; any other type asks
			// IssueManagerPhone for the lightweight image path of tPageNo.
			if("0".equalsIgnoreCase(IssueManager.getCurrentIssueType())) {
				imgSourcePath = CommonUtil.formatMessage("{0}/{1}_{2}.jpg",FileSystemUtility.getFilePath(),page.id,IssueActivity.ortn);
			}
			else {
				imgSourcePath = IssueManagerPhone.getPageViewsLightWeightSourcePath(tPageNo, IssueActivityPhone.ortn);
			}
			LogHelper.handleLog(Log.DEBUG,TAG, "getArticleView(),Getting bitmap from:"+imgSourcePath);

			ImageView iv = (ImageView) articleView.findViewById(R.id.iv_new_content_art_item_page_thumb);
			LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(mDimenThumbImg.width, mDimenThumbImg.height);
			iv.setLayoutParams(ivParam);

			// With an empty path no load starts, and the ImageView keeps whatever the inflated
			// layout gives it.
			if(!CommonUtil.isEmptyString(imgSourcePath)){
				ImageLoaderManager.getImageLoaderFor(
						ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC,
						context).DisplayImage(imgSourcePath, iv);
			}

			articleView.setOnClickListener(new OnClickListener() {
				@Override 
				public void onClick(View v) {
					// A tap casts the hosting activity to IssueActivityPhone, so the adapter must
					// be shown in that activity or the tap throws ClassCastException. The issue
					// image loader caches are cleared after the jump.
					IssueActivityPhone activity = (IssueActivityPhone)context;
					activity.goToPage(IssueManager.getVisiblePagePositionInScrollView(tPageNo));
					ImageLoaderManager.clearAllIssueImageLoaderCache();
				}
			});
			
			TextView txtLabel = (TextView)articleView.findViewById(R.id.tv_new_content_art_item_page_title);
			String pageTtle=article.name;
			txtLabel.setText(pageTtle);
			txtLabel.setTextSize(12);
			txtLabel.setGravity(Gravity.CENTER);
		}
		return articleView;
	}
}
