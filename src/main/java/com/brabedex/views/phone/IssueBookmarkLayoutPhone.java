/*
 * Shows an open issue's bookmark panel: the logged-in user's favorite pages for the selected
 * issue, read from FavDAO, with buttons to bookmark the current page, delete selected bookmarks
 * and close. Shared state comes from CommonStateParams: the selected issue, the user, the present
 * page and the page-view map. loadList rebuilds the adapter after every change and on each open.
 * Tapping a row unloads every page view but the present one, then tells IssueActivityPhone to go
 * to the bookmarked page's scroll position.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.FavoriteAdapterPhone;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.FavDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.FlurryManager;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.FavoriteItem;
import com.jalnotra.magMaker.IIssueActivity;
import com.jalnotra.magMaker.IssueActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.List;
import java.util.Set;

public class IssueBookmarkLayoutPhone extends IssueOptionsBasicLayoutPhone {
	private static final String TAG = IssueBookmarkLayoutPhone.class.getSimpleName();
	private ListView tableOfContentsList = null;
	private FavoriteAdapterPhone favoriteAdapter = null;
	private List<FavoriteItem> favList;
	private String selectedIssueId = null;
	private IssueActivityPhone activity;

	public IssueBookmarkLayoutPhone(Activity context, LayoutInflater layoutInflater, int resId) {
		super(context, layoutInflater, resId);
	}

	@Override
	protected void inflateFromXml() {
		// The parent context must be an IssueActivityPhone or this cast throws; it is kept for
		// goToPage.
		activity = (IssueActivityPhone) parentContext;
		parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
		// An empty click listener makes the panel consume taps so they do not fall through to the
		// views behind it.
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		inflater.inflate(R.layout.issue_bookmarks_phone, parentActivityLayout, true);
		tableOfContentsList = (ListView) parentContext.findViewById(R.id.issue_bookmarks_lv);
		setOnClickListener(R.id.rl_bookmark_close);
		setOnClickListener(R.id.btn_bookmark_save);
		setOnClickListener(R.id.btn_bookmark_delete);
		// This id has no branch in onClick, so a tap on it does nothing.
		setOnClickListener(R.id.issue_nonclick_bookmark);
		loadList();
	}

	@Override
	public void onClick(View v) {
		int buttonId = v.getId();
		if (buttonId == R.id.btn_bookmark_save) {
			selectedIssueId = CommonStateParams.selectedIssue.id;
			// The view shown at presentPage supplies the page number that gets bookmarked.
			int pageNo = CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo();
			boolean value = FavDAO.saveNewFav(CommonStateParams.loggedInUser.name, pageNo, selectedIssueId);
			// A false result is reported as an existing bookmark; only a successful save is logged
			// to Flurry with the page id and reloads the list.
			if (!value) {
				showAlertBox("Page is already Bookmarked");
			} else {
				FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.BOOKMARK, ""
						+ IssueManagerPhone.getPageIDforPageNo(pageNo));
				loadList();
			}
		} else if (buttonId == R.id.btn_bookmark_delete) {
			selectedIssueId = CommonStateParams.selectedIssue.id;
			if (favoriteAdapter != null && !favoriteAdapter.getSelectedItems().isEmpty()) {
				Set<Integer> deleteFavList = favoriteAdapter.getSelectedItems();
				// Each selected key is removed for this user and issue, then one reload drops the
				// rows and, through the new adapter, the old selection.
				for (int key : deleteFavList) {
					FavDAO.removeFav(key, CommonStateParams.loggedInUser.name, selectedIssueId);
				}
				loadList();
			} else {
				showAlertBox("No Bookmark selected");
			}
		} else if (buttonId == R.id.rl_bookmark_close) {
			hideMe();
			((IIssueActivity) parentContext).disableScroll(false);
		}
	}

	private class MyItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		private List<FavoriteItem> mFavItemList;

		public MyItemClickListener(List<FavoriteItem> feedMagItemList) {
			mFavItemList = feedMagItemList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onItemClick()");
			// The row's key is a page number, converted to its position among visible pages before
			// the jump.
			int pageNo = mFavItemList.get(position).getKey();
			int mapPageNo = IssueManagerPhone.getVisiblePagePositionInScrollView(pageNo);
			onClickBokmarkPage(mapPageNo);
		}
	}

	public void onClickBokmarkPage(int pageNo) {
		int totalPageCnt = IssueManagerPhone.getTotalHiddenPagesInIssue(false);

		int currentVisiblePageIndex;

		currentVisiblePageIndex = CommonStateParams.presentPage;

		// unload every page except the one currently shown
		for (int i = 1; i <= totalPageCnt; i++) {
			if (i != currentVisiblePageIndex) {
				String logTag = TAG + "_vicinity";
				LogHelper.handleLog(Log.DEBUG, logTag, "Page with index:" + i
						+ " doesn't fall under current visible page's vicinity! So unloading it.");

				PageViewPhone pageImageView = CommonStateParams.mapPageViewPhone.get(i);

				pageImageView.unload();
			}
		}

		LogHelper.handleLog(Log.DEBUG, TAG, "onClickBokmarkPage(),Finally goToPage:" + pageNo);

		activity.goToPage(pageNo);
	}

	// called when we open this layout
	@Override
	public void onOpen() {
		// Rereads the database on every open, so the list reflects the currently selected issue
		// and user.
		loadList();
	}

	private void loadList() {
		String selectedIssue1 = CommonStateParams.selectedIssue.id;
		favList = FavDAO.getAllFavoriteItem(CommonStateParams.loggedInUser.name, selectedIssue1);
		// A new adapter and click listener are built together each time, so the listener's list
		// always matches the rows shown.
		favoriteAdapter = new FavoriteAdapterPhone(parentContext, R.layout.issue_bookmarks_row,
				favList);
		tableOfContentsList.setAdapter(favoriteAdapter);
		tableOfContentsList.setOnItemClickListener(new MyItemClickListener(favList));
	}
}
