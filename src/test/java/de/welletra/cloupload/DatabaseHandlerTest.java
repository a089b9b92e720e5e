/*
 * Checks how Global.queueSyncTask merges sync requests in the task queue. A request without types
 * (Task.EMPTY_DATA) stands for all types and absorbs partial ones. Partial requests join their
 * type names into one JSON array, without repeats and in first-seen order. Unreadable queued data
 * is replaced by the new request. Each test runs on a fresh Robolectric application and database.
 */
package de.welletra.cloupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cloudapp.api.model.CloudAppItem.Type;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Fails unless exactly one sync task is queued, which proves requests were merged rather than
	 * added.
	 */
	private String onlySync() {
		List<Task> tasks = db.getTasksByKey(Task.KEY_SYNC_CLOUDAPP, null);
		assertEquals(1, tasks.size());
		return tasks.get(0).getData();
	}

	@Test
	public void aPartialSyncQueuedAfterAFullOneBecomesFull() {
		Global.queueSyncTask(db);
		Global.queueSyncTask(db, new Type[] { Type.IMAGE });
		assertEquals(Task.EMPTY_DATA, onlySync());
	}

	@Test
	public void partialSyncsAreJoinedIntoOneTask() {
		Global.queueSyncTask(db, new Type[] { Type.IMAGE });
		Global.queueSyncTask(db, new Type[] { Type.BOOKMARK, Type.IMAGE });
		// IMAGE is kept once from the first request, and BOOKMARK from the second is appended
		// after it.
		assertEquals("[\"IMAGE\",\"BOOKMARK\"]", onlySync());
	}

	@Test
	public void aFullSyncReplacesThePartialOnes() {
		Global.queueSyncTask(db, new Type[] { Type.TEXT });
		Global.queueSyncTask(db);
		assertEquals(Task.EMPTY_DATA, onlySync());
	}

	@Test
	public void malformedQueuedDataLeavesTheNewTaskAsItIs() {
		db.addTaskToQueue(new Task(Task.KEY_SYNC_CLOUDAPP, "not json"), null);
		Global.queueSyncTask(db, new Type[] { Type.AUDIO });
		// The malformed task is gone, so only the new AUDIO request remains.
		assertEquals("[\"AUDIO\"]", onlySync());
	}

	@Test
	public void anUnknownItemIdGivesNull() {
		assertNull(db.getItemByID(42, null));
	}
}
