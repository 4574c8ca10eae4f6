/*
 * Builds a vertical, centred LinearLayout with one fixed-size button per subscription from the
 * shared CommonStateParams.mag subscription list, or a single text notice when that list is
 * missing or empty. The constructor stores the context and listener and builds the whole view at
 * once, so the buttons reflect the subscription data present at construction time. Callers then
 * fetch the layout with getView. Each inner MySubscriptionButton keeps its Subscription and
 * reports clicks on paid items through the shared listener, while items priced "Free" are only
 * logged.
 */
package com.brabedex.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Subscription;
import com.velrefen.expatlivinghk.R;

public class MySubscriptionListView
{
    private static final String TAG = MySubscriptionListView.class.getSimpleName();
    
    /**
     * Receives the Subscription whose button was tapped; it is never called for items whose price
     * is "Free" in any letter case.
     */
    public interface SubscriptionClickListener
    {
        public void onClickSubscription(Subscription SubscriptionItem);
    }
    
    private LinearLayout mLlSubscriptionButtonsHolder;
    private Context mContext;
    /**
     * May be null; a click then does nothing beyond the free-price check and its log line.
     */
    private SubscriptionClickListener mCallbackListener;
    
    public MySubscriptionListView( Context ctx, SubscriptionClickListener listener)
    {
        mContext = ctx;
        mCallbackListener = listener;
        prepareView();
    }
    
    private void prepareView()
    {
        LogHelper.handleLog(Log.DEBUG, TAG, "MySubscriptionListView.prepareView()");
        mLlSubscriptionButtonsHolder = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,
                                                                          LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mLlSubscriptionButtonsHolder.setLayoutParams(params);
        mLlSubscriptionButtonsHolder.setOrientation(LinearLayout.VERTICAL);
        mLlSubscriptionButtonsHolder.setGravity( Gravity.CENTER);
        // Each link in the chain is null-checked, so a missing magazine, subscription block or
        // vector, or an empty vector, all fall into the notice branch instead of throwing.
        if( CommonStateParams.mag != null && CommonStateParams.mag.subscriptions != null && 
            CommonStateParams.mag.subscriptions.vSubscription != null &&  CommonStateParams.mag.subscriptions.vSubscription.size() > 0 )
        {
            for( Subscription subscription : CommonStateParams.mag.subscriptions.vSubscription )
            {
                LogHelper.handleLog(Log.DEBUG, TAG, "Processing subscription item: " + subscription);
                // Null entries inside a non-empty list are skipped without a notice, so the holder
                // can end up with fewer buttons than list items, or with none at all.
                if( subscription != null )
                {
                    // Only the Button is kept in the layout; the wrapper object stays reachable
                    // because its anonymous click listener refers to its subscription field.
                    mLlSubscriptionButtonsHolder.addView(new MySubscriptionButton(subscription).getView());
                }
            }
        }
        else
        {
            LogHelper.handleLog(Log.ERROR, TAG, "MySubscriptionListView,vSubscription info is null/no items found!");
            TextView alertText = new TextView(mContext);
            LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams( mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_width_kindle),
                    mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_height_kindle));
            paramsTv.setMargins(0,0,0,0);
            alertText.setLayoutParams(params);
            alertText.setGravity(Gravity.CENTER);
            alertText.setText("No subscription info is available as of now! \nTry after some time.");
            mLlSubscriptionButtonsHolder.addView(alertText);
        }
    }
    
    public LinearLayout getView()
    {
        return mLlSubscriptionButtonsHolder;
    }
    
    /**
     * Non-static inner class so it can use the outer mContext and mCallbackListener; each instance
     * wraps one Subscription and the one Button built for it.
     */
    private class MySubscriptionButton
    {
        private Subscription mSubscription;
        private Button mButton;
        
        public MySubscriptionButton( Subscription subscription )
        {
            mSubscription = subscription;
            prepareView();
        }
        
        private void prepareView()
        {
            mButton = new Button(mContext);
            // Width and height come from dimension resources, so every button has the same pixel
            // size whatever its label length.
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(  mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_width_kindle),
                    mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_height_kindle));
            params.setMargins(0,0,0,0);
            mButton.setLayoutParams(params);
            mButton.setTextColor( mContext.getResources().getColor(R.color.inapp_subscription_btn_text));
            int duration = CommonUtil.getIntSafely(mSubscription.months);
            String buttonText;
            // Counts under 12 are shown in months, so 6 gives "6 Month(s) Subscription for " plus
            // the price; 12 and above use whole years by integer division, so 24 gives 2 years and
            // 18 also gives 1 year, dropping the extra 6 months.
            if( duration < 12 )
            {
                buttonText = duration + " Month(s) Subscription for " + mSubscription.price;
            }
            else
            {
                buttonText = (duration/ 12) + " Year(s) Subscription for " + mSubscription.price;
            }
            mButton.setText(buttonText);
            mButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The literal comes first so a null price is simply unequal rather than
                        // throwing; free items never reach the listener.
                        if( "Free".equalsIgnoreCase(mSubscription.price) )
                        {
                            LogHelper.handleLog(Log.WARN, TAG, "Clicked on subscription which is free of cost! So not notifiying the same!");
                        }
                        else if( mCallbackListener != null )
                        {
                            mCallbackListener.onClickSubscription(mSubscription);
                        }
                    }
                }
            );
        }
        
        public Button getView()
        {
            return mButton;
        }
    }
}
