/*
 * Shows a search panel in the activity container that lists the pages whose text contains what the
 * user types. inflateFromXml binds the list and text field, opens the soft keyboard and attaches a
 * TextWatcher that reruns loadList on every change. loadList scans CommonStateParams.vPageText and
 * hands the matching page indexes to a SearchAdapter, choosing the row layout by screen size.
 * onOpen calls it with null so the list starts empty.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.SearchAdapter;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.log.LogHelper;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to represent search layout
 */
public class IssueSearchLayout extends IssueOptionsBasicLayout {

	private ListView 				tableOfContentsList;
	private EditText 				txtSearch;

	/**
	 * Built during construction, after the super constructor has already set parentContext.
	 */
	InputMethodManager imm = 			(InputMethodManager) parentContext.getSystemService(Context.INPUT_METHOD_SERVICE);

	
	public IssueSearchLayout(Activity context, LayoutInflater layoutInflater,
			int resourceId) {
		super(context, layoutInflater, resourceId);
	}

	@Override
	protected void inflateFromXml() {

		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);
		// Consumes taps on the container background so they do not fall through to the views
		// behind the panel.
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Do nothing.
			}
		});
		// The same panel layout is inflated for every screen size; only the row layout varies in
		// loadList.
		inflater.inflate(R.layout.issue_search_kindle_hd89,
				parentActivityLayout, true);

		tableOfContentsList = (ListView) parentContext
				.findViewById(R.id.issue_search_lv);

		final Button hideButton = (Button) parentContext
				.findViewById(R.id.search_hide_button);

		hideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtil.hideSoftKeyboard(parentContext);
				hideMe();
				((IIssueActivity) parentContext).disableScroll(false);
				// Leaves the reference null so the next open inflates the panel again.
				parentActivityLayout = null;
			}
		});

		txtSearch = (EditText) findView(R.id.et_search_txt);
		txtSearch.requestFocus();

		// SHOW_IMPLICIT only requests the keyboard; the system may decline to show it.
		imm.showSoftInput(txtSearch,
				InputMethodManager.SHOW_IMPLICIT);

		// Cleared before the watcher is attached, so this reset does not trigger a search.
		txtSearch.setText("");

		txtSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Searches on each change, e.g. typing "ab" runs loadList for "a" and then for
				// "ab".
				loadList(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void loadList(String txtSearch) {
		List<Integer> pageList = 			new ArrayList<Integer>();
		// Text that CommonUtil.isEmptyString treats as empty skips the scan, and an empty adapter
		// replaces any earlier results.
		if (!CommonUtil.isEmptyString(txtSearch)) {
			// Index 0 is not scanned; a match at index i adds page i, so results come out as page
			// numbers in ascending order.
			for (int i = 1; i < CommonStateParams.vPageText.size(); i++) {
				if (CommonUtil.contains(CommonStateParams.vPageText.get(i),
						txtSearch))
					pageList.add(i);
			}
			LogHelper.handleLog(1, "searchlayout:",
					pageList.size() + "");
			// 1920x1200 screens use a dedicated row layout; every other size uses the standard
			// row.
			if (ScreenDimensionChecker.STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(ScreenDimensionChecker.getMatchingStandardScreenSize())) {
				tableOfContentsList.setAdapter(new SearchAdapter(
						parentContext, R.layout.issue_search_row_kindle_hd89,
						pageList));
			} else {
				tableOfContentsList.setAdapter(new SearchAdapter(
						parentContext, R.layout.issue_search_row, pageList));
			}
		} else {
			if (ScreenDimensionChecker.STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(ScreenDimensionChecker.getMatchingStandardScreenSize())) {
				tableOfContentsList.setAdapter(new SearchAdapter(
						parentContext, R.layout.issue_search_row_kindle_hd89,
						pageList));
			} else {
				tableOfContentsList.setAdapter(new SearchAdapter(
						parentContext, R.layout.issue_search_row, pageList));
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onOpen() {
		loadList(null);
	}
}
