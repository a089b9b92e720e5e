/*
 * Starts CloudAppPusherService for a signed-in account and checks that a rename made through the
 * API reaches the local database and triggers a RELOAD_FILES broadcast. It also checks that, once
 * the service is destroyed, a later rename leaves the database untouched. The rename is repeated
 * until the new name shows up locally, since the service's subscription is not awaited directly.
 */
package de.welletra.cloupload.pusher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class CloudAppPusherServiceTest extends AppCase {

	/**
	 * Scans every broadcast Robolectric recorded for the app, not just the latest, for
	 * RELOAD_FILES.
	 */
	private boolean reloadSent() {
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (Global.RELOAD_FILES.equals(intent.getAction()))
				return true;
		return false;
	}

	@Test
	public void aRenameAtTheServiceReachesTheDatabaseAndReloadsTheGrid() throws Exception {
		signIn();
		DatabaseHandler db = new DatabaseHandler(app);
		CloudAppItem item = upload("pushed-" + System.nanoTime() + ".txt", "x");
		db.addItem(item, null);
		ServiceController<CloudAppPusherService> service = Robolectric.buildService(CloudAppPusherService.class).create().startCommand(0, 1);

		String renamed = "renamed-" + System.nanoTime() + ".txt";
		// renamed again until the service has subscribed and mirrors the update
		waitFor(() -> {
			try {
				if (!db.getItemsByQuery(renamed, null).isEmpty())
					return true;
				// Each round that finds nothing renames once more and sleeps 200 ms before waitFor
				// polls again.
				api().rename(item, renamed);
				Thread.sleep(200);
				return false;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The old name must be gone, so the row was updated rather than a second one added.
		assertTrue(db.getItemsByQuery(item.getName(), null).isEmpty());
		assertTrue(reloadSent());

		// once the service is stopped, events no longer reach the database
		service.destroy();
		// Gives the service half a second after destroy before the next rename.
		Thread.sleep(500);
		String unseen = "unseen-" + System.nanoTime() + ".txt";
		api().rename(item, unseen);
		// Twenty rounds of 100 ms main-looper idling plus 50 ms of real sleep, about a second of
		// real time, let any late event be handled before the negative check.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(db.getItemsByQuery(unseen, null).isEmpty());
	}
}
