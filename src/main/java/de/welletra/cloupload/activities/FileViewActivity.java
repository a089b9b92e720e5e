/*
 * Shows one CloudApp item whose id arrives in the EXTRA_FILE_URL extra and lets the user open,
 * download, share, rename or delete it. onCreate builds the views and starts LoadFileTask, which
 * fetches the item off the main thread and passes it to applyFile; applyFile stores it in
 * currentItem and url and fills the icon, title, view count and action bar title. Menu actions
 * read currentItem, so they only act after a load has succeeded. RenameTask and DeletionTask call
 * the API in the background and queue a sync through the database handler. All three tasks share
 * one status panel through showStatus and hideStatus.
 */
package de.welletra.cloupload.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.cloudapp.api.CloudApp;
import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.api.model.CloudAppItem.Type;

import de.welletra.cloupload.ClouploadApp;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.upload.DownloadFileIntentService;

/**
 * Activity to display/modify information about a file.
 */
public class FileViewActivity extends Activity {
	/**
	 * Intent extra key; its string value is passed unchanged to api.getItem as the item id.
	 */
	public static final String EXTRA_FILE_URL = "fileURL";
	protected Context context;
	protected Activity mActivity;
	protected CloudApp api;
	protected ActionBar ab;
	/**
	 * Null until applyFile runs after a successful load or rename; onOptionsItemSelected checks it
	 * before any item action.
	 */
	protected CloudAppItem currentItem;
	protected DatabaseHandler db;
	/**
	 * Target of "view in browser" and of a tap on a bookmark title; applyFile sets it to the item
	 * URL, then to the content URL for bookmarks.
	 */
	protected Uri url;
	protected ImageView mIcon;
	protected TextView mTitle, mViews;
	/**
	 * Null until onCreateOptionsMenu runs; setShareIntent skips the call while it is null, so a
	 * share intent set before the menu exists is dropped.
	 */
	private ShareActionProvider mShareActionProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_file);
        // Must run before loadFile, because the task callbacks use the context, api and db fields
        // that setValues assigns.
        this.setValues();
        mIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
        mViews = (TextView) findViewById(R.id.views);
        // The views are looked up first because applyFile writes into mIcon, mTitle and mViews
        // when the load finishes.
        loadFile();
        
        ClouploadApp application = (ClouploadApp) this.getApplication();
        application.trackScreen("/Files/FileView");
	}

	/**
	 * Sets important values
	 */
	protected void setValues() {
		context = this;
		mActivity = this;
		db = new DatabaseHandler(this);
        ab = getActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
		api = Global.getAPI(this);
	}
	
	/**
	 * Loads the file specified by the passed Intent
	 */
	protected void loadFile() {
		String url = getIntent().getExtras().getString(EXTRA_FILE_URL);
		// A null or empty value closes the activity without starting any network work.
		if(url==null || url.isEmpty()) {
			finish();
		} else {
			new LoadFileTask().execute(url);
		}
	}
	
	/**
	 * One panel serves as both spinner and error message: loading=true shows the progress bar,
	 * false hides it and leaves only the text.
	 */
	public void showStatus(String text, boolean loading) {
		LinearLayout statusRoot = (LinearLayout)findViewById(R.id.status);
		TextView status = (TextView)findViewById(R.id.status_message);
		ProgressBar loadingbar = (ProgressBar)findViewById(R.id.loading);
		
		statusRoot.setVisibility(View.VISIBLE);
		status.setText(text);
		if(loading) {
			loadingbar.setVisibility(View.VISIBLE);
		} else {
			loadingbar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the whole panel, so the message and the progress bar disappear together.
	 */
	public void hideStatus() {
		LinearLayout status = (LinearLayout)findViewById(R.id.status);
		status.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.file_view, menu);
	    Global.addPaddingToHome(this);
	    
	    MenuItem shareItem = menu.findItem(R.id.action_share);
	    // Kept in a field so LoadFileTask can hand it the share intent once the item has loaded.
	    mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
	    
	    return true;
	}
	
	// Call to update the share intent
	private void setShareIntent(Intent shareIntent) {
	    if (mShareActionProvider != null) {
	        mShareActionProvider.setShareIntent(shareIntent);
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for home and for item actions; it is also true when the item is not loaded
		// yet, so those taps count as handled.
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
        } else if (currentItem != null) {
			// The actions below need the loaded item; until it arrives they do nothing.
		
			switch(item.getItemId()) {
				
				case R.id.action_view_in_browser:
					Intent openFile = new Intent(Intent.ACTION_VIEW);
					// For a bookmark this opens the link target rather than the item page, because
					// applyFile replaced url.
					openFile.setData(url);
					startActivity(openFile);
					break;
					
				case R.id.action_download:
					try {
						Intent download = new Intent(this, DownloadFileIntentService.class);
						// The download uses the item's remote URL, not the url field.
						download.setData(Uri.parse(currentItem.getRemoteUrl()));
						startService(download);
					} catch (CloudAppException e) {
						// On failure the error is only logged and no download service starts.
						Log.e("CLUP", e.getMessage());
					}
					break;
					
				case R.id.action_rename:
					final EditText input = new EditText(this);
					try {
						input.setText(currentItem.getName());
					} catch (CloudAppException e) {
						Log.e("CLUP", e.getMessage());
					}
					AlertDialog.Builder renaming = new AlertDialog.Builder(this)
						.setTitle(R.string.action_rename)
						.setMessage(null)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 
				        	public void onClick(DialogInterface dialog, int whichButton) {
				        		// RenameTask takes a single Object[] and casts index 0 to the item
				        		// and index 1 to the new name, so this order must match.
				        		Object[] itemWithName = new Object[]{FileViewActivity.this.currentItem, input.getText().toString()};
				            	new RenameTask().execute(itemWithName);
				        	}
				    	})
				    	.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int whichButton) {
								// do not do anything here
				        	}
				    	})
						.setView(input);
					renaming.create().show();
					break;
					
				case R.id.action_delete:
					AlertDialog.Builder deletionConfirmation = new AlertDialog.Builder(this)
				    	.setTitle(null)
				    	.setMessage(getString(R.string.deletion_confirmation))
				    	.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() { 
				        	public void onClick(DialogInterface dialog, int whichButton) {
				        		// Deletes whichever item currentItem holds at the moment the user
				        		// confirms.
				        		new DeletionTask().execute(FileViewActivity.this.currentItem);
				        	}
				    	})
				    	.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int whichButton) {
								// do not do anything here
				        	}
				    	});
					deletionConfirmation.create().show();
					break;
					
				default:
					handled = super.onOptionsItemSelected(item);
					break;
				
			}
		}
        return handled;
    }
	
	/**
	 * Apply the file to the view
	 * @param item The file as CloudAppItem
	 * @throws CloudAppException
	 */
	protected void applyFile(CloudAppItem item) throws CloudAppException {
    	// Assigned before any getter runs, so currentItem is already set even if a later call
    	// throws.
    	currentItem = item;
    	url = Uri.parse(item.getUrl());
        // Types are compared by enum name; a type not matched below keeps the icon mIcon already
        // shows and the "other" label, and UNKNOWN changes only the icon.
        String type = item.getItemType().name();
        String name = getString(R.string.other);
        if(type.equals(Type.ARCHIVE.name())) {
        	mIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_type_archives));
        	name = getString(R.string.archive);
        } else if (type.equals(Type.BOOKMARK.name())) {
        	mIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_type_bookmarks));
        	name = getString(R.string.bookmark);
        } else if (type.equals(Type.TEXT.name())) {
        	mIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_type_text));
        	name = getString(R.string.text);
        } else if (type.equals(Type.AUDIO.name())) {
        	mIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_type_audio));
        	name = getString(R.string.audio);
        } else if (type.equals(Type.VIDEO.name())) {
        	mIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_type_video));
        	name = getString(R.string.video);
        } else if (type.equals(Type.UNKNOWN.name())) {
        	mIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_type_other));
        }
        ab.setTitle(name);
        mTitle.setText(item.getName());
        // The view count, cast to int, both selects the plural form and fills its placeholder; in
        // English 1 picks the singular form and 5 the plural one.
        mViews.setText(getResources().getQuantityString(R.plurals.views, (int) item.getViewCounter(), (int) item.getViewCounter()));
        if(type.equals(Type.BOOKMARK.name())) {
        	// Bookmarks link elsewhere, so url becomes the content URL and the title becomes a
        	// tappable link in the theme color.
        	url = Uri.parse(item.getContentUrl());
        	mTitle.setTextColor(getResources().getColor(R.color.apptheme_color));
        	mTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent openFile = new Intent(Intent.ACTION_VIEW);
					// Reads the url field at tap time, so a later applyFile after a rename changes
					// where the link goes.
					openFile.setData(url);
					startActivity(openFile);
				}
        	});
        }
	}
	
	/**
	 * Loads the file's details from CloudApp.
	 */
	protected class LoadFileTask extends AsyncTask<String, Void, CloudAppItem> {
		protected void onPreExecute() {
			if(Global.stopTaskIfNotConnected(context, this))
				return;
			showStatus(context.getString(R.string.loading), true);
		}
		
		protected CloudAppItem doInBackground(String... params) {
			String id = params[0];
			CloudAppItem file = null;
			try {
				// Exceptions are logged and turned into null, so onPostExecute handles every
				// failure in one place.
				file = api.getItem(id);
			} catch (CloudAppException e) {
				Log.e("CLUP", e.getMessage());
			}
			return file;
		}
		
		protected void onPostExecute(CloudAppItem result) {
			hideStatus();
			try {
				// A null result is turned into an exception so it shares the error message with
				// failures inside applyFile.
				if(result==null) throw new CloudAppException(HttpStatus.SC_INTERNAL_SERVER_ERROR, "Internal error", null);
		    	applyFile(result);
		    	
		    	// apply share intent
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, result.getPreferredUrl(context));
				shareIntent.setType("text/plain");
				// Set only after a successful load, so sharing has no content before then or after
				// a failed load.
				setShareIntent(shareIntent);
			} catch (CloudAppException e) {
				showStatus(context.getString(R.string.error_opening_file), false);
			}
		}
	}
	
	/**
	 * First connects to CloudApp.com for deleting the passed CloudApp.Item.
	 * When this operation succeeded the server will be synchronized in a 
	 * background service.
	 */
	protected class DeletionTask extends AsyncTask<CloudAppItem, Void, Void> {
		protected void onPreExecute() {
			if(Global.stopTaskIfNotConnected(context, this))
				return;
			showStatus(context.getString(R.string.loading), true);
		}
		
		protected Void doInBackground(final CloudAppItem... params) {
			try {
				// params[0] is the item that was current when the user confirmed.
				api.delete(params[0]);
				
				// trigger a synchronization
				Global.queueSyncTask(db, new Type[]{params[0].getItemType()});
				
				// On success the activity closes itself; on failure it stays open and shows a
				// toast.
				finish();
			} catch (final CloudAppException e) {
				Log.e("CLUP", e.getMessage());
				// Toasts are shown on the UI thread, so the message is posted there; it reads the
				// failure string, a colon and the exception message.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, context.getString(R.string.deletion_failed) + ":" + e.getMessage(), Toast.LENGTH_SHORT).show();		
					}
				});
			}
			return null;
		}
		
		protected void onPostExecute(Void arg) {
			hideStatus();
		}
	}
	
	/**
	 * First trys to connect to CloudApp.com for renaming the passed CloudApp.Item.
	 * When this operation succeeded the server will be synchronized in a 
	 * background service.
	 */
	protected class RenameTask extends AsyncTask<Object[], Void, CloudAppItem> {
		protected void onPreExecute() {
			if(Global.stopTaskIfNotConnected(context, this))
				return;
			showStatus(context.getString(R.string.loading), true);
		}
		
		protected CloudAppItem doInBackground(Object[]... params) {
			final CloudAppItem file;
			try {
				Object[] itemWithName = params[0];
				file = api.rename(((CloudAppItem)itemWithName[0]), (String)itemWithName[1]);
		    	boolean doBgSync = SettingsActivity.getConfigBoolean(context, SettingsActivity.PREF_ENABLE_BACKGROUND_SYNC, SettingsActivity.PREF_ENABLE_BACKGROUND_SYNC_DEFAULT);
				// Unlike deletion, which always queues a sync, this queues one only when
				// background sync is turned off in the settings.
				if(!doBgSync)
					Global.queueSyncTask(db, new Type[]{((CloudAppItem)itemWithName[0]).getItemType()});
				// The server's updated item is returned so onPostExecute can show the new name.
				return file;
			} catch (final CloudAppException e) {
				Log.e("CLUP", e.getMessage());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, context.getString(R.string.rename_failed) + ":" + e.getMessage(), Toast.LENGTH_SHORT).show();		
					}
				});
			}
			// Reached only after an exception.
			return null;
		}
		
		protected void onPostExecute(CloudAppItem result) {
			hideStatus();
			// On failure currentItem and the displayed name keep their old values.
			if(result!=null) {
				try {
					applyFile(result);
				} catch (CloudAppException e) {
					Log.e("CLUP", e.getMessage());
				}
			}
		}
	}
}
