/*
 * Signs the user in to CloudApp with an email and a password, or goes straight to the file list
 * when Global reports an existing login. signIn checks both fields, puts a new API client and the
 * credentials into a SignInTicket and runs SignInTask. In the background the task fetches the
 * account details as a credential check, stores the email, the password and a logged-in flag in
 * the shared preferences, and queues a sync task. On success FilesActivity opens and this activity
 * finishes; on failure an alert shows the incorrect-password message.
 */
package de.welletra.cloupload.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.impl.CloudAppImpl;

import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;

public class LoginActivity extends Activity {

	protected ActionBar ab;
	
	protected Context context;
	
	protected EditText emailField;
	protected EditText passwordField;
	
	protected ImageView mLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ab = getActionBar();
		
		// finish inside switchToFilesActivity does not end this method, so the layout below is
		// still set up before the activity closes.
		if (Global.loggedIn(this))
			switchToFilesActivity();
		
		setContentView(R.layout.activity_login);
		ab.setTitle(getString(R.string.title_activity_login));
		context = this;

		emailField = (EditText) findViewById(R.id.email);
		passwordField = (EditText) findViewById(R.id.password);
		
		mLogo = (ImageView) findViewById(R.id.logo);
		// The color goes on the root of the view hierarchy so that it fills the whole window, not
		// just the form.
		View rootView = emailField.getRootView();
		rootView.setBackgroundColor(getResources().getColor(R.color.login_bg));
		
		mLogo.setImageResource(R.drawable.cloudapp);
		
		Global.addPaddingToHome(this);
	}
	
	/**
	 * Fired when the user clicks the sign in button. The input fields are validated and an
	 * asynchronous task is started to actually sign in to CloudApp with the provided data.
	 * @param v
	 */
	public void signIn(View v) {
		// Both fields are checked before returning, so each empty field gets its own error marker,
		// not only the first one.
		boolean errorOccurred = false;
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		if (email == null || email.isEmpty()) {
			emailField.setError(getString(R.string.error_field_required));
			errorOccurred = true;
		}
		if (password == null || password.isEmpty()) {
			passwordField.setError(getString(R.string.error_field_required));
			errorOccurred = true;
		}
		if (!errorOccurred) {
			// A new client is built for each attempt and carries the typed credentials into the
			// background task.
			CloudApp api = new CloudAppImpl(email, password);
			new SignInTask().execute(new SignInTicket(api, email, password));
		}
	}
	
	/**
	 * finish takes the login screen off the back stack, so Back from the file list does not return
	 * here.
	 */
	protected void switchToFilesActivity() {
		Intent intent = new Intent(this, FilesActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Inflates the menu into the actionBar
	 * @param menu The menu to use
	 * @return `true`, as this menu should be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		super.onCreateOptionsMenu(menu); 
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Handles actionBar interaction.
	 * 
	 * @param item The menu item selected
	 * @return always `true`
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the forgot-password item is handled, and it opens the password reset page in a
		// browser; any other id is ignored but still reported as handled.
		switch(item.getItemId()) {
		case R.id.action_forgot_password:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://my.cl.ly/reset"));
			startActivity(i);
			break;
		}
		return true;
	}
	
	/**
	 * A task to sign in asynchronously; checks if an error occured while doing so
	 */
	class SignInTask extends AsyncTask<SignInTicket, Void, Boolean> {
		
		LinearLayout status;
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// The progress layout is looked up in the activity's content and shown while the
			// request runs.
			status = (LinearLayout) findViewById(R.id.login_status);
			status.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Boolean doInBackground(SignInTicket... params) {
			try {
				// getAccountDetails is the credential check: if it throws a CloudAppException,
				// nothing is saved and the task returns false.
				params[0].getAPI().getAccountDetails();
				SharedPreferences prefs = Global.getSharedPreferences(context);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString(Global.PREF_KEY_EMAIL, params[0].getEmail());
				edit.putString(Global.PREF_KEY_PASSWORD, params[0].getPassword());
				edit.putBoolean(Global.PREF_KEY_LOGGED_IN, true);
				// commit writes synchronously on this background thread, so the login is stored
				// before onPostExecute switches activities.
				edit.commit();
				
				// The sync is queued only after a successful check and after the credentials have
				// been saved.
				Global.queueSyncTask(new DatabaseHandler(context));
				
				return true;
			} catch (CloudAppException e) {
				Log.e("CLUP", e.getMessage());
				return false;
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean loginOk) {
			// Runs on the UI thread, and the status view is hidden in both outcomes.
			status.setVisibility(View.GONE);
			if (loginOk)
				switchToFilesActivity();
			else {
				// Any exception caught in doInBackground leads here, so the incorrect-password
				// text is shown whatever the cause was; the OK button only dismisses the alert.
				new AlertDialog.Builder(context)
					.setTitle(null)
					.setMessage(context.getString(R.string.error_incorrect_password))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create()
					.show();
			}
		}
	}
	
	/**
	 * Carries the client and the typed credentials from signIn to SignInTask as its only
	 * parameter; doInBackground reads only params[0].
	 */
	protected class SignInTicket {
		private CloudApp api;
		private String email;
		private String password;
		public SignInTicket(CloudApp api, String email, String password) {
			this.api = api;
			this.email = email;
			this.password = password;
		}
		public CloudApp getAPI() { return api; }
		public String getEmail() { return email; }
		public String getPassword() { return password; }
	}

}
