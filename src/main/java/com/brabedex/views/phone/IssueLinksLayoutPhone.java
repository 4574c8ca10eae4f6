/*
 * Lists hyperlinks in a side panel. It shows either every link in the issue or only those of the
 * current page, as chosen by CommonStateParams.isClickedOnLinkFromPage. In page mode it also shows
 * a thumbnail of the current page. Tapping a row hands the LinkInfo to the host activity and
 * closes the panel. The close control clears the page-mode flag, re-enables scrolling and hides.
 */
package com.brabedex.views.phone;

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
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Link;
import com.brabedex.model.LinkInfo;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueLinksLayoutPhone extends IssueOptionsBasicLayoutPhone implements AdapterView.OnItemClickListener{

 	private static final String TAG = IssueLinksLayoutPhone.class.getSimpleName();

	private ImageView mIvPageThumb;

	private IssueLinksAdapter adapter;

	private ListView listView;

	/**
	 * Backs the adapter rows. In page mode it is the matching link's own linkInfoList rather than
	 * a copy, so onItemClick indexes exactly what the adapter shows.
	 */
	private Vector<LinkInfo> mLinkInfoList;

 	public IssueLinksLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		super(context, layoutInflater, resourceId);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.features_close:
			// Clearing the flag means a later inflate lists all links unless the flag is set
			// again.
			CommonStateParams.isClickedOnLinkFromPage= false;
			((IIssueActivity)parentContext).disableScroll(false);
			hideMe();
			break;
		default:
			break;
		}
	}

	@Override
	protected void inflateFromXml() {
		LogHelper.handleLog(Log.INFO, TAG, "Inflating Links Layout");
		parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
		// swallow clicks so they do not reach the views underneath
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		inflater.inflate(R.layout.issue_links, parentActivityLayout, true);
		
		LinearLayout.LayoutParams lParamsFeatureLayout = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,60.0f);
		LinearLayout.LayoutParams lParamsDummyLayout = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,40.0f);

		findView(R.id.ll_links_holder).setLayoutParams(lParamsFeatureLayout);
		findView(R.id.view_dummy).setLayoutParams(lParamsDummyLayout);
		
		setOnClickListener(R.id.features_close);

		mIvPageThumb = (ImageView) findView(R.id.iv_links_thumb);
		
		listView = (ListView) findView(R.id.list);
		
		mLinkInfoList = new Vector<LinkInfo>();
		// The current page number comes from the page view at presentPage. Its page ID is
		// concatenated with an empty string so it can be compared as a String with link.pageId.
		String currentPageId = IssueManagerPhone.getPageIDforPageNo(CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo())+"";
		updatePageThumb(CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo());
		
		LogHelper.handleLog(Log.DEBUG,TAG, "currentPageId:"+currentPageId );
		
		// When the issue has no links data the loop is skipped and the panel shows an empty list.
		if(CommonStateParams.issueList.links!=null&&CommonStateParams.issueList.links.linkList!=null){
			for(Link link: CommonStateParams.issueList.links.linkList){
				if(link.linkInfoList!=null){
					// In all-links mode, every link's entries are appended in order. In page mode,
					// the first link whose pageId matches replaces the list and the loop stops; if
					// none match, the list stays empty.
					if(!CommonStateParams.isClickedOnLinkFromPage) {
						for(LinkInfo info:link.linkInfoList){
							mLinkInfoList.add(info);
						}
					}else {
						if(currentPageId.equals(link.pageId)){
							mLinkInfoList = link.linkInfoList;
							break;
						}
					}
				}
			}
		}
		
		adapter = new IssueLinksAdapter(parentContext, R.layout.issue_links_row, mLinkInfoList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
	}

	/**
	 * In page mode the thumbnail is loaded from the lightweight page image for the current
	 * orientation, and an unreadable file falls back to the default cover. An empty path leaves
	 * the view visible but unchanged. Outside page mode the view is set to GONE so it takes no
	 * space.
	 */
	private void updatePageThumb(int pageNo) {
		if(CommonStateParams.isClickedOnLinkFromPage) {
			mIvPageThumb.setVisibility(View.VISIBLE);
			String thumbPath = IssueManagerPhone.getPageViewsLightWeightSourcePath(pageNo, IssueActivityPhone.ortn);
			LogHelper.handleLog(Log.DEBUG,TAG,"inflateFromXml(),Getting bitmap from:"+thumbPath);
			if(!CommonUtil.isEmptyString(thumbPath)) {
				Bitmap bitmapThumb = FileSystemUtility.getImage(thumbPath);
				if(bitmapThumb==null){
					mIvPageThumb.setImageResource(R.drawable.default_lib_cover);
				}else{
					mIvPageThumb.setImageBitmap(bitmapThumb);
				}
			}
		}else {
			mIvPageThumb.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onItemClick() @ pos:"+position);
		// The bounds check only guards the callback; the panel is hidden even when the position is
		// out of range.
		if(position>=0 && position < mLinkInfoList.size()){
			((IIssueActivity)parentContext).onClickLinkItem(mLinkInfoList.get(position));
		}
		hideMe();
	}
}
