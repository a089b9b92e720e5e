package de.welletra.cloupload.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.FilesGridAdapter;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.Task;
import de.welletra.cloupload.activities.AudioFileViewActivity;
import de.welletra.cloupload.activities.FileViewActivity;
import de.welletra.cloupload.activities.ImageFileViewActivity;
import de.welletra.cloupload.activities.TextFileViewActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Displays a GridView containing all user files.
 * 
 * @see de.welletra.cloupload.FilesGridAdapter
 * 
 */
public class FilesFragment extends Fragment {

	/**
	 * Null means all types, since ALL is null; reload() and the refresh after a sync both reuse
	 * this value.
	 */
	public CloudAppItem.Type lastFileType = null;
	List<CloudAppItem> items;

	private GridView filesGrid;
	private LinearLayout statusOverlay;
	private Context context;
	private DatabaseHandler db;

	public static final CloudAppItem.Type ALL = null;
	public static final CloudAppItem.Type IMAGE = CloudAppItem.Type.IMAGE;
	public static final CloudAppItem.Type ARCHIVE = CloudAppItem.Type.ARCHIVE;
	public static final CloudAppItem.Type BOOKMARKS = CloudAppItem.Type.BOOKMARK;
	public static final CloudAppItem.Type AUDIO = CloudAppItem.Type.AUDIO;
	public static final CloudAppItem.Type VIDEO = CloudAppItem.Type.VIDEO;
	public static final CloudAppItem.Type TEXT = CloudAppItem.Type.TEXT;
	public static final CloudAppItem.Type UNKNOWN = CloudAppItem.Type.UNKNOWN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		db = new DatabaseHandler(context);
		// Keeps this instance, with its database handle and item list, across configuration
		// changes; the views are still rebuilt in onCreateView.
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_files, container, false);
		filesGrid = (GridView) rootLayout.findViewById(R.id.filesGrid);
		statusOverlay = (LinearLayout) rootLayout.findViewById(R.id.status);

		filesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// items is the list the current adapter was built from, so the position indexes
				// the shown list.
				CloudAppItem item = items.get(position);
				// Opens a viewer only when this check returns false.
				if (!Global.showMessageIfNotConnected(context)) {
					try {
						Class<?> activityClass;
						// Types are compared by name; anything other than image, text or audio
						// opens the generic FileViewActivity.
						if (item.getItemType().name()
								.equals(CloudAppItem.Type.IMAGE.name())) {
							activityClass = ImageFileViewActivity.class;
						} else if (item.getItemType().name()
								.equals(CloudAppItem.Type.TEXT.name())) {
							activityClass = TextFileViewActivity.class;
						} else if (item.getItemType().name()
								.equals(CloudAppItem.Type.AUDIO.name())) {
							activityClass = AudioFileViewActivity.class;
						} else {
							activityClass = FileViewActivity.class;
						}

						Intent i = new Intent(getActivity(), activityClass);
						String url = item.getHref();
						// Viewer activities read the file link from this extra.
						i.putExtra(FileViewActivity.EXTRA_FILE_URL, url);
						startActivity(i);
					} catch (CloudAppException e) {
						Toast.makeText(context,
								context.getString(R.string.error_opening_file),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		loadGrid(ALL);

		// Also runs in onResume, so pending tasks are picked up both when the view is built and on
		// every resume.
		handleTasks();

		return rootLayout;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	/**
	 * Runs pending tasks stored in the database
	 */
	protected void handleTasks() {
		// A "files.sync" task holds a JSON array of type names, e.g. ["IMAGE","AUDIO"] syncs those
		// two types. An empty array or unparseable data gives a full sync.
		List<Task> tasks = db.getAllTasks(null);
		for (Task t : tasks) {
			if (t.getKey().equals(Task.KEY_SYNC_CLOUDAPP)) {
				// Sync
				String data = t.getData();
				try {
					JSONArray types = new JSONArray(data);
					if (types.length() >= 1) {
						// Partial sync
						CloudAppItem.Type typeArray[] = new CloudAppItem.Type[types
								.length()];
						int max = types.length();
						for (int i = 0; i < max; i++) {
							String t_name = types.getString(i);
							CloudAppItem.Type type = CloudAppItem.Type
									.valueOf(t_name);
							typeArray[i] = type;
						}
						this.syncWithCloudApp(typeArray);
					} else {
						// Full sync
						this.syncWithCloudApp();
					}
				} catch (JSONException e) {
					Log.i("CLUP", "JSON Parse Error - falling back to full sync");
					// Data is corrupted. Let's sync everything
					this.syncWithCloudApp();
				}

				// Deleted as soon as the sync is started, not when it finishes; the sync also
				// clears every "files.sync" task after it succeeds.
				db.deleteTask(t, null);
			}
		}
	}

	/**
	 * Animates the current GridView out of the screen. Applies a listener if
	 * wanted.
	 * 
	 * @param listener
	 *            specifies an @AnimatorListenerAdapter to be run when the
	 *            animation ends.Set to null if not needed.
	 */
	protected void animateGridOut(AnimatorListenerAdapter listener) {
		// Moves the grid down by 24 pixels (48 / 2 in integer maths) while it fades out.
		filesGrid
				.animate()
				.translationYBy(48 / 2)
				.alpha(0f)
				.setDuration(
						context.getResources().getInteger(
								android.R.integer.config_shortAnimTime))
				.setListener(listener);
	}

	/**
	 * Animates the last displayed grid in view again. Applies a listener if
	 * wanted.
	 * 
	 * @param listener
	 *            A listener to be run when the animation ends.
	 */
	protected void animateGridIn(AnimatorListenerAdapter listener) {
		// Undoes animateGridOut: translation back to 0 and full opacity.
		filesGrid.animate().translationY(0f).alpha(1f).setListener(listener);
	}

	/**
	 * Returns the last loaded file type.
	 * 
	 * @return The last loaded type.
	 */
	public CloudAppItem.Type getLastFileType() {
		return this.lastFileType;
	}

	/**
	 * Reloads the last displayed grid.
	 */
	public void reload() {
		loadGrid(this.lastFileType);
	}

	/**
	 * Loads a grid view (FilesGrid) with all available files from a given type
	 * 
	 * @param fileType
	 *            Specifies the type to load
	 */
	public void loadGrid(final CloudAppItem.Type fileType) {
		// The list is swapped only once the grid has faded out. lastFileType changes only after
		// the animation ends.
		animateGridOut(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				lastFileType = fileType;

				items = db.getItemsByType(fileType, null);
				filesGrid.setAdapter(new FilesGridAdapter(context, getResources()
						.getIdentifier("list_item", "layout",
								context.getPackageName()), items));

				animateGridIn(null);
			}
		});
	}
	
	/**
	 * lastFileType is left unchanged, so reload() and a finished sync return to the last type
	 * filter, not the search results.
	 */
	public void loadGridWithSearchQuery(final String query) {
		animateGridOut(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				items = db.getItemsByQuery(query, null);
				filesGrid.setAdapter(new FilesGridAdapter(context, getResources()
						.getIdentifier("list_item", "layout",
								context.getPackageName()), items));
				
				animateGridIn(null);
			}
		});
	}

	/**
	 * Synchronizes local database with online data from CloudApp. Runs as
	 * background task.
	 */
	public void syncWithCloudApp(CloudAppItem.Type[] types) {
		new CloudAppSyncTask().execute(types);
	}

	/**
	 * Performs a full sync.
	 */
	public void syncWithCloudApp() {
		// An empty array is what selects the full sync in doInBackground.
		new CloudAppSyncTask().execute(new CloudAppItem.Type[] {});
	}

	protected class CloudAppSyncTask extends
			AsyncTask<CloudAppItem.Type, String, Void> {
		@Override
		protected void onPreExecute() {
			// The loading overlay is shown only if the connectivity check returns false.
			if (!Global.stopTaskIfNotConnected(context, this))
				showStatus(getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(CloudAppItem.Type... types) {
			try {
				CloudApp api = Global.getAPI(context);
				// With no types given, every Type value is synced with the same steps as the
				// partial branch.
				if (types.length < 1) {
					for (CloudAppItem.Type t : CloudAppItem.Type.values()) {
						db.transferItems(
								api.getItems(1, 50, t, false, null),
								t, null);
						// Left screen: the items are stored, but there is no label to show.
						if (context == null)
							continue;

						// The label resource name comes from the type, e.g. AUDIO gives
						// "type_pl_audio". Locale.US keeps the lowercasing the same under every
						// device locale. A missing resource yields 0, and getString(0) throws.
						int stringIdentifier = getResources().getIdentifier(
								"type_pl_" + t.name().toLowerCase(Locale.US),
								"string", context.getPackageName());

						publishProgress(getString(stringIdentifier));
						Log.i("CLUP", "Synchronized " + t.name());
					}
				} else {
					for (CloudAppItem.Type t : types) {
						db.transferItems(
								api.getItems(1, 50, t, false, null),
								t, null);
						if (context == null)
							continue;

						int stringIdentifier = getResources().getIdentifier(
								"type_pl_" + t.name().toLowerCase(Locale.US),
								"string", context.getPackageName());

						publishProgress(getString(stringIdentifier));
						Log.i("CLUP", "Synchronized " + t.name());
					}
				}
				// Reached only if every requested type transferred; a CloudAppException skips
				// this, so the tasks stay for the next handleTasks.
				db.deleteTasksByKey(Task.KEY_SYNC_CLOUDAPP, null);
			} catch (CloudAppException e) {
				// Errors are only logged; onPostExecute still hides the overlay and reloads the
				// grid.
				Log.e("CLUP", e.getMessage());
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... status) {
			// Each type publishes exactly one label, so only the first string matters.
			setStatusText(status[0]);
		}

		@Override
		protected void onPostExecute(Void arg) {
			hideStatus();
			// Reloads the type the user last picked, so the current filter survives the refresh;
			// not once the screen has been left.
			if (context != null)
				loadGrid(lastFileType);
		}
	}

	/**
	 * Shows the status overlay in the middle of the screen
	 * 
	 * @param msg
	 *            Text to be displayed as message
	 */
	public void showStatus(String msg) {
		// Starts transparent at 80% size, then grows to full size while fading in.
		statusOverlay.setAlpha(0f);
		statusOverlay.setVisibility(LinearLayout.VISIBLE);
		statusOverlay.setScaleX(0.8f);
		statusOverlay.setScaleY(0.8f);

		final TextView statusMessage = (TextView) statusOverlay
				.findViewById(R.id.status_message);
		statusMessage.setText(msg);

		statusOverlay.animate().scaleX(1f).scaleY(1f).alpha(1f);
	}

	/**
	 * Changes the text of the status overlay
	 * 
	 * @param msg
	 *            Text to be displayed as message
	 */
	public void setStatusText(final String msg) {
		final TextView statusMessage = (TextView) statusOverlay
				.findViewById(R.id.status_message);
		// Fades out, swaps the text while invisible, then fades back in. The listener is cleared
		// so the end of the fade-in does not run the swap again.
		statusMessage.animate().alpha(0f)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						statusMessage.setText(msg);
						statusMessage.animate().alpha(1f).setListener(null);
					}
				});
	}

	/**
	 * Hides the status overlay
	 */
	public void hideStatus() {
		// showStatus resets alpha and scale before showing, so the values left here do not carry
		// over.
		statusOverlay.setVisibility(LinearLayout.GONE);
		statusOverlay.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f);
	}

	@Override
	public void onResume() {
		super.onResume();
		handleTasks();
	}
	
}
