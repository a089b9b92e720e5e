/*
 * Uploads a shared file and copies the returned link to the clipboard. onHandleIntent first
 * resolves the intent's URI to a File: images go through MediaStore, other content URIs become a
 * cache copy, and any other URI uses its path directly. It returns without a notification if that
 * step fails or the file lies inside the app's own data directory. During the upload a progress
 * listener updates notification 1 and switches it to the finished state once all bytes are sent.
 * After the call returns, the link replaces the text, and a CloudAppException turns the
 * notification into a failure message.
 */
package de.welletra.cloupload.upload;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.api.model.CloudAppProgressListener;

import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.activities.SettingsActivity;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class UploadFileIntentService extends IntentService {

	Context context;
	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	
	public UploadFileIntentService() {
		super("ClouploadFileUpload");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.context = this;
		
		File file;
		try {
			Uri uri = intent.getData();
			Log.d("CLUP", "Uri: " + uri.getPath() + ", Type: "
					+ intent.getType());
			// Image URIs are resolved to a file path through MediaStore. Other content has no file
			// path and is uploaded from a copy. Any other URI's path is used directly.
			if (intent.getType().startsWith("image/")) {
				file = new File(getRealPathFromImageURI(uri));
			} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
				file = copyFromContentURI(uri);
			} else {
				file = new File(uri.getPath());
			}
		} catch (NullPointerException | IOException e) {
			e.printStackTrace();
			return;
		}

		// Canonical paths are compared, so a path that reaches the data directory through ".." or
		// a link is refused as well.
		if (isInAppDataDir(file)) {
			Log.e("CLUP", "Refusing to upload application data file: " + file.getPath());
			return;
		}

		CloudApp api = Global.getAPI(this);
		
		mNotifyManager =
		        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A final local builder lets the anonymous listener capture it; the field gets the same
		// object.
		@SuppressWarnings("deprecation")
		final NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this);
		this.mBuilder = mBuilder;
		
		// Points to the raw sound resource by its numeric id within this package.
		Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ding);
		 
		mBuilder.setContentTitle(getString(R.string.uploading))
		        .setContentText(null)
		        .setSmallIcon(R.drawable.ic_stat_cloupload)
		        .setOngoing(true);
		
		mBuilder.setProgress(100, 0, false);
		mNotifyManager.notify(1, mBuilder.build());

		try {
			CloudAppItem item = api.upload(file, new CloudAppProgressListener() {

				@Override
				public void transferred(long transferredBytes, long totalBytes) {
		            // Reaching the total switches the notification to the finished state, and the
		            // sound, if enabled, plays on this post. A one-off sync of image items is
		            // queued only when background sync is turned off.
		            if (transferredBytes >= totalBytes) {
		            	mBuilder.setProgress(0, 0, false);
		            	mBuilder.setContentTitle(getString(R.string.upload_finished));
		            	mBuilder.setContentText(getString(R.string.link_copied_to_clipboard));
		            	mBuilder.setTicker(getString(R.string.upload_finished));
		            	mBuilder.setOngoing(false);
		            	if (SettingsActivity.getConfigBoolean(context, SettingsActivity.PREF_ENABLE_SOUND, SettingsActivity.PREF_ENABLE_SOUND_DEFAULT)) {
							mBuilder.setSound(soundUri);
		            	}
						if (!SettingsActivity.getConfigBoolean(context, SettingsActivity.PREF_ENABLE_BACKGROUND_SYNC, SettingsActivity.PREF_ENABLE_BACKGROUND_SYNC_DEFAULT)) {
							Global.queueSyncTask(new DatabaseHandler(context), new CloudAppItem.Type[] {CloudAppItem.Type.IMAGE});
						}
		            } else {
		                // Division in doubles keeps the fraction: 300 of 1200 bytes gives 0.25 *
		                // 100 = 25, where integer division would give 0.
		                int percentage = (int) (((double) transferredBytes / (double) totalBytes) * 100.0);
		                mBuilder.setProgress(100, percentage, false);
		            }
		            mNotifyManager.notify(1, mBuilder.build());
				}
			});
			
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(item.getName(), item.getPreferredUrl(this));
            clipboard.setPrimaryClip(clip);
            
            mBuilder.setContentText(item.getPreferredUrl(this));
            
            // Clearing the sound keeps this second post, which only adds the link, from playing it
            // again.
            mBuilder.setSound(null);
            mNotifyManager.notify(1, mBuilder.build());
            
		} catch (CloudAppException e) {
			Log.e("CLUP", e.getMessage());
			mBuilder.setProgress(0, 0, false);
			mBuilder.setContentTitle(getString(R.string.upload_failed));
			mBuilder.setOngoing(false);
			mBuilder.setContentText(getString(R.string.upload_failed));
			mBuilder.setTicker(getString(R.string.upload_failed));
			mNotifyManager.notify(1, mBuilder.build());
		}

	}

	/**
	 * Appending the separator keeps a sibling such as "/data/data/app2" from matching
	 * "/data/data/app". If either canonical path cannot be resolved, the method returns true and
	 * the file is refused.
	 */
	private boolean isInAppDataDir(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Reads the DATA column from the first row of the query. loadInBackground runs the query on
	 * the calling thread, which here is already the service's worker thread.
	 */
	private String getRealPathFromImageURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(this, contentUri, proj, null,
				null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * Copies content into the external cache under its display name, kept inside that folder,
	 * and returns the copy.
	 */
	private File copyFromContentURI(Uri contentUri) throws IOException {
		Cursor cursor = getContentResolver().query(contentUri,
				new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		cursor.moveToFirst();
		File copy = new File(getExternalCacheDir(), FilenameUtils.getName(cursor.getString(0)));
		cursor.close();
		// copyInputStreamToFile closes the source stream, creates missing parent folders, and
		// overwrites an earlier copy with the same name.
		FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(contentUri), copy);
		return copy;
	}

}
