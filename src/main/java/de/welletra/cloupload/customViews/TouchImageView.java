/*
 * Passes every touch event to a ScaleGestureDetector for pinch zoom and handles one-finger drags
 * itself as pans. Both edit one shared Matrix and push it with setImageMatrix. Before the first
 * change, the matrix is copied from the placement the layout's scale type produced and the view
 * switches to MATRIX, so the image does not jump. scale is the product of all applied zoom
 * factors, kept within MIN_SCALE..MAX_SCALE.
 */
package de.welletra.cloupload.customViews;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image zooms with two fingers and pans with one. The image starts as the
 * layout fits it; the first gesture takes over that placement.
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 5f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int index = 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Pans only while no pinch runs and one finger is down, so a pinch never also drags
			// the image.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				takeOverPlacement();
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// go on panning with the finger that stays
			index = event.getActionIndex() == 0 ? 1 : 0;
			break;
		}
		lastX = event.getX(index);
		lastY = event.getY(index);
		// Consuming the event, ACTION_DOWN included, keeps the rest of the gesture coming to this
		// view.
		return true;
	}

	private void takeOverPlacement() {
		// Runs its body once: after it the scale type is MATRIX and later calls skip it.
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Limits the factor so scale stays within 1..5. At scale 4, a detector factor of 1.5
			// becomes min(1.5, 5/4) = 1.25, reaching 5. At scale 1, a factor of 0.8 becomes
			// max(1/1, 0.8) = 1, which changes nothing.
			float factor = Math.max(MIN_SCALE / scale,
					Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
			scale *= factor;
			takeOverPlacement();
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			setImageMatrix(matrix);
			return true;
		}
	}
}
