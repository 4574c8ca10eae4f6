/*
 * Shows favourite pages as list rows, each with a toggle image button and a page thumbnail, and
 * tracks which rows are ticked. getView binds a FavoriteItem to a row, and setCheckboxResource
 * both paints the button and keeps selectedItems in step with the item's checked flag. As a
 * result, getSelectedItems reflects only rows that have been drawn or clicked.
 */
package com.brabedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brabedex.common.FileSystemUtility;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.FavoriteItem;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class FavoriteAdapterPhone extends ArrayAdapter<FavoriteItem> {
	private static final String TAG = FavoriteAdapterPhone.class.getSimpleName();
	private List<FavoriteItem> lstFavoriteItem;
	private Activity context;
	private int resourceId;
	/**
	 * Keys of ticked items, stored as both key and value; only the key set is read.
	 */
	private Map<Integer, Integer> selectedItems;
	public FavoriteAdapterPhone(Activity activity, int textViewResourceId, List<FavoriteItem> objects) {
		super(activity, textViewResourceId, objects);
		lstFavoriteItem = objects;
		context = activity;
		resourceId = textViewResourceId;
		selectedItems = new HashMap<Integer, Integer>();
	}


	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		// Inflates a row only when ListView offers no recycled view; a recycled row is rebound
		// below.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(resourceId, null);
		}
		final FavoriteItem favoriteItem = lstFavoriteItem.get(position);
		ImageButton checkBox = (ImageButton) view.findViewById(R.id.issue_row_btn_chkbox);
		setCheckboxResource(checkBox, favoriteItem);
		// The listener is replaced on each bind, so a recycled button toggles the item now at this
		// position.
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				favoriteItem.setChecked(!favoriteItem.isChecked());
				setCheckboxResource(v, favoriteItem);

			}
		});
		ImageView img=(ImageView)view.findViewById(R.id.issue_row_img);
		int pageNo=favoriteItem.getKey();
		// A key of -1 skips the page lookups and the thumbnail load; any other key is used as the
		// page number.
		if(pageNo!=-1){
			Integer pageId=IssueManagerPhone.getPageIDforPageNo(pageNo);
			Integer artNo=IssueManagerPhone.getArticleNoForPageNo(pageNo);
			Integer pageIndx=IssueManagerPhone.getPageIndexForPageNo(pageNo);
			img.setImageBitmap(FileSystemUtility.getImage(IssueManagerPhone.getPageViewsLightWeightSourcePath(pageNo,
IssueActivityPhone.ortn)));
			LogHelper.handleLog(Log.DEBUG, TAG,"FavoriteAdapter:pageId"+pageId+"artNo"+artNo+"pageIndx"+pageIndx);
		}
		// Keeping the button and the row unfocusable lets the ListView still receive row clicks.
		checkBox.setFocusable(false);
		view.setFocusable(false);
		return view;
	}

	private void setCheckboxResource(View view, FavoriteItem it) {
		if (it.isChecked()) {
			view.setBackgroundResource(R.drawable.checkedbox);
			selectedItems.put(it.getKey(), it.getKey());
		} else {
			view.setBackgroundResource(R.drawable.uncheckedbox);
			selectedItems.remove(it.getKey());
		}
	}

	/**
	 * Returns the map's live key view, so later toggles show through it.
	 */
	public Set<Integer> getSelectedItems(){
		return selectedItems.keySet();
	}
}
