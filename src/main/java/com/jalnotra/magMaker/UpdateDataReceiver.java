/*
 * startIssueUpdate launches UpdateDownloadService for the selected issue, and an
 * UpdateDataReceiver built with the reading Activity turns the service's status broadcasts into
 * text in that Activity's update bar. Both paths rely on the static
 * CommonStateParams.selectedIssue, so broadcasts for any other issue are dropped. When extraction
 * finishes, the receiver stops the service and hands off to MyUpdateInstaller. The installer
 * merges the extracted folder into the issue folder on a background thread and reports the result
 * on the UI thread. On errors the receiver stops the service and hides the bar.
 */
package com.jalnotra.magMaker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.RequestURL;
import com.brabedex.db.AppIdDAO;
import com.brabedex.log.LogHelper;
import com.velrefen.expatlivinghk.R;

import java.io.File;

/**
 * Receives the "UpdateDownloadService.notify" broadcasts of the issue update started from a reader's
 * refresh button: shows the progress in the reader's update bar and, once the update is extracted
 * into the update folder, moves it over the issue folder.
 */
class UpdateDataReceiver extends BroadcastReceiver {

	private static final String TAG = UpdateDataReceiver.class.getSimpleName();

	/**
	 * Action name the receiver is meant for; onReceive itself never checks the Intent's action.
	 */
	public static final String ACTION = "UpdateDownloadService.notify";

	/**
	 * Activity whose views show progress, whose service is stopped and whose paths the installer
	 * uses; onReceive ignores the Context it is given and uses this instead.
	 */
	private Activity mActivity;

	public UpdateDataReceiver(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Starts UpdateDownloadService for the issue being read; its zip goes to the issue's update zip
	 * path and is extracted into the issue's update folder.
	 */
	public static void startIssueUpdate(Activity activity) {
		// selectedIssue is read without a null check, so callers must set it before starting an
		// update.
		String issueId = CommonStateParams.selectedIssue.id;
		LogHelper.handleLog(Log.DEBUG, TAG, "startIssueUpdate(),issueId:" + issueId);
		// Without a connection, only a toast is shown: no service is started and the bar stays as
		// it was.
		if (!CommonUtil.isInternetAvailable(activity)) {
			CommonUtil.showShortToast(activity, activity.getString(R.string.nointernentconnection));
			return;
		}
		Intent intent = new Intent(activity, UpdateDownloadService.class);
		intent.putExtra("issueDownloadUrl", RequestURL.issueDownloadInfoUrl(AppIdDAO.getCurrentAppId("YOUR_APP_KEY"), issueId));
		intent.putExtra("issueDownloadPath", FileSystemUtility.getUpdateZipFilePath(issueId, activity));
		intent.putExtra("downloadIssueId", issueId);
		activity.startService(intent);
		// The bar appears at once, before the service has sent any broadcast.
		showProgress(activity, "Checking for update...");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String issueId = intent.getStringExtra("issueId");
		// A missing status defaults to NOT_STARTED, which reaches the default branch and changes
		// nothing.
		final int status = intent.getIntExtra("status", UpdateDownloadService.NOT_STARTED);
		final String message = intent.getStringExtra("message");
		final int downloaded = intent.getIntExtra("downloaded", 0);
		final int contentLength = intent.getIntExtra("contentLength", 0);
		LogHelper.handleLog(Log.DEBUG, TAG, "onReceive(),issueId:" + issueId + ",status:" + status + ",message:" + message);

		// Ignores broadcasts for issues other than the selected one, and any that arrive after the
		// selection is cleared, so an earlier download cannot change the current reader's bar.
		if (CommonStateParams.selectedIssue == null || issueId == null || !issueId.equals(CommonStateParams.selectedIssue.id)) {
			return;
		}

		switch (status) {
		case UpdateDownloadService.DOWNLOAD_RESUMED:
		case UpdateDownloadService.DOWNLOAD_INPROGRESS:
			// The percent uses a long product so that downloaded*100 cannot overflow int above
			// about 21 million bytes; for example, 5,000,000 of 20,000,000 gives 25%. When the
			// length is unknown, no percent is shown.
			showProgress(mActivity, (contentLength > 0) ? "Updating... " + (int) ((downloaded * 100L) / contentLength) + "%"
					: "Updating...");
			break;
		case UpdateDownloadService.DOWNLOAD_COMPLETE:
		case UpdateDownloadService.ZIP_EXTRACTING:
			showProgress(mActivity, "Installing update...");
			break;
		case UpdateDownloadService.ZIP_EXTRACTED:
			showProgress(mActivity, "Installing update...");
			// The service is stopped before the installer starts moving files out of the update
			// folder.
			mActivity.stopService(new Intent(mActivity, UpdateDownloadService.class));
			new MyUpdateInstaller(issueId).execute();
			break;
		// Both error kinds hide the bar, stop the service and show the service's message in a
		// toast.
		case UpdateDownloadService.DOWNLOAD_ERROR:
		case UpdateDownloadService.ZIP_EXTRACT_ERROR:
			hideProgress(mActivity);
			mActivity.stopService(new Intent(mActivity, UpdateDownloadService.class));
			CommonUtil.showShortToast(mActivity, "Update failed: " + message);
			break;
		// A stopped download only hides the bar; here the service is not stopped and no toast is
		// shown.
		case UpdateDownloadService.DOWNLOAD_STOP:
			hideProgress(mActivity);
			break;
		default:
			break;
		}
	}

	/**
	 * Each view is looked up in the given Activity and skipped if it is absent, so an Activity
	 * whose layout lacks the update bar raises no error.
	 */
	private static void showProgress(Activity activity, String text) {
		View updateBar = activity.findViewById(R.id.update_ll);
		if (updateBar != null) {
			updateBar.setVisibility(View.VISIBLE);
		}
		TextView tvProgress = (TextView) activity.findViewById(R.id.tv_download_progress);
		if (tvProgress != null) {
			tvProgress.setText(text);
		}
	}

	private static void hideProgress(Activity activity) {
		View updateBar = activity.findViewById(R.id.update_ll);
		if (updateBar != null) {
			updateBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves every file of the update folder over the issue folder (the update may carry only the
	 * changed files); the reader shows the updated issue when it is opened again from My Library.
	 */
	private class MyUpdateInstaller extends AsyncTask<Void, Void, Boolean> {

		private String mIssueId;

		public MyUpdateInstaller(String issueId) {
			mIssueId = issueId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			File updateDir = new File(FileSystemUtility.getUpdatedIssueDeirectoryPath(mIssueId, mActivity));
			File issueDir = new File(FileSystemUtility.getIssueDirectoryPath(mIssueId, mActivity));
			// If issue.xml is missing from the update folder, nothing is moved and the update
			// folder is left in place.
			if (!new File(updateDir, "issue.xml").exists()) {
				LogHelper.handleLog(Log.ERROR, TAG, "MyUpdateInstaller, no issue.xml in " + updateDir);
				return false;
			}
			moveInto(updateDir, issueDir);
			// Removes whatever the move left behind, such as the emptied subfolders.
			FileSystemUtility.deleteDir(updateDir);
			return true;
		}

		/**
		 * Recursive merge: a subfolder is merged into the target folder of the same name, and each
		 * file replaces any target file with that name, while files found only in the target stay.
		 * A null listing ends this step without error.
		 */
		private void moveInto(File from, File to) {
			to.mkdirs();
			File[] files = from.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				File target = new File(to, file.getName());
				if (file.isDirectory()) {
					moveInto(file, target);
				} else {
					target.delete();
					file.renameTo(target);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean installed) {
			// Runs on the UI thread after doInBackground, so the bar can be hidden and a toast
			// shown whatever the result.
			hideProgress(mActivity);
			if (installed) {
				CommonUtil.showShortToast(mActivity, mActivity.getString(R.string.toast_text_relaunch_issue_from_my_lib_to_see_updated_issue));
			} else {
				CommonUtil.showShortToast(mActivity, "Update failed");
			}
		}
	}
}
