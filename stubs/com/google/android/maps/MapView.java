/*
 * Stand-in for the Google Maps Android API v1 add-on (not served, and no tiles here): a plain
 * ViewGroup that draws its overlays over a plain background, places child views at map points
 * (MapView.LayoutParams), and passes a tap to its overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int LEFT = 0x03;
		public static final int RIGHT = 0x05;
		public static final int CENTER_HORIZONTAL = 0x01;
		public static final int TOP = 0x30;
		public static final int BOTTOM = 0x50;
		public static final int CENTER_VERTICAL = 0x10;
		public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
		public static final int TOP_LEFT = TOP | LEFT;
		public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

		public int mode = MODE_MAP;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment = TOP_LEFT;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.mode = MODE_VIEW;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 15;
	private float downX, downY;

	private final Projection projection = new Projection() {
		private double pixelsPerDegree() {
			return 256 * Math.pow(2, zoom) / 360;
		}

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			Point result = out != null ? out : new Point();
			result.x = (int) (getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * pixelsPerDegree());
			// Latitude maps linearly here, as longitude does; Maps v1 draws a Mercator map, where
			// the vertical scale grows away from the equator.
			result.y = (int) (getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * pixelsPerDegree());
			return result;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2) / pixelsPerDegree() * 1e6),
					(int) (center.getLongitudeE6() + (x - getWidth() / 2) / pixelsPerDegree() * 1e6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xcd, 0xe6, 0xc8));
		setClickable(true);
	}

	public MapView(Context context, String apiKey) {
		// The API key is ignored; Maps v1 needs it to load tiles.
		this(context, (AttributeSet) null);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (params instanceof LayoutParams) {
				LayoutParams p = (LayoutParams) params;
				Point at = p.mode == LayoutParams.MODE_MAP && p.point != null ? projection.toPixels(p.point, null) : new Point();
				x = at.x + p.x;
				y = at.y + p.y;
				int horizontal = p.alignment & 0x07, vertical = p.alignment & 0x70;
				x -= horizontal == LayoutParams.CENTER_HORIZONTAL ? w / 2 : horizontal == LayoutParams.RIGHT ? w : 0;
				y -= vertical == LayoutParams.CENTER_VERTICAL ? h / 2 : vertical == LayoutParams.BOTTOM ? h : 0;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	/** A touch that goes down and up in one place is a tap: each overlay, topmost first, may take it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag never pans the map here, unlike Maps v1; only a short tap reaches the overlays.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 10
				&& Math.abs(event.getY() - downY) < 10) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}
}
