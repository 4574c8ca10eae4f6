/*
 * Inflates a help panel into a container supplied by the caller, wires its support, rating and
 * link controls, and slides a drawer open to show it. The constructor only stores the activity,
 * container and callback. prepareView must run before showSettingsView, because the drawer field
 * it animates is looked up during inflation. Closing the drawer or tapping the link calls
 * hideHelpView, which notifies the callback, re-enables scrolling on the activity, and empties and
 * detaches the container. The activity is cast to IIssueActivity, so it must implement that
 * interface.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

public class MyHelpViewPhone {

	/** ROOT_CONTAINER */
	private LinearLayout mLlSettingsView;
	private Activity mContext;
	
	private View view;
	private LayoutInflater inflater;

	private static final String TAG = MyHelpViewPhone.class.getSimpleName();
	
	private SlidingDrawer mSdSettings;

	private IIssueHelpViewPhoneCallback mListener;

	public MyHelpViewPhone(Activity c,
			LinearLayout settingsViewHolder, IIssueHelpViewPhoneCallback listener) {
		this.mContext = c;
		this.mLlSettingsView = settingsViewHolder;
		mListener = listener;
	}

	public void prepareView() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so view is mLlSettingsView itself and
        // the later findViewById calls search the whole container.
        view = inflater.inflate(R.layout.help_layout_phone, mLlSettingsView, true);
    	
		initViews();
	}
	
	private void initViews() {
		// showSettingsView uses this field with no null check, so it stays null until prepareView
		// has run.
		mSdSettings = (SlidingDrawer) view.findViewById(R.id.sd_help);
		
		Button mBtnTechSupport = (Button) view.findViewById(R.id.btn_technical_support);
		mBtnTechSupport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands a single fixed support address to CommonUtil to start an email.
				CommonUtil.sendEmailWithEmptyBody(mContext, "", new String[]{"support@reader-help.example"});
			}
		});
		
		
		TextView tvRateThisHeading = (TextView) view.findViewById(R.id.tv_rate_this_heading);
		tvRateThisHeading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW lets the system choose the handler for the store URL; startActivity
				// throws ActivityNotFoundException if nothing can open it.
				Intent mIntent = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse(CommonUtil.getMarketUrl(mContext)));
				mContext.startActivity(mIntent);
			}
		});
		
		LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_help_content_holder);
		// Consumes clicks on the content area
		llContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		TextView tvLink = (TextView) view.findViewById(R.id.tv_visit_us_link_help_view);
		Spannable spanableLinkText = new SpannableString(mContext.getString(R.string.link_help_text));
		// The underline spans the whole string, from 0 to length, with flags 0.
		spanableLinkText.setSpan(new UnderlineSpan(), 0, spanableLinkText.length(), 0);
		tvLink.setText(spanableLinkText); 
		tvLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IIssueActivity)mContext).openInAppBrowser(mContext.getString(R.string.link_help_text), null);
				// The panel is removed right away, without the drawer's close animation.
				hideHelpView();
			}
		});
	}

	public View getView() {
		return view;
	}

	public void showSettingsView() {
		// The open animation is posted 100 ms later, so the listeners below are already registered
		// when the drawer starts moving.
		openSettingDrawerView(true);
		
        // Each call replaces any listeners set by an earlier call.
        mSdSettings.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				//Handling close animation end event
				hideHelpView();
				CommonUtil.hideSoftKeyboard(mContext);
			}
		});
        
        mSdSettings.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				
			}
		});
	}

	/**
	 * mLlSettingsView is nulled after the first run, so later calls only repeat onHide and
	 * disableScroll, and the container is not touched again.
	 */
	private void hideHelpView() {
		if(mListener != null) {
			mListener.onHide();
		}
    	((IIssueActivity)mContext).disableScroll(false);
		if(mLlSettingsView != null) {
			mLlSettingsView.setVisibility(View.GONE);
			mLlSettingsView.removeAllViews();
			mLlSettingsView = null;
		}
	};
	
	/** Opens or closes the help drawer
	 * @param showView : If true will show the view, else will hide the view. */
	private void openSettingDrawerView(boolean showView) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showAppSignInView(),show:" + showView);
		if(showView) {
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the UI thread.
			new Handler().postDelayed(new Runnable() 
			{
				public void run() {
					mSdSettings.animateOpen();	//Handling open animation start event
				};
			}, 100);
		} else {
			CommonUtil.hideSoftKeyboard(mContext);
			if(mSdSettings != null) {
				mSdSettings.animateClose();
			}
			// Waits 400 ms for the close animation before tearing down the panel.
			new Handler().postDelayed(new Runnable() 
			{
				public void run() {
					hideHelpView();
					CommonUtil.hideSoftKeyboard(mContext);
				};
			}, 400);
		}
	}
	
	public interface IIssueHelpViewPhoneCallback {
		public void onHide();
	}

}
