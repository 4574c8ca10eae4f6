/*
 * Provides full-text search over the issue's pages. Each change to the search field rescans the
 * per-page text in CommonStateParams.vPageText and shows the matching page indexes in a list. The
 * base class inflates the panel on first open and then calls onOpen, which loads an empty result
 * list. The hide button drops the keyboard, hides the panel and resumes scrolling.
 */
package com.brabedex.views.phone;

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

import com.brabedex.adapter.SearchAdapterPhone;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.ArrayList;
import java.util.List;

public class IssueSearchLayoutPhone extends IssueOptionsBasicLayoutPhone {

	
	private EditText txtSearch;
	private ListView tableOfContentsList;
	/**
	 * Fetched once in the constructor and used in inflateFromXml to raise the keyboard for the
	 * search field.
	 */
	InputMethodManager imm;
	public IssueSearchLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		super(context, layoutInflater, resourceId);
		imm = (InputMethodManager)parentContext.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
		// swallow clicks so they do not reach the views underneath
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	   	inflater.inflate(R.layout.issue_search_phone, parentActivityLayout, true);
	   	
	   	tableOfContentsList = (ListView)parentContext.findViewById(R.id.issue_search_lv);
	   	
		
		
		final Button hideButton = (Button)parentContext.findViewById(R.id.search_hide_button);
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.hideSoftKeyboard(parentContext);
				hideMe();
				((IIssueActivity)parentContext).disableScroll(false);
				// Nulling the host again forces a fresh inflate on the next open, whatever hideMe
				// decided from the child count.
				parentActivityLayout = null;
			}
		});
		
		
		txtSearch = (EditText)findView(R.id.et_search_txt);
		// The field takes focus before showSoftInput so the keyboard has a target. It is cleared
		// before the watcher is attached, so clearing does not start a search.
		txtSearch.requestFocus();
		
		imm.showSoftInput(txtSearch, InputMethodManager.SHOW_IMPLICIT);
		txtSearch.setText("");
		
		txtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				// Every edit rebuilds the result list from scratch with the full current text.
				loadList(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}
	
	/**
	 * Null or empty text yields an empty list, but the adapter is still replaced, so old results
	 * disappear. The scan starts at index 1, so element 0 of vPageText is never searched. For
	 * example, with size 5, pages 1 to 4 are checked and matches could give [2, 4].
	 */
	private void loadList(String text)
	{
		List<Integer> ar = new ArrayList<Integer>();

		if(!CommonUtil.isEmptyString(text)){
			
			for(int iPage=1;iPage< CommonStateParams.vPageText.size();iPage++){

				if(CommonUtil.contains(CommonStateParams.vPageText.get(iPage), text))
				{
					ar.add(iPage);
				}
			}
			LogHelper.handleLog(1,"searchlayout:",ar.size()+"");
		}
		// A new SearchAdapterPhone is set on each call rather than updating the existing one.
		tableOfContentsList.setAdapter(new SearchAdapterPhone(parentContext, R.layout.issue_search_row_phone, ar));
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onOpen() {
		// Passing null makes loadList skip the scan and show an empty list each time the panel
		// opens.
		loadList(null);
	} 

}
