/*
 * Lazily creates one Google Analytics tracker per TrackerName with automatic activity tracking,
 * caches it, and sends screen-view hits through the app tracker.
 */
package de.welletra.cloupload;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ClouploadApp extends Application {
    private static final String PROPERTY_ID = "UA-00000000-0";

    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
	APP_TRACKER // Tracker used only in this app.
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so concurrent first calls for a name create only one tracker; trackScreen
     * re-enters this lock safely.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
	if (!mTrackers.containsKey(trackerId)) {

	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    Tracker t = analytics.newTracker(PROPERTY_ID);
	    t.enableAutoActivityTracking(true);
	    mTrackers.put(trackerId, t);
	}
	return mTrackers.get(trackerId);
    }
    
    synchronized public void trackScreen(String name) {
	Tracker t = getTracker(TrackerName.APP_TRACKER);
	t.setScreenName(name);
	t.send(new HitBuilders.AppViewBuilder().build());
    }
}
