/*
 * Stand-in for the CloudApp Java API client library (see com.cloudapp.api.CloudApp): an item read
 * from the service's JSON (dates in epoch milliseconds, item_type in lower case).
 */
package com.cloudapp.impl.model;

import android.content.Context;

import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.api.model.CloudAppPusherDetails;

import de.welletra.cloupload.activities.SettingsActivity;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CloudAppItemImpl implements CloudAppItem {
	protected final JSONObject json;

	public CloudAppItemImpl(JSONObject json) {
		this.json = json;
	}

	public Type getItemType() throws CloudAppException {
		try {
			return Type.valueOf(string("item_type").toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			return Type.UNKNOWN;
		}
	}

	public String getHref() throws CloudAppException {
		return string("href");
	}

	public String getName() throws CloudAppException {
		return string("name");
	}

	public boolean isPrivate() {
		return json.optBoolean("private");
	}

	public boolean isSubscribed() {
		return json.optBoolean("subscribed");
	}

	public boolean isTrashed() {
		return json.optBoolean("trashed");
	}

	public String getUrl() throws CloudAppException {
		return string("url");
	}

	public String getContentUrl() {
		return json.optString("content_url", null);
	}

	public String getRemoteUrl() {
		return json.optString("remote_url", null);
	}

	public String getRedirectUrl() {
		return json.optString("redirect_url", null);
	}

	public String getThumbnailUrl() {
		return json.optString("thumbnail_url", null);
	}

	public String getSource() {
		return json.optString("source", null);
	}

	public Date getCreatedAt() {
		// The CloudApp API sends timestamps as ISO 8601 text, which this stub does not parse; a
		// missing or null field gives the epoch.
		return new Date(json.optLong("created_at"));
	}

	public Date getUpdatedAt() {
		return new Date(json.optLong("updated_at"));
	}

	public Date getDeletedAt() {
		return new Date(json.optLong("deleted_at"));
	}

	public long getViewCounter() {
		return json.optLong("view_counter");
	}

	public String getPreferredUrl(Context context) throws CloudAppException {
		String linkType = SettingsActivity.getPreferredLinkType(context);
		if (SettingsActivity.PREF_URL_TYPE_DIRECT.equals(linkType))
			return getContentUrl();
		if (SettingsActivity.PREF_URL_TYPE_DOWNLOAD.equals(linkType))
			return getRemoteUrl();
		return getUrl();
	}

	private String string(String key) throws CloudAppException {
		return CloudAppPusherDetails.string(json, key);
	}
}
