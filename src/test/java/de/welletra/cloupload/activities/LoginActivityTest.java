/*
 * Tests LoginActivity under Robolectric by typing into its email and password fields and pressing
 * the sign-in button. Each test then checks what sign-in leaves behind: the login state and stored
 * password, a queued sync task, the next activity, or an error. Outcomes that need the service are
 * awaited with waitFor, while field validation is checked right after the click. The two tests
 * that skip the form either run after AppCase's no-argument signIn() or use the options menu.
 */
package de.welletra.cloupload.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppCase {

	/**
	 * Builds a fresh activity through its whole start-up, fills both fields and clicks, then
	 * returns at once without waiting, so each caller decides whether to wait for a result.
	 */
	private LoginActivity signIn(String email, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.email)).setText(email);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.sign_in_button).performClick();
		return activity;
	}

	@Test
	public void signInStoresTheAccountQueuesAFullSyncAndOpensTheFiles() throws Exception {
		LoginActivity activity = signIn(EMAIL, PASSWORD);
		// The activity finishing marks that sign-in ended and the next screen was launched;
		// without this wait the checks below would race it.
		waitFor(activity::isFinishing);

		assertTrue(Global.loggedIn(app));
		assertEquals(PASSWORD, Global.getSharedPreferences(app).getString(Global.PREF_KEY_PASSWORD, null));
		// get(0) throws when no sync task was queued, so this lookup already asserts that one
		// exists.
		Task sync = new DatabaseHandler(app).getTasksByKey(Task.KEY_SYNC_CLOUDAPP, null).get(0);
		assertEquals(Task.EMPTY_DATA, sync.getData());
		assertEquals(FilesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyFieldIsRequired() {
		// The email is filled, so only the password field may carry the required-field error.
		LoginActivity activity = signIn(EMAIL, "");
		assertEquals(activity.getString(R.string.error_field_required),
				((EditText) activity.findViewById(R.id.password)).getError().toString());
		assertNull(((EditText) activity.findViewById(R.id.email)).getError());
		// A zero from runAll is read as proof that validation stopped the attempt before any work
		// reached the test executor.
		assertEquals(0, executor.runAll());
	}

	@Test
	public void aWrongPasswordShowsTheErrorDialog() throws Exception {
		LoginActivity activity = signIn(EMAIL, "wrong");
		// The refusal arrives some time after the click, so the test waits for the dialog to
		// appear.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		assertEquals(activity.getString(R.string.error_incorrect_password),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(Global.loggedIn(app));
		// The activity stays open for another try instead of moving on.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aSignedInUserGoesStraightToTheFiles() {
		signIn();
		// Only start-up runs here, with no click: after a stored login the activity must finish
		// and forward by itself.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(FilesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordOpensTheResetPage() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_forgot_password));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Only a host is required, so the check does not pin the reset page's address.
		assertNotNull(browser.getData().getHost());
	}
}
