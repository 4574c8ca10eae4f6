/*
 * Builds a settings panel inside the activity layout found by resourceId, hands all drawing to
 * MySettingsView, and feeds photo-pick results back to it. A returned activity result goes to a
 * new ProfilePhotoManager with this object as listener. Its callbacks put the resulting bitmap
 * into MySettingsView's new-user image view, and only the Uri success path also stores the chosen
 * Uri. The callbacks dereference mMySettingsView, so inflateFromXml must have run before any
 * result arrives.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brabedex.manager.ProfilePhotoManager;

public class IssueSettingsLayout extends IssueOptionsBasicLayout implements PopoverView.PopoverViewDelegate, ProfilePhotoManager.PhotoPickerListener, MySettingsView.IIssueSettingsViewCallback {

	/**
	 * Created in inflateFromXml with this object as its callback; every photo callback below
	 * writes through it.
	 */
	private MySettingsView mMySettingsView;
	
	public IssueSettingsLayout(Activity context, LayoutInflater inflater, int rId) {
		super(context, inflater, rId);
	}
	
	@Override
	protected void inflateFromXml() {
		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);

		mMySettingsView = new MySettingsView(parentContext,parentActivityLayout,this);
		mMySettingsView.prepareView();
		mMySettingsView.showSettingsView();
	}
	
	@Override
	public void onOpen() {
		
	}

	@Override
	public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
		// A fresh manager is built for every result; this layout receives the outcome through the
		// PhotoPickerListener methods below.
		new ProfilePhotoManager(parentContext).onPhotoPickResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onHide() {
		hideMe();
	}

	@Override
	public void popoverViewWillShow(PopoverView view) {
		
	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
		
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {
		
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
		
	}

	@Override
	public void onPhotoPickStart() {
		
	}

	@Override
	public void onPhotoPickError(Bitmap b) {
		mMySettingsView.getNewUserImageView().setImageBitmap(b);
	}

	@Override
	public void onPhotoUriPickAndLoadSuccess(Uri selectedImageUri, Bitmap b) {
		mMySettingsView.setUri(selectedImageUri);
		mMySettingsView.getNewUserImageView().setImageBitmap(b);
	}

	@Override
	public void onPhotoLoadSuccess(Bitmap b) {
		mMySettingsView.getNewUserImageView().setImageBitmap(b);
	}

	@Override
	public void onClick(View v) {
		
	}
}
