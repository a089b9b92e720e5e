/*
 * Stand-in for Pusher, which can't be had here: the part of its WebSocket protocol that the Pusher
 * Java client uses (connection established, subscribe to a private channel with a signature,
 * subscription succeeded, ping/pong, events), served over TLS on loopback port 443 under the
 * client's default host, ws.pusherapp.com. Its key and certificate are made at start with keytool;
 * the client's JVM trusts them through truststore.p12 and finds the host through the hosts file
 * beside the pom (see the README).
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public class PusherStandIn extends WebSocketServer {
	static final String HOST = "ws.pusherapp.com", PASSWORD = "standin";
	static final String KEY = "standin-key", APP_ID = "1", CHANNEL = "private-items_1";

	private final byte[] secret = new byte[32];
	private final AtomicLong connections = new AtomicLong();
	/** socket id of each connection, and the connections subscribed to the items channel */
	private final Map<WebSocket, String> sockets = new ConcurrentHashMap<WebSocket, String>();
	private final Set<WebSocket> subscribed = ConcurrentHashMap.newKeySet();

	PusherStandIn() {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443));
		new SecureRandom().nextBytes(secret);
	}

	static PusherStandIn start(String keyFolder) throws Exception {
		File keys = new File(keyFolder, "keystore.p12"), trust = new File(keyFolder, "truststore.p12"),
				cert = new File(keyFolder, "standin.cer");
		keys.getParentFile().mkdirs();
		keys.delete();
		trust.delete();
		keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-keystore", keys.getPath());
		keytool("-exportcert", "-alias", "standin", "-keystore", keys.getPath(), "-file", cert.getPath());
		keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-keystore", trust.getPath());

		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(store, PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(managers.getKeyManagers(), null, null);

		PusherStandIn pusher = new PusherStandIn();
		pusher.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
		pusher.setReuseAddr(true);
		pusher.start();
		return pusher;
	}

	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 5];
		command[0] = "keytool";
		System.arraycopy(args, 0, command, 1, args.length);
		System.arraycopy(new String[] { "-storetype", "PKCS12", "-storepass", PASSWORD }, 0, command, args.length + 1, 4);
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0)
			throw new IllegalStateException("keytool " + args[0] + " failed");
	}

	JSONObject details(String authURL) {
		return new JSONObject().put("api_key", KEY).put("app_id", APP_ID).put("auth_url", authURL)
				.put("items_channel", CHANNEL);
	}

	/** The auth Pusher expects for socketId on channel ("key:signature"), or null for another channel. */
	String sign(String socketId, String channel) {
		// Only the one items channel is signed or accepted, and any other channel is refused,
		// whereas Pusher accepts a subscription to any private channel whose auth matches the
		// app's key and secret.
		if (!CHANNEL.equals(channel))
			return null;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			return KEY + ":" + HexFormat.of().formatHex(mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void publish(String event, JSONObject item) {
		String message = event(event, item.toString()).put("channel", CHANNEL).toString();
		for (WebSocket socket : subscribed)
			socket.send(message);
	}

	private static JSONObject event(String event, Object data) {
		return new JSONObject().put("event", event).put("data", data);
	}

	@Override
	public void onOpen(WebSocket socket, ClientHandshake handshake) {
		String socketId = connections.incrementAndGet() + "." + System.nanoTime() % 1000000;
		sockets.put(socket, socketId);
		socket.send(event("pusher:connection_established",
				new JSONObject().put("socket_id", socketId).put("activity_timeout", 120).toString()).toString());
	}

	@Override
	public void onMessage(WebSocket socket, String message) {
		JSONObject request = new JSONObject(message);
		String event = request.getString("event");
		// Only ping and subscribe get an answer. A pusher:unsubscribe is ignored, so a socket
		// keeps getting the channel's events until it closes, whereas Pusher stops sending a
		// channel's events to a connection that unsubscribes from it.
		if (event.equals("pusher:ping")) {
			socket.send(event("pusher:pong", "{}").toString());
		} else if (event.equals("pusher:subscribe")) {
			JSONObject data = request.optJSONObject("data");
			String channel = data.getString("channel");
			String expected = sign(sockets.get(socket), channel);
			if (expected != null && expected.equals(data.optString("auth"))) {
				subscribed.add(socket);
				socket.send(event("pusher_internal:subscription_succeeded", "{}").put("channel", channel).toString());
			} else {
				socket.send(event("pusher:error", new JSONObject().put("code", 4009)
						.put("message", "Invalid signature for " + channel)).toString());
			}
		}
	}

	@Override
	public void onClose(WebSocket socket, int code, String reason, boolean remote) {
		sockets.remove(socket);
		subscribed.remove(socket);
	}

	@Override
	public void onError(WebSocket socket, Exception e) {
		System.err.println("Pusher stand-in: " + e);
	}

	@Override
	public void onStart() {
		System.out.println("Pusher stand-in on wss://" + HOST + ":443 (loopback)");
	}
}
