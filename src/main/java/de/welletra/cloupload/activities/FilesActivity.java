package de.welletra.cloupload.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import de.welletra.cloupload.ClouploadApp;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;
import de.welletra.cloupload.MenuListAdapter;
import de.welletra.cloupload.R;
import de.welletra.cloupload.fragments.FilesFragment;
import de.welletra.cloupload.pusher.CloudAppPusherService;
import de.welletra.cloupload.upload.UploadFileIntentService;

/**
 * This activity displays all local and online available files and 
 * offers further manipulation/managing options.
 */
public class FilesActivity extends FragmentActivity {
	protected FilesFragment filesFragment;
	protected DatabaseHandler db;
	protected Context context;
	/**
	 * Request code checked in onActivityResult to pick out the file chooser's answer.
	 */
	public static final int PICKFILE_REQUEST_CODE = 1;
	public static final int READ_REQUEST_CODE = 42;
	/**
	 * These positions index drawerTitles directly and must follow the order of R.array.file_types
	 * and drawerIcons.
	 */
	public static final int DRAWER_POS_ALL = 0;
	public static final int DRAWER_POS_IMAGES = 1;
	public static final int DRAWER_POS_BOOKMARKS = 2;
	public static final int DRAWER_POS_ARCHIVES = 3;
	public static final int DRAWER_POS_TEXT = 4;
	public static final int DRAWER_POS_AUDIO = 5;
	public static final int DRAWER_POS_VIDEO = 6;
	public static final int DRAWER_POS_OTHER = 7;
	private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    private String[] drawerTitles;
    private int[] drawerIcons;
    protected BroadcastReceiver reloadReceiver;
    protected Intent serviceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_files);
	    
	    context = this;
	    db = new DatabaseHandler(this);
	    
	    setUpNavDrawer();
	    
	    FragmentManager fm = getFragmentManager();
		// After a recreation the fragment manager already holds the fragment. Reusing it avoids
		// adding a second FilesFragment on top.
		filesFragment = (FilesFragment) fm.findFragmentById(R.id.fragment_root);
	    if(filesFragment==null) {
	    	filesFragment = new FilesFragment();
	    	FragmentTransaction trans = getFragmentManager().beginTransaction();
	    	trans.add(R.id.fragment_root, filesFragment);
	    	trans.commit();
	    }
	    
	    Global.addPaddingToHome(this);

	    // handle the tasks
	    handleTasks();
	    
        ClouploadApp application = (ClouploadApp) this.getApplication();
        application.trackScreen("/Files");
        
        // The intent is always built, but the pusher service starts only when background sync is
        // enabled.
        serviceIntent = new Intent(this, CloudAppPusherService.class);
    	boolean doBgSync = SettingsActivity.getConfigBoolean(context, SettingsActivity.PREF_ENABLE_BACKGROUND_SYNC, SettingsActivity.PREF_ENABLE_BACKGROUND_SYNC_DEFAULT);
    	if(doBgSync) {
    		startService(serviceIntent);
    	}
    	    
        reloadReceiver = new ReloadReceiver();
        Global.registerBroadcastReceiver(this, reloadReceiver, new IntentFilter(Global.RELOAD_FILES));
	}
	
	public void setUpNavDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
     // Get the title
        mTitle = getTitle();
        // Load the title list and icons from the resources
        drawerTitles = getResources().getStringArray(R.array.file_types);
        // The icons must stay in the same order as the titles array and the DRAWER_POS constants.
        drawerIcons = new int[]{R.drawable.ic_type_all, R.drawable.ic_type_images, R.drawable.ic_type_bookmarks, 
        		R.drawable.ic_type_archives, R.drawable.ic_type_text, R.drawable.ic_type_audio, R.drawable.ic_type_video, R.drawable.ic_type_other};

        // Create an adapter for the listView and set it
        MenuListAdapter mMenuAdapter = new MenuListAdapter(this, drawerTitles, drawerIcons);
        mDrawerList.setAdapter(mMenuAdapter);

        // Set the OnItemClickListener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
        // enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        
     // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
                ) {
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                // Invalidating runs onPrepareOptionsMenu, which hides the reload action while the
                // drawer is open.
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(R.string.app_name);
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	/**
	 * Called from onCreate and again from every onResume; it does nothing in this class.
	 */
	protected void handleTasks() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.files, menu);
	    SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =(SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open, reload is hidden so only drawer-related actions remain.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        menu.findItem(R.id.reload_items).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Home toggles the drawer and then still reaches the switch. Its id matches no case there,
		// so the returned value comes from super.
		if (item.getItemId() == android.R.id.home) {
	        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
	           mDrawerLayout.closeDrawer(mDrawerList);
	        } else {
	           mDrawerLayout.openDrawer(mDrawerList);
	        }
		}
		
		switch(item.getItemId()) {
			case R.id.reload_items:
				filesFragment.syncWithCloudApp();
				break;
				
			case R.id.action_upload:
					// The chooser accepts any MIME type; the chosen type is forwarded to the
					// upload service.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					startActivityForResult(intent, PICKFILE_REQUEST_CODE);
				break;
				
			case R.id.action_settings:
				Intent settings = new Intent(this, SettingsActivity.class);
				startActivity(settings);
				break;
				
			default:
				handled = super.onOptionsItemSelected(item);
				break;
			
		}
        return handled;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
	    // The ACTION_GET_CONTENT intent was sent with the request code
	    // PICKFILE_REQUEST_CODE. If the request code seen here doesn't match, it's the
	    // response to some other intent, and the code below shouldn't run at all.
	    if (requestCode == PICKFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
	        // A URI to the chosen content is contained in the return intent
	        // provided to this method as a parameter.
	        // Pull that URI using resultData.getData().
	        Uri uri = null;
	        if (resultData != null && resultData.getData() != null) {
	            uri = resultData.getData();
	            // The upload service receives the URI together with the type the chooser reported,
	            // which can be null.
	            String type = resultData.getType();
	            Log.d("CLUP", "User chose " + uri.getPath());
	            
	            // start upload
	            Intent i = new Intent(this, UploadFileIntentService.class);
	            i.setDataAndType(uri, type);
	            startService(i);
	        }
	    }
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    protected class ReloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("CLUP", "Reloading files...");
			// The reload broadcast refreshes the fragment's current view without a new sync.
			filesFragment.reload();
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	// This is paired with the registration in onResume, so the receiver is active only while
    	// the activity is visible.
    	Global.unregisterBroadcastReceiver(this, reloadReceiver);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// handle tasks
	    handleTasks();
	    Global.registerBroadcastReceiver(this, reloadReceiver, new IntentFilter(Global.RELOAD_FILES));
    }
    
    // The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Depending on the position of the click opens up the different fragments
        	switch(position) {
        		case DRAWER_POS_ALL:
        			filesFragment.loadGrid(FilesFragment.ALL);
        			break;
        		case DRAWER_POS_IMAGES:
        			filesFragment.loadGrid(FilesFragment.IMAGE);
        			break;
        		case DRAWER_POS_BOOKMARKS:
        			filesFragment.loadGrid(FilesFragment.BOOKMARKS);
        			break;
        		case DRAWER_POS_ARCHIVES:
        			filesFragment.loadGrid(FilesFragment.ARCHIVE);
        			break;
        		case DRAWER_POS_TEXT:
        			filesFragment.loadGrid(FilesFragment.TEXT);
        			break;
        		case DRAWER_POS_AUDIO:
        			filesFragment.loadGrid(FilesFragment.AUDIO);
        			break;
        		case DRAWER_POS_VIDEO:
        			filesFragment.loadGrid(FilesFragment.VIDEO);
        			break;
        		case DRAWER_POS_OTHER:
        			filesFragment.loadGrid(FilesFragment.UNKNOWN);
        			break;        
        		default:
        			// An unexpected position falls back to showing all files.
        			filesFragment.loadGrid(FilesFragment.ALL);
        			break;
        	}
            
            // Highlight the selected item, update the title, and close the drawer
            mDrawerList.setItemChecked(position, true);
            // The position indexes the titles array as it stands, so the drawer title shows the
            // entry the user tapped.
            mTitle = drawerTitles[position];
            getActionBar().setTitle(mTitle);
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }
}
