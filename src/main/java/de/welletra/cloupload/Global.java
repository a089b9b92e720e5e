/*
 * Static helpers shared across the app. Account email, password and a logged-in flag live in one
 * lazily cached SharedPreferences, and getAPI builds a client from those stored credentials. A
 * list-backed registry keeps each BroadcastReceiver from being registered twice or unregistered
 * when absent. Sync tasks are queued into the DatabaseHandler, and the connectivity checks show a
 * toast when offline. logout clears the credentials and deletes all database content.
 */
package de.welletra.cloupload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.impl.CloudAppImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Global {
	/**
	 * Cached by the first getSharedPreferences call, so the Context passed to any later call is
	 * not used.
	 */
	private static SharedPreferences defaultSharedPreferences;
	public static final String PREFS_DEFAULT = "de.cloupload.prefs.default";
	public static final String PREF_KEY_EMAIL = "de.cloupload.prefs.acc.email";
	public static final String PREF_KEY_PASSWORD = "de.cloupload.prefs.acc.password";
	public static final String PREF_KEY_LOGGED_IN = "de.cloudpload.prefs.acc.loggedIn";

	public static final String RELOAD_FILES = "de.cloupload.intents.reload_files";

	/**
	 * Lookups use the receiver's equals, which by default is identity, so the same instance is
	 * never registered twice and an unknown one is never unregistered.
	 */
	protected static List<BroadcastReceiver> registeredBroadcasts = new ArrayList<BroadcastReceiver>();

	/**
	 * Index 0 holds the proxy host and index 1 the port; each is null when its system property is
	 * unset.
	 */
	public static String[] proxyConfig;

	public static SharedPreferences getSharedPreferences(Context c) {
		if (defaultSharedPreferences == null)
			defaultSharedPreferences = c.getSharedPreferences(PREFS_DEFAULT,
					Context.MODE_PRIVATE);

		return defaultSharedPreferences;
	}

	public static void setProxyConfig() {
		proxyConfig = new String[] { System.getProperty("http.proxyHost"),
				System.getProperty("http.proxyPort") };
	}

	public static boolean loggedIn(Context c) {
		return getSharedPreferences(c).getBoolean(PREF_KEY_LOGGED_IN, false);
	}

	public static CloudApp getAPI(Context context) {
		SharedPreferences prefs = Global.getSharedPreferences(context);

		// Missing credentials become empty strings, so a client is returned even when no account
		// is stored.
		return new CloudAppImpl(prefs.getString(Global.PREF_KEY_EMAIL, ""),
				prefs.getString(Global.PREF_KEY_PASSWORD, ""));
	}

	public static void registerBroadcastReceiver(Context c,
			BroadcastReceiver r, IntentFilter intents) {
		if (!registeredBroadcasts.contains(r)) {
			c.registerReceiver(r, intents);
			registeredBroadcasts.add(r);
		}
	}

	public static void unregisterBroadcastReceiver(Context c,
			BroadcastReceiver r) {
		if (registeredBroadcasts.contains(r)) {
			c.unregisterReceiver(r);
			registeredBroadcasts.remove(r);
		}
	}
	
	public static void sendBroadcast(Context c, Intent i) {
		c.sendBroadcast(i);
	}
	
	public static void sendReloadFilesBroadcast(Context c) {
		sendBroadcast(c, new Intent(Global.RELOAD_FILES));
	}

	public static void queueSyncTask(DatabaseHandler db) {
		// Queued with EMPTY_DATA, without the type list that the overload below writes.
		db.addTaskToQueue(new Task(Task.KEY_SYNC_CLOUDAPP, Task.EMPTY_DATA), null);
	}
	
	public static void queueSyncTask(DatabaseHandler db, CloudAppItem.Type[] types) {
		// The payload is a JSON array of type names, so {IMAGE, VIDEO} becomes ["IMAGE","VIDEO"].
		JSONArray json = new JSONArray();
		for (CloudAppItem.Type t : types)
			json.put(t.name());
		String arrayString = json.toString();
		
		db.addTaskToQueue(new Task(Task.KEY_SYNC_CLOUDAPP, arrayString), null);		
	}
	
	public static void logout(Context c) {
		SharedPreferences prefs = getSharedPreferences(c);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_KEY_LOGGED_IN, false);
		edit.remove(PREF_KEY_EMAIL);
		edit.remove(PREF_KEY_PASSWORD);
		// commit writes synchronously, so the logged-in flag is already false when the database is
		// dropped.
		edit.commit();

		// db global drop
		DatabaseHandler db = new DatabaseHandler(c);
		db.deleteAll(null);
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected; no active
	 * network counts as offline.
	 */
	public static final boolean isConnected(Context context)
	{

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();

	}
	
	public static boolean stopTaskIfNotConnected(Context context, AsyncTask task) {
		// pre and main connection check

		if (!isConnected(context)) {
			
			Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();

			// cancel(true) may interrupt the task's thread; the true result tells the caller to
			// stop its own work as well.
			task.cancel(true);			

			return true;
		}
		return false;
	
	}
	public static boolean showMessageIfNotConnected(Context context) {


		if (!isConnected(context)) {
			
			Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();			

			return true;
		}
		return false;
	
	}

	/**
	 * Compares each element with its own equals, so the types must match: the string "1" does not
	 * match Integer 1.
	 */
	public static boolean JSONArrayContains(JSONArray arr, Object c) throws JSONException {
		int max = arr.length();
		for (int i = 0; i < max; i++) {
			if (arr.get(i).equals(c))
				return true;
		}
		
		return false;
	}

	public static void addPaddingToHome(Activity a) {

		ImageView home = (ImageView) a.findViewById(android.R.id.home);

		// Padding is in raw pixels: 10 on the left and 8 on the right.
		home.setPadding(10, 0, 8, 0);
	}
}
