package de.welletra.cloupload.pusher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cloudapp.api.model.CloudAppItem;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.DatabaseHandler;
import de.welletra.cloupload.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CloudAppPusherServiceTest extends AppCase {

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
		Robolectric.buildService(CloudAppPusherService.class).create().startCommand(0, 1);

		String renamed = "renamed-" + System.nanoTime() + ".txt";
		// renamed again until the service has subscribed and mirrors the update
		waitFor(() -> {
			try {
				if (!db.getItemsByQuery(renamed, null).isEmpty())
					return true;
				api().rename(item, renamed);
				Thread.sleep(200);
				return false;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(db.getItemsByQuery(item.getName(), null).isEmpty());
		assertTrue(reloadSent());
	}
}
