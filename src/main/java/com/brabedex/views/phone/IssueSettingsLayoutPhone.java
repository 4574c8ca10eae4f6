/*
 * Shows a settings view inside the activity layout that has the given resource id, and lets the
 * user pick a profile photo. inflateFromXml builds a MySettingsViewPhone with this object as its
 * callback and shows it. Results from the parent activity go to a ProfilePhotoManager, with this
 * object as the listener, and the pick callbacks put the bitmap into the settings view's new-user
 * image.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brabedex.manager.ProfilePhotoManager;
import com.brabedex.views.PopoverView;

public class IssueSettingsLayoutPhone extends IssueOptionsBasicLayoutPhone
		implements PopoverView.PopoverViewDelegate, ProfilePhotoManager.PhotoPickerListener,
		MySettingsViewPhone.IIssueSettingsViewPhoneCallback {

	/**
	 * Set only in inflateFromXml. The photo callbacks use it without a check, so they depend on
	 * inflation having run first.
	 */
	private MySettingsViewPhone mMySettingsView;

	public IssueSettingsLayoutPhone(Activity context,
			LayoutInflater inflater, int resourceId) {
		super(context, inflater, resourceId);
	}

	@Override
	protected void inflateFromXml() {

		parentActivityLayout = (LinearLayout) parentContext
				.findViewById(resourceId);
		// The settings view is built into the existing container rather than inflated here, and
		// this object is passed in as its callback.
		mMySettingsView = new MySettingsViewPhone(parentContext,
				parentActivityLayout, this);
		mMySettingsView.prepareView();
		mMySettingsView.showSettingsView();
	}

	
	@Override
	public void onOpen() {

	}

	@Override
	public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
		// A new manager is made for each result and receives this object as its listener, so the
		// outcome comes back through the photo callback methods below.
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
	public void onClick(View v) {
	}

	@Override
	public void onPhotoPickStart() {

	}

	@Override
	public void onPhotoPickError(Bitmap mBitmap) {
		// On error the bitmap that was passed in is still shown in the new-user image view.
		mMySettingsView.getNewUserImageView().setImageBitmap(mBitmap);		
	}

	@Override
	public void onPhotoUriPickAndLoadSuccess(Uri mImageUri, Bitmap mBitmap) {
		// Stores the picked URI on the settings view as well as showing the bitmap.
		// onPhotoLoadSuccess shows only the bitmap and leaves the stored URI as it is.
		mMySettingsView.setUri(mImageUri);
		mMySettingsView.getNewUserImageView().setImageBitmap(mBitmap);
		
	}

	@Override
	public void onPhotoLoadSuccess(Bitmap mBitmap) {
		mMySettingsView.getNewUserImageView().setImageBitmap(mBitmap);
		
	}

}
