package com.brabedex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brabedex.common.CommonUtil;
import com.jalnotra.magMaker.IssueActivity;

/**
 * This class is used to represent issue options basic layout
 */
public abstract class IssueOptionsBasicLayout implements View.OnClickListener {

	/** the parent activity context */
	protected Activity parentContext;

	/** the parent activity layout displaying or hiding the option */
	protected LinearLayout parentActivityLayout = null;

	/**
	 * flag to indicate status of the view visibility true i.e. shown and false
	 * flag states that the view is hide
	 */
	protected boolean displayed;

	/** layout inflater instance to inflate the views */
	protected LayoutInflater inflater;

	/**
	 * Id of the view on which option layout is to be shown
	 */
	protected int resourceId;

	/**
	 * constructor which is called from extended classes (options class) this is
	 * make all the class similar to eachother and enables the use of factory
	 * method
	 * 
	 * @param context
	 * @param layoutInflater
	 * @param resourceId
	 */
	public IssueOptionsBasicLayout(Activity context,
			LayoutInflater layoutInflater, int resourceId) {
		// Construction only stores references; no views exist until inflateFromXml runs on the
		// first open.
		parentContext = context;
		this.displayed = false;
		this.inflater = layoutInflater;
		this.resourceId = resourceId;

	}

	/**
	 * method to query to the status of the visibility of the option parent list
	 * 
	 * @return true if the view is displaying or else return false
	 */
	public boolean isDisplayed() {
		// This reports the stored flag, not whether the container is visible on screen.
		return this.displayed;
	}

	/**
	 * method to inflate the view from the resource on the activity layout
	 */
	protected abstract void inflateFromXml();

	/**
	 * method to query the activity for its parent context activities results
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onParentActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	/**
	 * method to show simple alert box
	 * 
	 * @param message
	 */
	public void showAlertBox(String message) {
		AlertDialog ad = new AlertDialog.Builder(parentContext).create();
		ad.setTitle("Harbour Monthly");
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing.
			}
		});
		ad.show();
	}

	/**
	 * Set the click listener on the view navigated in current screen
	 * 
	 * @param viewId
	 */
	protected void setOnClickListener(int viewId) {
		parentContext.findViewById(viewId).setOnClickListener(this);
	}

	protected View findView(int viewId) {
		return parentContext.findViewById(viewId);
	}

	protected void setVisibility(int visibility, int viewId) {
		parentContext.findViewById(viewId).setVisibility(visibility);
	}

	/**
	 * on click event for the option, this would either show a view or remove
	 * the view from the parent layout
	 */
	public void onOptionEventClick() {
		// A null container means the layout was never inflated or was torn down by hideMe, so each
		// reopen inflates from scratch.
		if (null == parentActivityLayout) {
			this.inflateFromXml();
		}
		// Reversing the displayed variable
		displayed = !displayed;
		/**
		 * On each click either show the option layout or hide the option layout
		 */
		this.parentActivityLayout.setVisibility(displayed ? View.VISIBLE
				: View.INVISIBLE);
		// onOpen runs only on a show, never on a hide.
		if (displayed) {
			/**
			 * on opening the layout option call the option layout open callback
			 */
			onOpen();
		}
	}

	/**
	 * Click on the option base layout, this would always show the option
	 * navigated from the phone view
	 */
	public void onOptionEventClick(boolean keepMeOpen) {
		// Unlike the toggle, this always makes the layout visible, even when keepMeOpen is false,
		// and always calls onOpen.
		if (null == parentActivityLayout) {
			this.inflateFromXml();
		}
		// Setting the displayed variable as requested
		displayed = keepMeOpen;
		/**
		 * Always show the option layout
		 */
		this.parentActivityLayout.setVisibility(View.VISIBLE);
		/**
		 * on opening the layout option call the option layout open callback
		 */
		onOpen();
	}

	/**
	 * on option event open callback
	 */
	public void onOpen() {

	}

	/**
	 * method to hide the option layout from the parent activity
	 */
	public void hideMe() {
		// hideMe needs an inflated container; a second call without a reopen throws, because the
		// field is set to null here.
		displayed = false;
		this.parentActivityLayout.setVisibility(View.INVISIBLE);
		if (this.parentActivityLayout.getChildCount() > 0)
			parentActivityLayout.removeAllViews();
		// Clearing the field makes the next onOptionEventClick inflate again, so view references
		// in subclasses point to new views.
		this.parentActivityLayout = null;
		CommonUtil.hideSoftKeyboard(parentContext);
		((IssueActivity) parentContext).disableScroll(false);
	}
}
