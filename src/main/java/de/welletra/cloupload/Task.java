/*
 * Holds one queued job: a database row id, a key naming the job type, such as the file sync, and a
 * string payload. fromCursor rebuilds a task from a row whose first three columns are id, key and
 * data, in that order.
 */
package de.welletra.cloupload;

import android.database.Cursor;

public class Task {
	public static final String KEY_SYNC_CLOUDAPP = "files.sync";

	public static final String EMPTY_DATA = "";

	protected long ID;
	protected String key;
	protected String data;

	public Task(long ID, String key, String data) {
		this.ID = ID;
		this.key = key;
		this.data = data;
	}

	/**
	 * The id stays 0 here, for tasks that have not yet been stored.
	 */
	public Task(String key, String data) {
		this.key = key;
		this.data = data;
	}

	public static Task fromCursor(Cursor c) {
		return new Task(c.getLong(0), c.getString(1), c.getString(2));
	}

	/**
	 * @return the iD
	 */
	public long getID() {
		return ID;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param d
	 *            the data to set
	 */
	public void setData(String d) {
		this.data = d;
	}
}
