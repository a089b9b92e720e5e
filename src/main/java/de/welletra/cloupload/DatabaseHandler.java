package de.welletra.cloupload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.impl.model.CloudAppItemImpl;
import com.cloudapp.impl.model.CloudAppItemLocal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SQLite store for cached items and the task queue. Every method takes an optional database. Given
 * null or a closed one, it opens its own writable connection and closes it before returning, so
 * callers doing several steps should pass one open connection in.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Column indices of the items table
    public static final int ITEMS_KEY_ID = 0; // int
    public static final int ITEMS_KEY_HREF = 1; // String
    public static final int ITEMS_KEY_NAME = 2; // String
    public static final int ITEMS_KEY_PRIVATE = 3; // boolean / int
    public static final int ITEMS_KEY_SUBSCRIBED = 4; // boolean / int
    public static final int ITEMS_KEY_TRASHED = 5; // boolean / int
    public static final int ITEMS_KEY_URL = 6; // String
    public static final int ITEMS_KEY_CONTENT_URL = 7; // String
    public static final int ITEMS_KEY_TYPE = 8; // String
    public static final int ITEMS_KEY_REMOTE_URL = 9; // String
    public static final int ITEMS_KEY_REDIRECT_URL = 10; // String
    public static final int ITEMS_KEY_THUMBNAIL_URL = 11; // String
    public static final int ITEMS_KEY_SOURCE = 12; // String
    public static final int ITEMS_KEY_CREATED_AT = 13; // Date / long
    public static final int ITEMS_KEY_UPDATED_AT = 14; // Date / long
    public static final int ITEMS_KEY_DELETED_AT = 15; // Date / long

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "CLUP";

    private static final String TABLE_ITEMS = "items";
    private static final String ITEMS_HREF = "href";
    private static final String ITEMS_NAME = "name";
    private static final String ITEMS_PRIVATE = "isPrivate";
    private static final String ITEMS_SUBSCRIBED = "isSubscribed";
    private static final String ITEMS_TRASHED = "isTrashed";
    private static final String ITEMS_URL = "url";
    private static final String ITEMS_CONTENT_URL = "content_url";
    private static final String ITEMS_TYPE = "type";
    private static final String ITEMS_REMOTE_URL = "remote_url";
    private static final String ITEMS_REDIRECT_URL = "redirect_url";
    private static final String ITEMS_THUMBNAIL_URL = "thumbnail_url";
    private static final String ITEMS_SOURCE = "source";
    private static final String ITEMS_CREATED_AT = "created_at";
    private static final String ITEMS_UPDATED_AT = "updated_at";
    private static final String ITEMS_DELETED_AT = "deleted_at";

    /**
     * These indices follow the column order of the task_queue CREATE TABLE, just as the
     * ITEMS_KEY_* indices follow the items table, because SELECT * returns columns in declaration
     * order.
     */
    public static final int TASK_QUEUE_KEY_ID = 0; // int
    public static final int TASK_QUEUE_KEY_KEY = 1; // String
    public static final int TASK_QUEUE_KEY_DATA = 2; // String

    private static final String TABLE_TASK_QUEUE = "task_queue";
    private static final String TASK_QUEUE_ID = "id";
    private static final String TASK_QUEUE_KEY = "key";
    private static final String TASK_QUEUE_DATA = "data";

    public DatabaseHandler(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
	// The items key column is named by TASK_QUEUE_ID ("id"). Reordering or inserting columns here
	// shifts every ITEMS_KEY_* index.
	db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ITEMS
			+ " (" + TASK_QUEUE_ID + " INTEGER NOT NULL PRIMARY KEY UNIQUE, "
			+ ITEMS_HREF + " TEXT, "
			+ ITEMS_NAME + " TEXT, "
			+ ITEMS_PRIVATE + " INTEGER, "
			+ ITEMS_SUBSCRIBED + " INTEGER, "
			+ ITEMS_TRASHED + " INTEGER, "
			+ ITEMS_URL + " TEXT, "
			+ ITEMS_CONTENT_URL + " TEXT, "
			+ ITEMS_TYPE + " TEXT, "
			+ ITEMS_REMOTE_URL + " TEXT, "
			+ ITEMS_REDIRECT_URL + " TEXT, "
			+ ITEMS_THUMBNAIL_URL + " TEXT, "
			+ ITEMS_SOURCE + " TEXT, "
			+ ITEMS_CREATED_AT + " TEXT, "
			+ ITEMS_UPDATED_AT + " TEXT, "
			+ ITEMS_DELETED_AT + " TEXT)"
	);
	// Must stay identical to the table created in onUpgrade, so fresh installs and upgraded
	// databases share one schema.
	db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASK_QUEUE
		+ " (" + TASK_QUEUE_ID + " INTEGER NOT NULL PRIMARY KEY UNIQUE, "
		+ TASK_QUEUE_KEY + " TEXT, "
		+ TASK_QUEUE_DATA + " TEXT )"
		);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Add task queue for version >= 2
	if (oldVersion <= 1) {
	    // Version 1 databases lack only the task queue. The items table is left untouched, so
	    // cached rows survive, and IF NOT EXISTS makes a repeat run harmless.
	    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASK_QUEUE
			+ " (" + TASK_QUEUE_ID + " INTEGER NOT NULL PRIMARY KEY UNIQUE, "
			+ TASK_QUEUE_KEY + " TEXT, "
			+ TASK_QUEUE_DATA + " TEXT )"
			);
	}
    }

    /**
     * Returns the string wrapped in single quotes with inner quotes doubled, ready to embed in
     * SQL.
     */
    public static String escape(String str) { return DatabaseUtils.sqlEscapeString(str); }
    // Adding new item
    public void addItem(CloudAppItem item, SQLiteDatabase db) throws CloudAppException {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}

	// The item type and all three dates must be non-null, including deleted_at for items that were
	// never deleted; otherwise this throws before anything is written.
	CloudAppItem.Type type = item.getItemType();
	String typeAsString = type.name();
	// the database values to be filled
	ContentValues values = new ContentValues();
	values.put(ITEMS_HREF, item.getHref()); // String
	values.put(ITEMS_NAME, item.getName()); // String
	values.put(ITEMS_PRIVATE, item.isPrivate() ? 1 : 0); // boolean
	values.put(ITEMS_SUBSCRIBED, item.isSubscribed() ? 1 : 0); // boolean
	values.put(ITEMS_TRASHED, item.isTrashed() ? 1 : 0); // boolean			
	values.put(ITEMS_URL, item.getUrl()); // String
	values.put(ITEMS_CONTENT_URL, item.getContentUrl()); // String
	values.put(ITEMS_TYPE, typeAsString); // String
	values.put(ITEMS_REMOTE_URL, item.getRemoteUrl()); // String
	values.put(ITEMS_REDIRECT_URL, item.getRedirectUrl()); // String
	values.put(ITEMS_THUMBNAIL_URL, item.getThumbnailUrl()); // String
	values.put(ITEMS_SOURCE, item.getSource()); // String
	// Dates are stored as epoch milliseconds, for example 1000 for one second after 1970.
	values.put(ITEMS_CREATED_AT, item.getCreatedAt().getTime()); // long
	values.put(ITEMS_UPDATED_AT, item.getUpdatedAt().getTime()); // long
	values.put(ITEMS_DELETED_AT, item.getDeletedAt().getTime()); // long
								     
	// Inserting Row
	db.insert(TABLE_ITEMS, null, values);
	if (hasOwnConnection)
	    db.close(); // Closing database connection
    }

    /**
     * Replaces the whole cache by clearing all items and then inserting each one. The steps are
     * not wrapped in a transaction, so a failure partway leaves a partial list.
     */
    public void transferItems(List<CloudAppItem> result, SQLiteDatabase db) throws CloudAppException {
	deleteAllItems(db);
	for (CloudAppItem i : result)
	    addItem(i, db);
    }

    /**
     * Like the full transfer, but only rows of the given type are replaced and other types stay as
     * they are.
     */
    public void transferItems(List<CloudAppItem> result, CloudAppItem.Type type,
		    SQLiteDatabase db) throws CloudAppException {
	deleteItemsByType(type, db);
	for (CloudAppItem i : result)
	    addItem(i, db);
    }

    // Adding new task_queue item
    public void addTaskToQueue(Task t, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}

	// if a partial sync is attempted and a full sync was queued before,
	// turn this one into a full sync
	if ((t.getKey().equals(Task.KEY_SYNC_CLOUDAPP)) && (!t.getData().equals(Task.EMPTY_DATA))) {
	    // Queued data for this key is either empty, meaning a full sync, or a JSON array of type
	    // names. One empty entry is enough to widen the new task into a full sync.
	    try {
		List<Task> other = getTasksByKey(t.getKey(), db);
		boolean fullSync = false;
		JSONArray completeJSON = new JSONArray();
		for (Task oldTask : other) {
		    // stop when the other was a full sync
		    if ((oldTask.getData().isEmpty()) || (oldTask.getData().equals(Task.EMPTY_DATA))) {
			fullSync = true;
			break;
		    }
		    // otherwise collect the types of the old task
		    JSONArray oldTaskData = new JSONArray(oldTask.getData());
		    int max = oldTaskData.length();
		    for (int i = 0; i < max; i++) {
			String type = oldTaskData.getString(i);
			if (!Global.JSONArrayContains(completeJSON, type))
			    completeJSON.put(type);
		    }
		}
		if (fullSync)
		    t.setData(Task.EMPTY_DATA);
		else {
		    // add the new task's types to the collected ones, so no queued type is dropped
		    JSONArray newTypes = new JSONArray(t.getData());
		    for (int i = 0; i < newTypes.length(); i++)
			if (!Global.JSONArrayContains(completeJSON, newTypes.getString(i)))
			    completeJSON.put(newTypes.getString(i));
		    t.setData(completeJSON.toString());
		}
	    } catch (JSONException e) {
		// Malformed queued data abandons the merge, and the new task is still queued with its data
		// unchanged.
		Log.e("CLUP_TASK", e.getMessage());
	    }
	}
	// delete all previous tasks of the same kind/key
	deleteTasksByKey(t.getKey(), db);
	// the database values to be filled
	ContentValues values = new ContentValues();
	// Earlier tasks with this key were just deleted, so this insert leaves one row for the key.
	values.put(TASK_QUEUE_KEY, t.getKey()); // String
	values.put(TASK_QUEUE_DATA, t.getData()); // String

	// Inserting Row
	db.insert(TABLE_TASK_QUEUE, null, values);
	if (hasOwnConnection)
	    db.close(); // Closing database connection
    }

    // Getting All Items
    public List<CloudAppItem> getAllItems(SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	List<CloudAppItem> items = new ArrayList<CloudAppItem>();
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	// Select All Query
	String selectQuery = "SELECT * FROM " + TABLE_ITEMS + " ORDER BY "
		+ ITEMS_CREATED_AT + " DESC";

	// Newest items come first, ordered by created_at.
	Cursor cursor = db.rawQuery(selectQuery, null);

	// looping through all rows and adding to list
	if (cursor.moveToFirst()) {
	    do {
		CloudAppItem item = CloudAppItemLocal.fromCursor(cursor);
		// Adding item to list
		items.add(item);
	    } while (cursor.moveToNext());
	}

	cursor.close();
	if (hasOwnConnection)
	    db.close();
	// return items list
	return items;
    }

    // Getting All Tasks
    public List<Task> getAllTasks(SQLiteDatabase db) {
	// No ORDER BY is used, so callers must not rely on queue order.
	List<Task> items = new ArrayList<Task>();
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	// Select All Query
	String selectQuery = "SELECT * FROM " + TABLE_TASK_QUEUE;

	Cursor cursor = db.rawQuery(selectQuery, null);

	// looping through all rows and adding to list
	if (cursor.moveToFirst()) {
	    do {
		Task item = Task.fromCursor(cursor);
		// Adding task to list
		items.add(item);
	    } while (cursor.moveToNext());
	}

	cursor.close();
	if (hasOwnConnection)
	    db.close();
	// return items list
	return items;
    }
    
    // Getting All Tasks by key
    public List<Task> getTasksByKey(String key, SQLiteDatabase db) {
	List<Task> items = new ArrayList<Task>();
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	// Select All Query
	String selectQuery = "SELECT * FROM " + TABLE_TASK_QUEUE + " WHERE " + TASK_QUEUE_KEY + " = ?";

	// The key is passed as a bound argument, so it needs no escaping.
	Cursor cursor = db.rawQuery(selectQuery, new String[] { key });

	// looping through all rows and adding to list
	if (cursor.moveToFirst()) {
	    do {
		Task item = Task.fromCursor(cursor);
		// Adding task to list
		items.add(item);
	    } while (cursor.moveToNext());
	}

	cursor.close();
	if (hasOwnConnection)
	    db.close();
	// return items list
	return items;
    }

    /**
     * Looks up one item by row id and returns null when there is no such row or on an
     * SQLException. The finally block closes its own connection on every path, including the early
     * returns.
     */
    public CloudAppItem getItemByID(long id, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	CloudAppItemImpl itm;

	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	try {
		Cursor c = db.rawQuery("SELECT * FROM items WHERE id = ? ORDER BY id DESC", new String[] { Long.toString(id) });
		if (c == null)
		    return null;
		if (!c.moveToFirst()) {
		    c.close();
		    return null;
		}
		itm = CloudAppItemLocal.fromCursor(c);
		c.close();
	} catch (SQLException e) {
	    return null;
	} finally {
	    	if (hasOwnConnection)
	    	    db.close();
	}
	

		return itm;
    }

    public List<CloudAppItem> getItemsByType(CloudAppItem.Type t, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	List<CloudAppItem> items = new ArrayList<CloudAppItem>();
	Cursor cursor;
	// A null type lists all items, otherwise only that type, and both are newest first.
	if (t == null)
		cursor = db.rawQuery("SELECT * FROM items ORDER BY created_at DESC", null);
	else
		cursor = db.rawQuery("SELECT * FROM items WHERE type = ? ORDER BY created_at DESC", new String[] { t.name() });

	// looping through all rows and adding to list
	if (cursor.moveToFirst()) {
	    do {
		CloudAppItemImpl item = CloudAppItemLocal.fromCursor(cursor);

		// Adding item to list
		items.add(item);
	    } while (cursor.moveToNext());
	}
	cursor.close();

	if (hasOwnConnection)
	    db.close();
	return items;
    }

    public List<CloudAppItem> getItemsByQuery(String query, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	
	List<CloudAppItem> items = new ArrayList<CloudAppItem>();
	// The query is bound as a parameter, but % and _ inside it still act as LIKE wildcards. A null
	// query becomes "%null%".
	Cursor cursor = db.rawQuery("SELECT * FROM items WHERE name LIKE ? ORDER BY created_at DESC", new String [] { "%"+query+"%" } );

	// looping through all rows and adding to list
	if (cursor.moveToFirst()) {
	    do {
		CloudAppItemImpl item = CloudAppItemLocal.fromCursor(cursor);

		// Adding item to list
		items.add(item);
	    } while (cursor.moveToNext());
	}
	cursor.close();

	if (hasOwnConnection)
	    db.close();
	return items;
    }

    // Updating a item
    public void updateItem(CloudAppItem item, SQLiteDatabase db) throws CloudAppException {
	// Rows are matched by url, not id: every row with that url is overwritten, and if none matches
	// nothing is inserted. The same non-null rules as in addItem apply.
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	CloudAppItem.Type type = item.getItemType();
	String typeAsString = type.name();
	// the database values to be filled
	ContentValues values = new ContentValues();
	values.put(ITEMS_HREF, item.getHref()); // String
	values.put(ITEMS_NAME, item.getName()); // String
	values.put(ITEMS_PRIVATE, item.isPrivate() ? 1 : 0); // boolean
	values.put(ITEMS_SUBSCRIBED, item.isSubscribed() ? 1 : 0); // boolean
	values.put(ITEMS_TRASHED, item.isTrashed() ? 1 : 0); // boolean			
	values.put(ITEMS_URL, item.getUrl()); // String
	values.put(ITEMS_CONTENT_URL, item.getContentUrl()); // String
	values.put(ITEMS_TYPE, typeAsString); // String
	values.put(ITEMS_REMOTE_URL, item.getRemoteUrl()); // String
	values.put(ITEMS_REDIRECT_URL, item.getRedirectUrl()); // String
	values.put(ITEMS_THUMBNAIL_URL, item.getThumbnailUrl()); // String
	values.put(ITEMS_SOURCE, item.getSource()); // String
	values.put(ITEMS_CREATED_AT, item.getCreatedAt().getTime()); // long
	values.put(ITEMS_UPDATED_AT, item.getUpdatedAt().getTime()); // long
	values.put(ITEMS_DELETED_AT, item.getDeletedAt().getTime()); // long

	// updating row
	db.update(TABLE_ITEMS, values, ITEMS_URL + " = ?", new String[] { item.getUrl() });
	if (hasOwnConnection)
	    db.close();
    }
    
    public void deleteTask(Task t, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	
	// Removes only the row with this task's id and leaves other tasks with the same key in place.
	db.execSQL("DELETE FROM " + TABLE_TASK_QUEUE + " WHERE " + TASK_QUEUE_ID + " = ?",	new Long[] { t.getID() });
	if (hasOwnConnection)
	    db.close();
    }

    public void deleteTasksByKey(String key, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	
	db.execSQL("DELETE FROM " + TABLE_TASK_QUEUE + " WHERE " + TASK_QUEUE_KEY + " = ?",	new String[] { key });
	if (hasOwnConnection)
	    db.close();
    }
    
    public void deleteItemsByType(CloudAppItem.Type t, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	
	// t must be non-null, since its name is the bound value.
	db.execSQL("DELETE FROM " + TABLE_ITEMS + " WHERE " + ITEMS_TYPE + " = ?",	new String[] { t.name() });
	if (hasOwnConnection)
	    db.close();
    }
    
    public void deleteItemByURL(String url, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	
	// Removes every row with this url, which can be more than one.
	db.execSQL("DELETE FROM " + TABLE_ITEMS + " WHERE " + ITEMS_URL + " = ?",	new String[] { url });
	if (hasOwnConnection)
	    db.close();
    }

    // Deleting all items
    public void deleteAllItems(SQLiteDatabase db) {
		deleteAll(TABLE_ITEMS, db);
	}

	public void deleteAllTasks(SQLiteDatabase db) {
		deleteAll(TABLE_TASK_QUEUE, db);
	}

	/**
	 * Clears both tables, items first, each on its own connection when db is null.
	 */
	public void deleteAll(SQLiteDatabase db) {
		deleteAllItems(db);
		deleteAllTasks(db);
	}

	// Deleting all rows of a table
	public void deleteAll(String table, SQLiteDatabase db) {
	boolean hasOwnConnection = false;
	if ((db == null) || (!db.isOpen())) {
	    db = this.getWritableDatabase();
	    hasOwnConnection = true;
	}
	// The table name is concatenated into the SQL, so only the class's own table names belong
	// here. WHERE 1 matches every row.
	db.execSQL("DELETE FROM " + table + " WHERE 1");
	if (hasOwnConnection)
	    db.close();
    }
}
