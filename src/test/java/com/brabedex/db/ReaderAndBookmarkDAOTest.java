/*
 * Checks the reader and bookmark stores under Robolectric, on the shared-preferences store that
 * setUp initializes before each test. One test saves the default reader and a second reader, then
 * logs the second one in. It checks lookups, password hashing, listing order and removal through
 * ReaderDAO. The other test saves bookmarks through FavDAO and checks that they are kept apart by
 * reader name and issue id, matched by whole page number and listed newest first.
 */
package com.brabedex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brabedex.config.ConfigurationParams;
import com.brabedex.model.FavoriteItem;
import com.brabedex.model.Reader;

@RunWith(RobolectricTestRunner.class)
public class ReaderAndBookmarkDAOTest {

	@Before
	public void setUp() {
		// Both DAOs read and write through DBSaveManager, so this must run before any DAO call;
		// each test expects the store to hold no logged-in reader and no bookmark yet.
		DBSaveManager.initializeSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void readersAreStoredAndTheLoggedInOneIsFound() {
		assertNull(ReaderDAO.getLoggedInReader());
		// first issue open: the default reader is created and logged in
		ReaderDAO.saveReader(ConfigurationParams.DEFAULT_USER, false);
		ReaderDAO.saveReader(new Reader("ann", "ann@mail.example", "secret"), false);
		ReaderDAO.setLoggedInReader("ann");

		Reader loggedIn = ReaderDAO.getLoggedInReader();
		assertEquals("ann@mail.example", loggedIn.email);
		// the password is kept only as a salted hash, which the typed password must match
		assertFalse(DBSaveManager.fetchString("ann_PWD").contains("secret"));
		assertTrue(ReaderDAO.isPasswordOf(loggedIn, "secret"));
		assertFalse(ReaderDAO.isPasswordOf(loggedIn, "Secret"));
		// Readers are listed by name in the order they were saved, so the default reader comes
		// first.
		assertArrayEquals(new String[] { ConfigurationParams.DEFAULT_USER.name, "ann" }, ReaderDAO.getAllReaders());
		assertNull(ReaderDAO.getReader("bob"));

		ReaderDAO.removeReader("ann");
		assertNull(ReaderDAO.getReader("ann"));
		assertArrayEquals(new String[] { ConfigurationParams.DEFAULT_USER.name }, ReaderDAO.getAllReaders());
	}

	@Test
	public void bookmarksAreKeptPerReaderAndIssue() {
		// saveNewFav returns true for a page newly added, and false when the same reader already
		// has that page in that issue.
		assertTrue(FavDAO.saveNewFav("ann", 3, "7"));
		assertTrue(FavDAO.saveNewFav("ann", 12, "7"));
		assertFalse("a page is bookmarked once", FavDAO.saveNewFav("ann", 3, "7"));

		assertFalse(FavDAO.hasFavs("bob", "7"));
		assertFalse(FavDAO.hasFavs("ann", "8"));
		// whole entries only: page 12 is no bookmark of page 1 or 2
		assertFalse(FavDAO.isFav(1, "ann", "7"));
		assertFalse(FavDAO.isFav(2, "ann", "7"));

		List<FavoriteItem> items = FavDAO.getAllFavoriteItem("ann", "7");
		assertEquals(2, items.size());
		// Page 12 was saved after page 3, so it comes first.
		assertEquals(12, items.get(0).getKey()); // newest first
		assertEquals(3, items.get(1).getKey());
		assertFalse(items.get(0).isChecked());

		FavDAO.removeFav(3, "ann", "7");
		assertFalse(FavDAO.isFav(3, "ann", "7"));
		assertEquals(12, FavDAO.getFav(12, "ann", "7"));
		// getFav returns the page number when the page is bookmarked and -1 when it is not, as for
		// page 3 after its removal.
		assertEquals(-1, FavDAO.getFav(3, "ann", "7"));
	}
}
