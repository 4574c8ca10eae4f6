/*
 * Turns download-service broadcasts into view updates for the one issue currently downloading,
 * CommonStateParams.downloadingIssue. onReceive reads status, byte counts, message and issue id
 * from the intent extras and stores the id in CommonStateParams.downloadIssueId. When the issue's
 * grid row is on screen, it rebinds the row's views. Then one of two paths runs: a "read now" look
 * when IssueDAO reports the issue partly readable and the status is not final, or a switch that
 * sets progress, text and icon for each state. Final states clear
 * CommonStateParams.isAnyIssueDownloading and write the outcome through IssueDAO. Completion also
 * calls the listener and may send a request through DESRequestResponseManager.
 */
package com.jalnotra.magMaker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabedex.adapter.ImyLibraryIssuesCallbacks;
import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.velrefen.expatlivinghk.R;

/**
 * Receives "ZipDownloadService.notify" broadcasts and mirrors the reported download state onto the
 * views of the issue stored in CommonStateParams.downloadingIssue. Every update runs on the UI
 * thread of the activity that shows the grid.
 */
class DataUpdateReceiverNT extends BroadcastReceiver {

    private static final String TAG = DataUpdateReceiverNT.class.getSimpleName();

    /**
     * Receives clicks, library refreshes, readiness and no-space events; every use below checks
     * for null first, so it may be null.
     */
    private ImyLibraryIssuesCallbacks mCallbackListener;
    /**
     * Its context must be an Activity, because onReceive casts it to reach runOnUiThread, and its
     * visible range is used to find the downloading row.
     */
    private GridView mGv;

    /**
     * The no-argument constructor exists only so the class has one. Instances created through it
     * have a null grid and a null listener, so they cannot take a broadcast.
     */
    @SuppressWarnings("unused")
    private DataUpdateReceiverNT() {
    }

    /**
     * Constructor for DataUpdateReceiverNT, assigns dependencies to our classes member variables.
     *
     * @param callbackListener listener notified about issue state changes
     * @param gv               grid holding the library issue views
     */
    public DataUpdateReceiverNT(ImyLibraryIssuesCallbacks callbackListener, GridView gv) {
        // Neither argument is checked here; gv must be non-null because onReceive dereferences it
        // before anything else, while a null listener only skips the callbacks.
        mCallbackListener = callbackListener;
        mGv = gv;
    }

    /**
     * runOnUiThread runs the work at once when called on the UI thread and posts it to the UI
     * queue otherwise. Either way, all view changes happen on the thread that owns the grid.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        ((Activity) mGv.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Broadcasts with any other action are ignored; the action must be non-null
                // because equals is called on it.
                if (intent.getAction().equals("ZipDownloadService.notify")) {
                    Bundle bundle = intent.getExtras();

                    LogHelper.handleLog(Log.DEBUG, TAG, "onReceive()" + bundle);

                    // Without extras nothing is recorded or updated, not even downloadIssueId.
                    if (null == bundle) {
                        return;
                    }

                    // Missing keys fall back to the Bundle defaults, 0 for ints and null for
                    // strings, so a broadcast without "downloaded" reports 0 bytes.
                    int    status        = bundle.getInt("status");
                    String message       = bundle.getString("message");
                    int    download      = bundle.getInt("downloaded");
                    String downloadID    = bundle.getString("issueId");
                    int    contentLength = bundle.getInt("contentLength");

                    // This is stored before the downloadingIssue check below, so the id is kept
                    // even when no view is updated.
                    CommonStateParams.downloadIssueId = downloadID;

                    LogHelper.handleLog(Log.DEBUG, TAG,"--------------------------------------------------");
                    LogHelper.handleLog(Log.DEBUG, TAG,"DataUpdateReceiver.onReceive(), issueId:" + downloadID);
                    LogHelper.handleLog(Log.DEBUG, TAG,"DataUpdateReceiver.onReceive(), status:" + status);
                    LogHelper.handleLog(Log.DEBUG, TAG,"DataUpdateReceiver.onReceive(), message:" + message);
                    LogHelper.handleLog(Log.DEBUG, TAG,"DataUpdateReceiver.onReceive(), download:" + download);
                    LogHelper.handleLog(Log.DEBUG, TAG,"DataUpdateReceiver.onReceive(), contentLength:" + contentLength);

                    // Converts bytes to decimal megabytes; the 1000.0 literal forces floating
                    // division, so 2,500,000 bytes gives 2.5 rather than 2.
                    double contentLengthDouble = contentLength / (1000 * 1000.0);
                    String contentText = CommonUtil.roundTwoDecimals(contentLengthDouble);

                    // Both a current issue and the downloading flag are needed. Once a final state
                    // has cleared the flag, later broadcasts only log an error until the flag is
                    // set again.
                    if (null == CommonStateParams.downloadingIssue || !CommonStateParams.isAnyIssueDownloading) {
                        LogHelper.handleLog(Log.ERROR, TAG,"CommonStateParams.downloadingIssue == null");
                    } else {

                        ProgressBar                progress;
                        TextView                   status_textview;
                        ImageView                  image_view;
                        ImageView                  thumnail_image_view = null;

                        if (null != mGv) {
                            // getChildAt indexes only the child views currently laid out, so the
                            // adapter position is taken from the first visible one. When the row is
                            // not on screen, the earlier view references on downloadingIssue are
                            // reused.
                            int childIndex = CommonStateParams.downloadingIssuePosition - mGv.getFirstVisiblePosition();
                            // Example: position 7 with first visible position 5 gives child index
                            // 2, which is used only if at least 3 children are laid out; position
                            // 3 gives -2 and is skipped.
                            if (CommonStateParams.downloadingIssuePosition >= 0 && childIndex >= 0 && childIndex < mGv.getChildCount()) {
                                View row = mGv.getChildAt(childIndex);

                                if (null != row) {
                                    // Fresh references replace the stored ones because GridView
                                    // recycles row views for other positions while scrolling. The
                                    // thumbnail is kept only locally, so its click handler is set
                                    // only when the row is visible during this broadcast.
                                    CommonStateParams.downloadingIssue.pbDownloadStatus =
                                            (ProgressBar) row.findViewById(R.id.pb_my_lib_issue);
                                    CommonStateParams.downloadingIssue.tvDownloadStatus =
                                            (TextView) row.findViewById(R.id.tv_my_lib_issue_status);
                                    CommonStateParams.downloadingIssue.ivDownloadStatus =
                                            (ImageView) row.findViewById(R.id.iv_my_lib_issue_status);
                                    thumnail_image_view =
                                            (ImageView) row.findViewById(R.id.iv_my_lib_issue_thumb);
                                }
                            }
                        }

                        // Once an issue can be read partially, "read now" is shown and the status
                        // switch below is skipped for non-final states. Progress states therefore
                        // no longer update the row; error and completion states still do.
                        if (IssueDAO.getIsIssueReadyForPartialReading(downloadID)
                                && status != ZipDownloadService.DOWNLOAD_ERROR
                                && status != ZipDownloadService.ZIP_PROCESSING_COMPLETED_AND_READY_TO_READ
                                && status != ZipDownloadService.ZIP_EXTRACT_ERROR && status != ZipDownloadService.NO_FREE_SPACE) {

                            LogHelper.handleLog(Log.DEBUG, TAG,"if (IssueDAO.getIsIssueReadyForPartialReading(" + downloadID + "))");

                            // In this branch each stored view is checked for null, because the
                            // references may never have been bound if the row was never on screen.
                            if (null != CommonStateParams.downloadingIssue.pbDownloadStatus) {
                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                            }

                            if (null != CommonStateParams.downloadingIssue.tvDownloadStatus) {
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setTextColor(Color.WHITE);
                                // The green background turns the status text into a button;
                                // setBackgroundResource(0) in the other branch removes it again.
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText(context.getString(R.string.read_now_first_caps));
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setBackgroundResource(R.drawable.shape_btn_green_outline_green_fill);
                            }

                            if (null != CommonStateParams.downloadingIssue.ivDownloadStatus) {
                                // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so
                                // the text beside it does not move.
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.INVISIBLE);
                            }

                            // Each qualifying broadcast attaches new listeners, and each replaces
                            // the previous one. A thumbnail tap opens the issue and a status-icon
                            // tap asks to delete it, both keyed by the broadcast's issue id.
                            if (null != mCallbackListener) {
                                if (null != thumnail_image_view) {
                                    thumnail_image_view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCallbackListener.onClickDownloadedIssue(downloadID);
                                        }
                                    });
                                }

                                if (null != CommonStateParams.downloadingIssue.ivDownloadStatus) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCallbackListener.onClickDeleteIssue(downloadID);
                                        }
                                    });
                                }
                            }
                        } else {
                            if (null != CommonStateParams.downloadingIssue.tvDownloadStatus) {
                                // Resource id 0 clears the background, undoing the green button
                                // that the partial-reading branch may have set on this text view.
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setBackgroundResource(0);

                                // Tablets get light gray text and phones dark gray, matching the
                                // light and dark icon sets chosen below.
                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.tvDownloadStatus.setTextColor(context.getResources().getColor(R.color.light_gray_text));
                                } else {
                                    CommonStateParams.downloadingIssue.tvDownloadStatus.setTextColor(context.getResources().getColor(R.color.dark_gray_text));
                                }
                            }

                            // Status values with no case here only get the text reset above. Every
                            // case except completion requires all three view references on
                            // downloadingIssue to be set.
                            switch (status) {
                            // Extraction hides the bar and shows a stop icon next to the fixed
                            // text.
                            case ZipDownloadService.ZIP_EXTRACTING: // Extracting
                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText("Extracting...");

                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus .setBackgroundResource(R.drawable.icon_stop);
                                } else {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_stop_dark);
                                }
                                break;

                            // Only this case stores the status on downloadingIssue and drives the
                            // bar. With 1,250,000 of 5,000,000 bytes, the bar sits at a quarter
                            // and the text pattern gets 1.25 and 5 megabytes as rounded by
                            // roundTwoDecimals.
                            case ZipDownloadService.DOWNLOAD_INPROGRESS: // Downloading
                                progress        = CommonStateParams.downloadingIssue.pbDownloadStatus;
                                status_textview = CommonStateParams.downloadingIssue.tvDownloadStatus;
                                image_view      = CommonStateParams.downloadingIssue.ivDownloadStatus;

                                progress.setVisibility(View.VISIBLE);
                                status_textview.setVisibility(View.VISIBLE);
                                image_view.setVisibility(View.VISIBLE);

                                if (GeneralDAO.getIsTablet()) {
                                    image_view.setBackgroundResource(R.drawable.icon_stop);
                                } else {
                                    image_view.setBackgroundResource(R.drawable.icon_stop_dark);
                                }

                                CommonStateParams.downloadingIssue.status = status;
                                // The maximum is set before the progress because ProgressBar
                                // clamps progress to the current maximum, so the reverse order
                                // could cut the value to an old, smaller maximum.
                                progress.setMax(contentLength);
                                progress.setProgress(download);
                                progress.invalidate();

                                // Uses the same decimal-megabyte conversion as contentText above,
                                // so both numbers in the text share a unit.
                                double downloadStatus_double = download / (1000 * 1000.0);
                                String roundTwoDecimals    = CommonUtil.roundTwoDecimals(downloadStatus_double);
                                String downloadStatus      = CommonUtil.formatMessage("{0}MB of {1}MB",roundTwoDecimals,contentText);

                                status_textview.setText(downloadStatus);

                                LogHelper.handleLog(Log.DEBUG, TAG,"onReceive(), downloadStatus:" + downloadStatus);
                                LogHelper.handleLog(Log.DEBUG, TAG,"onReceive(), switch(" + status + ")");

                                if (GeneralDAO.getIsTablet()) {
                                    image_view.setBackgroundResource(R.drawable.icon_stop);
                                } else {
                                    image_view.setBackgroundResource(R.drawable.icon_stop_dark);
                                }

                                break;

                            // A resumed download shows only a fixed text and the stop icon until
                            // byte counts arrive in progress broadcasts.
                            case ZipDownloadService.DOWNLOAD_RESUMED: // Initialize
                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText("Initializing..");

                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_stop);
                                } else {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_stop_dark);
                                }

                                break;

                            case ZipDownloadService.DOWNLOAD_ERROR: // Error
                                // Clearing the flag first makes the guard above drop further
                                // broadcasts, so a late progress update cannot overwrite the error
                                // text.
                                CommonStateParams.isAnyIssueDownloading = false;
                                LogHelper.handleLog(Log.DEBUG, TAG, "DOWNLOAD_ERROR");
                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText("Error occured!Try downloading again");

                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_download_light);
                                } else {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_download_dark);
                                }

                                // The zip flags are keyed by downloadingIssue.id, while the state
                                // and URL use the issueId from the broadcast.
                                IssueDAO.setIsIssueZipFileDownloaded(CommonStateParams.downloadingIssue.id, false);
                                IssueDAO.setZipExtractionCompletedForIssue(CommonStateParams.downloadingIssue.id, false);
                                // The stored state becomes STOPPED and the URL is reset, and the
                                // icon switches to the download icon, so the user can start the
                                // issue again.
                                IssueDAO.setIssueDownloadState(downloadID, ZipDownloadService.DOWNLOAD_STATE.STOPPED);
                                IssueDAO.resetIssueUrl(downloadID);

                                break;

                            case ZipDownloadService.ZIP_PROCESSING_COMPLETED_AND_READY_TO_READ:  //complete
                                LogHelper.handleLog(Log.DEBUG, TAG, "ZIP_EXTRACTED");

                                // Completion clears the flag and writes the DOWNLOADED state and
                                // the list move before any view work or callback.
                                CommonStateParams.isAnyIssueDownloading = false;

                                IssueDAO.setIssueDownloadState(downloadID, ZipDownloadService.DOWNLOAD_STATE.DOWNLOADED);
                                IssueDAO.moveFromDownloadingToDownloaded(downloadID);

                                // Unlike the other cases, completion checks each view for null, so
                                // the database and callback steps run even when the row was never
                                // bound.
                                if (null != CommonStateParams.downloadingIssue.pbDownloadStatus) {
                                    CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                }

                                if (null != CommonStateParams.downloadingIssue.tvDownloadStatus) {
                                    CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);

                                    if (GeneralDAO.getIsTablet()) {
                                        CommonStateParams.downloadingIssue.tvDownloadStatus.setTextColor(context.getResources().getColor(R.color.light_gray_text));
                                    } else {
                                        CommonStateParams.downloadingIssue.tvDownloadStatus.setTextColor(context.getResources().getColor(R.color.dark_gray_text));
                                    }

                                    // The finished issue now shows the archive text and icon in
                                    // place of the progress controls.
                                    CommonStateParams.downloadingIssue.tvDownloadStatus.setText(context.getString(R.string.archive_first_caps));
                                }

                                if (null != CommonStateParams.downloadingIssue.ivDownloadStatus) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);

                                    if (GeneralDAO.getIsTablet()) {
                                        CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_archive);
                                    } else {
                                        CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_archive_dark);
                                    }
                                }

                                // The completion request is sent only when DesDBManager has no
                                // record of this issue's download being registered, so repeated
                                // completion broadcasts do not repeat it.
                                if (!DesDBManager.getIsIssueDownloadedStateRegisteredWithDESServer(downloadID)) {
                                    DESRequestResponseManager.makeDESRequest(context, DESRequestResponseManager.DES_REQUEST_TYPE.ISSUE_DOWNOAD_COMPLETED, downloadID, null);
                                }

                                // The library is refreshed before onIssueReadyForReading, so the
                                // refresh already sees the issue as downloaded, after the DAO
                                // writes above.
                                if (null != mCallbackListener) {
                                    mCallbackListener.refreshMyLibrary();
                                }

                                if (null != mCallbackListener) {
                                    mCallbackListener.onIssueReadyForReading(downloadID);
                                }

                                break;

                            case ZipDownloadService.ZIP_EXTRACT_ERROR:  // Zip extraction error
                                // Handled like DOWNLOAD_ERROR: the flag is cleared, the zip flags
                                // reset, the state set to STOPPED and the URL reset, with the same
                                // error text.
                                CommonStateParams.isAnyIssueDownloading = false;
                                LogHelper.handleLog(Log.DEBUG, TAG,"ZIP_EXTRACT_ERROR");

                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText("Error occured!Try downloading again");

                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_download_light);
                                } else {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_download_dark);
                                }

                                IssueDAO.setIsIssueZipFileDownloaded(CommonStateParams.downloadingIssue.id, false);
                                IssueDAO.setZipExtractionCompletedForIssue(CommonStateParams.downloadingIssue.id, false);
                                IssueDAO.setIssueDownloadState(downloadID, ZipDownloadService.DOWNLOAD_STATE.STOPPED);

                                IssueDAO.resetIssueUrl(downloadID);

                                break;

                            case ZipDownloadService.PDF_TO_IMAGE_CONVERTION: // Notify
                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);
                                // The message comes from the broadcast as it is; a missing
                                // "message" extra gives null text.
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText(message);

                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_stop);
                                } else {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_stop_dark);
                                }

                                break;

                            case ZipDownloadService.ZIP_EXTRACTING_STATUS: // Extraction progress
                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);
                                // String concatenation turns a null message into the literal text
                                // "null" after the prefix.
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText("Extracting " + message);

                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_stop);
                                } else {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_stop_dark);
                                }

                                break;

                            case ZipDownloadService.NO_FREE_SPACE: // Not enough free space
                                // Like the error cases, this clears the flag and the zip flags and
                                // sets the state to STOPPED, but it keeps the issue URL and tells
                                // the listener through onNoFreeSpaceAvailable.
                                CommonStateParams.isAnyIssueDownloading = false;
                                LogHelper.handleLog(Log.DEBUG, TAG,"NO_FREE_SPACE");

                                CommonStateParams.downloadingIssue.pbDownloadStatus.setVisibility(View.GONE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.ivDownloadStatus.setVisibility(View.VISIBLE);
                                CommonStateParams.downloadingIssue.tvDownloadStatus.setText("Insufficient storage space!");

                                if (GeneralDAO.getIsTablet()) {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_download_light);
                                } else {
                                    CommonStateParams.downloadingIssue.ivDownloadStatus.setBackgroundResource(R.drawable.icon_download_dark);
                                }

                                IssueDAO.setIsIssueZipFileDownloaded(CommonStateParams.downloadingIssue.id, false);
                                IssueDAO.setZipExtractionCompletedForIssue(CommonStateParams.downloadingIssue.id, false);
                                IssueDAO.setIssueDownloadState(downloadID, ZipDownloadService.DOWNLOAD_STATE.STOPPED);

                                if (null != mCallbackListener) {
                                    mCallbackListener.onNoFreeSpaceAvailable();
                                }

                                break;
                            }
                        }
                    }
                }
            }
        });
    }
}
