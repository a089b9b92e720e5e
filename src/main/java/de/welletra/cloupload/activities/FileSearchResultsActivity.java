/*
 * Shows file search results. onCreate reuses or adds a FilesFragment in fragment_root, and both
 * the launching intent and later ones from onNewIntent go through handleIntent. For ACTION_SEARCH
 * intents, the query extra reaches the fragment's loadGridWithSearchQuery after an 800 ms delay on
 * the handler.
 */
package de.welletra.cloupload.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import de.welletra.cloupload.ClouploadApp;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.R;
import de.welletra.cloupload.fragments.FilesFragment;

public class FileSearchResultsActivity extends FragmentActivity {

	protected FilesFragment filesFragment;
	protected Context context;
	protected DatabaseHandler db;
	/**
	 * Static and reassigned on each onCreate; its runnables run on the thread that created it,
	 * here the main thread.
	 */
	protected static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_search);

		context = this;

		db = new DatabaseHandler(this);

		FragmentManager fm = getFragmentManager();
		filesFragment = (FilesFragment) fm.findFragmentById(R.id.fragment_root);

		// After recreation the fragment manager already holds the fragment, so a second one is not
		// added.
		if (filesFragment == null) {
			filesFragment = new FilesFragment();

			FragmentTransaction trans = getFragmentManager()
					.beginTransaction();
			trans.add(R.id.fragment_root, filesFragment);
			trans.commit();
		}

		Global.addPaddingToHome(this);

		mHandler = new Handler();
		
		handleIntent(getIntent());
		
		ClouploadApp app = (ClouploadApp) getApplication();
		app.trackScreen("/Files/Search");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// Final so the delayed runnable can capture it; intents with any other action are
			// ignored.
			final String query = intent.getStringExtra(SearchManager.QUERY);
			// delayed so the fragment is attached before the search runs
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					filesFragment.loadGridWithSearchQuery(query);					
				}
			}, 800);
		}
	}
}
