/*
 * Shows a list of an issue's links inside the activity container given by resourceId, and hands a
 * tapped link to the activity. inflateFromXml runs on first show and fills the list in one of two
 * ways. Normally it holds every LinkInfo of the issue. When
 * CommonStateParams.isClickedOnLinkFromPage is set, it holds only the current page's links, and a
 * thumbnail of that page is shown. onItemClick reads the same list by position, and both a tap and
 * the close button tear the layout down through hideMe, so the next open rebuilds it.
 */
package com.brabedex.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.IssueLinksAdapter;
import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Link;
import com.brabedex.model.LinkInfo;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

/**
 * This class is used to represent Links layout
 */
public class IssueLinksLayout extends IssueOptionsBasicLayout implements AdapterView.OnItemClickListener {

	private static final String TAG = IssueLinksLayout.class.getSimpleName();

	/**
	 * Rows shown by the adapter; onItemClick indexes into this same list, so adapter positions and
	 * list positions line up.
	 */
	private Vector<LinkInfo> 	mLinkInfoList 	= null;

	private ListView 			listView 		= null;

	private IssueLinksAdapter 	adapter 		= null;

	private ImageView 			mIvPageThumb 	= null;

	// Initializing the Links layout with correct context
	public IssueLinksLayout(Activity context, LayoutInflater layoutInflater, 
			int resourceId) {
		super(context, layoutInflater, resourceId);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.features_close:
			// Clearing the flag means the next open lists all of the issue's links instead of one
			// page's links.
			CommonStateParams.isClickedOnLinkFromPage = false;
			hideMe();
			break;
		}
	}

	@Override
	protected void inflateFromXml() {
		LogHelper.handleLog(Log.INFO, TAG, "Inflating Links Layout");

		// The base class treats a null container as "not inflated"; hideMe nulls it again, so each
		// reopen comes back through this method.
		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);

		/**
		 * This would make sure that no click events in the layout leaks out to
		 * the parent layout.
		 */
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Do nothing.
			}
		});

		/**
		 * Links layout is inflated
		 */
		inflater.inflate(R.layout.issue_links, parentActivityLayout, true);

		findView(R.id.features_close).setOnClickListener(this);

		mIvPageThumb 	= (ImageView) findView(R.id.iv_links_thumb);
		listView 		= (ListView) findView(R.id.list);
		// A fresh list on every inflate, since hideMe discards the layout and each reopen rebuilds
		// it.
		mLinkInfoList 	= new Vector<LinkInfo>();

		/**
		 * Loading the appropriate links depending on whether the links were
		 * opened from a page or not.
		 */
		String currentPageId = ""+ IssueManager.getPageIDforPageNo(CommonStateParams.mapPageView
				.get(CommonStateParams.presentPage).getPageNo());
		

		// For setting the Page Thumb
		updatePageThumb(CommonStateParams.mapPageView
				.get(CommonStateParams.presentPage).getPageNo());

		// The page ID was turned into a string with "" + so it can be compared with link.pageId;
		// for example ID 42 becomes "42".
		LogHelper.handleLog(Log.DEBUG, TAG, "currentPageId:" + currentPageId);

		if(CommonStateParams.issueList.links!=null && 
				CommonStateParams.issueList.links.linkList!=null){
			for (Link link : CommonStateParams.issueList.links.linkList) {
				if(link.linkInfoList!=null){
					// The flag is read inside the loop, so in page mode each Link is visited until
					// one with a matching pageId is found.
					if(!CommonStateParams.isClickedOnLinkFromPage){
						/**
						 * If not from page, then we load all links for the issue.
						 */
						for (LinkInfo linkInfo : link.linkInfoList) {
							mLinkInfoList.add(linkInfo);
						}
					} else {
						/**
						 * When from click item, we only load the current page
						 * links against the issue.
						 */
						if (currentPageId.equals(link.pageId)) {
							// Takes the page's own list in place of the local one and stops the
							// loop; if no page matches, the list stays empty.
							mLinkInfoList = link.linkInfoList;
							break;
						}
					}
				}
			}
		}

		// Built after the loop because the page branch swaps the list reference, and the adapter
		// must hold the list that onItemClick reads.
		adapter = new IssueLinksAdapter(parentContext,
				R.layout.issue_links_row, mLinkInfoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Loads the page thumb of the clicked on link against the issue.
	 * 
	 * @param pageNo
	 */
	private void updatePageThumb(int pageNo) {
		// Only page mode shows a thumbnail; otherwise the view is hidden with GONE and takes no
		// space.
		if (CommonStateParams.isClickedOnLinkFromPage) {
			mIvPageThumb.setVisibility(View.VISIBLE);
			String pagePath = "";
			if (PageView.PAGE_TYPE.WEB.equals(CommonStateParams.mapPageView
					.get(CommonStateParams.presentPage).getPageType())) {
				pagePath = IssueManager.getPageViewsLightWeightSourcePath(
						pageNo, PageView.PAGE_TYPE.WEB, IssueActivity.ortn);
			} else if (PageView.PAGE_TYPE.IMAGE.equals(CommonStateParams.mapPageView
					.get(CommonStateParams.presentPage).getPageType())) {
				// Single image pages use the activity's orientation value, while other image pages
				// always pass the fixed "p" value.
				if (PageView.PAGE_MODE.SINGLE.equals(CommonStateParams.mapPageView
						.get(CommonStateParams.presentPage).getPageMode())) {
					pagePath = IssueManager.getPageViewsLightWeightSourcePath(
							pageNo, PageView.PAGE_TYPE.IMAGE, IssueActivity.ortn);
				} else {
					pagePath = IssueManager.getPageViewsLightWeightSourcePath(
							pageNo, PageView.PAGE_TYPE.IMAGE, "p");
				}
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "inflateFromXml(),"
					+ "Getting bitmap from:" + pagePath);
			// A page type that is neither WEB nor IMAGE leaves the path empty, so the thumbnail
			// stays visible without an image being set.
			if (!CommonUtil.isEmptyString(pagePath)) {
				Bitmap bitmapThumb = FileSystemUtility.getImage(pagePath);
				// A file that cannot be read falls back to the default cover drawable.
				if (bitmapThumb == null) {
					mIvPageThumb.setImageResource(R.drawable.default_lib_cover);
				} else {
					mIvPageThumb.setImageBitmap(bitmapThumb);
				}
			}
		} else {
			mIvPageThumb.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onItemClick() @ pos:" + position);

		// Positions outside the list are ignored, but the layout still closes below.
		if (position >= 0 && position < mLinkInfoList.size()) {
			((IIssueActivity) parentContext).onClickLinkItem(mLinkInfoList
					.get(position));
		}
		// Runs on every tap, so the layout closes whether or not a link was passed on.
		hideMe();
	}
}
