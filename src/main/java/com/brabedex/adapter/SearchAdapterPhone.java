/*
 * Phone counterpart of the search result rows: each item is a page number whose row shows the
 * page's lightweight thumbnail and its article's description. A tap hides the soft keyboard and
 * asks the hosting IssueActivityPhone to scroll to the page. The scroll position and the thumbnail
 * path come from IssueManagerPhone, and the path depends only on the page number and the
 * orientation.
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
import com.brabedex.manager.IssueManagerPhone;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.List;

public class SearchAdapterPhone extends ArrayAdapter<Integer>{
	
	private Activity context;
	private List<Integer> articleList;
	private int resourceId;
	public SearchAdapterPhone(Activity context, int textViewResourceId, List<Integer> objects) {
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
		// Article number n reads entry n-1 of the content's article list.
		final String pageTitle = CommonStateParams.issueList.content.contart.get(artNo-1).description;

		final ImageView iv = (ImageView)v.findViewById(R.id.issue_search_row_img);
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.hideSoftKeyboard(context);
				// The host must be an IssueActivityPhone, or this cast fails when a row is tapped.
				IssueActivityPhone activity = (IssueActivityPhone) context;
				activity.goToPage(IssueManagerPhone.getVisiblePagePositionInScrollView(pageNo));
			}
		});
		
		String filePath = IssueManagerPhone.getPageViewsLightWeightSourcePath(pageNo, IssueActivityPhone.ortn);
		// Decoded from file within this call on every bind, including when a recycled row is
		// reused.
		Bitmap image = FileSystemUtility.getImage(filePath);
		iv.setImageBitmap(image);
		
		final TextView txt = (TextView)v.findViewById(R.id.page_title);
		txt.setText(pageTitle);

		return (v);
	}
	
}
