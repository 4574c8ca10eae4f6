/*
 * Fills the phone viewer's thumbnail grid: each page number in the list becomes a cell holding a
 * thumbnail that Picasso loads from a local file, plus the page's title from the shared issue
 * data. The thumbnail size is read once from PortingConfigForViewer in the constructor, and
 * getView builds a fresh cell on each call. The path comes from IssueManagerPhone, which needs
 * only the page number and the orientation flag, while page ids, article numbers and page indexes
 * come from IssueManager.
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
import com.brabedex.config.PortingConfigForViewer;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Dimension;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class IssueViewerAdapterPhone extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Integer> mListPages = null;

	/**
	 * Base thumbnail size read once at construction; getView widens both of its sides by 80.
	 */
	private Dimension mDimenThumbImg = null;

	private static final String TAG = IssueViewerAdapterPhone.class
			.getSimpleName();

	public IssueViewerAdapterPhone(Activity context,
			int orientation, ArrayList<Integer> pageList) {
		mContext = context;
		mListPages = pageList;
		{
			mDimenThumbImg = PortingConfigForViewer.getThumbImageDimension();
		}
	}

	@Override
	public int getCount() {
		return (mListPages == null) ? 0 : mListPages.size();
	}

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
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LogHelper.handleLog(Log.DEBUG,
				TAG,
				"ScreenDimensionCheckerPhone.getMatchingStandardScreenSize:"
						+ ScreenDimensionCheckerPhone
								.getMatchingStandardScreenSize());
		// A new cell is inflated on every call; convertView is not reused.
		View gridView = inflater.inflate(R.layout.cover_item_phone, null, false);

		int actualPageNo = mListPages.get(i);
		int mapPageNo = IssueManager
				.getVisiblePagePositionInScrollView(actualPageNo);
		LogHelper.handleLog(Log.DEBUG, TAG, "fillPages(), mapPageNo:" + mapPageNo);

		Integer id = IssueManager.getPageIDforPageNo(actualPageNo);
		String formatMessage = IssueManagerPhone
				.getPageViewsLightWeightSourcePath(actualPageNo,
						IssueActivityPhone.ortn);
		LogHelper.handleLog(Log.DEBUG, TAG, "Page id:" + id + ", Viewer file path:"
				+ formatMessage);

		int artno = IssueManager.getArticleNoForPageNo(actualPageNo);
		ImageView iv = (ImageView) gridView.findViewById(R.id.iv_coveritem);
		// Both sides grow by 80; for example, a 100 by 140 base gives a 180 by 220 image view.
		ViewGroup.LayoutParams thumbImageParam = new RelativeLayout.LayoutParams(
				(mDimenThumbImg.width + 80), (mDimenThumbImg.height + 80));
		iv.setLayoutParams(thumbImageParam);
		// With an empty path no load is started, and the layout's own image shows.
		if (!CommonUtil.isEmptyString(formatMessage)) {
			Picasso.with(mContext).load(new File(formatMessage))
					.placeholder(R.drawable.default_lib_cover).into(iv);
		}

		TextView tvPageName = (TextView) gridView
				.findViewById(R.id.tv_coveritem);
		// Article number and page index are 1-based, hence the minus one before each list lookup.
		tvPageName
				.setText(CommonStateParams.issueList.content.contart
						.get(artno - 1).page
						.get(IssueManager.getPageIndexForPageNo(actualPageNo) - 1).name);
		// The caption matches the widened image width and is aligned to the image's bottom edge.
		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
				(mDimenThumbImg.width + 80),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtParams.addRule(RelativeLayout.ALIGN_BOTTOM, iv.getId());
		tvPageName.setLayoutParams(txtParams);

		return gridView;

	}
}
