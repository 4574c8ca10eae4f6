/*
 * Lists the issue's featured pages from the shared issue list's favourites and jumps to one when
 * it is tapped. Inflation makes sure the favourites object and its list exist, then binds the
 * adapter to that shared list. A tap converts the entry's page id to a page number, then to a
 * visible target page, then to a scroll position for the activity.
 */
package com.brabedex.views;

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
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Favourites;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueFeaturesLayout extends IssueOptionsBasicLayout implements AdapterView.OnItemClickListener {

	private ListView listView;
	private IssueFeaturesAdapter adapter;
	private IssueActivity activity;
	private final static String TAG = IssueFeaturesLayout.class.getSimpleName();
	public IssueFeaturesLayout(Activity context, LayoutInflater layoutInflater, int resourceId) {
		super(context, layoutInflater, resourceId);
		// The cast requires the context to be an IssueActivity; any other Activity throws
		// ClassCastException here.
		activity = (IssueActivity) parentContext;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { }
		});
		inflater.inflate(R.layout.issue_features, parentActivityLayout,true);

		this.findView(R.id.features_close).setOnClickListener(this);

		listView = (ListView) parentContext.findViewById(R.id.list);

		// Filling in missing favourites ensures the adapter always gets a non-null list, even when
		// the issue has no featured pages.
		if(CommonStateParams.issueList.favourites == null) CommonStateParams.issueList.favourites = new Favourites();
		if(CommonStateParams.issueList.favourites.favouriteList == null) CommonStateParams.issueList.favourites.favouriteList = new Vector<>();

		adapter = new IssueFeaturesAdapter(parentContext, R.layout.issue_features_row, CommonStateParams.issueList.favourites.favouriteList);
		listView.setAdapter(adapter);

		// A semi-transparent black divider (alpha 0x30), one pixel high.
		ColorDrawable dividerColor = new ColorDrawable(Color.parseColor("#30000000"));
		listView.setDivider(dividerColor);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Only a position outside the list shows the toast; a resolved target of 0 or below is
		// silently ignored.
		if(pos < CommonStateParams.issueList.favourites.favouriteList.size()){
			// getIntSafely turns the entry's page id string into an int before the page-number
			// lookup.
			int intActualPageNo = IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(CommonStateParams.issueList.favourites.favouriteList.get(pos).pageid));
			int indexOfPage = IssueManager.getVisibleTargetPageNoFor(intActualPageNo);
			if(indexOfPage > 0){
				activity.goToPage(IssueManager.getVisiblePagePositionInScrollView(indexOfPage));				
			}
		}
		else{
			Toast.makeText(activity, "Unable to find target page!", Toast.LENGTH_SHORT).show();
		}
	}
}
