/*
 * Builds the phone table-of-contents panel. It fills the host layout with a list and groups the
 * non-hidden articles into rows, with the row width set by screen orientation. It also wires a
 * hide button. The base class runs inflateFromXml lazily when the panel is first shown, and hiding
 * goes back through the base hideMe.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.NewContentAdapterPhone;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Article;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueContentsNewLayoutPhone extends IssueOptionsBasicLayoutPhone {

	public IssueContentsNewLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		super(context, layoutInflater, resourceId);
	}

	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
		// swallow clicks so they do not reach the views underneath
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	   	inflater.inflate(R.layout.issue_contents_new_phone, parentActivityLayout, true);
	   	
		ListView tableOfContentsList = (ListView)parentContext.findViewById(R.id.issue_content_lv);
		
		// A null article list becomes an empty Vector, so the grouping loop adds no rows and the
		// adapter still gets a list.
		Vector<Article> articleList = IssueManagerPhone.getNonHiddenArticleListforTOC();
		if(articleList == null) {
			articleList = new Vector<Article>();
		}
		
		Vector<Integer> itemCountList = new Vector<Integer>();
		
		// The landscape flag picks the per-row article count and is also passed to the adapter so
		// it can lay out rows the same way.
		boolean forLand = CommonUtil.getOrientation(parentContext) == Configuration.ORIENTATION_LANDSCAPE;
		int MAX_ITEMS_IN_A_ROW = ConfigurationParamsPhone.getMaxItemsInARowForContentListForPhone(forLand);
		
		// itemCountList stores the starting article index of each row. For example, 7 articles
		// with 3 per row give 0, 3, 6, which is three rows where the last holds one article.
		for(int index=0;index < articleList.size(); index++) {
			if(index%MAX_ITEMS_IN_A_ROW==0) {
				itemCountList.add(index);
			}
		}
		
		if(itemCountList!=null) {
			tableOfContentsList.setAdapter(new NewContentAdapterPhone(parentContext,R.layout.issue_contents_mdpi_phone, itemCountList, articleList, forLand));
		}
		tableOfContentsList.setFocusable(false);
		tableOfContentsList.setDivider(null);
		tableOfContentsList.setDividerHeight(0);
		
		
		// The hide button closes the panel and then re-enables scrolling on the host activity.
		final Button hideButton = (Button)parentContext.findViewById(R.id.hide_button);
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMe();
				((IIssueActivity)parentContext).disableScroll(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
