/*
 * Receives ACTION_SEND shares and hands them to a background service without showing any UI. Plain
 * text goes to the text upload service as an extra. Any other type passes its stream URI and MIME
 * type to the file upload service. Any other action, or a missing type or payload, starts nothing.
 */
package de.welletra.cloupload.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UploadFileActivity extends Activity {

	Uri uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		
		if (action.equals(Intent.ACTION_SEND) && type != null) {
			if (type.equals("text/plain")) {
				String text = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (text != null && !text.isEmpty()) {
					Intent i = new Intent(this, UploadTextIntentService.class);
					i.putExtra(UploadTextIntentService.EXTRA_TEXT, text);
					startService(i);
				}
			} else {
				this.uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (this.uri != null) {
					Intent i = new Intent(this, UploadFileIntentService.class);
					i.setDataAndType(uri, type);
					startService(i);
				}
			}
		}
		// Runs for every intent, including ignored ones, so the activity never stays on screen.
		finish();

	}

}
