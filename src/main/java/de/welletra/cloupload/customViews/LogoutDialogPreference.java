/*
 * Shows a confirmation dialog in the settings; confirming it logs the user out and then opens the
 * login screen.
 */
package de.welletra.cloupload.customViews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import de.welletra.cloupload.Global;
import de.welletra.cloupload.activities.LoginActivity;

public class LogoutDialogPreference extends DialogPreference {

	private Context context;

	public LogoutDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button leaves the user logged in and stays on this screen.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Global.logout(context);
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);
		}
	}
}
