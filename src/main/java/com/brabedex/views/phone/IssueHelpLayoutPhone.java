/*
 * Hosts the help screen by handing the panel's container to MyHelpViewPhone, which prepares and
 * shows the content. The help view reports back through the callback interface, and onHide closes
 * the panel through the base hideMe.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class IssueHelpLayoutPhone extends IssueOptionsBasicLayoutPhone implements MyHelpViewPhone.IIssueHelpViewPhoneCallback{

	private MyHelpViewPhone mMyHelpView;
	public IssueHelpLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		super(context, layoutInflater, resourceId);
	}

	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout)parentContext.findViewById(resourceId);
		// The helper receives the host layout and this object as its callback, so its own close
		// action ends up in onHide.
		mMyHelpView = new MyHelpViewPhone(parentContext,parentActivityLayout,this);
		mMyHelpView.prepareView();
		mMyHelpView.showSettingsView();
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onHide() {
		hideMe();
	}

	@Override
	public void onOpen() {
		
	}
}
