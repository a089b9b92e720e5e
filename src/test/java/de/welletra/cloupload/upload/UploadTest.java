/*
 * Runs the upload intent services and the share activity under Robolectric and checks the results
 * on the test service, the clipboard, notification 1 and the queued sync task. File uploads come
 * either from a file URI or from the OtherApp content provider, which serves one file under its
 * display name. Text uploads turn each link in the text into a bookmark. A stored wrong password
 * makes both services end their notification as failed. handleIntent runs each service's work on
 * the test thread, so results are checked right after it returns.
 */
package de.welletra.cloupload.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.activities.SettingsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UploadTest extends AppCase {

	/**
	 * Returns the text of the first item of the primary clip, and fails with an exception when
	 * nothing has been copied.
	 */
	private String clipboard() {
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
				.getItemAt(0).getText().toString();
	}

	/**
	 * Notification id 1 is where the tests find both the finished and the failed upload.
	 */
	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/**
	 * Fetches page 1 with one item per page; the bookmark test below shows the service lists the
	 * newest item first.
	 */
	private static CloudAppItem newest(CloudAppItem.Type type) throws Exception {
		return api().getItems(1, 1, type, false, null).get(0);
	}

	@Test
	public void aChosenFileIsUploadedAndItsLinkOfTheChosenTypeCopied() throws Exception {
		signIn();
		// With direct links chosen, the copied link must be the item's content URL.
		SettingsActivity.setConfigString(app, SettingsActivity.PREF_URL_TYPE, SettingsActivity.PREF_URL_TYPE_DIRECT);
		String name = "upload-" + System.nanoTime() + ".txt";
		File file = write(new File(app.getExternalCacheDir(), name), "uploaded text");
		Intent intent = new Intent(app, UploadFileIntentService.class).setDataAndType(Uri.fromFile(file), "text/plain");
		Robolectric.buildIntentService(UploadFileIntentService.class, intent).create().handleIntent();

		CloudAppItem item = newest(CloudAppItem.Type.TEXT);
		assertEquals(name, item.getName());
		assertEquals(item.getContentUrl(), clipboard());
		assertEquals(app.getString(R.string.upload_finished),
				shadowOf(notification()).getContentTitle().toString());
		assertEquals("[\"IMAGE\"]", queuedSync());
	}

	/** Another app that shares its file as a content URI, as document providers do. */
	public static class OtherApp extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; it is static because Robolectric
		 * creates the provider instance itself.
		 */
		static File shared;

		public boolean onCreate() { return true; }
		/**
		 * Ignores the query and always answers one row with the shared file's display name, which
		 * becomes the uploaded item's name.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { shared.getName() });
			return cursor;
		}
		/**
		 * Ignores the URI and mode and opens the shared file read-only.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(shared, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contentSharedByAnotherAppIsUploadedUnderItsName() throws Exception {
		signIn();
		OtherApp.shared = write(new File(app.getFilesDir(), "report-" + System.nanoTime() + ".txt"), "shared content");
		// Registers the provider under the authority that the content URI below names.
		Robolectric.setupContentProvider(OtherApp.class, "other.app");
		Intent intent = new Intent(app, UploadFileIntentService.class)
				.setDataAndType(Uri.parse("content://other.app/document/7"), "text/plain");
		Robolectric.buildIntentService(UploadFileIntentService.class, intent).create().handleIntent();

		CloudAppItem item = newest(CloudAppItem.Type.TEXT);
		assertEquals(OtherApp.shared.getName(), item.getName());
		// Downloads the content to check that the bytes themselves were sent.
		try (InputStream in = new URL(item.getContentUrl()).openStream()) {
			assertEquals("shared content", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void aFailedUploadEndsItsNotification() throws Exception {
		// Stores the email with a wrong password directly, so the service refuses each call.
		Global.getSharedPreferences(app).edit().putString(Global.PREF_KEY_EMAIL, EMAIL)
				.putString(Global.PREF_KEY_PASSWORD, "wrong").commit();
		File file = write(new File(app.getExternalCacheDir(), "refused-" + System.nanoTime() + ".txt"), "refused");
		Intent upload = new Intent(app, UploadFileIntentService.class).setDataAndType(Uri.fromFile(file), "text/plain");
		Robolectric.buildIntentService(UploadFileIntentService.class, upload).create().handleIntent();
		assertFailed();

		// The text upload runs with the same bad account and must fail the same way.
		Intent text = new Intent(app, UploadTextIntentService.class).putExtra(UploadTextIntentService.EXTRA_TEXT, "www.example.org");
		Robolectric.buildIntentService(UploadTextIntentService.class, text).create().handleIntent();
		assertFailed();
	}

	private void assertFailed() {
		assertEquals(app.getString(R.string.upload_failed), shadowOf(notification()).getContentTitle().toString());
		// The ongoing flag must be cleared, so the failed notification can be dismissed.
		assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);
	}

	@Test
	public void aSharedTextBecomesBookmarksAndOneLinkIsCopied() throws Exception {
		signIn();
		String url = "https://example.org/page-" + System.nanoTime();
		Intent intent = new Intent(app, UploadTextIntentService.class)
				.putExtra(UploadTextIntentService.EXTRA_TEXT, "have a look: " + url);
		Robolectric.buildIntentService(UploadTextIntentService.class, intent).create().handleIntent();

		CloudAppItem bookmark = newest(CloudAppItem.Type.BOOKMARK);
		assertEquals(url, bookmark.getRedirectUrl());
		assertEquals(bookmark.getUrl(), clipboard());
		assertEquals("[\"BOOKMARK\",\"TEXT\"]", queuedSync());

		intent.putExtra(UploadTextIntentService.EXTRA_TEXT, "two: http://a.example/1 and www.b.example/2");
		Robolectric.buildIntentService(UploadTextIntentService.class, intent).create().handleIntent();
		List<CloudAppItem> two = api().getItems(1, 2, CloudAppItem.Type.BOOKMARK, false, null);
		// Newest first: the second link in the text is at index 0, so bookmarks are created in the
		// order the links appear.
		assertEquals("www.b.example/2", two.get(0).getRedirectUrl());
		assertEquals("http://a.example/1", two.get(1).getRedirectUrl());
		// The clipboard still holds the first bookmark's link, so with two links none is copied.
		assertEquals(bookmark.getUrl(), clipboard());
	}

	@Test
	public void aShareIsHandedToTheMatchingUploadService() {
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "www.example.org");
		// The share activity forwards the text and finishes at once.
		assertTrue(Robolectric.buildActivity(UploadFileActivity.class, text).setup().get().isFinishing());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UploadTextIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals("www.example.org", started.getStringExtra(UploadTextIntentService.EXTRA_TEXT));

		// The file URI is only forwarded, never opened, so it need not exist.
		Uri stream = Uri.parse("file:///sdcard/picture.png");
		Intent file = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, stream);
		Robolectric.buildActivity(UploadFileActivity.class, file).setup();
		started = shadowOf(app).getNextStartedService();
		assertEquals(UploadFileIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals(stream, started.getData());
		assertEquals("image/png", started.getType());
	}
}
