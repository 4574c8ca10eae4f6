/*
 * Checks that IssueDAO keeps downloaded issue ids as whole entries in insertion order. An id that
 * is a substring of another is then neither found nor removed by mistake.
 */
package com.brabedex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IssueDAOTest {

	@Before
	public void setUp() {
		// The DAO works through DBSaveManager's preferences, so these must be initialized with the
		// test application before any call.
		DBSaveManager.initializeSharedPreferences(RuntimeEnvironment.getApplication());
	}

	// job 7: My Library's issue ids are whole entries, so issue 2 is none of issue 12
	@Test
	public void anIssueIdInsideAnotherIsSavedFoundAndRemovedOnItsOwn() {
		IssueDAO.saveDownloadedIssue("12");
		// "2" is a substring of the saved "12", yet must not count as downloaded.
		assertFalse(IssueDAO.existDownloadedIssue("2"));
		IssueDAO.saveDownloadedIssue("2");
		IssueDAO.saveDownloadedIssue("7");
		assertArrayEquals(new String[] { "12", "2", "7" }, IssueDAO.getAllDownloadedIssues());

		IssueDAO.removeDownloadedIssue("2");
		// Removing "2" leaves "12" whole and keeps the others in order.
		assertArrayEquals(new String[] { "12", "7" }, IssueDAO.getAllDownloadedIssues());
	}
}
