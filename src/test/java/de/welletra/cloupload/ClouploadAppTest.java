/*
 * Checks that creating FileSearchResultsActivity puts "/Files/Search" as the screen name on the
 * application's app tracker.
 */
package de.welletra.cloupload;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.Tracker;

import de.welletra.cloupload.ClouploadApp.TrackerName;
import de.welletra.cloupload.activities.FileSearchResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClouploadAppTest {

	@Test
	public void eachScreenIsReportedToTheAppTracker() {
		// before onStart, where Analytics' own activity tracking names the screen after the class
		Robolectric.buildActivity(FileSearchResultsActivity.class).create();
		ClouploadApp app = (ClouploadApp) RuntimeEnvironment.getApplication();
		Tracker tracker = app.getTracker(TrackerName.APP_TRACKER);
		// "&cd" is the Google Analytics screen-name parameter that the tracker holds once a screen
		// is set.
		assertEquals("/Files/Search", tracker.get("&cd"));
	}
}
