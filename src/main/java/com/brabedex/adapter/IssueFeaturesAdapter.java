/*
 * Lists favourite pages of the open issue, showing each one's title, abstract and a thumbnail that
 * Picasso loads from a local file. getView builds or recycles a row, and getPagePath turns the
 * item's page id into a page number and then into a thumbnail path. That lookup goes through
 * IssueManager on tablets and IssueManagerPhone on phones. The first row has its own layout, kept
 * apart from the other rows through the view-type overrides.
 */
package com.brabedex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Favourite;
import com.brabedex.views.PageView;
import com.jalnotra.magMaker.IssueActivity;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Vector;

public class IssueFeaturesAdapter extends ArrayAdapter<Favourite> {

	private Vector<Favourite> _data;
	private static final String TAG = IssueFeaturesAdapter.class.getSimpleName();
	private Context context;
	private int resourceId;
	/**
	 * Shared slot reassigned on every getView call; it only ever holds the holder of the row being
	 * bound.
	 */
	private ViewHolder holder;

	public IssueFeaturesAdapter(Context context, int resource, Vector<Favourite> linkList) {
		super(context, resource);
		LogHelper.handleLog(Log.INFO, TAG, "Inside Constructor!");
		this.context = context;
		this.resourceId = resource;
		this._data = linkList;
	}

	@Override
	public int getCount() {
		// Counts the vector given to the constructor, not the list held by the ArrayAdapter
		// superclass.
		return _data.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Position 0 is type 0 and every other position type 1, so ListView only hands back a
	 * convertView inflated from the same layout; for example, the special row is never reused for
	 * position 3.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogHelper.handleLog(Log.INFO, TAG, "GET VIEW CALLED!");
		View view = convertView;
		holder = new ViewHolder();
		// Title, subtitle and image are bound for every row, whether freshly inflated or reused
		// from a convertView.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// the first row uses its own layout
			if(position == 0){
				view = vi.inflate(R.layout.issue_features_row_special, null);

            } else {
            	view = vi.inflate(resourceId, null);
            }
			holder.title = (TextView) view.findViewById(R.id.tv_feature_title);
			holder.subTitle = (TextView) view.findViewById(R.id.tv_feature_subtitle);
			holder.icon = (ImageView) view.findViewById(R.id.iv_feature_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.title.setText(_data.get(position).title);
		holder.subTitle.setText(_data.get(position).abstractValue);
		// An empty path means the lookup failed or found nothing, so no image load is started
		// and the layout's default image is shown.
		if (!CommonUtil.isEmptyString(getPagePath(position))) {
			Picasso.with(context).load(new File(getPagePath(position))).placeholder(R.drawable.default_lib_cover).into(holder.icon);
		} else {
			// No into() call happens on this branch, so a load still pending from the row's
			// earlier binding is cancelled before the fallback image is set.
			Picasso.with(context).cancelRequest(holder.icon);
			holder.icon.setImageResource(R.drawable.def_image_loader_icon_thumb);
		}
		return view;
	}

	private String getPagePath(int position) {
		LogHelper.handleLog(Log.DEBUG, TAG, "getPagePath(" + position + ")");
		LogHelper.handleLog(Log.DEBUG, TAG, "getPagePath(),pageId:" + _data.get(position).pageid);
		String formatMessage = "";
		try {
			// Tablets choose the thumbnail kind from the type of the page shown now (presentPage),
			// not from the favourite's own page; a type that is neither WEB nor IMAGE leaves the
			// path empty.
			if (GeneralDAO.getIsTablet()) {
				int actualPageNo = IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(_data.get(position).pageid));
				LogHelper.handleLog(Log.DEBUG, TAG, "getPagePath(),actualPageNo:" + actualPageNo);
				PageView.PAGE_TYPE pageTypeOfCurrentpage = CommonStateParams.mapPageView.get(CommonStateParams.presentPage).getPageType();
				if (PageView.PAGE_TYPE.WEB.equals(pageTypeOfCurrentpage)) {
					formatMessage = IssueManager.getPageViewsLightWeightSourcePath(actualPageNo, PageView.PAGE_TYPE.WEB, IssueActivity.ortn);
				} else if (PageView.PAGE_TYPE.IMAGE.equals(pageTypeOfCurrentpage)) {
					formatMessage = IssueManager.getPageViewsLightWeightSourcePath(actualPageNo, PageView.PAGE_TYPE.IMAGE, IssueActivity.ortn);
				}
			} else {
				// Phones need no page type; the lookup takes only the page number and the current
				// orientation flag.
				int actualPageNo = IssueManagerPhone.getPageNoForPageID(CommonUtil.getIntSafely(_data.get(position).pageid));
				formatMessage = IssueManagerPhone.getPageViewsLightWeightSourcePath(actualPageNo, IssueActivityPhone.ortn);
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "getPagePath(),formatMessage:" + formatMessage);
			return formatMessage;
		} catch (Exception exc) {
			if (LogHelper.isDebugLoggingEnabled) {
				exc.printStackTrace();
			}
			return "";
		}
	}

	private static class ViewHolder {
		public ImageView icon;// Image
		public TextView title;// title
		public TextView subTitle;// sub title

	}
}
