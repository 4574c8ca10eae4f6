/*
 * A bookmark list entry holding a page number and a mutable checked flag, which is false until
 * set.
 */
package com.brabedex.model;

/**
 * One bookmarked page of a reader in the bookmark list; the checked flag marks it for removal.
 */
public class FavoriteItem {
	/** Page number; -1 means no page. */
	private int mKey;
	private boolean mChecked;

	public FavoriteItem(int pageNo) {
		mKey = pageNo;
	}

	public int getKey() {
		return mKey;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}
}
