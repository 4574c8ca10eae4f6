/*
 * Shows an issue's table-of-contents panel: it inflates its layout into the parent activity's
 * container and fills a list with the non-hidden articles from IssueManagerPhone. It sizes the
 * main layout, close button and list for the matched standard screen size. Closing hides the
 * panel, re-enables scrolling and clears the content image cache.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.ContentAdapterPhone;
import com.brabedex.config.PortingConfigForContents;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Article;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

public class IssueContentsLayoutPhone extends IssueOptionsBasicLayoutPhone {
	ListView tableOfContentsList;
	Button hideButton;
	LinearLayout mContentsMainLayout;

	public IssueContentsLayoutPhone(Activity context, LayoutInflater layoutInflater, int resId) {
		super(context, layoutInflater, resId);
	}

	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
		// An empty listener makes the container consume taps so they do not reach views behind the
		// panel.
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		inflater.inflate(R.layout.issue_contents_mdpi_phone, parentActivityLayout, true);
		tableOfContentsList = (ListView) parentContext.findViewById(R.id.issue_content_lv);
		Vector<Article> articlesList = IssueManagerPhone.getNonHiddenArticleListforTOC();
		// When no article list is available the list view gets no adapter and stays empty.
		if (articlesList != null) {
			ContentAdapterPhone tocListAdapter = new ContentAdapterPhone(parentContext,
					R.layout.issue_contents_row_mdpi_phone, articlesList);

			tableOfContentsList.setAdapter(tocListAdapter);
		}

		hideButton = (Button) parentContext.findViewById(R.id.btn_toc_close);
		mContentsMainLayout = (LinearLayout) findView(R.id.issue_nonclick_contents);

		hideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMe();
				((IIssueActivity) parentContext).disableScroll(false);
				// Cached table-of-contents images are released each time the panel closes.
				ImageLoaderManager
						.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC);
			}
		});

		// All three sizes come from PortingConfigForContents for the same matched screen size, so
		// they stay consistent with each other.
		mContentsMainLayout.setLayoutParams(PortingConfigForContents
				.getLayoutParamForContentMainLayout(ScreenDimensionCheckerPhone
						.getMatchingStandardScreenSize()));
		hideButton.setLayoutParams(PortingConfigForContents
				.getLayoutParamForContentsCloseButton(ScreenDimensionCheckerPhone
						.getMatchingStandardScreenSize()));

		tableOfContentsList.setLayoutParams(PortingConfigForContents
				.getLayoutParamForContentsList(ScreenDimensionCheckerPhone
						.getMatchingStandardScreenSize()));

	}

	@Override
	public void onClick(View v) {
	}

}
