/*
 * Stand-in for the CloudApp Java API client library, which can't be had: only the calls the app
 * makes, implemented by com.cloudapp.impl.CloudAppImpl against the service (stubs/cloudapp-server).
 */
package com.cloudapp.api;

import com.cloudapp.api.model.CloudAppAccount;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.api.model.CloudAppProgressListener;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public interface CloudApp {

	CloudAppAccount getAccountDetails() throws CloudAppException;

	List<CloudAppItem> getItems(int page, int perPage, CloudAppItem.Type type,
			boolean showDeleted, String source) throws CloudAppException;

	/** @param url the item's href */
	CloudAppItem getItem(String url) throws CloudAppException;

	CloudAppItem delete(CloudAppItem item) throws CloudAppException;

	CloudAppItem rename(CloudAppItem item, String name) throws CloudAppException;

	CloudAppItem upload(File file, CloudAppProgressListener listener) throws CloudAppException;

	/** @param bookmarks one row per bookmark: {url, name} */
	List<CloudAppItem> createBookmarks(String[][] bookmarks) throws CloudAppException;

	/** @return the signature Pusher expects for a private channel: {"auth": ...} */
	JSONObject executePusherAuthroization(String authURL, String channelName, String socketID)
			throws CloudAppException;
}
