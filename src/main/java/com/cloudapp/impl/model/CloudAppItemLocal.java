/*
 * Rebuilds an item from the current row of the local items table by copying each column, read at
 * its DatabaseHandler.ITEMS_KEY_* index, into a JSONObject under a service field name, then
 * wrapping that object in CloudAppItemImpl. The cursor must already sit on a row.
 */
package com.cloudapp.impl.model;

import android.database.Cursor;

import de.welletra.cloupload.DatabaseHandler;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an item back from the app's own items table (columns by DatabaseHandler.ITEMS_KEY_*),
 * as the service's JSON would describe it.
 */
public class CloudAppItemLocal {

	public static CloudAppItemImpl fromCursor(Cursor c) {
		JSONObject json = new JSONObject();
		try {
			// A flag is true only when its column holds exactly 1, so 0 or any other value gives
			// false. The type is lowercased with Locale.US so the result does not follow the
			// device language. That column must not be null. A null string column leaves its key
			// out, since org.json's put with a null value removes the name.
			json.put("href", c.getString(DatabaseHandler.ITEMS_KEY_HREF))
				.put("name", c.getString(DatabaseHandler.ITEMS_KEY_NAME))
				.put("private", c.getInt(DatabaseHandler.ITEMS_KEY_PRIVATE) == 1)
				.put("subscribed", c.getInt(DatabaseHandler.ITEMS_KEY_SUBSCRIBED) == 1)
				.put("trashed", c.getInt(DatabaseHandler.ITEMS_KEY_TRASHED) == 1)
				.put("url", c.getString(DatabaseHandler.ITEMS_KEY_URL))
				.put("content_url", c.getString(DatabaseHandler.ITEMS_KEY_CONTENT_URL))
				.put("item_type", c.getString(DatabaseHandler.ITEMS_KEY_TYPE).toLowerCase(Locale.US))
				.put("remote_url", c.getString(DatabaseHandler.ITEMS_KEY_REMOTE_URL))
				.put("redirect_url", c.getString(DatabaseHandler.ITEMS_KEY_REDIRECT_URL))
				.put("thumbnail_url", c.getString(DatabaseHandler.ITEMS_KEY_THUMBNAIL_URL))
				.put("source", c.getString(DatabaseHandler.ITEMS_KEY_SOURCE))
				.put("created_at", c.getLong(DatabaseHandler.ITEMS_KEY_CREATED_AT))
				.put("updated_at", c.getLong(DatabaseHandler.ITEMS_KEY_UPDATED_AT))
				.put("deleted_at", c.getLong(DatabaseHandler.ITEMS_KEY_DELETED_AT));
		} catch (JSONException e) {
			// put only throws for non-finite numbers, which these columns never hold
			throw new IllegalStateException(e);
		}
		return new CloudAppItemImpl(json);
	}
}
