/*
 * Stand-in for the file-sharing service, which can't be had here: one account, given on the
 * command line, with its items and their files kept in memory, answering every call that
 * stubs/cloudapp-api makes, on loopback. It also stands in for Pusher (see PusherStandIn).
 *
 * Usage: Server PORT EMAIL PASSWORD EXPIRY(yyyy-mm-dd); the system property standin.keys names the
 * folder for the TLS key and trust store.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Server {
	static final String[][] TYPES = { { "image", "png jpg jpeg gif bmp webp" },
			{ "text", "txt java md c h cpp py js json xml html css csv log sh" },
			{ "audio", "mp3 wav ogg m4a aac flac" }, { "video", "mp4 mov avi mkv webm 3gp" },
			{ "archive", "zip tar gz tgz bz2 rar 7z" } };

	static class Item {
		long id, created, updated, views;
		Long deleted;
		String name, type, redirect;
		byte[] data;
	}

	final String base, authorization, email;
	final long expires;
	final TreeMap<Long, Item> items = new TreeMap<Long, Item>();
	final PusherStandIn pusher;
	long nextId = 1;

	Server(int port, String email, String password, long expires, PusherStandIn pusher) {
		this.base = "http://localhost:" + port;
		this.email = email;
		this.expires = expires;
		this.authorization = "Basic " + Base64.getEncoder()
				.encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.pusher = pusher;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		long expires = LocalDate.parse(args[3]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
		// bound first: a second stand-in stops here, before it makes new keys
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		PusherStandIn pusher = PusherStandIn.start(System.getProperty("standin.keys", "target"));
		Server server = new Server(port, args[1], args[2], expires, pusher);
		http.createContext("/", exchange -> {
			try {
				server.handle(exchange);
			} catch (Exception e) {
				server.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		System.out.println("Stand-in service on " + server.base + " for " + args[1]);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String[] path = ex.getRequestURI().getPath().substring(1).split("/");
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		// files are public: the app's image loader, player and downloads fetch them without credentials
		if (path[0].equals("files") || path[0].equals("download") || path[0].equals("v") || path[0].equals("thumbs")) {
			Item item = items.get(Long.parseLong(path[1]));
			if (item == null || item.deleted != null) {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else if (item.redirect != null) {
				item.views++;
				ex.getResponseHeaders().set("Location", item.redirect);
				send(ex, 302, "text/plain", new byte[0]);
			} else {
				if (!path[0].equals("thumbs"))
					item.views++;
				String contentType = URLConnection.guessContentTypeFromName(item.name);
				send(ex, 200, contentType == null ? "application/octet-stream" : contentType, item.data);
			}
			return;
		}
		// The Basic header must match the account's exactly, whereas the real service checks
		// credentials by HTTP Digest.
		if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			json(ex, 401, new JSONObject().put("error", "Wrong email or password"));
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path[0].equals("account")) {
			json(ex, 200, new JSONObject().put("email", email).put("subscription_expires_at", expires)
					.put("pusher", pusher.details(base + "/pusher/auth")));
		} else if (path[0].equals("pusher")) {
			JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
			String auth = pusher.sign(request.getString("socket_id"), request.getString("channel_name"));
			if (auth == null)
				json(ex, 403, new JSONObject().put("error", "Not your channel"));
			else
				json(ex, 200, new JSONObject().put("auth", auth));
		} else if (path[0].equals("bookmarks") && method.equals("POST")) {
			JSONArray rows = new JSONArray(new String(body, StandardCharsets.UTF_8));
			JSONArray created = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				Item item = add(rows.getJSONObject(i).getString("name"), "bookmark", null);
				item.redirect = rows.getJSONObject(i).getString("url");
				created.put(publish("create", item));
			}
			json(ex, 200, created);
		} else if (path[0].equals("items") && path.length == 1 && method.equals("POST")) {
			String name = query.get("name");
			json(ex, 200, publish("create", add(name, typeOf(name), body)));
		} else if (path[0].equals("items") && path.length == 1) {
			list(ex, query);
		} else if (path[0].equals("items")) {
			Item item = items.get(Long.parseLong(path[1]));
			if (item == null) {
				json(ex, 404, new JSONObject().put("error", "Not found"));
			} else if (method.equals("PUT")) {
				item.name = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("name");
				item.updated = System.currentTimeMillis();
				json(ex, 200, publish("update", item));
			} else if (method.equals("DELETE")) {
				item.deleted = item.updated = System.currentTimeMillis();
				json(ex, 200, publish("delete", item));
			} else {
				json(ex, 200, toJson(item));
			}
		} else {
			json(ex, 404, new JSONObject().put("error", "Not found"));
		}
	}

	void list(HttpExchange ex, Map<String, String> query) throws IOException {
		int page = Integer.parseInt(query.getOrDefault("page", "1"));
		int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
		boolean deleted = Boolean.parseBoolean(query.get("deleted"));
		List<Item> matching = new ArrayList<Item>();
		// Any source filter yields an empty page here, instead of the items whose source matches
		// it as on the real service; the newest ids come first.
		for (Item item : items.descendingMap().values())
			if ((deleted || item.deleted == null) && (!query.containsKey("type") || query.get("type").equals(item.type))
					&& !query.containsKey("source"))
				matching.add(item);
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(matching.size(), page * perPage); i++)
			result.put(toJson(matching.get(i)));
		json(ex, 200, result);
	}

	Item add(String name, String type, byte[] data) {
		Item item = new Item();
		item.id = nextId++;
		item.name = name;
		item.type = type;
		item.data = data;
		item.created = item.updated = System.currentTimeMillis();
		items.put(item.id, item);
		return item;
	}

	JSONObject publish(String event, Item item) {
		JSONObject json = toJson(item);
		pusher.publish(event, json);
		return json;
	}

	static String typeOf(String name) {
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		for (String[] type : TYPES)
			if ((" " + type[1] + " ").contains(" " + extension + " "))
				return type[0];
		return "unknown";
	}

	JSONObject toJson(Item item) {
		String file = "/" + item.id + "/" + URLEncoder.encode(item.name, StandardCharsets.UTF_8).replace("+", "%20");
		// Every item is reported as public and unsubscribed and carries no source, whereas the
		// real service keeps these per item.
		JSONObject json = new JSONObject().put("href", base + "/items/" + item.id).put("name", item.name)
				.put("private", false).put("subscribed", false).put("trashed", item.deleted != null)
				.put("url", base + "/v/" + item.id).put("content_url", base + "/files" + file)
				.put("remote_url", base + "/download" + file).put("item_type", item.type)
				.put("created_at", item.created).put("updated_at", item.updated)
				.put("deleted_at", item.deleted).put("view_counter", item.views);
		if (item.redirect != null)
			json.put("redirect_url", item.redirect);
		if (item.type.equals("image"))
			json.put("thumbnail_url", base + "/thumbs/" + item.id);
		return json;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}

	void json(HttpExchange ex, int status, Object json) throws IOException {
		send(ex, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		// a fixed length, so the answer carries Content-Length
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
