/*
 * Tests the files screen against items uploaded to the service and synced into the local database.
 * syncedFiles signs in, queues a full sync, starts FilesActivity and waits until the task queue is
 * empty and the status view is gone. shownNames reads the names the grid's adapter currently
 * holds. The tests check the grid cards, the drawer's type filter, reload, search, the sync after
 * the screen is left, and the hand-off of a picked file to the upload service.
 */
package de.welletra.cloupload.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.upload.UploadFileIntentService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class FilesActivityTest extends AppCase {

	/**
	 * Before the first load the grid has no adapter, and the result is an empty list. getName
	 * throws a checked CloudAppException, which becomes an AssertionError here.
	 */
	private static List<String> shownNames(Activity activity) {
		GridView grid = activity.findViewById(R.id.filesGrid);
		List<String> names = new ArrayList<String>();
		try {
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
				names.add(((CloudAppItem) grid.getAdapter().getItem(i)).getName());
		} catch (CloudAppException e) {
			throw new AssertionError(e);
		}
		return names;
	}

	private FilesActivity syncedFiles() throws Exception {
		signIn();
		Global.queueSyncTask(new DatabaseHandler(app));
		FilesActivity activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
		// Both conditions are needed: an empty queue means the sync task ran, and a gone status
		// view means the screen has finished showing it.
		waitFor(() -> new DatabaseHandler(app).getAllTasks(null).isEmpty()
				&& activity.findViewById(R.id.status).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void theQueuedSyncFillsTheGridWithCards() throws Exception {
		String text = "sync-" + System.nanoTime() + ".txt", image = "sync-" + System.nanoTime() + ".png";
		upload(text, "hello");
		upload(image, "not really a picture");
		FilesActivity activity = syncedFiles();
		// The grid can fill after the sync ends, so the test waits again for the uploaded name.
		waitFor(() -> shownNames(activity).contains(text));

		assertTrue(shownNames(activity).contains(image));
		GridView grid = activity.findViewById(R.id.filesGrid);
		int position = shownNames(activity).indexOf(text);
		View card = grid.getAdapter().getView(position, null, grid);
		assertEquals(text, ((TextView) card.findViewById(R.id.title)).getText().toString());
		// The date shows as two digits, two digits and four digits separated by dots.
		assertTrue(((TextView) card.findViewById(R.id.creationDate)).getText().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
		assertEquals(R.drawable.ic_type_text, shadowOf(((ImageView) card.findViewById(R.id.icon)).getDrawable())
				.getCreatedFromResId());
		View imageCard = grid.getAdapter().getView(shownNames(activity).indexOf(image), null, grid);
		// An image card has an image view, while the text card uses the text type icon.
		assertNotNull(imageCard.findViewById(R.id.image));
	}

	@Test
	public void theDrawerListsTheEightTypesAndATapFiltersTheGrid() throws Exception {
		String text = "filter-" + System.nanoTime() + ".txt";
		upload(text, "text");
		upload("filter-" + System.nanoTime() + ".zip", "archive");
		FilesActivity activity = syncedFiles();
		ListView drawer = activity.findViewById(R.id.left_drawer);
		assertEquals(8, drawer.getAdapter().getCount());
		View row = drawer.getAdapter().getView(FilesActivity.DRAWER_POS_TEXT, null, drawer);
		assertEquals("Texts", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// Position and id are both DRAWER_POS_TEXT, because the drawer's adapter uses the position
		// as the id.
		drawer.performItemClick(row, FilesActivity.DRAWER_POS_TEXT, FilesActivity.DRAWER_POS_TEXT);
		waitFor(() -> shownNames(activity).contains(text));
		GridView grid = activity.findViewById(R.id.filesGrid);
		// After the filter, every item left in the grid must be of type TEXT.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			assertEquals(CloudAppItem.Type.TEXT, ((CloudAppItem) grid.getAdapter().getItem(i)).getItemType());
		assertEquals("Texts", activity.getActionBar().getTitle());
	}

	@Test
	public void reloadSyncsAgain() throws Exception {
		FilesActivity activity = syncedFiles();
		String later = "later-" + System.nanoTime() + ".txt";
		upload(later, "new");
		// The reload starts another sync, which picks up the file uploaded after the first one.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.reload_items));
		waitFor(() -> shownNames(activity).contains(later));
	}

	@Test
	public void aSyncStillRunningWhenTheScreenIsLeftIsStored() throws Exception {
		String text = "left-" + System.nanoTime() + ".txt";
		upload(text, "synced after leaving");
		signIn();
		Global.queueSyncTask(new DatabaseHandler(app));
		// The activity is destroyed right after setup, and the queued sync must still finish and
		// store the item in the local database.
		Robolectric.buildActivity(FilesActivity.class).setup().pause().stop().destroy();
		waitFor(() -> new DatabaseHandler(app).getItemsByQuery(text, null).size() == 1);
	}

	@Test
	public void searchShowsTheItemsWhoseNamesContainTheQuery() throws Exception {
		String word = "needle" + System.nanoTime();
		upload("a-" + word + "-b.txt", "found");
		syncedFiles();
		// The query is a unique word taken from the middle of the name, so exactly one item
		// matches.
		Intent search = new Intent(app, FileSearchResultsActivity.class).setAction(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, word);
		FileSearchResultsActivity results = Robolectric.buildActivity(FileSearchResultsActivity.class, search).setup().get();
		waitFor(() -> shownNames(results).size() == 1);
		assertEquals("a-" + word + "-b.txt", shownNames(results).get(0));
	}

	@Test
	public void theChosenFileGoesToTheUploadService() throws Exception {
		// No sign-in here, since only the picking of a file and the hand-off are checked.
		ActivityController<FilesActivity> controller = Robolectric.buildActivity(FilesActivity.class).setup();
		FilesActivity activity = controller.get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_upload));
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

		Uri chosen = Uri.parse("file:///sdcard/notes.txt");
		// An OK result with a content URI starts UploadFileIntentService with that URI as its
		// data.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setDataAndType(chosen, "text/plain"));
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(UploadFileIntentService.class.getName(), upload.getComponent().getClassName());
		assertEquals(chosen, upload.getData());

		// An OK result without data starts no service.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
