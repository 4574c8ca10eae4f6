/*
 * Fills the rows of a search result list in which each item is a page number. Each row shows that
 * page's lightweight thumbnail and the description of the article the page belongs to. Tapping a
 * row hides the soft keyboard and scrolls the IssueActivity to that page. Rows are reused through
 * convertView, and only their contents are bound again.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.manager.IssueManager;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<Integer>{

	private Activity context;
	private List<Integer> articleList;
	private int resourceId;
	public SearchAdapter(Activity context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);
		this.articleList = objects;
		this.context = context;
		this.resourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resourceId, null);
		}

		final Integer pageNo = articleList.get(position);
		final Integer artNo = IssueManager.getArticleNoForPageNo(pageNo);
		// Article numbers are used as 1-based indexes into the content's article list: article 3
		// reads entry 2.
		final String pageTitle = CommonStateParams.issueList.content.contart.get(artNo-1).description;

		final ImageView iv = (ImageView)v.findViewById(R.id.issue_search_row_img);
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.hideSoftKeyboard(context);
				IssueActivity activity = (IssueActivity) context;
				activity.goToPage(IssueManager.getVisiblePagePositionInScrollView(pageNo));
			}
		});
		
		final String filePath;
		// The page type passed here comes from the page view of the currently presented page, not
		// from pageNo's own view.
		filePath = IssueManager.getPageViewsLightWeightSourcePath(pageNo, CommonStateParams.mapPageView.get(CommonStateParams.presentPage).getPageType(),IssueActivity.ortn);
		// The bitmap is decoded from file within this call each time a row is bound.
		Bitmap image = FileSystemUtility.getImage(filePath);
		iv.setImageBitmap(image);
		
		final TextView txt = (TextView)v.findViewById(R.id.page_title);
		txt.setText(pageTitle);

		return (v);
	}
}
