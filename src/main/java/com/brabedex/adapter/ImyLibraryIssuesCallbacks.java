/*
 * Declares the events a library issue list reports to its host, most keyed by an issue id string.
 */
package com.brabedex.adapter;

public interface ImyLibraryIssuesCallbacks {
    public void onClickDownloadedIssue(String issueId);
    public void confirmStopDownloadingForIssue(String issueId);
    public void onClickDeleteIssue(String issueId);
    public void refreshMyLibrary();
    public void onIssueReadyForReading(String issueId);
    public void onNoFreeSpaceAvailable();
}
