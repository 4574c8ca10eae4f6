/*
 * Plain reader record with public mutable fields; oldName is null until a caller sets it during a
 * rename.
 */
package com.brabedex.model;

/**
 * A reader account kept on the device; its name keys the reader's bookmarks.
 */
public class Reader {
	public String name;
	public String email;
	public String password;
	/** Name before a rename, read by ReaderDAO.saveReader when it replaces the previous entry. */
	public String oldName;

	public Reader(String name, String email, String password) {
		this.name = name;
		this.email = email;
		this.password = password;
	}
}
