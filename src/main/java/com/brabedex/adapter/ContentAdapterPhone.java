/*
 * Phone version of the table-of-contents adapter, one row per Article. Each row resolves the
 * article's Page from the article number and the start page found at the same index of the shared
 * issue content, then turns that page id into a page number. It sizes the row for the matched
 * standard screen size and loads a page thumbnail, always for portrait. It then sets the
 * description and an optional red updated label. A tap moves the IssueActivityPhone to the
 * article's page and clears the contents-image cache.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigForContents;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Article;
import com.brabedex.model.Content;
import com.brabedex.model.Page;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class ContentAdapterPhone extends ArrayAdapter<Article> {
	/**
	 * Shared with the ArrayAdapter base, so positions handed to getView index this same list.
	 */
	private Vector<Article> articleList;
	/**
	 * Cast to IssueActivityPhone on row taps.
	 */
	private Activity context;
	private int resourceId;

	private static final String TAG = ContentAdapterPhone.class.getSimpleName();

	public ContentAdapterPhone(Activity context, int textViewResourceId,
			Vector<Article> objects) {
		super(context, textViewResourceId, objects);
		this.articleList = objects;
		this.context = context;
		this.resourceId = textViewResourceId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogHelper.handleLog(1, "Content:", +position + "");
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(resourceId, null);
		}

		Article article = articleList.get(position);

		Content mContent = CommonStateParams.issueList.content;
		int artNo = CommonUtil.getIntSafely(article.artno);
		int pageNo = CommonUtil
				.getIntSafely(mContent.contart.get(position).pgstart);
		Page page = IssueManager.getPageForArticleNo(artNo, pageNo);
		// The resulting page number is used for both the thumbnail path and the tap target.
		final int tPageNo = IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(page.id));
		LogHelper.handleLog(1, TAG, +tPageNo + "");
		ImageView iv = (ImageView) rowView.findViewById(R.id.issue_content_row_img);
		TextView txtLabel = (TextView) rowView.findViewById(R.id.issue_content_row_txt);
		TextView txtUpdate = (TextView) rowView.findViewById(R.id.issue_content_update_txt);
		LinearLayout contentsRow=(LinearLayout) rowView.findViewById(R.id.issue_content_row_ll);
		// Row size comes from the contents config for the device's matched standard screen size,
		// and is applied again on every bind.
		ViewGroup.LayoutParams layoutParam=PortingConfigForContents.getLayoutParamForContentsRowLayout(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize());
		contentsRow.setLayoutParams(layoutParam);
		
		// Replaced each bind; the tap maps the page number to its visible scroll position, jumps
		// there, then clears the CONTENT_TOC image cache.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final IssueActivityPhone activity = (IssueActivityPhone) context;
				final int selectedPage = IssueManager.getVisiblePagePositionInScrollView(tPageNo);
				activity.goToPage(selectedPage);
				ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC);
			}
		});

		String pagePath="";
		
		// Orientation is fixed to "p" here, so phone thumbnails are always the portrait versions.
		if("0".equalsIgnoreCase(IssueManager.getCurrentIssueType())){
			pagePath = CommonUtil.formatMessage("{0}/{1}_{2}.jpg",FileSystemUtility.getFilePath(),page.id,"p");
		}else{
			// Unlike the tablet adapter, there is no page-type branch: IssueManagerPhone is given
			// only the page number and orientation.
			pagePath = IssueManagerPhone.getPageViewsLightWeightSourcePath(tPageNo,"p");
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "getArticleView(),Getting bitmap from:"+pagePath);

		if(!CommonUtil.isEmptyString(pagePath))
			ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC,context).DisplayImage(pagePath, iv);
		txtLabel.setText(article.description);
		// The update label is written when isupdated is true and cleared otherwise, since a
		// recycled row may hold an earlier row's text.
		if (Boolean.parseBoolean(article.isupdated)) {
			txtUpdate.setText("Updated: " + article.articleUpdateOn);
			txtUpdate.setTextColor(Color.RED);
		} else {
			txtUpdate.setText("");
		}

		return rowView;
	}

}
