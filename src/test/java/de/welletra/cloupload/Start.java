/*
 * Runs as a JUnit test under Robolectric. Builds LoginActivity through setup, prints the action
 * bar title, then prints the visible text and described views of the window depth-first. Finally
 * it draws the decor view into an ARGB bitmap and saves it as a PNG. NATIVE graphics mode makes
 * the drawing produce real pixels. StartTest checks this output.
 */
package de.welletra.cloupload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.welletra.cloupload.activities.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app's launcher activity under Robolectric, prints what its screen shows
 * and writes a PNG of it (target/start.png). README: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * A relative path, so the file lands under the working directory of the test run.
	 */
	public static final String PNG = "target/start.png";

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("Screen: " + activity.getActionBar().getTitle());
		View screen = activity.getWindow().getDecorView();
		print(screen);
		// setup has laid out the window, so the width and height are above zero, which
		// Bitmap.createBitmap requires.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(PNG)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + PNG);
	}

	/**
	 * An invisible or gone view returns before recursing, so its whole subtree is skipped. A
	 * TextView with empty text prints its hint in brackets, for example "EditText: [Email]".
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view.getContentDescription() != null) {
			System.out.println(view.getClass().getSimpleName() + ": " + view.getContentDescription());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
