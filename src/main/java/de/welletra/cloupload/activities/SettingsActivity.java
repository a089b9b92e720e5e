/*
 * Defines the app's preference keys and defaults, static helpers that read and write them, and the
 * settings screen. All the helpers share one SharedPreferences instance, which is cached in a
 * static field on first use. onCreate shows SettingsFragment, which builds the screen from the
 * preferences XML, sets the immersive and background-sync checkboxes from the stored values, and
 * loads the account details in a background task to show the email and the subscription expiry.
 * Switching background sync starts or stops CloudAppPusherService at once.
 */
package de.welletra.cloupload.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppAccount;

import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.pusher.CloudAppPusherService;

import java.util.Calendar;

public class SettingsActivity extends PreferenceActivity {
	
	/**
	 * Key and values of the link-type preference; getPreferredLinkType falls back to the web link
	 * when nothing is stored.
	 */
	public static final String PREF_URL_TYPE = "pref_url_type";
	public static final String PREF_URL_TYPE_DEFAULT = "weblink";
	public static final String PREF_URL_TYPE_WEBLINK = "weblink";
	public static final String PREF_URL_TYPE_DIRECT = "directlink";
	public static final String PREF_URL_TYPE_DOWNLOAD = "downloadlink";
	
	public static final String PREF_ENABLE_SOUND = "pref_enable_sounds";
	public static final boolean PREF_ENABLE_SOUND_DEFAULT = true;
	
	public static final String PREF_ENABLE_IMMERSIVE = "pref_enable_immersive";
	public static final boolean PREF_ENABLE_IMMERSIVE_DEFAULT = true;
	
	public static final String PREF_ENABLE_BACKGROUND_SYNC = "pref_enable_background_sync";
	public static final boolean PREF_ENABLE_BACKGROUND_SYNC_DEFAULT = false;
	
	SettingsFragment settingsFragment;
	Context context;
	
	/**
	 * Filled by getPrefs on the first call and kept for the rest of the process; every static
	 * helper reads and writes through it.
	 */
	protected static SharedPreferences prefs = null;
	
	/**
	 * The context is used only on the first call; later calls return the cached instance whatever
	 * context they pass.
	 */
	private static SharedPreferences getPrefs(Context context) {
		if (prefs==null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return prefs;
	}
	
	public static String getConfigString(Context context, String key, String defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(key, defaultValue);
	}
	
	public static void setConfigString(Context context, String key, String value) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		// apply writes to disk asynchronously, but reads through the same cached instance see the
		// new value at once.
		edit.apply();
	}
	
	public static boolean getConfigBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean(key, defaultValue);
	}
	
	public static void setConfigBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.apply();
	}
	
	public static long getConfigLong(Context context, String key, long defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getLong(key, defaultValue);
	}
	
	public static void setConfigLong(Context context, String key, long value) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(key, value);
		edit.apply();
	}

	public static String getPreferredLinkType(Context context) {
		return getConfigString(context, PREF_URL_TYPE, PREF_URL_TYPE_DEFAULT);	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The fragment replaces the activity's content view, and a reference to it is kept in
		// settingsFragment.
		getFragmentManager().beginTransaction().replace(android.R.id.content, this.settingsFragment = new SettingsFragment()).commit();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Global.addPaddingToHome(this);
		// Fills the static cache early, so later helper calls reuse this instance.
		getPrefs(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // Up returns to the parent activity declared for this one instead of only finishing
	        // this screen.
	        NavUtils.navigateUpFromSameTask(this);
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	public static class SettingsFragment extends PreferenceFragment {

		Preference accountName;
		Preference accountExpiration;
		PreferenceChangeListener prefChangeListener;
		
		Context context;
		
		CheckBoxPreference mEnableImmersive;
		CheckBoxPreference mEnableBackgroundSync;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
			context = getActivity();
			prefChangeListener = new PreferenceChangeListener();
			accountName = findPreference("pref_account_desc");
			accountExpiration = findPreference("pref_account_expiration");
			
			mEnableImmersive = (CheckBoxPreference) findPreference(PREF_ENABLE_IMMERSIVE);
			// The box is set through getConfigBoolean, so the same default applies here as in
			// ImageFileViewActivity, which reads this key.
			mEnableImmersive.setChecked(SettingsActivity.getConfigBoolean(context, PREF_ENABLE_IMMERSIVE, PREF_ENABLE_IMMERSIVE_DEFAULT));
			mEnableImmersive.setOnPreferenceChangeListener(prefChangeListener);
			
			mEnableBackgroundSync = (CheckBoxPreference) findPreference(PREF_ENABLE_BACKGROUND_SYNC);
			mEnableBackgroundSync.setChecked(SettingsActivity.getConfigBoolean(context, PREF_ENABLE_BACKGROUND_SYNC, PREF_ENABLE_BACKGROUND_SYNC_DEFAULT));
			mEnableBackgroundSync.setOnPreferenceChangeListener(prefChangeListener);
			
			// Below SDK 19 immersive mode does not exist, so the box is forced off and disabled,
			// overriding the stored value applied above.
			if(Build.VERSION.SDK_INT < 19) {
				mEnableImmersive.setChecked(false);
				mEnableImmersive.setEnabled(false);
				mEnableImmersive.setSummary(getString(R.string.pref_only_kitkat));
			}
			
			// The account rows are filled in asynchronously; until then they show whatever the
			// preferences XML defines.
			new LoadAccountInfoTask().execute();
		}
		
		protected void updateAccountInfo(CloudAppAccount acc) {
			try {
				// A null account, which comes from a failed load, puts the error text in both
				// rows.
				if (acc != null) {
					// Formats the expiry as day.month.year; Calendar months start at 0, so a MONTH
					// value of 2 prints as 3.
					Calendar expirationDate = Calendar.getInstance();
					expirationDate.setTime(acc.getSubscriptionExpiresAt());
					String expiration = expirationDate.get(Calendar.DAY_OF_MONTH)
										+ "." + (expirationDate.get(Calendar.MONTH)+1)
										+ "." + expirationDate.get(Calendar.YEAR);
					
					accountName.setTitle(acc.getEmail());
					accountExpiration.setTitle(expiration);
				} else {
					accountName.setTitle(getString(R.string.error));
					accountExpiration.setTitle(getString(R.string.error));
				}
			} catch (CloudAppException e) {
				Log.e("CLUP", e.getMessage());
			}
		}
		
		protected class LoadAccountInfoTask extends AsyncTask<Void, Void, CloudAppAccount> {
			@Override
			protected void onPreExecute() {
				// When the connectivity check returns true, both rows show the offline text at
				// once.
				if (Global.stopTaskIfNotConnected(context, this)) {
					accountName.setTitle(getString(R.string.offline));
					accountExpiration.setTitle(getString(R.string.offline));
				}
			}
			@Override
			protected CloudAppAccount doInBackground(Void ... params) {
				// A CloudAppException becomes null, which onPostExecute turns into a toast and
				// error titles.
				CloudApp api = Global.getAPI(context);
				CloudAppAccount acc;
				try {
					acc = api.getAccountDetails();
				} catch (CloudAppException e) {
					Log.e("CLUP", e.getMessage());
					acc = null;
				}
				return acc;
			}
			@Override
			protected void onPostExecute (CloudAppAccount acc) {
				if (acc==null)
					Toast.makeText(context, getString(R.string.error_fetching_account), Toast.LENGTH_SHORT).show();			
				updateAccountInfo(acc);
			}
		}
		
		private class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Only background sync needs an action; returning true lets the framework save the
				// new value for every preference.
				if(preference.equals(mEnableBackgroundSync)) {
					// newValue holds the new checkbox state: false stops the pusher service and
					// true starts it.
					if((Boolean) newValue == false)
						context.stopService(new Intent(context, CloudAppPusherService.class));
					else
						context.startService(new Intent(context, CloudAppPusherService.class));
				}
				return true;
			}
		}
	}
}
