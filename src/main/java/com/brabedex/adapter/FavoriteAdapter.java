/*
 * Shows the favourite pages as rows, each with a page thumbnail and a toggle image-button
 * checkbox. selectedItems tracks the keys of checked items and is updated both when a row is bound
 * and when its box is tapped. getSelectedItems exposes those keys as a live set. A favourite's key
 * is its page number, and -1 means no page, in which case the row gets no thumbnail lookup.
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
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.FavoriteItem;
import com.brabedex.views.PageView;
import com.jalnotra.magMaker.IssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class FavoriteAdapter extends ArrayAdapter<FavoriteItem> {
	
	private Activity context;
	private int resourceId;
	private List<FavoriteItem> lstFavoriteItem;
	/**
	 * Maps each checked item's key to itself; only the keys are read, through getSelectedItems.
	 */
	private Map<Integer, Integer> selectedItems;

	private static final String TAG = FavoriteAdapter.class.getSimpleName();
	
	public FavoriteAdapter(Activity context,int textViewResourceId,List<FavoriteItem> lstFavoriteItem) {
		super(context, textViewResourceId, lstFavoriteItem);
		this.lstFavoriteItem = lstFavoriteItem;
		this.context = context;
		this.resourceId = textViewResourceId;
		this.selectedItems = new HashMap<Integer, Integer>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(resourceId, null);
		}
		
		final FavoriteItem favoriteItem = lstFavoriteItem.get(position);
		
				String filePath = "";
				ImageButton checkBox = (ImageButton) rowView.findViewById(R.id.issue_row_btn_chkbox);
				// An ImageButton is focusable by default, and a focusable child in a list row
				// keeps the row from getting item clicks, so focus is turned off.
				checkBox.setFocusable(false);
				rowView.setFocusable(false);
				// Binding also syncs selectedItems, so an item already marked checked is added to
				// the set as soon as its row is shown.
				setCheckboxResource(checkBox,favoriteItem);
				
				checkBox.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						// Flips the item's own flag first, so the image and the selection map
						// follow the new state.
						favoriteItem.setChecked(!favoriteItem.isChecked());
						setCheckboxResource(view,favoriteItem);
					}
				});
				
				ImageView img = (ImageView) rowView.findViewById(R.id.issue_row_img);
				int pageNo = favoriteItem.getKey();

				// A key of -1 skips page lookup, leaving the image view as it is.
				if(pageNo!=-1) {
					
					if(IssueManager.isHiddenPage(pageNo)){
						LogHelper.handleLog(Log.ERROR, TAG, "Seems page no is of hidden page's! How can it be a favourite item!");
						return null;
					}
						

					Integer pageId = IssueManager.getPageIDforPageNo(pageNo);
					Integer artNo = IssueManager.getArticleNoForPageNo(pageNo);
					Integer pageIndx = IssueManager.getPageIndexForPageNo(pageNo);

					// mapPageView is indexed by visible scroll position, so the page number is
					// converted before its page type is read.
					int positionInMap=IssueManager.getVisiblePagePositionInScrollView(pageNo);
					if(PageView.PAGE_TYPE.WEB.equals(CommonStateParams.mapPageView.get(positionInMap).getPageType()))
						filePath = IssueManager.getPageViewsLightWeightSourcePath(pageNo,PageView.PAGE_TYPE.WEB,IssueActivity.ortn);
					else if(PageView.PAGE_TYPE.IMAGE.equals(CommonStateParams.mapPageView.get(positionInMap).getPageType()))
						filePath = IssueManager.getPageViewsLightWeightSourcePath(pageNo,PageView.PAGE_TYPE.IMAGE,IssueActivity.ortn);
					img.setImageBitmap(FileSystemUtility.getImage(filePath));
				
					LogHelper.handleLog(Log.DEBUG, TAG,"FavoriteAdapter:" + "pageId" + pageId + "artNo" +artNo + "pageIndx" +pageIndx+"File Path is :"+filePath);
				}

				// Records the row's position on the view as its tag.
				rowView.setTag(position);

		return rowView;
	}

	/**
	 * Sets the checked or unchecked drawable as the view's background and adds or removes the key,
	 * so repeated calls leave one entry per key.
	 */
	private void setCheckboxResource(View view,FavoriteItem favoriteItem) {
		if (favoriteItem.isChecked()) {
			view.setBackgroundResource(R.drawable.checkedbox);
			selectedItems.put(favoriteItem.getKey(), favoriteItem.getKey());

		} else {
			view.setBackgroundResource(R.drawable.uncheckedbox);
			selectedItems.remove(favoriteItem.getKey());
		}
	}

	public Set<Integer> getSelectedItems() {
		// HashMap.keySet is a view backed by the map, so later toggles show up in a set already
		// returned.
		return selectedItems.keySet();
	}

}
