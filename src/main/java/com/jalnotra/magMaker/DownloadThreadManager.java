/*
 * Keeps a lazily created singleton that lets at most one download thread run at a time and carries
 * a stop request to it. A caller checks canStart or isRunning, and start then marks the manager
 * running and runs the given task on a new thread. shouldStop returns the flag that stop sets.
 * When the task returns, the worker marks the manager finished and drops both the thread and the
 * singleton, so the next getInstance builds a fresh one with default flags.
 */
package com.jalnotra.magMaker;

import android.util.Log;

import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;

/**
 * Process-wide gate that allows only one download thread at a time. The state flags are read and
 * written under the manager's monitor, including the reset done by the worker thread itself.
 */
public final class DownloadThreadManager {
    private static final String TAG = DownloadThreadManager.class.getSimpleName();
    /**
     * Set by stop and cleared on each start.
     */
    private boolean           mShouldStop;
    private boolean           mIsRunning;
    /**
     * False from start until the worker's reset; canStart also requires it to be true.
     */
    private boolean           mIsFinishedProperly;
    /**
     * Static and non-null only while a worker exists, so isRunning can detect a running flag that
     * has gone stale.
     */
    private static Thread     mThread;
    private static DownloadThreadManager mInstance;

    private DownloadThreadManager() {
		LogHelper.handleLog(Log.DEBUG, TAG, "Constructor!");
    }

    public static final synchronized DownloadThreadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadThreadManager();
            mInstance.mIsFinishedProperly = true;
            mInstance.mIsRunning = false;
            mInstance.mShouldStop = false;
        }

        return mInstance;
    }

    public final synchronized boolean isRunning() {
		LogHelper.handleLog(Log.DEBUG, TAG, "isRunning(),mIsRunning:" + mInstance.mIsRunning);
		LogHelper.handleLog(Log.DEBUG, TAG, "isRunning(), mIsFinishedProperly:" + mInstance.mIsFinishedProperly);

        if (mInstance.mIsRunning) {
			LogHelper.handleLog(Log.DEBUG, TAG, "isRunning(), CommonStateParams.downloadingIssue :" + CommonStateParams.downloadingIssue);
			LogHelper.handleLog(Log.DEBUG, TAG, "isRunning(), mThread :" + mThread);
            // A running flag with no current issue or no thread is treated as stale and cleared,
            // which lets canStart allow a new start.
            if ((CommonStateParams.downloadingIssue == null) || (mThread == null)) {
                mInstance.mIsRunning        = false;
                mInstance.mIsFinishedProperly = true;
            }
        } else {
            mInstance.mIsFinishedProperly = true;
        }

		LogHelper.handleLog(Log.DEBUG, TAG, "isRunning(),While returning,mIsRunning:" + mInstance.mIsRunning);
		LogHelper.handleLog(Log.DEBUG, TAG, "isRunning(),While returning,mIsFinishedProperly:" + mInstance.mIsFinishedProperly);

        return mInstance.mIsRunning;
    }

    public final synchronized boolean canStart() {
		LogHelper.handleLog(Log.DEBUG, TAG, "canStart(),mInstance:" + mInstance);

        // No singleton, as after a worker's reset, means nothing is running.
        if (mInstance == null) {
            return true;
        }

		LogHelper.handleLog(Log.DEBUG, TAG, "canStart(),mIsFinishedProperly:" +
			mInstance.mIsFinishedProperly + ",mIsRunning:" + mInstance.mIsRunning);
        return mInstance.mIsFinishedProperly && (!mInstance.mIsRunning);
    }

    public final synchronized void stop() {
		LogHelper.handleLog(Log.ERROR, TAG, "stop()");
        mInstance.mShouldStop = true;
    }

    public final synchronized boolean shouldStop() {
		LogHelper.handleLog(Log.DEBUG, TAG, "shouldStop(),mShouldStop:" + mInstance.mShouldStop);
        return mInstance.mShouldStop;
    }

    public final synchronized void start(final Runnable downloadTask) {
		LogHelper.handleLog(Log.DEBUG, TAG, "start(),canStart:" + canStart());

        if (canStart()) {
            // getInstance is static synchronized and holds the same class lock, so re-installing
            // this object as the singleton cannot race with getInstance creating another one.
            synchronized (DownloadThreadManager.class) {
                if (mInstance == null) {
                    mInstance = this;
                }
            }
            // All flags are set before the thread starts, so canStart returns false from here
            // until the task ends.
            mInstance.mIsRunning        = true;
            mInstance.mIsFinishedProperly = false;
            mInstance.mShouldStop       = false;

            mThread = new Thread() {
                public void run() {
                    downloadTask.run();
					LogHelper.handleLog(Log.DEBUG, TAG,"downloadTask has completed execution[Might be interrupted too]!");
                    // This reset runs under the manager's lock. It also nulls the singleton, so any
                    // manager reference held elsewhere goes stale, and later calls must go through
                    // getInstance(). If the task throws, none of these fields are reset and
                    // canStart() keeps returning false.
                    synchronized (DownloadThreadManager.this) {
                        mInstance.mIsFinishedProperly = true;
                        mInstance.mIsRunning        = false;
                        mThread                   = null;
                        mInstance                 = null;
                    }
                }
            };

            mThread.start();
        }
    }
}
