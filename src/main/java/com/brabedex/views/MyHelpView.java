/*
 * Inflates a help layout into a caller-supplied holder and shows it in a sliding drawer offering a
 * support email, a store rating link and a link opened in the in-app browser. prepareView must run
 * before showSettingsView, because the drawer is found during inflation. Closing the drawer
 * empties and hides the holder, re-enables scrolling and notifies the callback. The Activity is
 * cast to IIssueActivity without a check, so it must implement it.
 */
package com.brabedex.views;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

public class MyHelpView {

	private static final String TAG = MyHelpView.class.getSimpleName();;

	private Activity mContext;
	private LinearLayout mLlSettingsView;

	private SlidingDrawer mSdSettings;

	private LayoutInflater inflater;
	private View view;

	private IIssueHelpViewCallback mListener;

	public MyHelpView(Activity context, LinearLayout llSettingsViewHolder, IIssueHelpViewCallback listener) {
		super();
		mContext = context;
		mLlSettingsView = llSettingsViewHolder;
		mListener = listener;
	}

	public void prepareView() {

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the holder itself, so view is the holder and the
		// lookups below search its new children.
		view = inflater.inflate(R.layout.help_layout, mLlSettingsView, true);

		initViews();

	}

	private void initViews() {
		mSdSettings = (SlidingDrawer) view.findViewById(R.id.sd_help);
		
		Button btnTechSupport = (Button) view.findViewById(R.id.btn_technical_support);
		btnTechSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.sendEmailWithEmptyBody(mContext, "", new String[] { "support@reader-help.example" });
			}
		});

		TextView tvRateThiApp = (TextView) view.findViewById(R.id.tv_rate_this_heading);
		tvRateThiApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the store page returned by getMarketUrl with an ACTION_VIEW intent.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtil.getMarketUrl(mContext)));
				mContext.startActivity(intent);
			}
		});

		LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_help_content_holder);
		llContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is a way to stop the click even reaching lower layers.
			}
		});

		final TextView tvLink = (TextView) view.findViewById(R.id.tv_visit_us_link_help_view);

		// First set the link text to the UI. By default android is not making our strings hyperlinked so we are highlighting it
		// ourselves.
		Spannable spannableLinkText = new SpannableString(mContext.getString(R.string.link_help_text));
		// The underline covers the whole text, from index 0 to its length, so a 20-character
		// string is underlined over 0 to 20.
		spannableLinkText.setSpan(new UnderlineSpan(), 0, spannableLinkText.length(), 0);

		tvLink.setText(spannableLinkText);

		tvLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((IIssueActivity) mContext).openInAppBrowser(mContext.getString(R.string.link_help_text), null);
			}
		});

	}

	public View getView() {
		return view;
	}

	/**
	 * The open is posted with a 100 ms delay, so the listeners set below are in place before the
	 * animation runs.
	 */
	public void showSettingsView() {
		// Finally show the view.
		openSettingDrawerView(true);
		mSdSettings.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// Closing by dragging and closing by code both end here, removing the layout from
				// the holder.
				hideHelpView();
				CommonUtil.hideSoftKeyboard(mContext);
			}
		});

		mSdSettings.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {

			}
		});

	}

	/**
	 * The holder is nulled after clearing, so repeated calls skip it, but the callback and
	 * disableScroll still run on every call.
	 */
	private void hideHelpView() {
		if (mListener != null)
			mListener.onHide();

		((IIssueActivity) mContext).disableScroll(false);

		if (mLlSettingsView != null) {
			mLlSettingsView.setVisibility(View.GONE);
			mLlSettingsView.removeAllViews();
			mLlSettingsView = null;
		}
	}

	/**
	 * With false, the drawer closes and the holder is cleared 400 ms later, letting the close
	 * animation finish first.
	 */
	private void openSettingDrawerView(boolean show) {

		LogHelper.handleLog(Log.DEBUG, TAG, "showAppSignInView(),show:" + show);

		if (show) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mSdSettings.animateOpen();
				}
			}, 100L);

		} else {
			CommonUtil.hideSoftKeyboard(mContext);
			if (mSdSettings != null) {
				mSdSettings.animateClose();
			}

			// Delay the container remove a bit so the animation shows fully
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					hideHelpView();
					CommonUtil.hideSoftKeyboard(mContext);
				}
			}, 400L);
		}
	}

	/**
	 * Notified each time the help view is hidden.
	 */
	public interface IIssueHelpViewCallback {
		void onHide();
	}
}
