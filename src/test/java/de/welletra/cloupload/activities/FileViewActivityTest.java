/*
 * Drives FileViewActivity and DownloadFileIntentService against the service reached through
 * AppCase. Each test uploads or creates its own item under a nanoTime-unique name, so runs never
 * see each other's items. It then opens the item's view by href and waits until the asynchronous
 * load sets currentItem. Actions are checked twice: at the service through api(), and locally
 * through the queued sync data. Downloads run the intent service directly, serving either a real
 * item or a loopback response from serve.
 */
package de.welletra.cloupload.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ActivityChooserModel;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.R;
import de.welletra.cloupload.upload.DownloadFileIntentService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class FileViewActivityTest extends AppCase {

	private FileViewActivity open(CloudAppItem item) throws Exception {
		// The credentials go into the preferences before the activity is built, so they are in
		// place when it starts loading.
		signIn();
		Intent intent = new Intent(app, FileViewActivity.class).putExtra(FileViewActivity.EXTRA_FILE_URL, item.getHref());
		FileViewActivity activity = Robolectric.buildActivity(FileViewActivity.class, intent).setup().get();
		// waitFor runs the paused AsyncTasks and the main looper until the load has set
		// currentItem.
		waitFor(() -> activity.currentItem != null);
		return activity;
	}

	private static String title(FileViewActivity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void theDetailsComeFromTheService() throws Exception {
		CloudAppItem item = upload("details-" + System.nanoTime() + ".zip", "zipped");
		// Reading the content once is what makes the view count below read "1 view".
		try (InputStream in = new URL(item.getContentUrl()).openStream()) {
			in.readAllBytes();
		}
		FileViewActivity activity = open(item);
		assertEquals(item.getName(), title(activity));
		assertEquals("1 view", ((TextView) activity.findViewById(R.id.views)).getText().toString());
		assertEquals(activity.getString(R.string.archive), activity.getActionBar().getTitle());
		assertEquals(R.drawable.ic_type_archives,
				shadowOf(((ImageView) activity.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		// The ShareActionProvider keeps its intent in the ActivityChooserModel of the default
		// history file, and that intent carries the item's public URL as text.
		Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals(item.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aBookmarkOpensItsTargetInTheBrowser() throws Exception {
		String target = "https://example.org/target-" + System.nanoTime();
		// Creates one bookmark whose two fields both hold the target, and keeps the item the
		// service returns.
		CloudAppItem bookmark = api().createBookmarks(new String[][] { { target, target } }).get(0);
		FileViewActivity activity = open(bookmark);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_view_in_browser));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(bookmark.getContentUrl(), browser.getDataString());

		HttpURLConnection connection = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// With redirects off, the first response is visible: the content URL of a bookmark answers
		// with a Location header that points at the target.
		connection.setInstanceFollowRedirects(false);
		assertEquals(target, connection.getHeaderField("Location"));
	}

	@Test
	public void renameChangesTheNameAtTheServiceAndInTheView() throws Exception {
		CloudAppItem item = upload("old-" + System.nanoTime() + ".zip", "zipped");
		FileViewActivity activity = open(item);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rename));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String newName = "new-" + System.nanoTime() + ".zip";
		((EditText) shadowOf(dialog).getView()).setText(newName);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the new title means the rename round trip has finished before the service
		// and the queue are checked.
		waitFor(() -> title(activity).equals(newName));

		assertEquals(newName, api().getItem(item.getHref()).getName());
		// Only the item's own type, ARCHIVE for a .zip, is queued for sync, not a full sync.
		assertEquals("[\"ARCHIVE\"]", queuedSync());
	}

	@Test
	public void deleteAfterConfirmationRemovesTheItemAndCloses() throws Exception {
		CloudAppItem item = upload("doomed-" + System.nanoTime() + ".zip", "zipped");
		FileViewActivity activity = open(item);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);

		// After deletion the service still returns the item, marked as trashed.
		assertTrue(api().getItem(item.getHref()).isTrashed());
		assertEquals("[\"ARCHIVE\"]", queuedSync());
	}

	@Test
	public void theMenuDoesNothingBeforeTheItemHasLoaded() throws Exception {
		signIn();
		// This href never loads, and the test does not wait, so currentItem stays null while the
		// menu is used.
		Intent intent = new Intent(app, FileViewActivity.class).putExtra(FileViewActivity.EXTRA_FILE_URL, "/items/none");
		FileViewActivity activity = Robolectric.buildActivity(FileViewActivity.class, intent).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_view_in_browser));
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anInterruptedDownloadLeavesNoFileSoItCanBeRetried() throws Exception {
		// Marks external storage as mounted so the service can write into the public Downloads
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String name = "retried-" + System.nanoTime() + ".txt";
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
		// With cut set, the chunked body ends before its last chunk, so the download fails partway
		// through.
		Intent cut = new Intent(app, DownloadFileIntentService.class).setData(Uri.parse(serve("/" + name, "half", true)));
		// handleIntent runs the service's work on the test thread, so the file check below sees
		// the finished result.
		Robolectric.buildIntentService(DownloadFileIntentService.class, cut).create().handleIntent();
		assertFalse(saved.exists());

		// The retry uses the same name with a complete response, and the whole body must arrive
		// under that name.
		Intent whole = new Intent(app, DownloadFileIntentService.class).setData(Uri.parse(serve("/" + name, "whole", false)));
		Robolectric.buildIntentService(DownloadFileIntentService.class, whole).create().handleIntent();
		assertEquals("whole", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void downloadSavesTheFileOnceAndOpensIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CloudAppItem item = upload("download-" + System.nanoTime() + ".txt", "downloaded");
		// The download is fed the item's remote URL, and the saved file is named after the item.
		Intent intent = new Intent(app, DownloadFileIntentService.class).setData(Uri.parse(item.getRemoteUrl()));
		Robolectric.buildIntentService(DownloadFileIntentService.class, intent).create().handleIntent();

		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), item.getName());
		assertEquals("downloaded", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The finished notice and the later already-exists notice share id 1, so the second
		// replaces the first.
		Notification done = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(R.string.download_finished), shadowOf(done).getContentTitle().toString());
		// The notice's tap intent opens the saved file with a MIME type of text/plain, which
		// follows from the .txt name.
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Uri.fromFile(saved), open.getData());
		assertEquals("text/plain", open.getType());

		// A second download of the same item finds the file already there and reports that instead
		// of saving again.
		Robolectric.buildIntentService(DownloadFileIntentService.class, intent).create().handleIntent();
		Notification again = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(R.string.file_already_exists), shadowOf(again).getContentText().toString());
	}
}
