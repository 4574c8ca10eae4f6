/*
 * Binds each issue id of the list to a grid row in one of four displays: downloaded, readable
 * while downloading, downloading or stopped. Download state is shared through static
 * CommonStateParams fields. getView reads them, and through startDownloading it also writes them.
 * Taps go to the ImyLibraryIssuesCallbacks given to the constructor, whose refreshMyLibrary
 * rebinds the grid.
 */
package com.brabedex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.RequestURL;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Issue;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.jalnotra.magMaker.ZipDownloadService;
import com.jalnotra.magMaker.ZipDownloadService.DOWNLOAD_STATE;
import com.velrefen.expatlivinghk.R;

import java.util.Vector;

/**
 * The My Library grid of the phone home screen: downloaded issues, then downloading ones. It
 * starts the download of an issue left in AUTO_START state, and binds the downloading issue's row
 * views to CommonStateParams.downloadingIssue, where DataUpdateReceiverNT paints the progress.
 */
public class MyLibraryIssuesAdapterPhone extends BaseAdapter {

	private static final String TAG = MyLibraryIssuesAdapterPhone.class.getSimpleName();

	private Context mContext;
	/**
	 * Held by reference, not copied; getCount and getView follow its current contents.
	 */
	private Vector<String> mIssueIds;
	private ImyLibraryIssuesCallbacks mCallbacks;

	public MyLibraryIssuesAdapterPhone(Context context, Vector<String> issueIds, ImyLibraryIssuesCallbacks callbacks) {
		LogHelper.handleLog(Log.DEBUG, TAG, "MyLibraryIssuesAdapterPhone(),issues:" + issueIds);
		mContext = context;
		mIssueIds = issueIds;
		mCallbacks = callbacks;
	}

	@Override
	public int getCount() {
		return mIssueIds.size();
	}

	@Override
	public Object getItem(int position) {
		return mIssueIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, which is why every listener, colour and visibility is reset below
		// before a state is painted.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_library_issue_item_phone, null);
		}
		final String issueId = mIssueIds.get(position);
		final Issue issue = IssueDAO.getIssue(issueId);
		LogHelper.handleLog(Log.DEBUG, TAG, "getView(),position:" + position + ",issueId:" + issueId);

		final ImageView thumbIV = (ImageView) convertView.findViewById(R.id.iv_my_lib_issue_thumb);
		final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_my_lib_issue);
		final TextView statusTV = (TextView) convertView.findViewById(R.id.tv_my_lib_issue_status);
		final ImageView statusIV = (ImageView) convertView.findViewById(R.id.iv_my_lib_issue_status);
		final TextView titleTV = (TextView) convertView.findViewById(R.id.tv_my_lib_issue_title);

		titleTV.setText(issue.name);
		ImageLoaderForIssueThumb.getInstance(mContext).displayIssueThumbImage(issue.thumbimg,
				IssueDAO.getDownloadThumbPath(issueId), thumbIV, R.drawable.default_lib_cover, R.drawable.default_lib_cover);

		// A recycled row keeps nothing from its last issue
		thumbIV.setOnClickListener(null);
		statusIV.setOnClickListener(null);
		statusTV.setBackgroundResource(0);
		statusTV.setTextColor(mContext.getResources().getColor(R.color.dark_gray_text));
		statusTV.setVisibility(View.VISIBLE);
		statusIV.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		// A downloaded issue wins over any download state; returning here leaves the download
		// fields of CommonStateParams untouched.
		if (IssueDAO.existDownloadedIssue(issueId)) {
			issue.status = 2;
			showDownloadedState(issueId, thumbIV, statusTV, statusIV);
			return convertView;
		}

		// One download at a time: an AUTO_START issue waits while another one downloads
		if (DOWNLOAD_STATE.AUTO_START.equals(IssueDAO.getIssueDownloadState(issueId))
				&& !(CommonStateParams.isAnyIssueDownloading && CommonStateParams.downloadIssueId != null
						&& !issueId.equals(CommonStateParams.downloadIssueId))) {
			// Example: while issue A downloads, binding B in AUTO_START skips this. Binding A
			// itself, or B when nothing downloads or downloadIssueId is null, starts it. Starting
			// makes isAnyIssueDownloading true, so the check just below paints this row as
			// downloading.
			startDownloading(issue);
		}

		if (CommonStateParams.isAnyIssueDownloading && issueId.equals(CommonStateParams.downloadIssueId)) {
			// The receiver paints the progress on these views
			issue.status = 1;
			// The last binding wins: after recycling, the receiver paints whichever row most
			// recently showed this issue.
			issue.pbDownloadStatus = progressBar;
			issue.tvDownloadStatus = statusTV;
			issue.ivDownloadStatus = statusIV;
			CommonStateParams.downloadingIssue = issue;
			CommonStateParams.downloadingIssuePosition = position;
			// A download that can already be read shows the read-now button instead of the
			// progress bar.
			if (IssueDAO.getIsIssueReadyForPartialReading(issueId)) {
				showReadyForPartialReadingState(issueId, thumbIV, statusTV, statusIV);
			} else {
				showDownloadingState(issueId, progressBar, statusTV, statusIV);
			}
		} else {
			// Covers stopped and failed issues, and an AUTO_START issue held back because another
			// one downloads.
			issue.status = 0;
			showStoppedState(issueId, statusTV, statusIV);
		}
		return convertView;
	}

	/**
	 * Sets the download going: the issue becomes CommonStateParams' downloading issue and
	 * ZipDownloadService gets its download info url, its zip path and its id.
	 */
	private void startDownloading(Issue issue) {
		LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(),issueId:" + issue.id);
		// Set before the service starts, so any getView in between sees this issue as running and
		// starts no second download.
		CommonStateParams.isAnyIssueDownloading = true;
		CommonStateParams.downloadIssueId = issue.id;
		// Asked for once: later bindings see it running
		IssueDAO.setIssueDownloadState(issue.id, DOWNLOAD_STATE.RESUMED);

		// The magazine folder and then the issue folder are made before the service is asked to
		// write the zip into the issue's path.
		FileSystemUtility.createDirectory(null, FileSystemUtility.getParentMagazineFolderPath(mContext));
		FileSystemUtility.createIssueDirectory(issue.id, mContext);

		Intent intent = new Intent(mContext, ZipDownloadService.class);
		// The service gets the issue's download info url, not a zip url, together with the local
		// path to write the zip to.
		intent.putExtra("issueDownloadUrl", RequestURL.issueDownloadInfoUrl(issue.appId, issue.id));
		intent.putExtra("issueDownloadPath", FileSystemUtility.getZipFilePath(issue.id, mContext));
		intent.putExtra("downloadIssueId", issue.id);
		mContext.startService(intent);
	}

	/**
	 * Tapping the thumbnail opens the issue, and tapping the status icon asks to delete it.
	 */
	private void showDownloadedState(final String issueId, ImageView thumbIV, TextView statusTV, ImageView statusIV) {
		statusTV.setText(mContext.getString(R.string.archive_first_caps));
		statusIV.setBackgroundResource(R.drawable.icon_archive_dark);
		thumbIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onClickDownloadedIssue(issueId);
			}
		});
		statusIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onClickDeleteIssue(issueId);
			}
		});
	}

	/**
	 * Painted like DataUpdateReceiverNT paints an issue that can be read while it downloads; taps
	 * as on a downloaded issue.
	 */
	private void showReadyForPartialReadingState(final String issueId, ImageView thumbIV, TextView statusTV, ImageView statusIV) {
		// Called first so taps open and delete as for a downloaded issue; the lines after it
		// repaint only the status text and hide the icon.
		showDownloadedState(issueId, thumbIV, statusTV, statusIV);
		statusTV.setTextColor(Color.WHITE);
		statusTV.setText(mContext.getString(R.string.read_now_first_caps));
		statusTV.setBackgroundResource(R.drawable.shape_btn_green_outline_green_fill);
		statusIV.setVisibility(View.INVISIBLE);
	}

	/**
	 * The icon keeps the stopped state's listener: DataUpdateReceiverNT repaints it as a download
	 * icon when the download stops on its own (no free space, an error).
	 */
	private void showDownloadingState(final String issueId, ProgressBar progressBar, TextView statusTV, ImageView statusIV) {
		// Reuses the stopped display for its click listener, then turns on the progress bar and
		// the stop icon. A tap on this icon therefore reaches confirmStopDownloadingForIssue.
		showStoppedState(issueId, statusTV, statusIV);
		progressBar.setVisibility(View.VISIBLE);
		statusTV.setText("Initializing..");
		statusIV.setBackgroundResource(R.drawable.icon_stop_dark);
	}

	/**
	 * Stopped, failed or waiting: the download icon starts it again, unless an issue is
	 * downloading, which is offered to be stopped first (this one, while its stop icon shows).
	 */
	private void showStoppedState(final String issueId, TextView statusTV, ImageView statusIV) {
		statusTV.setText(mContext.getString(R.string.download_first_caps));
		statusIV.setBackgroundResource(R.drawable.icon_download_dark);
		statusIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any running download, this issue's or another's, is offered for stopping instead
				// of queuing a second one.
				if (CommonStateParams.isAnyIssueDownloading) {
					mCallbacks.confirmStopDownloadingForIssue(CommonStateParams.downloadIssueId);
				} else {
					// Marks the issue AUTO_START and asks for a rebind; the next getView of this
					// issue then calls startDownloading.
					IssueDAO.setIssueDownloadState(issueId, DOWNLOAD_STATE.AUTO_START);
					mCallbacks.refreshMyLibrary();
				}
			}
		});
	}
}
