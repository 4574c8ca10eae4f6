/*
 * Appends a batch of buffered log text to the log file on a background thread. LogHelper hands it
 * the StringBuilder it has been filling and then starts a new one. The task reads the static
 * LogHelper.CONTEXT to find the folder, creates the folder and the file when they are absent, and
 * opens the file in append mode so earlier batches are kept.
 */
package com.brabedex.log;

import android.os.AsyncTask;
import android.util.Log;

import com.brabedex.common.FileSystemUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

final class AsyncTaskDumpToFile extends AsyncTask<StringBuilder, Void, Void> {
    private static final String TAG = AsyncTaskDumpToFile.class.getSimpleName();

    @Override
    protected Void doInBackground(StringBuilder... params) {
        // Only the first argument is written. Both callers in LogHelper pass exactly one builder.
        StringBuilder traceLog = params[0];

        // CONTEXT is a static field set outside this class. Without it the folder path can't be
        // resolved, so the batch is dropped and only an error is logged.
        if (traceLog != null && LogHelper.CONTEXT != null) {
            try {

                File f = new File(FileSystemUtility.getParentMagazineFolderPath(LogHelper.CONTEXT));
                if (!f.exists()) {
                    f.mkdirs();
                }

                File logDumpFile = new File(FileSystemUtility.getParentMagazineFolderPath(LogHelper.CONTEXT) + File.separator +
                        LogHelper.LOG_FILE_NAME);
                if (!logDumpFile.exists()) {
                    logDumpFile.createNewFile();
                }

                // This goes through handleLog, so the whole batch text is buffered again in
                // LogHelper and reaches the file with a later dump.
                LogHelper.handleLog(Log.DEBUG, TAG, "Appending to file:" + traceLog.toString());

                // The second argument, true, opens the file for appending rather than truncating
                // it.
                FileWriter filewriter = new FileWriter(logDumpFile, true);
                BufferedWriter out = new BufferedWriter(filewriter);
                out.write(traceLog.toString());
                out.close();
                filewriter.close();
            } catch (FileNotFoundException e) {
                if (LogHelper.isDebugLoggingEnabled) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                if (LogHelper.isDebugLoggingEnabled) {
                    e.printStackTrace();
                }
            }
        } else {
            LogHelper.handleLog(Log.ERROR, TAG, "Context might be null! Please init logger context to app context on every activity start .");
        }
        return null;
    }
}
