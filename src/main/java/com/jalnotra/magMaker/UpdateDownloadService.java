/*
 * Downloads a magazine zip in a background thread and extracts it into the selected issue's
 * directory. The thread resolves the real zip URL through ZipFolderParser and resumes from the
 * bytes already on disk using an HTTP Range request. It then unpacks entries, rewriting page html
 * on the way, and records the finished issue through IssueDAO. The public fields downloaded,
 * contentLength, status and message are the shared progress state, and each change is broadcast
 * through setStatusNotify. The volatile resume flag links the worker thread to stopService and
 * onDestroy: clearing it ends the read loop and the extraction loop at their next check. The order
 * of calls is onStartCommand, startDownloading, extractZip (per entry dirChecker and
 * extractZipEntry), then handlePostExtractionSteps.
 */
package com.jalnotra.magMaker;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateDownloadService extends Service {
	// --- configutions ---
	private final String CLASSNAME = UpdateDownloadService.class.toString();
	public static final String TAG = UpdateDownloadService.class.getSimpleName();
	
	// --- error codes ---
	public static final int NOT_STARTED = -1;
	/**
	 * Values stored in status and sent as the broadcast's "status" extra; NOT_STARTED holds only
	 * until the worker thread first reports DOWNLOAD_RESUMED.
	 */
	public static final int DOWNLOAD_RESUMED = 2;
	public static final int DOWNLOAD_PAUSED = 3;
	public static final int DOWNLOAD_COMPLETE = 4;
	public static final int DOWNLOAD_ERROR = 5;
	public static final int ZIP_EXTRACTED = 6;
	public static final int ZIP_EXTRACT_ERROR = 7;
	public static final int DOWNLOAD_STOP = 8;
	public static final int ZIP_EXTRACTING = 9;
	public static final int DOWNLOAD_INPROGRESS = 10;
	// --- progress communication variables
	public int downloaded; // amount downloaded so far
	/**
	 * Set to bytes already on disk plus the reply's Content-Length, e.g. 4000 on disk and a
	 * partial reply of 6000 gives 10000; when the server sends no length (-1) it ends up one below
	 * downloaded.
	 */
	public int contentLength; // total desired bytes
	public String message; // used for success message or error message
	/**
	 * Holds one of the codes above and is read by notifyListeners, so it always matches the last
	 * broadcast.
	 */
	public int status = NOT_STARTED; // convenience: used to determine success/error
										// status
	// --- objects ---
	private Thread downloadThread;
	public SharedPreferences settings;
	// --- source ---
	private String sourceUrl; // download url
	/**
	 * Taken from the "downloadIssueId" extra, echoed in every broadcast and used to flag
	 * extraction as done in the database.
	 */
	private String issueId;
	
	/**
	 * Local zip file; its length is the resume offset for the next run, and extractZip deletes it
	 * once all entries are written.
	 */
	private String destinationPath;
	// --- state ---
	private boolean downloadComplete; // indicate whether the issue file has been
										// successfully downloaded
	private volatile boolean resume;
	
	// Public Services are loosely coupled with app,we have to notify app so that they
	// can update UI, as UI can not launch directly with Public Service
	public void notifyListeners() {
		// Receivers registered for this action get a snapshot of the five progress fields;
		// setStatusNotify updates the fields before calling here, so the snapshot reflects the new
		// status.
		Intent intent = new Intent("UpdateDownloadService.notify");
		Bundle mBundle = new Bundle();
		mBundle.putString("message", message);
		mBundle.putInt("downloaded", downloaded);
		mBundle.putInt("status", status);
		mBundle.putString("issueId", issueId);
		mBundle.putInt("contentLength", contentLength);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
	}
	
	/**
	 * Binding is not supported, so clients learn of progress only through the broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the service was killed brings no intent, and a second start while a
		// download runs would write the same file from two threads: both leave the service as it is.
		if (intent == null || (downloadThread != null && downloadThread.isAlive())) {
			return START_STICKY;
		}
		// With no extras the fields keep their earlier values, so the thread below runs with
		// whatever URL and path were stored before.
		Bundle intBundle = intent.getExtras();
		if (intBundle != null) {
			sourceUrl = intBundle.getString("issueDownloadUrl");
			destinationPath = intBundle.getString("issueDownloadPath");
			issueId = intBundle.getString("downloadIssueId");
			LogHelper.handleLog(Log.DEBUG, TAG, "sourceUrl:" + sourceUrl + "destinationPath:" + destinationPath + "issueId:" + issueId);
			
		}
		// DOWNLOAD_RESUMED is broadcast before any network work, so listeners see a status change
		// even if the URL later fails.
		downloadThread = new Thread() {
			@Override
			public void run() {
				resume = true;
				setStatusNotify(DOWNLOAD_RESUMED, "Downloading Resumed");
				startDownloading();
			}
			
		};
		downloadThread.start();
		
		// START_STICKY asks the system to recreate the service after it is killed; the restart
		// comes with a null intent and starts nothing.
		return START_STICKY;
	}
	
	@Override
	public boolean stopService(Intent name) {
		// Clearing resume makes the write loop stop at its next read and makes extraction return
		// at its next entry.
		resume = false;
		setStatusNotify(DOWNLOAD_STOP, "Downloading stoped");
		return super.stopService(name);
	}
	
	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}
	
	@Override
	public void onDestroy() {
		// Paused is reported first, then resume is cleared so a thread still running stops at its
		// next read or zip entry.
		setStatusNotify(DOWNLOAD_PAUSED, "Downloading stoped");
		resume = false;
		downloadThread = null;
	}
	
	/**
	 * Every status change goes through here, keeping status and message consistent with what
	 * listeners receive.
	 */
	private void setStatusNotify(int status, String message) {
		this.status = status;
		this.message = message;
		notifyListeners();
	}
	/**
	 * Filled by parsing the source URL; supplies the zip URL to fetch and the issue id and version
	 * saved after extraction.
	 */
	private ZipFolder zipFolder = null;
	public void startDownloading() {
		
		resume = true;
		// The URL passed in the extras points to a descriptor that the parser reads, and sourceUrl
		// is replaced by the zip URL it names.
		zipFolder = ZipFolderParser.runParser(sourceUrl);
		sourceUrl = zipFolder.zipurl;
		LogHelper.handleLog(Log.DEBUG, CLASSNAME, "**************** i m resumed ****************" + downloaded);
		LogHelper.handleLog(Log.DEBUG, CLASSNAME, "**************** i m url ****************" + sourceUrl);
		// Once a download or extraction has run in this instance the flag stays true, so a later
		// call skips the network and extracts the local file again.
		if (downloadComplete) {
			extractZip();
			setStatusNotify(DOWNLOAD_COMPLETE, "Issue already Downloaded Succesfully");
			LogHelper.handleLog(Log.DEBUG, CLASSNAME, "**************** download completed ****************" + downloaded);
			return;
		}
		HttpURLConnection connection = null;
		try {
			URL url = new URL(sourceUrl);
			connection = (HttpURLConnection) url.openConnection();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (connection == null) {
			setStatusNotify(DOWNLOAD_ERROR, "Connection is not established with URL");
			return;
		}
		File destinationFile = new File(destinationPath);
		if (destinationFile != null && destinationFile.exists()) {
			downloaded= (int) destinationFile.length();
		}
		
		LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(),downloaded:" + downloaded);
		// Ask only for the bytes not yet on disk, so an interrupted download continues where the
		// local file ends instead of starting over. A server that ignores the range answers 200
		// with the whole file, which then replaces the partial one.
		connection.setRequestProperty("Range", "bytes=" + downloaded + "-");

		try {
			connection.setRequestMethod("GET");
			int http_status = connection.getResponseCode();
			LogHelper.handleLog(Log.DEBUG, TAG, "http_status(), http_status:" + http_status);
			// A 200 reply carries the whole body, so the offset is reset: contentLength then
			// equals the full length, and the write step opens the file without append, truncating
			// the partial copy. A 206 keeps the offset.
			if (http_status == HttpURLConnection.HTTP_OK) {
				downloaded = 0;
			}
		} catch (Exception e) {
			if(LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
			setStatusNotify(DOWNLOAD_ERROR, "Unable to get response from server!");
			return;
		}
		
		int tempContentLength = connection.getContentLength();
		LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(),tempContentLength:" + tempContentLength);
		
		contentLength = downloaded + tempContentLength;
		LogHelper.handleLog(Log.DEBUG, TAG, "startDownloading(), contentLength:" + contentLength);
		
		// Check whether already a full copy of file exists. If so, directly jump to extration step!
		if (tempContentLength >= 0 && downloaded > 0 && contentLength > 0 && downloaded >= contentLength) {
			extractZip();
			return;
		}
		BufferedInputStream in = null;
		FileOutputStream fos = null;
		BufferedOutputStream bout = null;
		try {
			in = new BufferedInputStream(connection.getInputStream());
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			LogHelper.handleLog(Log.ERROR, TAG, "Temp Fix. Though file is downloaded, server fails to return proper content lenght!");
			LogHelper.handleLog(Log.ERROR, TAG, "Temp Fix. Hence assuming a threshold byte diff in content to determine the same in this case. i.e 957 bytes!");

			// This shortcut applies only when resume has been cleared and some bytes are already
			// on disk. In that case a local file within 957 bytes of the expected total is treated
			// as complete and extracted; otherwise the missing file is reported as an error.
			if(!resume && downloaded > 0 && ((Math.abs(contentLength - downloaded)) <= 957)) {
				extractZip();
				return;
			}
			setStatusNotify(DOWNLOAD_ERROR, e.getMessage());
			return;
		} catch (Exception e) {
			if(LogHelper.isDebugLoggingEnabled){
				e.printStackTrace();
			}
			setStatusNotify(DOWNLOAD_ERROR, e.getMessage());
			return;
		}
		
		try {
			if (resume) {
				// The 10480-byte read buffer matches the BufferedOutputStream size below, so each
				// chunk fills the output buffer at most once.
				byte data[] = new byte[10480];
				int count;
				if (in != null) {

					// Start a new file when nothing is downloaded yet, otherwise
					// append to the partially downloaded file.
					if (downloaded == 0) {
						fos = new FileOutputStream(destinationPath);
					} else {
						fos = new FileOutputStream(destinationPath, true);
					}

					bout = new BufferedOutputStream(fos, 10480);
					// read from the connection until it ends or the download is stopped
					while (resume && (count = in.read(data)) != -1) {
						bout.write(data, 0, count);
						downloaded += count;
						LogHelper.handleLog(Log.ERROR, TAG, "Update issue()," + "downloaded:" + downloaded + ",contentLength:" + contentLength);
						// The final chunk sends no in-progress broadcast; completion is reported
						// after the loop instead.
						if (downloaded < contentLength) {
							setStatusNotify(DOWNLOAD_INPROGRESS, "Issue Download IN PROGRESS");
						}
					}
				}
			}
			
		} catch (Exception e) {
			if(LogHelper.isDebugLoggingEnabled){
				e.printStackTrace();
			}
			
			setStatusNotify(DOWNLOAD_ERROR, e.getMessage());
			return;
		} finally {
			try {
				// clean up
				if (in != null) {
					in.close();
				}
				if (bout != null) {
					// Closing bout flushes its buffered bytes into fos; skipping it would lose up
					// to 10480 bytes at the end of the file.
					bout.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				if(LogHelper.isDebugLoggingEnabled){
					ex.printStackTrace();
				}
			}
		}
		// A stopped download never reaches this branch, so the partial file is kept and no
		// completion is reported. Example: contentLength 10000 and downloaded 10000 marks it
		// complete and extracts.
		if (resume && (downloaded >= contentLength)) {
			setStatusNotify(DOWNLOAD_COMPLETE, "Issued Downloaded Succesfully");
			downloadComplete = true;
			extractZip();
		}
	}
	
	/**
	 * Entries are written under the selected issue's directory, looked up from
	 * CommonStateParams.selectedIssue rather than from the issueId extra.
	 */
	public void extractZip() {
		LogHelper.handleLog(Log.DEBUG, CLASSNAME, " extractZip()," + "destinationPath: " + destinationPath);
		downloadComplete = true;
		setStatusNotify(ZIP_EXTRACTING, "Zip extraction initiated");
		FileInputStream fin = null;
		ZipInputStream zin = null;
		
		try {
		    String _location = FileSystemUtility.getUpdatedIssueDeirectoryPath(CommonStateParams.selectedIssue.id, this);

			fin = new FileInputStream(destinationPath);
			zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				// Returning here leaves the zip and the entries written so far in place without a
				// status broadcast; because extractZipEntry skips files that already exist, a
				// later run writes only the rest.
				if (!resume) {
					return;
				}
				
				String name = ze.getName();
				
				// For "a/b/c.png" the last slash is at 3, so "/a/b" is created first; a name with
				// no slash gives -1 and a leading slash gives 0, and both skip this step.
				int fileExtentionPosition = name.lastIndexOf("/");
				
				if (fileExtentionPosition > 0) {
					dirChecker("/" + name.substring(0, fileExtentionPosition), _location);
				}
				
				if (ze.isDirectory()) {
					dirChecker(name, _location);
				} else {
					extractZipEntry(_location, zin, ze);
					zin.closeEntry();
				}
				
			}
			
			// Failures in the post-extraction steps or in deleting the zip are only logged, so the
			// issue is still reported as extracted.
			try {
				// since zip extraction is successfully completed.
				handlePostExtractionSteps();
				
				File file = new File(destinationPath);
				if (file != null && file.exists()) {
					file.delete();
				}
				
			} catch (Exception e) {
				if (LogHelper.isDebugLoggingEnabled) {
					e.printStackTrace();
				}
			}
			setStatusNotify(ZIP_EXTRACTED, "Zip extracted successfully");
			if(zipFolder != null){
				IssueDAO.saveIssueInfo(zipFolder.issueID, zipFolder.ver, zipFolder.zipurl);
				
			}
			
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
			LogHelper.handleLog(Log.DEBUG, CLASSNAME, ">>>>> extractZip Exception: ");
			setStatusNotify(ZIP_EXTRACT_ERROR, e.getMessage());
		} finally {
			try {
				if (zin != null) {
					zin.close();
				}
				if(fin != null){
					fin.close();
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Canonical paths resolve ".." segments and symbolic links before comparing. Appending the
	 * separator keeps "/d/issue2" from matching base "/d/issue". If either path cannot be resolved
	 * the result is false, and callers treat that as outside.
	 */
	private static boolean isInsideDirectory(String baseDirectory, File file) {
		try {
			String basePath = new File(baseDirectory).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * dir is appended to _location as given, so a caller that needs a separator must pass it as a
	 * prefix; mkdirs also creates any missing parents.
	 */
	private void dirChecker(String dir, String _location) {
		File f = new File(_location + dir);
		if (!isInsideDirectory(_location, f)) {
			LogHelper.handleLog(Log.ERROR, TAG, "dirChecker(), skipping directory outside issue directory: " + dir);
			return;
		}
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
	
	/**
	 * Files that already exist are left untouched, which lets a re-extraction skip entries already
	 * written.
	 */
	private void extractZipEntry(String _location, ZipInputStream zin, ZipEntry ze) {
			LogHelper.handleLog(Log.DEBUG, CLASSNAME,
					"extractZipEntry()," + _location + ">>>>> file : " + _location + "/" + ze.getName());
			File file = new File(_location+"/"+ze.getName());
			if (!isInsideDirectory(_location, file)) {
				LogHelper.handleLog(Log.ERROR, TAG, "extractZipEntry(), skipping entry outside issue directory: " + ze.getName());
				return;
			}
			if(! file.exists()){
					
					FileOutputStream fout = null;
					BufferedOutputStream bout = null;
					try {
						String name = ze.getName();
						fout = new FileOutputStream(_location+"/"+name);
						bout = new BufferedOutputStream(fout, 1024);
						int count;
						byte data[] = new byte[1024];
						LogHelper.handleLog(Log.DEBUG, TAG, "extractZipEntry(),Before writing bytes...");
						
						// Page html entries are read line by line and joined; readLine drops line
						// terminators, so the rewritten page has no line breaks.
						if (name.contains(".html") && name.contains("page_p_")) {
							StringBuffer results = new StringBuffer();
							// br is not closed because closing it would also close zin and end
							// reading of the remaining entries.
							BufferedReader br = new BufferedReader(new InputStreamReader(zin));
							String line;
							while ((line = br.readLine()) != null) {
								results.append(line);
							}
							String output = results.toString();
							
							// Make background color of page black.
							output = output.replace("<html>", "<html style='background-color:#000;'>");
							
							// Processing page html to handle png->jpg
							if (!ConfigurationParams.IMAGE_PAGE_FORMAT_SHOULD_BE_PNG) {
								LogHelper.handleLog(Log.DEBUG, TAG, "Before processing PNG->JPG name convertion:" + output);
								output = CommonUtil.getFormattedStringForIrAndDrMagazinesPageName(output);
								LogHelper.handleLog(Log.DEBUG, TAG, "After processing PNG->JPG name convertion:" + output);
							}
							
							// getBytes uses the platform default charset, the same one
							// InputStreamReader used to decode the entry.
							byte outPutBytes[] = output.getBytes();
							bout.write(outPutBytes);
							bout.flush();
							

						} else {
							// read returns -1 at the end of the current entry, not of the whole
							// archive, so only this entry's bytes are copied.
							while ((count = zin.read(data, 0, 1024)) >= 0) {
								bout.write(data, 0, count);
							}
						}
					} catch (Exception e) {
						LogHelper.handleLog(Log.DEBUG, CLASSNAME, ">>>>> extractZipEntry Exception: ");
						e.printStackTrace();
						// A partly written file would be taken as extracted by a later run
						file.delete();
						// The wrapped exception reaches extractZip's catch, which stops extraction
						// and reports the error.
						throw new IllegalStateException(e);
					} finally {
						try {
							if (bout != null) {
								bout.close();
							}
							if (fout != null) {
								fout.close();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					LogHelper.handleLog(Log.DEBUG, CLASSNAME, ">>>>> file downloaded: " + ze.getName());
				
			}

	}
	
	// Marks the extraction as completed and removes the issue's PDF file if one is named in issue.xml
	private void handlePostExtractionSteps() {
		
		// Update flag in DB
		IssueDAO.setZipExtractionCompletedForIssue(issueId, Boolean.TRUE);
		LogHelper.handleLog(Log.DEBUG, TAG, "handlePostExtractionSteps()");

		try {
			LogHelper.handleLog(Log.DEBUG, TAG, "Fetching issue type information");
			
			// issue.xml is read from the directory that extractZip just filled; a missing or
			// unreadable file is caught below and only logged.
			String fileDirectory = FileSystemUtility.getUpdatedIssueDeirectoryPath(CommonStateParams.selectedIssue.id, this);
			String filePath = fileDirectory +"/issue.xml";
			LogHelper.handleLog(Log.DEBUG, TAG, "Parsing file: " + filePath);
			
			FileInputStream inputStream = new FileInputStream(filePath);
			TypeInfo issueTypeInfo = IssueParserToFetchTypeInfo.parse(inputStream);
			
			// The PDF is removed only when issue.xml names one; parse always returns a non-empty
			// type, so in practice the pdfname check decides.
			if(issueTypeInfo == null || issueTypeInfo.type == null || CommonUtil.isEmptyString(issueTypeInfo.pdfFileName)) {
				// Do nothing
			}else{
				try {
					String issueDirectoryPath = FileSystemUtility.getUpdatedIssueDeirectoryPath(CommonStateParams.selectedIssue.id, this) + File.separator + "files" + File.separator;
					String pdfIssuePath = issueDirectoryPath + issueTypeInfo.pdfFileName;
					
					LogHelper.handleLog(Log.DEBUG, TAG, "PDF issue path:" + pdfIssuePath);
					
					File pdfFile = new File(pdfIssuePath);
					LogHelper.handleLog(Log.DEBUG, TAG, "PDF File :" + pdfFile);
					
					// The containment check keeps a pdfname holding ".." from deleting a file
					// outside the issue's files directory.
					if (pdfFile != null && pdfFile.exists() && isInsideDirectory(issueDirectoryPath, pdfFile)) {
						pdfFile.delete();
						
					}
					
				} catch (Exception e) {
					if(LogHelper.isDebugLoggingEnabled){
						e.printStackTrace();
					}
				}
				
			}
		} catch (Exception e) {
			if(LogHelper.isDebugLoggingEnabled){
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Reads the attributes of the first issue element inside the first response element. A missing
	 * attribute comes back from the DOM as an empty string, and any parse failure is printed and
	 * leaves the fields at the values they had before.
	 */
	public static class IssueParserToFetchTypeInfo {
		private static final String TAG = ZipDownloadService.class.getSimpleName();
		
		public static TypeInfo parse(InputStream inputStream) {
			TypeInfo typeInfo = new TypeInfo();
			
			try {
				
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(inputStream);

				NodeList issueNodeList_Response = doc.getElementsByTagName("response");

				LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.response-nodes.getLength(): " + issueNodeList_Response.getLength());
				
				if(issueNodeList_Response.getLength() > 0) {
					Element response = (Element) issueNodeList_Response.item(0);
					NodeList issueNodeList = response.getElementsByTagName("issue");				
					LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-nodes.getLength(): " + issueNodeList.getLength());
					
					if (issueNodeList.getLength() > 0 ) {
						Element issueElement = (Element) issueNodeList.item(0);
						
						typeInfo.orgwh = issueElement.getAttribute("orgwh");						
						typeInfo.cropInfo = issueElement.getAttribute("cropxywh");
						typeInfo.pdfFileName = issueElement.getAttribute("pdfname");
						typeInfo.type = issueElement.getAttribute("type");
						
					}
					
					LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-cropInfo: " + typeInfo.orgwh);
					LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-cropInfo: " + typeInfo.cropInfo);
					LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-pdfFileName: " + typeInfo.pdfFileName);
					LogHelper.handleLog(Log.DEBUG, TAG, "IssueParserToFetchTypeInfo.issue-type: " + typeInfo.type);
		
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				
			}

			// Example: a document with no issue element, or one that fails to parse, still returns
			// a TypeInfo with type "0".
			if(typeInfo.type == null || typeInfo.type.length() <=0 ){
				typeInfo.type = "0";
			}
			
			return typeInfo;
		}
	}

}
