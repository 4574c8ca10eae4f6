/*
 * Builds a vertical, centred LinearLayout with one button for each non-null subscription in
 * CommonStateParams.mag.subscriptions.vSubscription. If that list is missing or empty, the layout
 * holds a single message instead. All the work happens in the constructor, so the layout reflects
 * the shared state at that moment, and later changes to the list are not shown. getView returns
 * the layout for the caller to attach. A button click forwards its subscription to the listener
 * unless the price is "Free", ignoring case.
 */
package com.brabedex.views.phone;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Subscription;
import com.velrefen.expatlivinghk.R;

public class MySubscriptionListViewPhone {
	
	private LinearLayout mLlSubscriptionButtonsHolder;
	private Context mContext;
	private SubscriptionClickListener mCallbackListener;
	
	private static final String TAG = MySubscriptionListViewPhone.class.getSimpleName();
	
	public interface SubscriptionClickListener {
		public void onClickSubscription(Subscription subscription);
	}
	
	public MySubscriptionListViewPhone(Context c, SubscriptionClickListener listener) {
		mContext = c;
		mCallbackListener = listener;
		prepareView();
	}
	
	private void prepareView() {
		LogHelper.handleLog(Log.DEBUG, TAG , "MySubscriptionListView.prepareView()");
		mLlSubscriptionButtonsHolder = new LinearLayout(mContext);
		// Fills the parent's width and wraps its height; layout gravity only applies when the
		// parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mLlSubscriptionButtonsHolder.setLayoutParams(layoutParams);
		mLlSubscriptionButtonsHolder.setOrientation(LinearLayout.VERTICAL);
		mLlSubscriptionButtonsHolder.setGravity(Gravity.CENTER);
		
		// The layout shows the fallback message if any link in this chain is null or the list is
		// empty.
		if(CommonStateParams.mag != null && CommonStateParams.mag.subscriptions != null 
				&& CommonStateParams.mag.subscriptions.vSubscription != null && CommonStateParams.mag.subscriptions.vSubscription.size() > 0)
		{
			for(Subscription subscriptionItem : CommonStateParams.mag.subscriptions.vSubscription) {
				LogHelper.handleLog(Log.DEBUG, TAG , "Processing subscription item: " + subscriptionItem);
				// Null entries are skipped without any message, so a list holding only nulls
				// leaves the holder empty.
				if(subscriptionItem != null) {
					MySubscriptionButton mSubscriptionButton = new MySubscriptionButton(subscriptionItem);
					mLlSubscriptionButtonsHolder.addView(mSubscriptionButton.getView());
				}
			}
		}
		else {
			LogHelper.handleLog(Log.ERROR, TAG , "MySubscriptionListView,vSubscription info is null/no items found!");
			TextView tvAlert = new TextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_width_kindle_phone), mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_height_kindle_phone));
			params.setMargins(0, 0, 8, 0);
			// The message reuses the holder's fill-width, wrap-height params object.
			tvAlert.setLayoutParams(layoutParams);
			tvAlert.setGravity(Gravity.CENTER);
			tvAlert.setText("No subscription info is available as of now! \nTry after some time.");
			mLlSubscriptionButtonsHolder.addView(tvAlert);
		}
	}

	/**
	 * It is used to return the holder of the subscription buttons
	 * @return LinearLayout
	 */
	public LinearLayout getView() {
		return mLlSubscriptionButtonsHolder;
	}
	
	/**
	 * It is used for internal button list view creation!
	 */
	private class MySubscriptionButton {
		private Subscription mSubscription;
		private Button mButton;
		
		public MySubscriptionButton(Subscription subscription) {
			mSubscription = subscription;
			prepareView();
		}
		
		private void prepareView() {
			mButton = new Button(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_width_kindle_phone), mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_height_kindle_phone));
			params.setMargins(0, 0, 0, 0);
			mButton.setLayoutParams(params);
			mButton.setTextColor(mContext.getResources().getColor(R.color.inapp_subscription_btn_text_phone));
			// Under 12 months the label shows months; otherwise it shows whole years by integer
			// division. For example, 6 gives "6 Month(s)", 18 gives "1 Year(s)" with the extra 6
			// months dropped, and 24 gives "2 Year(s)".
			int mSubDurInMonths = CommonUtil.getIntSafely(mSubscription.months);
			String strText = "";
			if(mSubDurInMonths < 12) {
				strText = mSubDurInMonths + " Month(s) Subscription for " + mSubscription.price; 
			} else {
				strText = ((mSubDurInMonths/12)) + " Year(s) Subscription for " + mSubscription.price;
			}
			mButton.setText(strText);
			// TextView.setTextSize(float) reads the value as scaled pixels (sp).
			mButton.setTextSize(12);
			mButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// equalsIgnoreCase returns false for a null price, so a null price still
					// reaches the listener.
					if("Free".equalsIgnoreCase(mSubscription.price)) {
						LogHelper.handleLog(Log.WARN, TAG , "Clicked on subscription which is free of cost! So not notifiying the same!");
					} else {
						// With no listener, a click on a paid subscription does nothing.
						if(mCallbackListener != null) {
							mCallbackListener.onClickSubscription(mSubscription);
						}
					}
				}
			});
		}
		
		public Button getView() {
			return mButton;
		}
	}
	
}
