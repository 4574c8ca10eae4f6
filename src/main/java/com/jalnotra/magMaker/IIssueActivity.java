/*
 * Contract for an issue screen: three callbacks each take one raw String, and the others handle a
 * LinkInfo click, turning scrolling on or off, and opening a URL in an in-app browser.
 */
package com.jalnotra.magMaker;

import com.brabedex.model.LinkInfo;

public abstract interface IIssueActivity {
	public abstract void OnJSCallbackForJumpPage(String data);

	public abstract void OnJSCallbackForSlideShow(String data);

	public abstract void OnJSCallbackForFeeds(String data);

	public abstract void onClickLinkItem(LinkInfo linkInfo);

	public abstract void disableScroll(boolean disable);

	public abstract void openInAppBrowser(String url, String title);

	public abstract void openInAppBrowserForVideo(String url);
}
