/*
 * Stand-in for the CloudApp Java API client library (see com.cloudapp.api.CloudApp): where the
 * account's live item events are published.
 */
package com.cloudapp.api.model;

import com.cloudapp.api.CloudAppException;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAppPusherDetails {
	private final JSONObject json;

	public CloudAppPusherDetails(JSONObject json) {
		this.json = json;
	}

	public String getAPIKey() throws CloudAppException {
		return string(json, "api_key");
	}

	public String getAppID() throws CloudAppException {
		return string(json, "app_id");
	}

	public String getAuthURL() throws CloudAppException {
		return string(json, "auth_url");
	}

	public String getItemsChannel() throws CloudAppException {
		return string(json, "items_channel");
	}

	/** A field the service always sends; its absence is a CloudAppException. */
	public static String string(JSONObject json, String key) throws CloudAppException {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new CloudAppException(0, "Missing " + key, e);
		}
	}
}
