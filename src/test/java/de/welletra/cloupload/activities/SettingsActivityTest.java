/*
 * Exercises the settings screen's fragment after a sign-in. The tests cover the account
 * preferences filled from the service, the background-sync switch starting and stopping
 * CloudAppPusherService, and the logout preference wiping the stored password, cached items and
 * queued tasks before reopening the login. The settings() helper signs in first and reaches the
 * fragment through the activity's settingsFragment field, which the tests then query directly.
 */
package de.welletra.cloupload.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.Preference;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.customViews.LogoutDialogPreference;
import de.welletra.cloupload.pusher.CloudAppPusherService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppCase {

	private SettingsActivity.SettingsFragment settings() {
		signIn();
		return Robolectric.buildActivity(SettingsActivity.class).setup().get().settingsFragment;
	}

	@Test
	public void theAccountShowsItsEmailAndExpiry() throws Exception {
		SettingsActivity.SettingsFragment settings = settings();
		// The account title is filled only once the account details have been fetched, so the test
		// waits for the email.
		waitFor(() -> EMAIL.equals(settings.accountName.getTitle()));
		// The pattern accepts a one- or two-digit day in a dot-separated day.month.year form with
		// a fixed month and year, so it depends on the test account's expiry and on this date
		// format.
		assertTrue(settings.accountExpiration.getTitle().toString().matches("\\d{1,2}\\.12\\.2027"));
	}

	@Test
	public void backgroundSyncStartsAndStopsTheSyncService() {
		Preference sync = settings().findPreference(SettingsActivity.PREF_ENABLE_BACKGROUND_SYNC);
		// The change listener is called directly with the new value instead of toggling the
		// preference, so only the listener's reaction is tested.
		sync.getOnPreferenceChangeListener().onPreferenceChange(sync, true);
		assertEquals(CloudAppPusherService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		sync.getOnPreferenceChangeListener().onPreferenceChange(sync, false);
		assertEquals(CloudAppPusherService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void logoutClearsTheAccountAndTheDatabaseAndOpensTheLogin() throws Exception {
		SettingsActivity.SettingsFragment settings = settings();
		// Fills every store logout must empty: a queued sync task, and an item row taken from the
		// newest item on the service after a fresh upload.
		Global.queueSyncTask(new DatabaseHandler(app));
		upload("logout-" + System.nanoTime() + ".txt", "x");
		new DatabaseHandler(app).addItem(api().getItems(1, 1, null, false, null).get(0), null);

		LogoutDialogPreference logout = (LogoutDialogPreference) settings.findPreference("pref_logout");
		// Acts as a tap on the dialog's positive button, passing no dialog object.
		logout.onClick(null, DialogInterface.BUTTON_POSITIVE);

		assertFalse(Global.loggedIn(app));
		assertFalse(Global.getSharedPreferences(app).contains(Global.PREF_KEY_PASSWORD));
		assertTrue(new DatabaseHandler(app).getAllItems(null).isEmpty());
		assertTrue(new DatabaseHandler(app).getAllTasks(null).isEmpty());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}
}
