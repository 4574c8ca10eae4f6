/*
 * Sends each log call both to Android logcat and to an in-memory text buffer that is written to a
 * file in batches. handleLog filters by the fixed level switches, prints a separator and then the
 * message at the matching logcat level, and passes a timestamped line to processFileLog for the
 * shared static buffer. The buffer goes to AsyncTaskDumpToFile when it grows past the threshold or
 * when dumpPendingLogsToFile is called. Each hand-off swaps in a new builder, so the task owns the
 * old one. CONTEXT must be set before a dump, because the task and getLogDumpFilePath build the
 * file path from it.
 */
package com.brabedex.log;

import android.content.Context;
import android.util.Log;

import com.brabedex.common.FileSystemUtility;

import java.io.File;
import java.util.Calendar;

/**
 * This class provides methods for handling log delivery
 *
 */
public final class LogHelper {

   
    private static final Boolean isLoggingEnabled = true;
    private static final Boolean isErrorLoggingEnabled = true;
    private static final Boolean isWarnLoggingEnabled = true;
    public static final Boolean isDebugLoggingEnabled = true;
    private static final Boolean isInfoLoggingEnabled = true;


    public static final boolean ENABLE_FILE_DUMP = true;
    public static final String LOG_FILE_NAME = "AppLog-MagazineReader.txt";

    /**
     * AsyncTaskDumpToFile also reads this field on its background thread to resolve the log
     * folder.
     */
    public static Context CONTEXT = null;
    /**
     * Created lazily on the first file log, and replaced rather than cleared after each dump.
     */
    private static StringBuilder STRING_BUILDER_FOR_FILE_LOGS = null;
    protected static final int STRING_BUFER_MAXIMUM_CAPACITY = 1431655765;


    public static final void handleLog(int logLevel, String tag, String message) {
        if (isLoggingEnabled) {
            // The separator goes to logcat at debug level before every message, whatever its
            // level. It is not written to the file buffer.
            handleDebugLogging("------", "------------------------------------------");
            if (ENABLE_FILE_DUMP && isLoggingEnabled) {
                processFileLog(logLevel, tag, message);
            }
            switch (logLevel) {
                case Log.ERROR:
                    if (isErrorLoggingEnabled) {
                        handleErrorLogging(tag, message);
                    }
                    break;
                case Log.WARN:
                    if (isWarnLoggingEnabled) {
                        handleWarnLogging(tag, message);
                    }
                    break;
                case Log.DEBUG:
                    if (isDebugLoggingEnabled) {
                        handleDebugLogging(tag, message);
                    }
                    break;
                case Log.INFO:
                    if (isInfoLoggingEnabled) {
                        handleInfoLogging(tag, message);
                    }
                    break;
                // Levels without a case here, such as Log.VERBOSE or Log.ASSERT, are printed as
                // errors in logcat.
                default:
                    if (isErrorLoggingEnabled) {
                        handleErrorLogging(tag, message);
                    }
                    break;
            }
        }
    }

    private static void handleErrorLogging(String tag, String message) {
        Log.e(tag, message);
    }

    private static void handleWarnLogging(String tag, String message) {
        Log.w(tag, message);
    }

    private static void handleDebugLogging(String tag, String message) {
        Log.d(tag, message);
    }

    private static void handleInfoLogging(String tag, String message) {
        Log.i(tag, message);
    }


    private static void processFileLog(int logLevel, String tag, String message) {

        String priority;
        switch (logLevel) {
            case Log.ERROR:
                priority = "E";
                break;
            case Log.WARN:
                priority = "W";
                break;
            case Log.INFO:
                priority = "I";
                break;
            case Log.DEBUG:
                priority = "D";
                break;
            case Log.VERBOSE:
                priority = "V";
                break;
            // Unknown levels are marked D in the file, while logcat prints them as errors through
            // the default branch above.
            default:
                priority = "D";
                break;
        }


        String timestampName = getTimeStamp() + "\t" + priority + "\t" + tag;
        if (STRING_BUILDER_FOR_FILE_LOGS == null) {
            STRING_BUILDER_FOR_FILE_LOGS = new StringBuilder();
        }

        // The length is checked before the new line is added. Once an earlier append has pushed
        // the buffer past the threshold, the next call sends the full buffer off and writes its
        // own line into the new builder.
        if (STRING_BUILDER_FOR_FILE_LOGS.length() > STRING_BUFER_MAXIMUM_CAPACITY) {
            new AsyncTaskDumpToFile().execute(STRING_BUILDER_FOR_FILE_LOGS);
            STRING_BUILDER_FOR_FILE_LOGS = null;
            STRING_BUILDER_FOR_FILE_LOGS = new StringBuilder();
        }

        // Entries are prefixed with a newline rather than followed by one, so batches appended one
        // after another still break between entries. For example, tag MainTag at debug level gives
        // a line of timestamp, tab, D, tab, then "MainTag: message".
        STRING_BUILDER_FOR_FILE_LOGS.append("\n" + timestampName + ": " + message);
    }

    public static void dumpPendingLogsToFile() {
        // No task is started when the buffer is empty or was never created.
        if (STRING_BUILDER_FOR_FILE_LOGS != null && STRING_BUILDER_FOR_FILE_LOGS.length() > 0) {
            new AsyncTaskDumpToFile().execute(STRING_BUILDER_FOR_FILE_LOGS);
            STRING_BUILDER_FOR_FILE_LOGS = null;
            STRING_BUILDER_FOR_FILE_LOGS = new StringBuilder();
        }
    }

    public static String getLogDumpFilePath() {
        // Builds the same path that AsyncTaskDumpToFile writes to, so CONTEXT has to be set first.
        return FileSystemUtility.getParentMagazineFolderPath(CONTEXT) + File.separator + LOG_FILE_NAME;
    }

    private static String getTimeStamp() {

        Calendar cal = Calendar.getInstance();
        // Fields are zero-padded only to two digits. Hour 9, minute 5, second 3 and millisecond 7
        // give 09:05:03:07, while 123 ms stays 123. Calendar.MONTH counts from 0, so January
        // prints as 00.
        return "[" + cal.get(Calendar.YEAR) + ":" +
                ((cal.get(Calendar.MONTH) < 10) ? "0" + cal.get(Calendar.MONTH) : cal.get(Calendar.MONTH))
                + ":" +
                ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + cal.get(Calendar.DAY_OF_MONTH) : cal.get(Calendar.DAY_OF_MONTH)) + "-" +
                ((cal.get(Calendar.HOUR_OF_DAY) < 10) ? "0" + cal.get(Calendar.HOUR_OF_DAY) : cal.get(Calendar.HOUR_OF_DAY)) + ":" +
                ((cal.get(Calendar.MINUTE) < 10) ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE)) + ":" +
                ((cal.get(Calendar.SECOND) < 10) ? "0" + cal.get(Calendar.SECOND) : cal.get(Calendar.SECOND)) + ":" +
                ((cal.get(Calendar.MILLISECOND) < 10) ? "0" + cal.get(Calendar.MILLISECOND) : cal.get(Calendar.MILLISECOND))
                + "]";

    }
}
