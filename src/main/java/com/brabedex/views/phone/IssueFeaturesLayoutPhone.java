/*
 * Shows the issue's favourites as a side panel and jumps the viewer to the page of a tapped entry.
 * inflateFromXml fills the host layout and splits its width 60/40 between the list holder and a
 * spacer view. It makes sure the shared favourites Vector exists before handing it to the adapter,
 * so the adapter and onItemClick read the same list. The close control reaches onClick through the
 * base setOnClickListener and hides the panel.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brabedex.adapter.IssueFeaturesAdapter;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Favourites;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueFeaturesLayoutPhone extends IssueOptionsBasicLayoutPhone implements AdapterView.OnItemClickListener {

 	private static final String TAG = IssueFeaturesLayoutPhone.class.getSimpleName();
 	private ListView listView;
	/**
	 * Cast once in the constructor, so the panel must be created with an IssueActivityPhone or
	 * construction throws ClassCastException.
	 */
	private IssueActivityPhone activity;
	private IssueFeaturesAdapter adapter;
	
 	public IssueFeaturesLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		super(context, layoutInflater, resourceId);
		activity = (IssueActivityPhone)parentContext;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.features_close:
			hideMe();
			break;
		default:
			break;
		}
	}

	@Override
	protected void inflateFromXml() {
		LogHelper.handleLog(Log.INFO, TAG, "Inflating Features Layout");
		parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
		// swallow clicks so they do not reach the views underneath
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		inflater.inflate(R.layout.issue_features, parentActivityLayout, true);
		
		// With zero widths, the weights share the row width: the holder gets 60 parts and the
		// dummy view 40.
		LinearLayout.LayoutParams lParamsFeatureLayout = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,60.0f);
		LinearLayout.LayoutParams lParamsDummyLayout = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,40.0f);

		findView(R.id.ll_features_holder).setLayoutParams(lParamsFeatureLayout);
		findView(R.id.view_dummy).setLayoutParams(lParamsDummyLayout);
		
		setOnClickListener(R.id.features_close);

		listView = (ListView) parentContext.findViewById(R.id.list);
		// Creates the favourites object and its list when missing, so the adapter receives a
		// non-null Vector and onItemClick can call size() without a null check; issueList itself
		// must already be set.
		if(CommonStateParams.issueList.favourites == null ) {
			CommonStateParams.issueList.favourites = new Favourites();
		}
		if(CommonStateParams.issueList.favourites.favouriteList == null ) {
			CommonStateParams.issueList.favourites.favouriteList = new Vector<>();
		}
		adapter = new IssueFeaturesAdapter(parentContext, R.layout.issue_features_row, CommonStateParams.issueList.favourites.favouriteList);
		listView.setAdapter(adapter);
		// The divider is a one-pixel line of translucent black, using an ARGB colour string with
		// low alpha.
		ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#30000000"));
		listView.setDivider(dividerColor);
		listView.setDividerHeight(1 );

		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Taps past the end of the list show a toast instead of navigating.
		if(position < CommonStateParams.issueList.favourites.favouriteList.size()) {
			// The favourite's pageid string is converted to an int, then mapped to a page number,
			// then to the visible target page. Only a positive target is turned into a scroll
			// position and passed to goToPage.
			int currentPageNo = IssueManagerPhone.getPageNoForPageID(CommonUtil.getIntSafely(CommonStateParams.issueList.favourites.favouriteList.get(position).pageid));
			int targetPageno =  IssueManagerPhone.getVisibleTargetPageNoFor(currentPageNo);
			if(targetPageno > 0) {
				activity.goToPage(IssueManagerPhone.getVisiblePagePositionInScrollView(targetPageno));
			}
		}else {
			Toast.makeText(activity, "Unable to find target page!", Toast.LENGTH_SHORT).show();
		}
	}
}
