/*
 * Stand-in for the CloudApp Java API client library (see com.cloudapp.api.CloudApp): HTTP + JSON
 * against the service whose base URL the system property "cloudapp.url" gives.
 */
package com.cloudapp.impl;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppAccount;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.api.model.CloudAppProgressListener;
import com.cloudapp.impl.model.CloudAppItemImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAppImpl implements CloudApp {
	public static final String BASE_URL_PROPERTY = "cloudapp.url";
	private static final int CHUNK = 8192;

	private final String authorization;

	public CloudAppImpl(String email, String password) {
		// Every call carries these credentials as HTTP Basic in this stub, whereas the CloudApp
		// API authenticates with HTTP Digest, which first needs a challenge from the service.
		authorization = "Basic " + Base64.getEncoder()
				.encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	public CloudAppAccount getAccountDetails() throws CloudAppException {
		return new CloudAppAccount(object(call("GET", api("/account"), null)));
	}

	public List<CloudAppItem> getItems(int page, int perPage, CloudAppItem.Type type,
			boolean showDeleted, String source) throws CloudAppException {
		String query = "/items?page=" + page + "&per_page=" + perPage + "&deleted=" + showDeleted;
		if (type != null)
			query += "&type=" + type.name().toLowerCase(Locale.US);
		if (source != null)
			query += "&source=" + encode(source);
		return items(call("GET", api(query), null));
	}

	public CloudAppItem getItem(String url) throws CloudAppException {
		return new CloudAppItemImpl(object(call("GET", url, null)));
	}

	public CloudAppItem delete(CloudAppItem item) throws CloudAppException {
		return new CloudAppItemImpl(object(call("DELETE", item.getHref(), null)));
	}

	public CloudAppItem rename(CloudAppItem item, String name) throws CloudAppException {
		try {
			// The new name goes bare as {"name": ...} here, while the CloudApp API expects it
			// wrapped as {"item": {"name": ...}}.
			byte[] body = new JSONObject().put("name", name).toString().getBytes(StandardCharsets.UTF_8);
			return new CloudAppItemImpl(object(call("PUT", item.getHref(), body)));
		} catch (JSONException e) {
			throw new CloudAppException(0, e.getMessage(), e);
		}
	}

	public CloudAppItem upload(File file, CloudAppProgressListener listener) throws CloudAppException {
		try (InputStream in = new FileInputStream(file)) {
			// The whole file goes in one POST straight to the service here, while the CloudApp API
			// first hands out upload parameters for its storage and then takes the file in a
			// separate multipart form post.
			return new CloudAppItemImpl(object(call("POST", api("/items?name=" + encode(file.getName())),
					in, file.length(), listener)));
		} catch (IOException e) {
			throw new CloudAppException(0, e.getMessage(), e);
		}
	}

	public List<CloudAppItem> createBookmarks(String[][] bookmarks) throws CloudAppException {
		try {
			JSONArray rows = new JSONArray();
			for (String[] bookmark : bookmarks)
				rows.put(new JSONObject().put("url", bookmark[0]).put("name", bookmark[1]));
			return items(call("POST", api("/bookmarks"), rows.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new CloudAppException(0, e.getMessage(), e);
		}
	}

	public JSONObject executePusherAuthroization(String authURL, String channelName, String socketID)
			throws CloudAppException {
		try {
			String body = new JSONObject().put("channel_name", channelName).put("socket_id", socketID).toString();
			return object(call("POST", authURL, body.getBytes(StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new CloudAppException(0, e.getMessage(), e);
		}
	}

	private static String api(String path) {
		return System.getProperty(BASE_URL_PROPERTY) + path;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private String call(String method, String url, byte[] body) throws CloudAppException {
		return call(method, url, body == null ? null : new ByteArrayInputStream(body),
				body == null ? 0 : body.length, null);
	}

	/** Sends the body in parts, telling the listener after each, and returns the answer's text. */
	private String call(String method, String url, InputStream body, long length,
			CloudAppProgressListener listener) throws CloudAppException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty("Authorization", authorization);
			connection.setRequestProperty("Accept", "application/json");
			if (body != null) {
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(length);
				try (OutputStream out = connection.getOutputStream()) {
					byte[] buffer = new byte[CHUNK];
					long sent = 0;
					int count;
					while ((count = body.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						sent += count;
						if (listener != null)
							listener.transferred(sent, length);
					}
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String text = in == null ? "" : read(in);
			if (status >= 400)
				throw new CloudAppException(status, "HTTP " + status + " " + text,
						new IOException(method + " " + url + ": HTTP " + status));
			return text;
		} catch (IOException e) {
			throw new CloudAppException(0, e.getMessage(), e);
		}
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[CHUNK];
			int count;
			while ((count = stream.read(buffer)) != -1)
				out.write(buffer, 0, count);
			return out.toString("UTF-8");
		}
	}

	private static JSONObject object(String text) throws CloudAppException {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new CloudAppException(0, e.getMessage(), e);
		}
	}

	private static List<CloudAppItem> items(String text) throws CloudAppException {
		try {
			JSONArray array = new JSONArray(text);
			List<CloudAppItem> items = new ArrayList<CloudAppItem>();
			for (int i = 0; i < array.length(); i++)
				items.add(new CloudAppItemImpl(array.getJSONObject(i)));
			return items;
		} catch (JSONException e) {
			throw new CloudAppException(0, e.getMessage(), e);
		}
	}
}
