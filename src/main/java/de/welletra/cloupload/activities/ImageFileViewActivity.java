/*
 * Shows one remote image in a zoomable view and, on SDK 19 or later, lays the window under
 * translucent system bars with optional immersive mode. onCreate binds the views, sets
 * immersiveSupported, then calls goTranslucent before goImmersive, because goTranslucent creates
 * the tint manager that goImmersive and the visibility listener use. applyFile stores the item and
 * its content URL, shows a loading status and has Ion load the remote URL into the image view.
 * When the system bars come back, the listener turns the status bar tint on again and calls
 * goImmersive after five seconds.
 */
package de.welletra.cloupload.activities;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudapp.api.CloudAppException;
import com.cloudapp.api.model.CloudAppItem;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import de.welletra.cloupload.ClouploadApp;
import de.welletra.cloupload.R;
import de.welletra.cloupload.customViews.TouchImageView;

public class ImageFileViewActivity extends FileViewActivity {
	protected TouchImageView mImage;
	protected TextView mTitle;
	protected View rootView;
	
	SystemBarTintManager tintManager;
	
	/**
	 * Set to true in onCreate on SDK 19 or later; while it is false, goTranslucent and goImmersive
	 * return at once.
	 */
	boolean immersiveSupported = false;
	
	/**
	 * Created by goImmersive on its first immersive call and attached to the decor view; the null
	 * check there keeps later calls from attaching another listener.
	 */
	SysUiChangeListener mSysUiChangeListener;
	
	int statusBarHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_view_image_file);
		setValues();
		mImage = (TouchImageView) findViewById(R.id.image);
		mTitle = (TextView) findViewById(R.id.title);
		
		if (android.os.Build.VERSION.SDK_INT >= 19) this.immersiveSupported = true;
		
		// Order matters: goTranslucent assigns tintManager, and goImmersive uses it without a null
		// check.
		goTranslucent();
		goImmersive();
		
		ClouploadApp application = (ClouploadApp) getApplication();
		application.trackScreen("/Files/ImageFileView");
		
	}
	
	@Override
	protected void applyFile(CloudAppItem item) throws CloudAppException {
		this.currentItem = item;
		
		// The content URL is kept in url, while the image itself is loaded from the remote URL
		// below.
		this.url = Uri.parse(item.getContentUrl());
		
		showStatus(getString(R.string.loading), true);
		// The callback always clears the loading status first, then shows the error text only when
		// Ion reports an exception.
		Ion.with(mImage).deepZoom().load(item.getRemoteUrl()).setCallback(new FutureCallback<ImageView>() {
			@Override
			public void onCompleted(Exception e, ImageView result) {
				hideStatus();
				if (e != null)
					showStatus(getString(R.string.error_opening_file), false);
			}
		});
		
		ab.setTitle(item.getName());
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void goTranslucent() {
		if (!this.immersiveSupported) return;
		final String TRANS_RES_NAME = "config_enableTranslucentDecor";
		final String BOOL_RES_TYPE = "bool";
		final String RES_PACKAGE = "android";
		
		// goImmersive uses the tint manager even where translucent decor is not supported
		tintManager = new SystemBarTintManager(this);
		// getIdentifier returns 0 when the framework has no bool resource of this name, so a
		// device without it keeps opaque bars and an untinted action bar.
		int id = ImageFileViewActivity.this.getResources().getIdentifier(TRANS_RES_NAME, BOOL_RES_TYPE, RES_PACKAGE);
		if (id == 0) return; // Translucent decor is not supported on this device. No reason to continue.
		
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucentActionBar)));
		ab.setDisplayShowTitleEnabled(false) ;
		ab.setDisplayShowTitleEnabled(true);
		
		tintManager.setStatusBarTintEnabled(true);
		// Only the status bar gets a tint color; the navigation bar is translucent but untinted.
		tintManager.setNavigationBarTintEnabled(false);
		tintManager.setTintColor(getResources().getColor(R.color.translucentStatusBar));
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    protected void goImmersive() {
        if (!this.immersiveSupported) return;
        // Immersive mode is a user setting that is on by default; when it is off, the window keeps
        // the translucent bars set up by goTranslucent.
        if (SettingsActivity.getConfigBoolean(ImageFileViewActivity.this, SettingsActivity.PREF_ENABLE_IMMERSIVE, SettingsActivity.PREF_ENABLE_IMMERSIVE_DEFAULT)) {
        	View mDecorView = getWindow().getDecorView();
        	// The LAYOUT flags lay the content out as if the bars were hidden, so the image does
        	// not shift when they reappear; HIDE_NAVIGATION and FULLSCREEN hide both bars, and
        	// IMMERSIVE keeps them hidden until the user swipes from an edge.
        	mDecorView.setSystemUiVisibility(
        			View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        			| View.SYSTEM_UI_FLAG_FULLSCREEN
        			| View.SYSTEM_UI_FLAG_IMMERSIVE
        			);
        	// The status bar is hidden here, so its tint is switched off as well; the listener
        	// switches it back on when the bars return.
        	tintManager.setStatusBarTintEnabled(false);
        	if (mSysUiChangeListener==null) {
        		mSysUiChangeListener = new SysUiChangeListener();
        		mDecorView.setOnSystemUiVisibilityChangeListener(mSysUiChangeListener);
        	}
        }
    }
	
    private class SysUiChangeListener implements View.OnSystemUiVisibilityChangeListener {
    	@Override
    	public void onSystemUiVisibilityChange(int visibility) {
    		// If neither IMMERSIVE nor HIDE_NAVIGATION is still set, the user has brought the bars
    		// back, so the tint returns and goImmersive runs after 5*1000 = 5000 ms.
    		if ((visibility & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0) {
    			tintManager.setStatusBarTintEnabled(true);	//Show Status Bar
    			Handler h = new Handler();
    			h.postDelayed(hideSystemUiCallback, 5*1000);
    		}
    	}
    }
    /**
     * goImmersive checks the preference again, so turning immersive mode off in the settings ends
     * the hide-and-show cycle at the next callback.
     */
    private final Runnable hideSystemUiCallback = new Runnable() {
        @Override
		public void run() {
			goImmersive();
		}
    };
}
