/*
 * Runs as a started Android service that downloads one issue's zip archive over HTTP, resumes
 * partial files, extracts the archive into the issue directory and, for PDF-based issues, renders
 * pages to images and thumbnails. onStartCommand stores the URL, destination path and issue id in
 * fields and starts a repeating 30-second timer; each tick asks DownloadThreadManager to run
 * startDownloading on its thread and cancels the timer once that succeeds. startDownloading then
 * hands over to handlePostDownloadProcess, extractZip, handlePostExtractionSteps and
 * convertZipExtractedPdfToImage in turn, with DownloadThreadManager.shouldStop checked between
 * slow steps so a stop request ends the chain early. Progress goes out through setStatusNotify as
 * broadcasts, while IssueDAO flags record finished steps so a restarted run can skip them. The
 * static timer and MuPDF manager are shared by every instance and by the static setStopFlag.
 */
package com.jalnotra.magMaker;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.model.TypeInfo;
import com.brabedex.model.ZipFolder;
import com.brabedex.parser.ZipFolderParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.lanreren.core.MyMuPdfManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Service to download .zip files
 * 
 */
public class ZipDownloadService extends Service {
  private final String TAG = ZipDownloadService.class.getSimpleName();

  /**
   * Constants to uniquely identify state of downloading issued
   */
  public enum DOWNLOAD_STATE {
    /**
     * Persisted per issue through IssueDAO.setIssueDownloadState; this service writes RESUMED when
     * a download attempt begins and STOPPED when it is stopped before the issue is ready to read.
     */
    YET_TO_INIT, RESUMED, STOPPED, DOWNLOADED, AUTO_START
  }

  /**
   * Constants to uniquely identify state of downloading issues. These are used
   * for various processing & monitoring of download service. Also these are
   * used while communicating with UI thread to notify download status.
   */
  public static final int NOT_STARTED = -1;
  /**
   * These numbers travel in the "status" extra of the broadcast built by notifyListeners, and the
   * status field holds the last one set through setStatusNotify.
   */
  public static final int DOWNLOAD_RESUMED = 2;
  public static final int DOWNLOAD_PAUSED = 3;
  public static final int DOWNLOAD_COMPLETE = 4;
  public static final int DOWNLOAD_ERROR = 5;
  /**
   * Reached only after extraction and the post-extraction steps both succeed; once this is the
   * status, handleStopService no longer writes STOPPED for the issue.
   */
  public static final int ZIP_PROCESSING_COMPLETED_AND_READY_TO_READ = 6;
  public static final int ZIP_EXTRACT_ERROR = 7;
  public static final int DOWNLOAD_STOP = 8;
  public static final int ZIP_EXTRACTING = 9;
  public static final int PDF_TO_IMAGE_CONVERTION = 10;
  public static final int DOWNLOAD_INPROGRESS = 11;
  public static final int PDF_TO_IMAGE_CONVERTION_ERROR = 12;
  /**
   * Sent once per extracted file with a message such as "3 of 12", where 12 is the file count from
   * calculateTotalNumberOfFilesInZip.
   */
  public static final int ZIP_EXTRACTING_STATUS = 13;
  /**
   * Sent when CommonUtil.isSpaceAvailableInExternalStorage reports no room, before any connection
   * is opened.
   */
  public static final int NO_FREE_SPACE = 14;

  /**
   * A downloaded zip file not bigger than this size is treated as not
   * (completely) downloaded.
   */
  public static final int MIN_SIZE_OF_ZIP_FILE_IN_BYTES = 1000;

  /**
   * HTTP URL of .zip file to download
   */
  private String sourceUrl;
  /**
   * Local file system path of downloaded .zip file to store
   */
  private String destinationPath;
  /**
   * Set from the "downloadIssueId" extra and used as the key for every IssueDAO call and for the
   * issue directory path.
   */
  private String issueId;
  /**
   * Seeded from the size of the partial file on disk, reset to 0 on a 200 response, and included
   * in every broadcast.
   */
  private int downloaded; // current no of bytes downloaded. It starts with 0
  // and increase/incremented while download!
  private int contentLength;
  /**
   * Set from the IssueDAO extraction flag or by the extraction loop, and read at the end of
   * extractZip to choose between the post-extraction steps and an error.
   */
  private boolean zipExtracted; // flag tp indicate whether post-download
  // steps(like zip extraction) are finished
  // or not
  private int status = NOT_STARTED;
  /**
   * Text of the last status, sent as the "message" extra.
   */
  private String message;
  /**
   * Static so the static setStopFlag and onLowMemory can reach the instance currently converting;
   * convertZipExtractedPdfToImage replaces it for every page block.
   */
  private static MyMuPdfManager mMuPdfManager; // cached instance of
  // lanreren.core.MyMuPdfManager helpful
  // while pdf->image convertion,which
  // occompanies zip extraction

  /**
   * Notify listeners with a broadcast of the current status
   */
  private void notifyListeners() {
	// Receivers register for this action string and read the extras under the keys "message",
	// "downloaded", "status", "issueId" and "contentLength".
	Intent downloadServiceIntent = new Intent("ZipDownloadService.notify");
	Bundle mBundle = new Bundle();
	mBundle.putString("message", message);
	mBundle.putInt("downloaded", downloaded);
	mBundle.putInt("status", status);
	
		mBundle.putString("issueId", issueId);
		mBundle.putInt("contentLength", contentLength);
	
	downloadServiceIntent.putExtras(mBundle);
	sendBroadcast(downloadServiceIntent);
	
  }

  @Override
  public void onCreate() {

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    LogHelper.handleLog(Log.DEBUG, TAG, "onStartCommand(),Received start id " + startId + ": " + intent);
    // A START_STICKY restart may deliver a null intent, in which case no timer is started.
    if (intent != null) {
      Bundle intentBundle = intent.getExtras();
      // Without extras the fields keep their previous values, but the timer is still restarted.
      if (intentBundle != null) {
        sourceUrl = intentBundle.getString("issueDownloadUrl");
        destinationPath = intentBundle.getString("issueDownloadPath");
        issueId = intentBundle.getString("downloadIssueId");
        LogHelper.handleLog(Log.DEBUG, TAG, "sourceUrl :" + sourceUrl);
        LogHelper.handleLog(Log.DEBUG, TAG, "destinationPath :" + destinationPath);
        LogHelper.handleLog(Log.DEBUG, TAG, "issueId :" + issueId);
      }
      // Database access is prepared before the timer can run startDownloading, which reads and
      // writes issue state through IssueDAO.
      DBSaveManager.initIfNull(this);
      // Cancelling first keeps a single static timer, so repeated start commands do not stack
      // several schedulers.
      cancelTimerForDownloadThreadScheduler();
      initTimerForDownloadThreadScheduler();
    }
    // START_STICKY asks Android to recreate the service after the system kills it.
    return START_STICKY;
  }

  @Override
  public ComponentName startService(Intent service) {
    return super.startService(service);
  }

  /**
   * Static, so every instance shares one scheduler; null whenever no timer is scheduled.
   */
  private static Timer mTimerDownloadThreadScheduler;

  /**
   * Init timer which tries every 30 seconds to start the download thread via
   * DownloadThreadManager
   */
  private void initTimerForDownloadThreadScheduler() {
    LogHelper.handleLog(Log.DEBUG, TAG, "initTimerForDownloadThreadScheduler()");
    mTimerDownloadThreadScheduler = new Timer();
    // 30 * 1000 ms: the task runs at once (delay 0) and then every 30 seconds until cancelled.
    Integer TIMER_INTERVAL_IN_FOURTH_OF_MINUTE = 30 * 1000;
    mTimerDownloadThreadScheduler.schedule(new TimerTask() {
      @Override
      public void run() {
        // Each tick broadcasts DOWNLOAD_RESUMED even when the thread cannot start yet.
        setStatusNotify(DOWNLOAD_RESUMED, "Downloading Resumed");
        try {
          // A thread still running from an earlier start is stopped before a new one is requested,
          // so startDownloading runs with the fields from the latest start command.
          if (DownloadThreadManager.getInstance().isRunning()) {
            DownloadThreadManager.getInstance().stop();
          }
          if (DownloadThreadManager.getInstance().canStart()) {
            DownloadThreadManager.getInstance().start(new Runnable() {
              @Override
              public void run() {
                startDownloading();
              }
            });
            // Once the thread has been handed the work the timer is cancelled; if canStart is
            // false the timer simply fires again 30 seconds later.
            cancelTimerForDownloadThreadScheduler();
          }
        } catch (Exception e) {
          // On any failure the timer and the thread are both stopped, so no retry happens until
          // the next start command.
          cancelTimerForDownloadThreadScheduler();
          DownloadThreadManager.getInstance().stop();
          setStatusNotify(DOWNLOAD_RESUMED, "Downloading Resumed");
          if (LogHelper.isDebugLoggingEnabled) {
            e.printStackTrace();
          }
        }
      }
    }, 0, TIMER_INTERVAL_IN_FOURTH_OF_MINUTE);
  }

  /**
   * Cancel timer for DownloadThreadManager
   */
  private void cancelTimerForDownloadThreadScheduler() {
    LogHelper.handleLog(Log.DEBUG, TAG, "cancelTimerForDownloadThreadScheduler()");
    if (mTimerDownloadThreadScheduler != null) {
      mTimerDownloadThreadScheduler.cancel();
    }
    // A null field tells setStatusNotify and the next init that no timer is active.
    mTimerDownloadThreadScheduler = null;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; progress reaches other components only through the broadcasts.
    return null;

  }

  /**
   * This override method helpful to ensure cached mMuPdfManager pdf
   * objects are cleared to avoid OOM exceptions
   */
  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (mMuPdfManager != null) {
      mMuPdfManager.onLowMemorySituation();
    }
  }

  /**
   * Signals the pdf conversion and the download thread to stop.
   */
  public static void setStopFlag() {
    // Both calls reach static state, so this works without a reference to the service instance.
    if (mMuPdfManager != null) {
      mMuPdfManager.onStopZipDownloadService();
    }
    DownloadThreadManager.getInstance().stop();
  }

  /**
   * Shared by stopService and onDestroy: stops the timer and download thread, records STOPPED
   * unless the issue is already ready to read, then signals the PDF manager.
   */
  private void handleStopService() {
    LogHelper.handleLog(Log.DEBUG, TAG, "handleStopService(),status:" + status);
    cancelTimerForDownloadThreadScheduler();
    DownloadThreadManager.getInstance().stop();
    // issueId is null when no start command carried extras, in which case there is no issue to
    // update.
    if ((status != ZIP_PROCESSING_COMPLETED_AND_READY_TO_READ) && (issueId != null)) {
      IssueDAO.setIssueDownloadState(issueId, DOWNLOAD_STATE.STOPPED);
    }
    if (mMuPdfManager != null) {
      mMuPdfManager.onStopZipDownloadService();
    }
  }

  @Override
  public boolean stopService(Intent name) {
    LogHelper.handleLog(Log.DEBUG, TAG, "stopService()");
    // Cleanup runs before the framework call; onDestroy runs the same cleanup.
    handleStopService();
    return super.stopService(name);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy() {
    LogHelper.handleLog(Log.DEBUG, TAG, "onDestroy()");
    handleStopService();
    super.onDestroy();
  }

  /**
   * The only place status and message change; it is called from the timer thread, the download
   * thread and the MuPDF listener, and every call ends in a broadcast.
   */
  private void setStatusNotify(int aStatus, String aTempString) {
    LogHelper.handleLog(Log.DEBUG, TAG, "setStatusNotify(),message:" + aTempString);
    if (mTimerDownloadThreadScheduler != null) {
      if (status != DOWNLOAD_RESUMED) {
        status = DOWNLOAD_RESUMED;
      }
    }
    status = aStatus;
    message = aTempString;
    // Notify listeners with actual status
    notifyListeners();
  }

  /**
   * Start zip downloading
   */
  private void startDownloading() {
    // Runs on the DownloadThreadManager thread: skip to post-processing if the zip is already
    // complete, resolve the zip URL, check space, resume the HTTP download, then call
    // handlePostDownloadProcess once the byte count reaches the expected length.
    LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading()");
    IssueDAO.setIssueDownloadState(issueId, DOWNLOAD_STATE.RESUMED);
    File dstFile = new File(destinationPath);
    // Zip is already downloaded, so go on with post-download processing
    if (dstFile.exists() && IssueDAO.getIsIssueZipFileDownloaded(issueId)) {
      handlePostDownloadProcess();
      return;
    }
    // With no stored zip URL for the issue, the intent's URL goes to ZipFolderParser and the
    // resulting issue id, version and zip URL are saved through IssueDAO.
    if (CommonUtil.isEmptyString(IssueDAO.getIssueUrl(issueId))) {
      ZipFolder zipFolder = ZipFolderParser.runParser(sourceUrl);
      IssueDAO.saveIssueInfo(zipFolder.issueID, zipFolder.ver, zipFolder.zipurl);
    }
    // Stop checks like this sit between slow steps so a stop request ends the thread at the next
    // boundary.
    if (DownloadThreadManager.getInstance().shouldStop()) {
      return;
    }
    // Checking space in external storage
    if (!CommonUtil.isSpaceAvailableInExternalStorage(0)) {
      LogHelper.handleLog(Log.ERROR, TAG, "startDownloading(),Insufficient external storage space!");
      setStatusNotify(NO_FREE_SPACE, "Insufficient external storage space!");
      return;
    }
    // sourceUrl is replaced by the stored zip URL, so the URL from the intent is used only for the
    // parser call above.
    sourceUrl = IssueDAO.getIssueUrl(issueId);
    LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(),sourceUrl " + sourceUrl);
    URL url = null;
    HttpURLConnection connection = null;
    try {
      url = new URL(sourceUrl);
      connection = (HttpURLConnection) url.openConnection();
      // Both timeouts are 30 seconds; a timeout surfaces as an exception in getResponseCode or in
      // the read loop and ends in DOWNLOAD_ERROR.
      connection.setConnectTimeout(30 * 1000);
      connection.setReadTimeout(30 * 1000);
    } catch (Exception e) {
      if (LogHelper.isDebugLoggingEnabled) {
        e.printStackTrace();
      }
    }
    // connection stays null when the URL is malformed or opening failed, because the exception
    // above is only logged.
    if (connection == null) {
      setStatusNotify(DOWNLOAD_ERROR, "Connection is not established with URL");
      IssueDAO.resetIssueUrl(issueId);
      return;
    }
    downloaded = 0;
    // The size of the partial file becomes the resume offset; a file that does not exist starts
    // from 0.
    if (dstFile.exists()) {
      downloaded = (int) dstFile.length();
    }
    LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(),downloaded:" + downloaded);
    // Resume from the current file size: the Range header asks only for the bytes after what is
    // already on disk, and the file is later opened in append mode when downloaded is above zero.
    // A server that ignores the range answers 200 with the whole file, which then replaces the
    // partial one.
    connection.setRequestProperty("Range", "bytes=" + downloaded + "-");

    try {
      connection.setRequestMethod("GET");
      int http_status = connection.getResponseCode();
      LogHelper.handleLog(Log.DEBUG, TAG, "http_status(), http_status:" + http_status);
      // Other codes such as 206 keep the on-disk count as the offset.
      if (http_status == HttpURLConnection.HTTP_OK) {
        downloaded = 0;
      }
    } catch (Exception e2) {
      if (LogHelper.isDebugLoggingEnabled) {
        e2.printStackTrace();
      }
      setStatusNotify(DOWNLOAD_ERROR, "Unable to get response from server!");
      IssueDAO.resetIssueUrl(issueId);
      return;
    }
    // FileSize
    int tempContentLength = connection.getContentLength();
    LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(),tempContentLength:" + tempContentLength);
    // Expected total = bytes already on disk + bytes announced for this response; for example 5000
    // on disk and a 206 announcing 20000 gives 25000. getContentLength returns -1 when the length
    // is unknown.
    contentLength = downloaded + tempContentLength;
    LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(), contentLength:" + contentLength);
    if (DownloadThreadManager.getInstance().shouldStop()) {
      return;
    }
    // Since contentLength is downloaded plus tempContentLength, downloaded >= contentLength with a
    // non-negative length holds only when the response announces 0 bytes; for example 5000 on disk
    // and length 0 gives 5000 >= 5000, so the file on disk is taken as complete.
    if (tempContentLength >= 0 && downloaded > MIN_SIZE_OF_ZIP_FILE_IN_BYTES && contentLength > MIN_SIZE_OF_ZIP_FILE_IN_BYTES
        && downloaded >= contentLength) {
      handlePostDownloadProcess();
      return;
    }
    BufferedInputStream in = null;
    BufferedOutputStream bout = null;
    FileOutputStream fos = null;
    // Read buffer of 10480 bytes; each read triggers one write and, while incomplete, one progress
    // broadcast.
    byte[] data = new byte[10480];
    int x = 0;
    try {
      in = new BufferedInputStream(connection.getInputStream());
    } catch (FileNotFoundException FNFException) {
      FNFException.printStackTrace();
      /**
       * Server may not return proper content length for an already
       * downloaded file, so a small byte difference counts as complete
       */
      LogHelper.handleLog(Log.ERROR, TAG, "Temp Fix. Though file is downloaded, server fails to return proper content lenght!");
      LogHelper.handleLog(Log.ERROR, TAG, "Temp Fix. Hence assuming a threshold byte diff in content to determine the same in this case. i.e 957 bytes!");
      // The file counts as complete only when the run was not stopped, both counts exceed 1000
      // bytes and they differ by at most 957, a difference equal to the absolute announced length;
      // for example 50000 on disk with an unknown length of -1 gives contentLength 49999, a
      // difference of 1, so post-processing starts.
      if (DownloadThreadManager.getInstance().shouldStop()
          || (downloaded <= MIN_SIZE_OF_ZIP_FILE_IN_BYTES) || (contentLength <= MIN_SIZE_OF_ZIP_FILE_IN_BYTES) || (Math.abs(contentLength-downloaded) > 957)) {
        IssueDAO.resetIssueUrl(issueId);
        setStatusNotify(DOWNLOAD_ERROR, FNFException.getMessage());
        return;
      }
      handlePostDownloadProcess();
      return;
    } catch (Exception e) {
      if (LogHelper.isDebugLoggingEnabled) {
        e.printStackTrace();
      }
      IssueDAO.resetIssueUrl(issueId);
      setStatusNotify(DOWNLOAD_ERROR, e.getMessage());
      return;
    }
    if (DownloadThreadManager.getInstance().shouldStop()) {
      return;
    }
    try {
      if (in != null) {
        if (downloaded == 0) {
          fos = new FileOutputStream(destinationPath);
        } else {
          fos = new FileOutputStream(destinationPath, true);
        }
        bout = new BufferedOutputStream(fos, 10480);
        // Stop is checked before each read, so stopping leaves a partial file whose length becomes
        // the next resume offset.
        while (!(DownloadThreadManager.getInstance().shouldStop())
            && ((x = in.read(data)) != -1)) {
          bout.write(data, 0, x);
          downloaded += x;
          // Progress is broadcast for every chunk except one that reaches or passes the expected
          // length.
          if (downloaded < contentLength) {
            setStatusNotify(DOWNLOAD_INPROGRESS, "Issue Download IN PROGRESS");
          }
        }
      }
      try {
        if (in != null) {
          in.close();
        }
        if (bout != null) {
          bout.close();
        }
        if (fos != null) {
          fos.close();
        }
      } catch (Exception e) {
        if (LogHelper.isDebugLoggingEnabled) {
          e.printStackTrace();
        }
      }
      // Post-processing needs a run that was not stopped, counts above 1000 bytes and the full
      // length; a body that ends early leaves the partial file in place with no new status, ready
      // to resume on the next start.
      if (!(DownloadThreadManager.getInstance().shouldStop())
          && (downloaded > MIN_SIZE_OF_ZIP_FILE_IN_BYTES) && (contentLength > MIN_SIZE_OF_ZIP_FILE_IN_BYTES) && (downloaded >= contentLength)) {
        handlePostDownloadProcess();
      }
    } catch (Exception e) {
      if (LogHelper.isDebugLoggingEnabled) {
        e.printStackTrace();
      }
      IssueDAO.resetIssueUrl(issueId);
      setStatusNotify(DOWNLOAD_ERROR, e.getMessage());
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (bout != null) {
          bout.close();
        }
        if (fos != null) {
          fos.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The zip is marked downloaded before extraction, so a later startDownloading that finds both
   * the file and the flag returns straight here without a network call.
   */
  private void handlePostDownloadProcess() {
    // Download is completed, mark it and extract the zip
    setStatusNotify(DOWNLOAD_COMPLETE, "handlePostDownloadProcess(),Issued Downloaded Succesfully");
    IssueDAO.setIsIssueZipFileDownloaded(issueId, true);
    extractZip();
  }

  /**
   * Counts the non-directory entries of the zip at destinationPath, giving the denominator of the
   * "n of total" progress text. A file of 1000 bytes or less, an unreadable archive or a count of
   * zero ends in IllegalStateException, which extractZip catches as a failed extraction; a stop
   * request instead returns 0 without throwing.
   */
  private int calculateTotalNumberOfFilesInZip() {
    LogHelper.handleLog(Log.DEBUG, TAG, "calculateTotalNumberOfFilesInZip()");
    int counter = 0;
    if (DownloadThreadManager.getInstance().shouldStop()) {
      return counter;
    }
    FileInputStream fin = null;
    ZipInputStream zin = null;
    try {
      File zipFile = new File(destinationPath);
      fin = new FileInputStream(zipFile);
      zin = new ZipInputStream(fin);
      ZipEntry ze = null;
      LogHelper.handleLog(Log.DEBUG, TAG, "calculateTotalNumberOfFilesInZip(),zipFile.length():" + zipFile.length());
      if (zipFile.length() > MIN_SIZE_OF_ZIP_FILE_IN_BYTES) {
        while ((ze = zin.getNextEntry()) != null) {
          if (DownloadThreadManager.getInstance().shouldStop()) {
            return 0;
          }
          // only files are counted
          if (ze.isDirectory()) {
            continue;
          } else {
            counter++;
          }
        }
      } else {
        counter = 0;
      }
    } catch (Exception e) {
      counter = 0;
      if (LogHelper.isDebugLoggingEnabled) {
        e.printStackTrace();
      }
    } finally {
      try {
        if (zin != null) {
          zin.close();
        }
        if (fin != null) {
          fin.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    LogHelper.handleLog(Log.DEBUG, TAG, "calculateTotalNumberOfFilesInZip(),counter:" + counter);
    if (counter <= 0) {
      throw new IllegalStateException("Invalid zip counter!");
    }
    return counter;
  }

  /**
   * Skips extraction when IssueDAO already records it as done, otherwise streams every entry into
   * the issue directory. A successful extraction leads to handlePostExtractionSteps; any failure
   * ends in ZIP_EXTRACT_ERROR and stopSelf, while a stop request returns without a status.
   */
  private void extractZip() {
    if (DownloadThreadManager.getInstance().shouldStop()) {
      return;
    }
    setStatusNotify(ZIP_EXTRACTING, "Zip extraction initiated");
    Boolean isIssueInfoParsed = Boolean.FALSE;
    // if extraction is already completed for this issue, go on with
    // the post extraction steps
    isIssueInfoParsed = IssueDAO.getIsIssueZipExtractionCompleted(issueId);
    if (isIssueInfoParsed) {
      zipExtracted = Boolean.TRUE;
    } else {
      zipExtracted = Boolean.FALSE;
      LogHelper.handleLog(Log.DEBUG, TAG, "extractZip():" + zipExtracted + " : " + destinationPath);
      if (!zipExtracted) {
        setStatusNotify(ZIP_EXTRACTING, "Zip extraction initiated");
        FileInputStream fin = null;
        ZipInputStream zin = null;
        try {
          String _location = FileSystemUtility.getIssueDirectoryPath(issueId, this);
          /**
           * getting  zipEntry counter
           */
          int counter = calculateTotalNumberOfFilesInZip();
          // calculateTotalNumberOfFilesInZip returns 0 on stop, so this check ends extraction
          // before the archive is reopened.
          if (DownloadThreadManager.getInstance().shouldStop()) {
            return;
          }
          File zipFile = new File(destinationPath);
          fin = new FileInputStream(zipFile);
          zin = new ZipInputStream(fin);

           fin = new FileInputStream(zipFile);
           zin = new ZipInputStream(fin);
          LogHelper.handleLog(Log.DEBUG, TAG, "extractZip(),total number of files inside zip are .. " + counter);
          zin = new ZipInputStream(fin);
          ZipEntry zipEntryObject = null;
          int totalNumberOfZipFilesExtracted = 0;
          while ((zipEntryObject = zin.getNextEntry()) != null) {
            if (DownloadThreadManager.getInstance().shouldStop()) {
              return;
            }
            String fileName = zipEntryObject.getName();
            // Entries whose canonical path would leave the issue directory, such as "../x", abort
            // the whole extraction through the catch below.
            if (!isInsideDirectory(_location, fileName)) {
              throw new IOException("Zip entry outside of issue directory: " + fileName);
            }
            int slashIndex = fileName.lastIndexOf("/");
            // Parent folders are made for every entry, since an archive may list files without
            // separate directory entries; slashIndex 0 means the only slash leads the name, and no
            // folder is made.
            if (slashIndex > 0) {
              // dirChecker joins its two arguments without a separator, hence the leading slash
              // here.
              String dirPathToBeCreated = "/"
                  + fileName.substring(0, slashIndex);
              dirChecker(dirPathToBeCreated, _location);
            }
            if (zipEntryObject.isDirectory()) {
              dirChecker(fileName, _location);
            } else {
              // Only file entries are counted, matching calculateTotalNumberOfFilesInZip, so the
              // last message reads "12 of 12" for a twelve-file archive.
              totalNumberOfZipFilesExtracted++;
              setStatusNotify(ZIP_EXTRACTING_STATUS, totalNumberOfZipFilesExtracted + " of " + counter);
              extractZipEntry(_location, zin, zipEntryObject);
              zin.closeEntry();
            }
          }
          zipExtracted = Boolean.TRUE; // Zip extracted
          // successfully
        } catch (Exception e) {
          LogHelper.handleLog(Log.ERROR, TAG, " extractZip Exception: " + e.toString());
          if (LogHelper.isDebugLoggingEnabled) {
            e.printStackTrace();
          }
          zipExtracted = Boolean.FALSE;
          // Failure resets the issue URL and both progress flags and deletes the zip, so the next
          // start downloads and extracts from scratch.
          IssueDAO.resetIssueUrl(issueId);
          IssueDAO.setIsIssueZipFileDownloaded(issueId, false);
          IssueDAO.setZipExtractionCompletedForIssue(issueId, false);

          File file = new File(destinationPath);
          file.delete();//delete .zip
        }  finally {
          LogHelper.handleLog(Log.ERROR, TAG, "extractZip(),finally{} ");
          try {
            if (zin != null) {
              zin.close();
            }
            if (fin != null) {
              fin.close();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        LogHelper.handleLog(Log.DEBUG, TAG, "extractZip(),Zip already extracted.. ");
      }
    }

    LogHelper.handleLog(Log.DEBUG, TAG, "extractZip(), zipExtracted:" + zipExtracted);

    // After a full success the zip is deleted, since the extracted files and IssueDAO flags now
    // hold the result; when only the post-extraction steps fail, the zip stays and the service
    // stops itself.
    if (zipExtracted) {
      if (handlePostExtractionSteps()) {
        setStatusNotify(ZIP_PROCESSING_COMPLETED_AND_READY_TO_READ, "Issue zip downloaded,extracted & processed. Ready tor read!");
        File file = new File(destinationPath);
        file.delete();//delete .zip
      } else {
        setStatusNotify(ZIP_EXTRACT_ERROR, "Zip extraction/post-extraction process failed!");
        stopSelf();
      }
    } else {
      setStatusNotify(ZIP_EXTRACT_ERROR, "Zip extraction/post-extraction process failed!");
      stopSelf();
    }
  }

  /**
   * Creates the given directory below _location if it does not exist yet.
   * 
   * @param dir
   * @param _location
   */
  private void dirChecker(String dir, String _location) {
    // The path is plain concatenation, so callers supply any separator; mkdirs also creates
    // missing parents.
    File f = new File(_location + dir);
    if (f.isDirectory() == false) {
      f.mkdirs();
    }
  }

  /**
   * Canonical paths resolve ".." segments and symbolic links before comparing. Appending the
   * separator to the base stops a sibling like "/data/issue12" from passing as inside
   * "/data/issue1"; an entry passes only when it equals the base or lies below it.
   */
  private boolean isInsideDirectory(String _location, String entryName) throws IOException {
    String base = new File(_location).getCanonicalPath();
    String target = new File(_location + "/" + entryName).getCanonicalPath();
    return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  /**
   * Writes one entry, already positioned by getNextEntry, to _location/name. Errors other than an
   * interrupt are rethrown as IllegalStateException so extractZip fails the whole archive; the
   * InterruptedException raised on stop is only logged, leaving a partial file and letting
   * extractZip see the stop at its next entry.
   */
  private void extractZipEntry(String _location, ZipInputStream zin,
      ZipEntry z) throws InterruptedException {
    String temp = z.getName();
    LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(),Loc: " + _location
        + " and File: " + temp);
    File takenFile = new File(_location + "/" + temp);
    // A file left by an earlier run is removed and recreated empty before being overwritten.
    if (takenFile.exists()) {
      takenFile.delete();
      try {
        takenFile.createNewFile();
      } catch (Exception e) {
        LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(), Exception: " + e.toString());
      }
    }
    FileOutputStream fout = null;
    BufferedOutputStream bout = null;
    int x = 0;
    try {
      LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(),Before writing bytes...");
      fout=new FileOutputStream(_location + "/" + temp);
      bout = new BufferedOutputStream(fout, 102400);
      byte[] data = new byte[10240]; // 10 KB
      LogHelper.handleLog(Log.DEBUG, TAG, "*************" + temp + "***html**" + temp.contains(".html") + " *********page_p_********" + temp.contains("page_p_"));
      // HTML pages whose names contain "page_p_" are rewritten as text instead of copied byte for
      // byte.
      if (temp.contains(".html") && temp.contains("page_p_")) {
        StringBuffer results = new StringBuffer();
        try {
          // Closing this reader would close zin, which later entries still need; readLine drops
          // line breaks, so the saved page ends up as a single line.
          BufferedReader br = new BufferedReader(new InputStreamReader(zin));
          String line;
          while ((line = br.readLine()) != null) {
            results.append(line);
          }
          String output = results.toString();
          // Replaces every exact "<html>" tag; an html tag that carries attributes is left as is.
          output = output.replace("<html>", "<html style='background-color:#000;'>");
          if (!ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG) { // jpg and other formats
            LogHelper.handleLog(Log.DEBUG, TAG, "Before processing PNG->JPG name convertion:"+output);
            output = CommonUtil.getFormattedStringForIrAndDrMagazinesPageName(output);
            LogHelper.handleLog(Log.DEBUG, TAG, "After processing PNG->JPG name convertion:"+output);
          }
          // getBytes encodes with the platform default charset, the same one the reader above used
          // to decode.
          byte[] outPutBytes = output.getBytes();
          bout.write(outPutBytes);
          bout.flush();
        } catch (Exception ee) {
          LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(), Exception: " + ee.toString());
          ee.printStackTrace();
          throw new IllegalStateException(ee);
        }
      } else {
        // read returns -1 at the end of the current entry, which ends the copy.
        while ((x = zin.read(data, 0, 10240)) > 0) {
          if (DownloadThreadManager.getInstance().shouldStop()) {
            throw new InterruptedException(
                "ZipDownloadService is paused. So stopping reading zip entry..");
          } else {
            LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(),Read " + x + " bytes,Now wrting the same...");
            bout.write(data, 0, x);
          }
        }
      }
    } catch (Exception e) {
      LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(), Exception: " + e.toString());
      e.printStackTrace();
      if (!(e instanceof InterruptedException)) {
        throw new IllegalStateException(e);
      }
    } finally {
      LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(),After writing bytes,in finally block...");
      try {
        if (bout != null) {
          bout.flush();
          bout.close();
        }
        if (fout != null) {
          fout.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads issue.xml from the issue directory to decide whether PDF pages must be rendered. Returns
   * true when no rendering is needed or it succeeded; an exception, such as a missing issue.xml,
   * returns false and clears the extraction flag so the next run extracts again.
   */
  private Boolean handlePostExtractionSteps() {
    // Set before parsing, so a conversion that returns false without throwing leaves the flag true
    // and the next run goes straight back to these steps.
    IssueDAO.setZipExtractionCompletedForIssue(issueId, Boolean.TRUE);
    //Parsing issue.xml file to know the type of current issue.
    Boolean isIssueInfoParsed = Boolean.FALSE;
    LogHelper.handleLog(Log.DEBUG, TAG, "handlePostExtractionSteps()");
    try {
      LogHelper.handleLog(Log.DEBUG, TAG, "Fetching issue type information");
      String fileDirectory = FileSystemUtility.getIssueDirectoryPath(issueId, this);
      String filePath = fileDirectory + "/issue.xml";
      LogHelper.handleLog(Log.DEBUG, TAG, "Parsing file: " + filePath);
      FileInputStream inputStream = new FileInputStream(filePath);
      TypeInfo issueTypeInfo = IssueParserToFetchTypeInfo.parse(inputStream);

      if ((issueTypeInfo != null) && (issueTypeInfo.type != null)) {
        // Type "1" always converts; type "2" converts only while its PDF still exists, and
        // convertZipExtractedPdfToImage deletes the PDF after a full success, so a missing file
        // means the work is done. Other types, including the parser default "0", return true at
        // once.
        if ("1".equalsIgnoreCase(issueTypeInfo.type)) {
          //Initiating the PDF TO IMAGE CONVERTION
          isIssueInfoParsed = convertZipExtractedPdfToImage(issueTypeInfo);
        } else if ("2".equalsIgnoreCase(issueTypeInfo.type)) {
          if (!CommonUtil.isEmptyString(issueTypeInfo.pdfFileName)) {
            GeneralDAO.getIsTablet();
            try {
              String issuePath = FileSystemUtility.getIssueDirectoryPath(issueId, this) + File.separator + "files" + File.separator;
              String pdfIssuePath = issuePath + issueTypeInfo.pdfFileName;
              LogHelper.handleLog(Log.DEBUG, TAG, "PDF issue path:"+pdfIssuePath);
              File pdfFile  = new File(pdfIssuePath);
              LogHelper.handleLog(Log.DEBUG, TAG, "PDF File :"+pdfFile);
              if ((pdfFile!=null)&&(pdfFile.exists())) {  //Checking PDF file exists or not
                isIssueInfoParsed =  convertZipExtractedPdfToImage(issueTypeInfo); //PDF conversion is pending
              } else {
                //pdf is converted so we can continue 
                isIssueInfoParsed = Boolean.TRUE;
              } 
            } catch (Exception iexp) {
              // An error while locating the PDF also counts as success for type "2".
              if(LogHelper.isDebugLoggingEnabled) {
                iexp.printStackTrace();
              }
              isIssueInfoParsed = Boolean.TRUE;
            }
          } else {
            //At present no need to do any thing
            isIssueInfoParsed = Boolean.TRUE;
          }
        } else {
          isIssueInfoParsed = Boolean.TRUE;
        }
      } else {
        isIssueInfoParsed = Boolean.TRUE;
      }
    } catch (Exception e) {
      isIssueInfoParsed = Boolean.FALSE;
      if (LogHelper.isDebugLoggingEnabled) {
        e.printStackTrace();
      }
      //If any thing happend wrong status is marked false
      IssueDAO.setZipExtractionCompletedForIssue(issueId, false);
    }
    return isIssueInfoParsed;
  }

  ///////////////////// PDF CONVERTION CODE STARTS ////////////////////
  /**
   * Listener notified when the conversion of a pdf page to an image starts.
   */
  public interface Pdf2ImageConvertionListener {
    /**
     * @param aCurrentPageNo
     *            The page number currently being converted.
     */
    void onStartOfConvertionOfPdfPage(int aCurrentPageNo);
  }

  /**
   * Renders the issue PDF found under files/ in the issue directory to page images in blocks of 20
   * pages, using a fresh MyMuPdfManager per block. Returns false on a stop, a failed block or any
   * exception; on success the PDF is deleted.
   */
  private Boolean convertZipExtractedPdfToImage(TypeInfo aPdfInfoWrapper) {
    LogHelper.handleLog(Log.DEBUG, TAG, "convertExtractedPdfToImage()");
    Boolean isIssueConvertedToImages = Boolean.FALSE;
    try {
      String issuePath = FileSystemUtility.getIssueDirectoryPath(issueId, this) + File.separator + "files" + File.separator;
      String pdfIssuePath = issuePath + aPdfInfoWrapper.pdfFileName;
        LogHelper.handleLog(Log.DEBUG, TAG, "PDF issue path:"+pdfIssuePath);
      File pdfFile  = new File(pdfIssuePath);  
      LogHelper.handleLog(Log.DEBUG, TAG, "PDF File exists ?:"+pdfFile.exists());
      if (mMuPdfManager != null) {
        MyMuPdfManager.destroy();
      }
      mMuPdfManager = null;
      mMuPdfManager = new MyMuPdfManager();
      LogHelper.handleLog(Log.DEBUG, TAG, "Opening PDF via mMuPdfManager.open(pdfFilePath)");
      // This first open only reads the page count; the instance is released at once and each block
      // opens its own.
      final int pageCount = mMuPdfManager.open(pdfIssuePath); //Total number of pages in pdf file
      // free
      if (mMuPdfManager != null) {
        MyMuPdfManager.destroy();
      }
      mMuPdfManager = null;
      LogHelper.handleLog(Log.DEBUG, TAG, "After opening PDF file via mMuPdfManager,pageCount:"+pageCount);
      // A count below 1 returns false before any IssueDAO flag is written.
      if (pageCount < 1) {
        return false;
      }
      // Page count and the converted flag are stored before the first page is rendered.
      IssueDAO.setDRIssueTotalPageCount(issueId, pageCount);
      IssueDAO.setIssueIsPdfConverted(issueId, true);
      int iterationCount = 0;
      // pages are converted in blocks of 20
      while ((iterationCount * 20) < pageCount) {
        if (DownloadThreadManager.getInstance().shouldStop()) {
          isIssueConvertedToImages = Boolean.FALSE;
          break;
        }
        int startingPageNoInclusive = iterationCount
            * 20 + 1;
        int endingPageNoInclusive = 0;
        if ((startingPageNoInclusive + 20
            - 1) > pageCount) {
          endingPageNoInclusive = pageCount;
        } else {
          endingPageNoInclusive = startingPageNoInclusive
              + 20
              - 1;
        }
        LogHelper.handleLog(Log.VERBOSE, TAG, "======================================================");
        LogHelper.handleLog(Log.DEBUG, TAG, "Converting page block: Block size:20,iterationCount:" + iterationCount);    
        LogHelper.handleLog(Log.DEBUG, TAG, "Converting page block: Starting page:" + startingPageNoInclusive+",Till page no[inclusive]:"+endingPageNoInclusive);
        LogHelper.handleLog(Log.VERBOSE, TAG, "------------------------------------------------------");
        if (mMuPdfManager != null) {
          MyMuPdfManager.destroy();
          mMuPdfManager = null;
        }
        mMuPdfManager = new MyMuPdfManager();
        // Each block reopens the PDF in its new manager and registers a listener that broadcasts
        // progress as "Processing n/total pages".
        mMuPdfManager.open(pdfIssuePath);
        mMuPdfManager.onNormalMemorySituation();
        mMuPdfManager.setListener(new Pdf2ImageConvertionListener() {
          @Override
          public void onStartOfConvertionOfPdfPage(
              int aCurrentPageNo) {
            setStatusNotify(PDF_TO_IMAGE_CONVERTION, "Processing " + aCurrentPageNo + "/" + pageCount + " pages");
          }
        });
        isIssueConvertedToImages = mMuPdfManager.generateImagePagesFromPdfPagesAndSave(this, issueId, aPdfInfoWrapper, startingPageNoInclusive, endingPageNoInclusive);
        MyMuPdfManager.destroy();
        // A failed block ends the loop with false, leaving the PDF in place.
        if (!isIssueConvertedToImages) {
        	LogHelper.handleLog(Log.ERROR, TAG, "PDF to Image convertion failed while iterating "+iterationCount+"th time!");
            break;
        }
        iterationCount++;
        // Only type "1" issues get thumbnails here, built for the same page range as the block
        // just rendered.
        if (isIssueConvertedToImages && "1".equalsIgnoreCase(aPdfInfoWrapper.type)) {
          isIssueConvertedToImages = generateThumbnailsAndSave(this, issueId, startingPageNoInclusive, endingPageNoInclusive);
        }
        // True after every completed block, since iterationCount is at least 1 here; after the
        // first block 1 * 20 >= 20.
        if (((iterationCount) * 20) >= 20) {
          IssueDAO.setIssueIsReadyForPartialReading(issueId, true); // issue can be read partially once a block is converted
        }
      }
      mMuPdfManager = null; // free
      LogHelper.handleLog(Log.DEBUG, TAG, "Pdf to Image convertion done. Stutus:"+isIssueConvertedToImages);
      if (isIssueConvertedToImages) { // Once job is done,delete the pdf file
        // Deleting PDF file
        if((pdfFile!=null)&&(pdfFile.exists())) {
          LogHelper.handleLog(Log.DEBUG, TAG, "Deleting PDF file!");
          pdfFile.delete();
        }
      }
    } catch (Exception e) {
      isIssueConvertedToImages = Boolean.FALSE;
      e.printStackTrace();
    } 
    // The partial-reading flag is cleared only on full success; after a failure it keeps whatever
    // the loop set.
    if (isIssueConvertedToImages) {
        IssueDAO.setIssueIsReadyForPartialReading(issueId, false); //ending pdf-> image convertion
    }
    return isIssueConvertedToImages;
  }

  /**
   * Method to generate a thumbnail from the high resolution image file of
   * each page & then save the same at specific path for each page
   */
  public Boolean generateThumbnailsAndSave(Context context, String issueId,
      int startingPageNo, int endingPageNo) {
    Boolean isIssueConvertedToImages = Boolean.FALSE;
    LogHelper.handleLog(Log.DEBUG, TAG, "generateThumbnailsAndSave()");
    try {
      String mImageFilesPath = FileSystemUtility.getIssueDirectoryPath(issueId, context) + File.separator
          + "files" + File.separator;
      String IMAGE_FILE_FORMAT;
      if (ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG) {
        IMAGE_FILE_FORMAT = ".png";
      } else {
        IMAGE_FILE_FORMAT = ".jpg";
      }
      // Tablets use the general sampling size, phones one chosen for their matching standard
      // screen size.
      int thumbnailSamplingSize = ConfigurationParams.getThumbnailImageSamplingSize();
      if (!GeneralDAO.getIsTablet()) {
        thumbnailSamplingSize = ConfigurationParamsPhone.getThumbnailImageSamplingSizePhone(ScreenDimensionCheckerPhone
            .getMatchingStandardScreenSize());
      }
      // The range is inclusive at both ends; a page that already has a thumbnail or has no page
      // image is skipped without error.
      for (int currentPageNo = startingPageNo; currentPageNo <= endingPageNo; currentPageNo++) {
        if (DownloadThreadManager.getInstance().shouldStop()) {
          return Boolean.FALSE;
        }
        LogHelper.handleLog(Log.DEBUG, TAG,"generateThumbnailsAndSave(); current page no:" + currentPageNo);
        LogHelper.handleLog(Log.DEBUG, TAG, "thumbnailSamplingSize:" + thumbnailSamplingSize);
        File mImagePageFile = new File(mImageFilesPath + "mm_pdf_ir_mag_page_" + currentPageNo + IMAGE_FILE_FORMAT);
        File mImageThumbFile = new File(mImageFilesPath + "mm_pdf_ir_mag_thumb_" + currentPageNo + IMAGE_FILE_FORMAT);
        if (mImageThumbFile.exists()) {
          LogHelper.handleLog(Log.DEBUG, TAG, "if(mImageThumbFile.exists()) So continueing to next thumb generation..");
        } else {
          if (mImagePageFile.exists()) {
            Bitmap bitmapOfThumb = BitmapFactory.decodeFile(mImagePageFile.getAbsolutePath());
            // Each side is divided by the sampling size and doubled; for example a 1536 x 2048
            // page with sampling size 8 becomes 384 x 512.
            bitmapOfThumb = Bitmap.createScaledBitmap(bitmapOfThumb, (int) (((float) bitmapOfThumb.getWidth() / thumbnailSamplingSize) * 2f), (int) (((float) bitmapOfThumb.getHeight() / thumbnailSamplingSize) * 2f), true);
            FileOutputStream fos = new FileOutputStream(mImageThumbFile);
            // Thumbnails use quality 100 and the same format as the pages; the scaled bitmap is
            // recycled after writing.
            bitmapOfThumb.compress(ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            if (!bitmapOfThumb.isRecycled()) {
              bitmapOfThumb.recycle();
            }
          }
        }
      }
      isIssueConvertedToImages = Boolean.TRUE;
    } catch (Exception e) {
      isIssueConvertedToImages = Boolean.FALSE;
      e.printStackTrace();
    }
    LogHelper.handleLog(Log.DEBUG, TAG, "generateThumbnailsAndSave(), Returning isProcessCompleted:"+isIssueConvertedToImages);
    return isIssueConvertedToImages;
  }

  ///////////////////// PDF CONVERTION CODE ENDS ////////////////////

  /**
   * Parser to fetch the type information of an issue from its issue.xml
   * 
   */
  public static class IssueParserToFetchTypeInfo {
    private static final String TAG = ZipDownloadService.class.getSimpleName();

    /**
     * Parses the issue.xml stream & returns the type information of the issue.
     * The type defaults to "0" if it is missing.
     */
    public static TypeInfo parse(InputStream aInputStream) {
      // Fields stay null unless an issue element is found; only type is defaulted afterwards.
      TypeInfo responseElements = new TypeInfo();
      try {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // no external entities from the downloaded issue.xml
        try {
          docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception featureException) {
          // parser does not support these features
        }
        // Entity references are kept as nodes instead of being replaced by their content.
        docBuilderFactory.setExpandEntityReferences(false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(aInputStream);
        NodeList responseNodeList = doc.getElementsByTagName("response");
        LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.response-nodes.getLength(): " + responseNodeList.getLength());
        if (responseNodeList.getLength() > 0) {
          // consider assuming we have only 1 `response tag
          Element mElement = (Element) responseNodeList.item(0);
          // The first issue element supplies every value; getAttribute returns an empty string for
          // a missing attribute.
          NodeList nodeList = mElement.getElementsByTagName("issue");
          LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-nodes.getLength(): " + nodeList.getLength());
          if (nodeList.getLength() > 0) {
            mElement = (Element) nodeList.item(0);
            responseElements.orgwh = mElement.getAttribute("orgwh");
            responseElements.cropInfo = mElement.getAttribute("cropxywh");
            responseElements.pdfFileName = mElement.getAttribute("pdfname");
            responseElements.type = mElement.getAttribute("type");
          }
          LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-cropInfo: " + responseElements.orgwh);
          LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-cropInfo: " + responseElements.cropInfo);
          LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-pdfFileName: " + responseElements.pdfFileName);
          LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-type: " + responseElements.type);
        }
      } catch (Exception e) {
        // Parse errors are only printed, so a broken issue.xml still yields a TypeInfo with type
        // "0", which handlePostExtractionSteps treats as needing no conversion.
        e.printStackTrace();
      }
      if (responseElements.type == null || responseElements.type.length() <= 0) {
        responseElements.type = "0";
      }
      return responseElements;
    }
  }
}
