/*
 * Fills the table-of-contents list of an open issue, one row per Article, with a small page image,
 * the article's description and an optional red updated label. For each position it takes the
 * article and the start page from the same index of the shared issue content, resolves the Page
 * through IssueManager, and turns the page id into a page number. That page number drives both
 * navigation and the choice of thumbnail source. A tap on a row moves the IssueActivity to that
 * page and clears the contents-image cache.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Article;
import com.brabedex.model.Content;
import com.brabedex.model.Page;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.views.PageView;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class ContentAdapter extends ArrayAdapter<Article> {
	/**
	 * The same list that is passed to the ArrayAdapter base, so the base's count matches the
	 * indexes read here.
	 */
	private Vector<Article> articleList;
	/**
	 * Cast to IssueActivity on row taps, so it must be one.
	 */
	private Activity context;
	/**
	 * Layout inflated for each row the list does not recycle.
	 */
	private int resourceId;

	private static final String TAG = ContentAdapter.class.getSimpleName();

	public ContentAdapter(Activity context, int textViewResourceId,Vector<Article> objects) {
		super(context, textViewResourceId, objects);
		this.articleList = objects;
		this.context = context;
		this.resourceId = textViewResourceId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogHelper.handleLog(1,"Content:", +position + "");
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(resourceId, null);
		}

		Article article = articleList.get(position);

		Content mContent= CommonStateParams.issueList.content;
		int artNo = CommonUtil.getIntSafely(article.artno);
		// contart is read at the same position as articleList, so both lists must be in the same
		// order and contart must be at least as long.
		int pageNo = CommonUtil.getIntSafely(mContent.contart.get(position).pgstart);
		Page page = IssueManager.getPageForArticleNo(artNo, pageNo);
		// This page number is the key for mapPageView and for the tap handler below.
		final int tPageNo = IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(page.id));
		LogHelper.handleLog(1, "Content:tP", +tPageNo + "");
		ImageView iv = (ImageView) rowView.findViewById(R.id.issue_content_row_img);

		// Set again on each bind so a recycled row navigates to its current article. The page
		// number is first turned into its position among visible pages, and only then does the
		// activity go to it.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final IssueActivity activity = (IssueActivity) context;
				final int selectedPage = IssueManager.getVisiblePagePositionInScrollView(tPageNo);
				activity.goToPage(selectedPage);
				ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC);
			}
		});

		String pagePath="";

		// Issue type "0" builds a jpg path under the app's file path from the page id and the
		// current orientation. Other types ask IssueManager for a light-weight source according to
		// the page's type.
		if("0".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			pagePath = CommonUtil.formatMessage("{0}/{1}_{2}.jpg",FileSystemUtility.getFilePath(),page.id,IssueActivity.ortn);
		}else{
			
			// Page types other than WEB and IMAGE leave pagePath empty, and then no image load is
			// started below.
			PageView.PAGE_TYPE pageType= CommonStateParams.mapPageView.get(tPageNo).getPageType();
			if(PageView.PAGE_TYPE.WEB.equals(pageType)){
				pagePath = IssueManager.getPageViewsLightWeightSourcePath(tPageNo,PageView.PAGE_TYPE.WEB,IssueActivity.ortn);
			}else if(PageView.PAGE_TYPE.IMAGE.equals(pageType)){
				pagePath = IssueManager.getPageViewsLightWeightSourcePath(tPageNo,PageView.PAGE_TYPE.IMAGE,IssueActivity.ortn);
			}
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "getArticleView(),Getting bitmap from:"+pagePath);

		// The CONTENT_TOC loader is shared, which is why the tap handler clears its cache when
		// leaving the contents list.
		if(!CommonUtil.isEmptyString(pagePath))
			ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC,context).DisplayImage(pagePath, iv);
		TextView txtLabel = (TextView) rowView.findViewById(R.id.issue_content_row_txt);
		txtLabel.setText(article.description);
		// The update label is written when isupdated is true and cleared otherwise, since a recycled
		// row may hold an earlier row's text.
		TextView txtUpdate = (TextView) rowView.findViewById(R.id.issue_content_update_txt);
		if(Boolean.parseBoolean(article.isupdated)){
			txtUpdate.setText("updated: " + article.articleUpdateOn);
			txtUpdate.setTextColor(Color.RED);
		}else{
			txtUpdate.setText("");
		}

		return rowView;
	}

}
