/*
 * Opens each viewer activity on an item uploaded to the test service and checks what it shows. The
 * cases are highlighted source text, the size cap on text, a failed load and a response without a
 * length, pinch zoom on an image, and audio play, pause and release. open() passes the item's href
 * as EXTRA_FILE_URL and waits until currentItem is set; the content itself arrives later, so most
 * tests wait again for the view they check. For audio, Robolectric's ShadowMediaPlayer is told the
 * item's duration and preparation delay before the activity is opened.
 */
package de.welletra.cloupload.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cloudapp.api.model.CloudAppItem;
import com.cloudapp.impl.model.CloudAppItemImpl;

import de.welletra.cloupload.AppCase;
import de.welletra.cloupload.R;
import de.welletra.cloupload.customViews.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ViewersTest extends AppCase {

	/**
	 * Signs in before building the activity, then returns as soon as currentItem is set, which may
	 * be before the file's content is displayed.
	 */
	private <T extends FileViewActivity> T open(Class<T> viewer, CloudAppItem item) throws Exception {
		signIn();
		Intent intent = new Intent(app, viewer).putExtra(FileViewActivity.EXTRA_FILE_URL, item.getHref());
		T activity = Robolectric.buildActivity(viewer, intent).setup().get();
		waitFor(() -> activity.currentItem != null);
		return activity;
	}

	/**
	 * Reads the status line's text, which the tests compare with string resources to tell errors
	 * and limits apart.
	 */
	private static String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.status_message)).getText().toString();
	}

	@Test
	public void sourceTextIsHighlightedByItsExtension() throws Exception {
		// The sample holds a keyword, a comment and a string literal, so the highlighter must
		// produce at least three distinct colours.
		String code = "public class Hello {\n  // greets\n  String s = \"hi\";\n}\n";
		TextFileViewActivity activity = open(TextFileViewActivity.class,
				upload("Hello-" + System.nanoTime() + ".java", code));
		TextView content = activity.findViewById(R.id.content);
		waitFor(() -> content.getText().length() > 0);

		// Non-breaking spaces are turned back into spaces and both ends trimmed, in case the
		// viewer renders spaces as non-breaking ones, so only the characters are compared.
		assertEquals(code.trim(), content.getText().toString().replace('\u00a0', ' ').trim());
		Set<Integer> colors = new HashSet<Integer>();
		Spanned spanned = (Spanned) content.getText();
		for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class))
			colors.add(span.getForegroundColor());
		// The colour set is the failure message, showing which colours were found.
		assertTrue(colors.toString(), colors.size() >= 3);
		assertEquals(View.GONE, activity.findViewById(R.id.status).getVisibility());
	}

	@Test
	public void textOverSixtyFourKilobytesIsNotShown() throws Exception {
		// 65 * 1024 = 66,560 characters, one kilobyte past the 64 KiB (65,536) limit the test's
		// name gives.
		TextFileViewActivity activity = open(TextFileViewActivity.class,
				upload("big-" + System.nanoTime() + ".txt", "x".repeat(65 * 1024)));
		waitFor(() -> status(activity).equals(activity.getString(R.string.contents_too_big)));
		// Over the limit the status says contents_too_big and the text view stays empty.
		assertEquals(0, ((TextView) activity.findViewById(R.id.content)).getText().length());
	}

	@Test
	public void aFailedLoadShowsAnErrorAndTextWithoutALengthIsShown() throws Exception {
		// A normal file is shown first, so the later error and the later text each replace content
		// that was already there.
		TextFileViewActivity activity = open(TextFileViewActivity.class, upload("first-" + System.nanoTime() + ".txt", "first"));
		TextView content = activity.findViewById(R.id.content);
		waitFor(() -> content.getText().toString().equals("first"));

		// The two served files differ only in the last flag passed to serve. The first must end in
		// error_opening_file, and the second, which the test's name calls text without a length,
		// must still be displayed.
		String broken = serve("/broken-" + System.nanoTime() + ".txt", "cut off", true);
		// applyFile takes an item built directly from JSON with just a name and content_url,
		// skipping the service's item lookup.
		activity.applyFile(new CloudAppItemImpl(new JSONObject().put("name", "broken.txt").put("content_url", broken)));
		waitFor(() -> status(activity).equals(activity.getString(R.string.error_opening_file)));

		String chunked = serve("/chunked-" + System.nanoTime() + ".txt", "chunked", false);
		activity.applyFile(new CloudAppItemImpl(new JSONObject().put("name", "chunked.txt").put("content_url", chunked)));
		waitFor(() -> content.getText().toString().equals("chunked"));
	}

	@Test
	public void aPinchZoomsTheImage() throws Exception {
		ImageFileViewActivity activity = open(ImageFileViewActivity.class,
				api().upload(new File("src/main/res/drawable/cloudapp.png"), null));
		assertEquals("cloudapp.png", activity.getActionBar().getTitle());
		TouchImageView image = activity.findViewById(R.id.image);
		// 96 is the decoded width of that PNG; waiting on it ensures the uploaded image is what
		// the view holds.
		waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 96);
		assertEquals(View.GONE, activity.findViewById(R.id.status).getVisibility());
		// Laying the view out at 400 by 400 gives it a size to fit the image into; mapRadius(1)
		// then reads the fitted scale, the baseline for the zoom check.
		image.layout(0, 0, 400, 400);
		float fitted = image.getImageMatrix().mapRadius(1);

		long time = SystemClock.uptimeMillis();
		// The first finger goes down at (150, 200), where pointer 0 of the first pinch event also
		// sits.
		image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 200, 0));
		// Adds the second finger, with pointer index 1 shifted into the action's index bits.
		// Spread 50 puts the fingers at x = 150 and 250, 100 apart.
		image.dispatchTouchEvent(pinch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
		// Ten moves from spread 60 to 150 end with the fingers at 50 and 350, 300 apart, which is
		// three times the start. The check below asks only for more than 1.5 times the fitted
		// scale.
		for (int spread = 60; spread <= 150; spread += 10)
			image.dispatchTouchEvent(pinch(time, MotionEvent.ACTION_MOVE, spread));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertTrue("scale " + values[Matrix.MSCALE_X], values[Matrix.MSCALE_X] > 1.5f * fitted);
	}

	/**
	 * Builds a two-finger event symmetric about x = 200 at y = 200, with pointer ids 0 and 1;
	 * spread 60, for example, gives x = 140 and 260. The event time grows with spread, so each
	 * move is later than the one before.
	 */
	private static MotionEvent pinch(long time, int action, float spread) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 200 - spread;
		coords[1].x = 200 + spread;
		coords[0].y = coords[1].y = 200;
		return MotionEvent.obtain(time, time + (long) spread, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void audioPlaysAndPausesOnceItIsPrepared() throws Exception {
		CloudAppItem item = upload("song-" + System.nanoTime() + ".mp3", "sound");
		// MediaInfo(75500, 10) gives the shadow player a 75,500 ms duration and a 10 ms
		// preparation delay. It is registered for the item's remote URL before the activity builds
		// its player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getRemoteUrl()),
				new ShadowMediaPlayer.MediaInfo(75500, 10));
		AudioFileViewActivity activity = open(AudioFileViewActivity.class, item);
		ImageButton button = activity.findViewById(R.id.startPause);
		// The play button is enabled only once the player is prepared.
		waitFor(button::isEnabled);
		// The seek bar counts whole seconds: 75,500 ms / 1000 truncates to 75.
		assertEquals(75, ((android.widget.SeekBar) activity.findViewById(R.id.seek)).getMax());

		button.performClick();
		assertTrue(activity.mp.isPlaying());
		assertEquals(R.drawable.ic_av_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertTrue(!activity.mp.isPlaying());
		assertEquals(R.drawable.ic_av_play, shadowOf(button.getDrawable()).getCreatedFromResId());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_view_in_browser));
		assertEquals(item.getContentUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void audioLeftWhileBufferingReleasesItsPlayer() throws Exception {
		CloudAppItem item = upload("slow-" + System.nanoTime() + ".mp3", "sound");
		// A 60,000 ms preparation delay keeps the player preparing while the activity is paused.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getRemoteUrl()),
				new ShadowMediaPlayer.MediaInfo(75500, 60000));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of every player the activity creates, in order of creation.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		signIn();
		Intent intent = new Intent(app, AudioFileViewActivity.class).putExtra(FileViewActivity.EXTRA_FILE_URL, item.getHref());
		ActivityController<AudioFileViewActivity> controller = Robolectric.buildActivity(AudioFileViewActivity.class, intent).setup();
		waitFor(() -> controller.get().currentItem != null);

		// Pausing during buffering must release the first player (state END), and resuming must
		// create a second one.
		controller.pause().resume();
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}
}
