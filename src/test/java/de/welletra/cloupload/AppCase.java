package de.welletra.cloupload;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.impl.CloudAppImpl;

import de.welletra.cloupload.activities.SettingsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests that run the app against the stand-in service (stubs/cloudapp-server), which
 * the build starts with the account below.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected static final String EMAIL = "me@example.com", PASSWORD = "secret";

	protected Application app;
	protected PausedExecutorService executor;

	@BeforeClass
	public static void awaitStandIn() throws Exception {
		URI service = new URI(System.getProperty("cloudapp.url"));
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket(service.getHost(), service.getPort())) {
				return;
			} catch (IOException e) {
				if (tries > 600)
					throw e;
				Thread.sleep(500);
			}
		}
	}

	@Before
	public void setUpApp() throws Exception {
		// the app caches its preferences statically; each test has a new application
		clearStatic(Global.class, "defaultSharedPreferences");
		clearStatic(SettingsActivity.class, "prefs");
		app = RuntimeEnvironment.getApplication();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected void signIn() {
		Global.getSharedPreferences(app).edit().putString(Global.PREF_KEY_EMAIL, EMAIL)
				.putString(Global.PREF_KEY_PASSWORD, PASSWORD).putBoolean(Global.PREF_KEY_LOGGED_IN, true).commit();
	}

	/** The data of the queued sync task. */
	protected String queuedSync() {
		return new DatabaseHandler(app).getTasksByKey(Task.KEY_SYNC_CLOUDAPP, null).get(0).getData();
	}

	protected static CloudApp api() {
		return new CloudAppImpl(EMAIL, PASSWORD);
	}

	/** Uploads a file of that name and content through the service, as another device would. */
	protected static CloudAppItem upload(String name, String content) throws Exception {
		return api().upload(write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name), content), null);
	}

	/** Writes the content into the file and returns it. */
	protected static File write(File file, String content) throws IOException {
		try (FileWriter out = new FileWriter(file)) {
			out.write(content);
		}
		return file;
	}

	/**
	 * Serves the body from a loopback port of its own, chunked (so with no Content-Length); when
	 * cut, the connection ends before the last chunk. Returns the URL with that path.
	 */
	protected static String serve(String path, String body, boolean cut) throws IOException {
		ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine())
						;
					byte[] bytes = body.getBytes("UTF-8");
					socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ Integer.toHexString(bytes.length) + "\r\n" + body + "\r\n" + (cut ? "" : "0\r\n\r\n")).getBytes("UTF-8"));
				} catch (IOException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return "http://localhost:" + server.getLocalPort() + path;
	}

	/** Runs queued AsyncTasks and the main looper (its clock too) until the condition holds. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
