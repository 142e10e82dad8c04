/*
 * Displays a bitmap through a matrix that scales it uniformly to fit the view and centres it. The
 * fit is redone whenever the layout changes or a caller asks for a reset. That matrix is the one
 * piece of state shared by fitBitmap, getScale, getImageViewMatrix and getBitmapRect, so they
 * report what is on screen only after a fit has run. Every touch goes to a gesture detector, which
 * turns a completed tap into onSingleTap for subclasses to override.
 */
package com.dallelix.androidcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that shows its bitmap through a display matrix, fitted and centred in the view, and
 * hands a single tap to onSingleTap.
 */
public class ImageViewTouch extends ImageView implements IDisposable {

	private final Matrix mDisplayMatrix = new Matrix();
	private final GestureDetector mGestureDetector;
	private Bitmap mBitmap;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is needed for setImageMatrix to take effect; otherwise the view
		// would scale the bitmap itself.
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the rest of the gesture arriving, and without it
				// onSingleTapUp would never fire.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onSingleTap(e);
			}
		});
	}

	/**
	 * Shows the bitmap; with reset the display matrix is fitted to it again.
	 */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		// Stored before fitting because fitBitmap reads mBitmap, not the drawable.
		mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (reset) {
			fitBitmap();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBitmap();
		}
	}

	private void fitBitmap() {
		// Resetting first means a missing bitmap or a view not yet measured leaves the identity
		// matrix, not a stale fit.
		mDisplayMatrix.reset();
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			// The smaller ratio keeps the whole bitmap inside the view. A 400 x 200 bitmap in a
			// 200 x 200 view gives min(0.5, 1) = 0.5, so it is drawn 200 x 100 and shifted down by
			// (200 - 100) / 2 = 50.
			float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
			mDisplayMatrix.postScale(scale, scale);
			mDisplayMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
					(getHeight() - mBitmap.getHeight() * scale) / 2);
		}
		setImageMatrix(mDisplayMatrix);
	}

	public Matrix getImageViewMatrix() {
		// Returns a copy, so callers cannot alter the displayed matrix.
		return new Matrix(mDisplayMatrix);
	}

	public float getScale() {
		float[] values = new float[9];
		mDisplayMatrix.getValues(values);
		// Reading X alone is enough because fitBitmap always scales X and Y by the same factor.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * The bitmap's bounds in view coordinates; empty without a bitmap.
	 */
	public RectF getBitmapRect() {
		RectF rect = mBitmap == null ? new RectF() : new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mDisplayMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Called on a single tap; true when it was handled.
	 */
	public boolean onSingleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void dispose() {
		// Clears only this class's reference, so later fits leave the identity matrix and
		// getBitmapRect returns an empty rectangle.
		mBitmap = null;
	}
}
