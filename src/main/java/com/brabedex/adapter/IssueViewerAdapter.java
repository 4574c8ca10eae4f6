/*
 * Fills the tablet viewer's thumbnail grid for an issue's pages. Each entry in the page list is a
 * page number, which is turned into a thumbnail file path and a page title through IssueManager
 * and the shared CommonStateParams issue data. The constructor fixes the thumbnail size once from
 * the device configuration and the orientation. getView inflates a fresh cell on each call and
 * sizes both the image and the caption to that width.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.utility.image.ImageLoader;
import com.brabedex.views.PageView;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class IssueViewerAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Integer> mListPages = null;
	private int mThumbImageViewWidth;
	private int mThumbImageViewHeight;
	private static final String TAG = IssueViewerAdapter.class.getSimpleName();

	public IssueViewerAdapter(Activity context, int orientation, ArrayList<Integer> pageList, ImageLoader imageLoader) {
		mContext = context;
		mListPages = pageList;
		
		 mThumbImageViewWidth = ConfigurationParams.getViewerThumbnailWidthForCurrentDeviceAndOrientation(orientation);
		 mThumbImageViewHeight = ConfigurationParams.getViewerThumbnailHeightForCurrentDeviceAndOrientation(orientation);
		
		// landscape issues of type "0" get wider thumbnails
		try{
			if(IssueActivity.ortn.equalsIgnoreCase("l") && IssueManager.getCurrentIssueType().equalsIgnoreCase("0")){
				mThumbImageViewWidth = mThumbImageViewWidth + 80;
			}
		}catch(Exception e){
			// If the check throws, for instance on a null orientation flag, the width is still
			// widened by 80, just as in the landscape case.
			mThumbImageViewWidth = mThumbImageViewWidth + 80;
			if(LogHelper.isDebugLoggingEnabled){
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return (mListPages == null) ? 0 : mListPages.size();
	}

	/**
	 * getItem and getItemId carry no data; callers work from the position alone.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// convertView is not reused; every call inflates a new cell, so sizes and text are set
		// afresh each time.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = inflater.inflate(R.layout.cover_item_nexus, null, false);
		
		int actualPageNo = mListPages.get(i);
		// The page number is mapped to its position in the scroll view because mapPageView is
		// keyed by that position, and the PageView found there gives the WEB or IMAGE thumbnail
		// kind.
		int mapPageNo = IssueManager.getVisiblePagePositionInScrollView(actualPageNo);
		LogHelper.handleLog(Log.DEBUG,TAG, "fillPages(), mapPageNo:" + mapPageNo);
		Integer id = IssueManager.getPageIDforPageNo(actualPageNo);
		String formatMessage = "";
		PageView.PAGE_TYPE pageTypeOfCurrentpage = CommonStateParams.mapPageView.get(mapPageNo).getPageType();
		if (PageView.PAGE_TYPE.WEB.equals(pageTypeOfCurrentpage)) {
			formatMessage = IssueManager.getPageViewsLightWeightSourcePath(actualPageNo, PageView.PAGE_TYPE.WEB,IssueActivity.ortn);
		} else if (PageView.PAGE_TYPE.IMAGE.equals(pageTypeOfCurrentpage)) {
			formatMessage = IssueManager.getPageViewsLightWeightSourcePath(actualPageNo,PageView.PAGE_TYPE.IMAGE,IssueActivity.ortn);
		}
		LogHelper.handleLog(Log.DEBUG,TAG, "Page id:" + id +", Viewer file path:" + formatMessage);
		
		int artno = IssueManager.getArticleNoForPageNo(actualPageNo);
		ImageView iv = (ImageView) gridView.findViewById(R.id.iv_coveritem);
		ViewGroup.LayoutParams thumbImageParam = new RelativeLayout.LayoutParams(mThumbImageViewWidth, mThumbImageViewHeight);
		iv.setLayoutParams(thumbImageParam);

		// An empty path, including one left by a page type that is neither WEB nor IMAGE, leaves
		// the image view without a load.
		if (!CommonUtil.isEmptyString(formatMessage)) {
			Picasso.with(mContext).load(new File(formatMessage)).placeholder(R.drawable.default_lib_cover).into(iv);
		}

		TextView tvPageName = (TextView) gridView.findViewById(R.id.tv_coveritem);
		// Article number and page index are 1-based, so both drop by one to index the lists; for
		// example, article 2 with page index 3 reads contart.get(1).page.get(2).
		tvPageName.setText(CommonStateParams.issueList.content.contart.get(artno - 1).page.get(IssueManager.getPageIndexForPageNo(actualPageNo) - 1).name);
		// The caption spans the thumbnail width and sits on the image's bottom edge.
		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(mThumbImageViewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtParams.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
		tvPageName.setLayoutParams(txtParams);

		return gridView;
		
		
	}
}
