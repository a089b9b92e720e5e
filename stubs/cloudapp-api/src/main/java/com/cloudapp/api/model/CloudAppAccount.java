/*
 * Stand-in for the CloudApp Java API client library (see com.cloudapp.api.CloudApp): the account
 * as the service describes it.
 */
package com.cloudapp.api.model;

import com.cloudapp.api.CloudAppException;

import java.util.Date;

import org.json.JSONObject;

public class CloudAppAccount {
	private final JSONObject json;

	public CloudAppAccount(JSONObject json) {
		this.json = json;
	}

	public String getEmail() throws CloudAppException {
		return CloudAppPusherDetails.string(json, "email");
	}

	public Date getSubscriptionExpiresAt() throws CloudAppException {
		return new Date(json.optLong("subscription_expires_at"));
	}

	public CloudAppPusherDetails getPusherDetails() throws CloudAppException {
		JSONObject pusher = json.optJSONObject("pusher");
		if (pusher == null)
			throw new CloudAppException(0, "The account has no pusher details", null);
		return new CloudAppPusherDetails(pusher);
	}
}
