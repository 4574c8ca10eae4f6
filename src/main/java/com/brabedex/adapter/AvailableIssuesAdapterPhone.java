/*
 * Phone version of the available-issues list adapter. It fills each row from a Vector of Issue
 * objects with a cover thumbnail sized for the orientation, a title, a description and a visible
 * separator. updateButtonsState then hides the purchase-status, status-text and preview widgets
 * and sends cover taps to the hosting activity. Unlike the tablet adapter, it inflates a phone
 * layout, takes sizes from the phone config, and never changes the buy button's visibility.
 */
package com.brabedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.PortingConfigPhone;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Dimension;
import com.brabedex.model.Issue;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.jalnotra.magMaker.HomeActivityPhone;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

/**
 * Adapter to be used to populate available issue list view.
 */
public class AvailableIssuesAdapterPhone extends BaseAdapter {

	private static final String TAG = AvailableIssuesAdapterPhone.class.getSimpleName();
	/**
	 * Stored by reference, so count, items and cover taps read the caller's Vector as it is at
	 * call time.
	 */
	private final Vector<Issue> issues;
	/**
	 * getView casts this to Activity and cover taps cast it to HomeActivityPhone, so it must be
	 * that activity.
	 */
	private Context context;

	/**
	 * Constructor of Available Issues adapter
	 * 
	 * @param context
	 * @param vIssue
	 */
	public AvailableIssuesAdapterPhone(final Context context, final Vector<Issue> vIssue) {
		LogHelper.handleLog(Log.DEBUG, TAG, "Initialising Available Issue adapter... in its constructor..");
		this.context=context;
		this.issues = vIssue;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, final ViewGroup parent) {

		LogHelper.handleLog(Log.DEBUG, TAG, "[+]getView(),position:" + position);
		Button previewBtn;
		ImageView statusIconIV;
		// Recycled rows keep the previous issue's text and listener until the fields below are set
		// again for this position.
		if (convertView == null) {
			LogHelper.handleLog(Log.DEBUG, TAG, "getView(),Grid item view is null. So preparing the same...");
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The phone layout carries the description and separator views that the tablet layout
			// has no ids for here.
			convertView = inflater.inflate(R.layout.available_issue_item_phone, null);
		}else{
			LogHelper.handleLog(Log.DEBUG, TAG, "getView(),Grid item view was not null. So setting the same...");
		}
		
		final ImageView thumbIV = (ImageView)convertView.findViewById(R.id.iv_available_issue_thumb);
		final TextView textViewTitle = (TextView)convertView.findViewById(R.id.tv_available_issue_title);
		// Description text is shown only in this phone adapter.
		final TextView textViewDesc = (TextView)convertView.findViewById(R.id.tv_available_issue_desc);
		final TextView statusTV = (TextView)convertView.findViewById(R.id.tv_available_issue_purchase_status);
		statusIconIV = (ImageView) convertView.findViewById(R.id.iv_available_issue_purchase_status);
		previewBtn=(Button)convertView.findViewById(R.id.btn_available_issue_preview);
		final LinearLayout purchaseStatusView = (LinearLayout)convertView.findViewById(R.id.ll_available_issue_post_purchase_status);
		final Button buyButton=(Button)convertView.findViewById(R.id.btn_available_issue_buy_blue_button);
		final View seperatorView=(View) convertView.findViewById(R.id.view_seperator_available_issue);
		
		// Orientation decides which phone thumbnail size is used; the thumbnail's layout params
		// are rebuilt on every bind.
		final Dimension thumbDimen=PortingConfigPhone.getAvailableIssueThumbDimen(CommonUtil.getOrientation((Activity)context) == Configuration.ORIENTATION_PORTRAIT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbDimen.width, thumbDimen.height);
		// Pixel margin, since LinearLayout.LayoutParams margins are raw pixels.
		params.topMargin=10;
		thumbIV.setLayoutParams(params);
		
		// The same default cover drawable is given for both drawable arguments of the loader.
		ImageLoaderForIssueThumb.getInstance(context).displayIssueThumbImage(issues.get(position).thumbimg, IssueDAO.getDownloadThumbPath(issues.get(position).id),thumbIV, R.drawable.default_lib_cover, R.drawable.default_lib_cover);
		textViewTitle.setText(issues.get(position).name);
		textViewDesc.setText(issues.get(position).description);
		// Set visible on each bind so a recycled row shows the separator whatever its previous
		// state.
		seperatorView.setVisibility(View.VISIBLE);
		// Called after every view is bound; it only changes visibility and the cover listener.
		this.updateButtonsState(position, thumbIV, statusTV, statusIconIV, previewBtn, buyButton,purchaseStatusView);
		
		return convertView;
	}

	public int getCount() {
		return issues.size();
	}

	public Object getItem(int position) {
		return issues.get(position);
	}

	public long getItemId(int position) {
		// Position is used as the id, so ids change meaning whenever the Vector is reordered.
		return position;
	}
	
	/**
	 * To set visibility and click listeners of the buttons on the screen
	 * 
	 * @param position
	 * @param thumbIconIV
	 * @param statusTV
	 * @param statusIconIV
	 * @param previewBtn
	 * @param buyButton
	 * @param purchaseStatusView
	 */
	@SuppressLint("NewApi")
	private void updateButtonsState(final int position,final ImageView thumbIconIV, final TextView statusTV,final ImageView statusIconIV,final Button previewBtn,final Button buyButton,final LinearLayout purchaseStatusView){
		LogHelper.handleLog(Log.DEBUG, TAG, "getView(),updateButtonStates(),position:"+position);
		// Any missing widget or a negative position ends the method with only an error log.
		if(statusTV==null || statusIconIV==null || previewBtn==null || position<0 || buyButton==null ||purchaseStatusView==null){
			LogHelper.handleLog(Log.ERROR, TAG, "getView(),updateButtonStates() Returing as parameters are not valid!");
			return;
		}
		
		{
				// The buy button is left out here, so it keeps whatever visibility the layout or
				// the recycled row gave it.
				purchaseStatusView.setVisibility(View.GONE);
				statusTV.setVisibility(View.GONE);
				// The listener resolves the issue id from the captured position when tapped and
				// calls HomeActivityPhone, whose cast fails for any other host.
				thumbIconIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeActivityPhone activity=(HomeActivityPhone)context;
						activity.onClickAvailableIssueCoverImage(issues.get(position).id);
					}
				});
				
				// Together these lines always hide and disable the preview button, whatever the
				// issue's previews hold.
				previewBtn.setVisibility(View.GONE);
				previewBtn.setEnabled(false);
				if(issues.get(position).previews==null || issues.get(position).previews.vPreview==null || issues.get(position).previews.vPreview.size()<=0)
					previewBtn.setVisibility(View.GONE);
				
			}
	}
	
}
