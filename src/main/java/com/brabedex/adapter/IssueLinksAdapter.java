/*
 * Shows the name of each link in a list, one simple row per LinkInfo, reusing rows through a
 * ViewHolder kept in the view's tag.
 */
package com.brabedex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brabedex.log.LogHelper;
import com.brabedex.model.Link;
import com.brabedex.model.LinkInfo;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueLinksAdapter extends ArrayAdapter<Link> {

	/**
	 * Backing data for the rows; the ArrayAdapter superclass is given no items, so getCount and
	 * getView read only this vector.
	 */
	private Vector<LinkInfo> mLinkInfoList;
	private static final String TAG = IssueLinksAdapter.class.getSimpleName();
	private Context context;
	private int resourceId;
	private ViewHolder holder;

	public IssueLinksAdapter(Context context, int resource, Vector<LinkInfo> linkInfoList) {
		super(context, resource);
		LogHelper.handleLog(Log.INFO, TAG, "Inside Constructor!");
		this.context = context;
		this.resourceId = resource;
		this.mLinkInfoList = linkInfoList;
	}

	@Override
	public int getCount() {
		return mLinkInfoList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogHelper.handleLog(Log.INFO, TAG, "GET VIEW CALLED!");
		View view = convertView;
		holder = new ViewHolder();
		// The title is bound for every row, whether freshly inflated or reused from a convertView.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(resourceId, null);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			view.setTag(holder);
		} else {
			// A recycled row already carries its holder from the inflate branch, so the view
			// lookup is skipped.
			holder = (ViewHolder) view.getTag();
		}
		// Rows are read by position directly, so the vector must not shrink while the list is
		// showing it.
		holder.title.setText(mLinkInfoList.get(position).name);

		return view;
	}

	private static class ViewHolder {

		public TextView title;// title

	}
}
