/*
 * Hosts the help view in the issue options container and closes the panel when the view calls
 * onHide.
 */
package com.brabedex.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the {@link MyHelpView} inside the
 * issue options container.
 * 
 * */
public class IssueHelpLayout extends IssueOptionsBasicLayout implements MyHelpView.IIssueHelpViewCallback {

	/*Global members*/
	private MyHelpView mMyHelpView;
	
	public IssueHelpLayout(Activity context, LayoutInflater layoutInflater ,int resourceId){
		super(context, layoutInflater, resourceId);
	}
	
	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
		// Passing this as the callback lets the help view ask this layout to close through onHide.
		mMyHelpView = new MyHelpView(parentContext, parentActivityLayout, this);
		// Prepared before being shown, both right after the view is built into the container.
		mMyHelpView.prepareView();
		mMyHelpView.showSettingsView();
	}
	
	@Override
	public void onClick(View v) { 
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onHide() {
		// Hiding here relies only on the help view's callback; onClick and onOpen do nothing.
		hideMe();
	}
}
