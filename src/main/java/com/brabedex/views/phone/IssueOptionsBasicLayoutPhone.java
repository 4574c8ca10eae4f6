/*
 * Base for the phone viewer's option panels. Each panel owns a host LinearLayout found by
 * resourceId, and subclasses fill it in inflateFromXml. The base calls inflateFromXml whenever
 * parentActivityLayout is null. onOptionEventClick toggles or forces the panel visible and calls
 * onOpen. hideMe empties the host so the next opening inflates again, then restores scrolling,
 * clears the image cache and hides the keyboard.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.utility.image.ImageLoaderManager;
import com.jalnotra.magMaker.IssueActivityPhone;

public abstract class IssueOptionsBasicLayoutPhone implements android.view.View.OnClickListener {

	protected Activity parentContext;
	protected boolean displayed;
	protected LayoutInflater inflater;
	/**
	 * Null means the panel has not been inflated yet or was torn down by hideMe, and the next open
	 * call triggers inflateFromXml.
	 */
	protected LinearLayout parentActivityLayout = null;
	protected int resourceId;
	protected abstract void inflateFromXml();

	public IssueOptionsBasicLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		parentContext = context;
		displayed = false;
		this.inflater = layoutInflater;
		this.resourceId = resourceId;
	}

	public boolean isDisplayed() { return displayed; }

	/**
	 * A no-op hook that subclasses can override to receive activity results.
	 */
	public void onParentActivityResult(int requestCode, int resultCode, Intent data) { }


	public void showAlertBox(String msg)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(parentContext).create();
		alertDialog.setTitle("magMaker Viewer");
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();

	}

	/**
	 * The lookup searches the whole activity, so the view must already be inflated or findViewById
	 * returns null.
	 */
	protected void  setOnClickListener(int id) {
		parentContext.findViewById(id).setOnClickListener(this);
	}

	protected View findView(int id) {
		return parentContext.findViewById(id);
	}

	protected void setVisibility(int visibility, int id) {
		parentContext.findViewById(id).setVisibility(visibility);
	}

	/**
	 * Toggles state. Starting from hidden, it sets displayed to true, inflates if needed, shows
	 * the panel and calls onOpen. The next call only makes it INVISIBLE and keeps the inflated
	 * views.
	 */
	public void onOptionEventClick()
	{
		displayed = !displayed;
		if(parentActivityLayout == null ) {
			inflateFromXml();
		}
		parentActivityLayout.setVisibility(!displayed ? View.INVISIBLE : View.VISIBLE);
		if(displayed) {
			onOpen();
		}
	}

	/**
	 * displayed takes keepMeOpen, but the panel is always made visible and onOpen always runs,
	 * even when keepMeOpen is false.
	 */
	public void onOptionEventClick(boolean keepMeOpen)
	{
		if(parentActivityLayout == null ) {
			inflateFromXml();
		}
		displayed = keepMeOpen;
		parentActivityLayout.setVisibility(View.VISIBLE);
		onOpen();
	}

	public void onOpen() {

	} 
	
	public void hideMe() {
		displayed = false;
		parentActivityLayout.setVisibility(View.INVISIBLE);
		// Views are removed and the reference nulled only when the host has children, so a host
		// left empty keeps its reference and is not inflated again.
		if(parentActivityLayout.getChildCount() > 0 ) {
			parentActivityLayout.removeAllViews();
			parentActivityLayout = null;
		}
		((IssueActivityPhone)parentContext).disableScroll(false);
		
		//clear image loader cache on hiding any of the options.
		ImageLoaderManager.clearAllIssueImageLoaderCache();
		
		// Hiding the keyboard here covers panels with text input, such as search.
		CommonUtil.hideSoftKeyboard(parentContext);
	}
}
