/*
 * Shows the issue's table of contents: inflation fills a list with the non-hidden articles,
 * choosing a row layout by screen size, and wires the hide button. The hide button closes the
 * panel, restores scrolling and drops the cached contents thumbnails. The list is built only in
 * inflateFromXml, so it is not refreshed when the panel is reopened.
 */
package com.brabedex.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.ContentAdapter;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Article;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueContentsLayout extends IssueOptionsBasicLayout {

	
	
	public IssueContentsLayout(Activity context, LayoutInflater layoutInflater ,int resourceId){
		super(context, layoutInflater, resourceId);
	}
	
	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
		// Making the container clickable keeps taps on its blank areas from reaching the views
		// behind it.
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { }
		});
		inflater.inflate(R.layout.issue_contents, parentActivityLayout,true);
		
		ListView tableOfContentsList = (ListView)parentContext.findViewById(R.id.issue_content_lv);
		Vector<Article> articleList = IssueManager.getNonHiddenArticleListforTOC();
		
		// With a null article list no adapter is set, and the list stays empty.
		if(articleList != null){
			// Only a screen matching the 1920x1200 standard size gets the dedicated row layout;
			// every other size uses the default row.
			if(ScreenDimensionChecker.STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(ScreenDimensionChecker.getMatchingStandardScreenSize()))
				tableOfContentsList.setAdapter(new ContentAdapter(parentContext,R.layout.issue_contents_row_kindle_hd8,articleList));
			else
				tableOfContentsList.setAdapter(new ContentAdapter(parentContext,R.layout.issue_contents_row,articleList));
		}
		
		Button hideButton = (Button)parentContext.findViewById(R.id.hide_button);
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMe();
				((IIssueActivity) parentContext).disableScroll(false);
				ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC);
			}
		});
	}
	
	/**
	 * Does nothing; the hide button has its own listener.
	 */
	@Override
	public void onClick(View v) { }
	
}
