/*
 * Stand-in for Google Maps Android API v2 (Play services and its renderer, not served here).
 * Keeps its markers, camera and listeners and shows them on a plain view: each marker is a small
 * view placed at its point (a click on it shows its info window, as a tap on a marker does), and
 * the info window is the adapter's view (a click on it calls the info window click listener).
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap implements Marker.Host {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private static final int MARKER_SIZE = 24;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<View> markerViews = new ArrayList<View>();
	private int nextMarkerId;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private boolean myLocationEnabled;
	private Marker shownMarker;
	private View infoWindow;
	private FrameLayout surface;

	void attach(FrameLayout surface) {
		this.surface = surface;
		render();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarkerId++, options, this);
		markers.add(marker);
		render();
		return marker;
	}

	/** Removes every marker; ids go on from where they were. */
	public void clear() {
		markers.clear();
		shownMarker = null;
		render();
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** The view standing for a marker on the map, which a click taps; null when it is not shown. */
	public View getMarkerView(Marker marker) {
		int i = markers.indexOf(marker);
		return i < 0 || i >= markerViews.size() ? null : markerViews.get(i);
	}

	/** The shown info window's view, or null. */
	public View getInfoWindowView() {
		return shownMarker == null ? null : infoWindow;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * Only records the flag here; the library shows its my-location layer and requires a location
	 * permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition moved = update.apply(camera, width(), height());
		if (moved.equals(camera)) {
			return;
		}
		camera = moved;
		render();
		// Like the real map, the listener hears of a change after the move, not during it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(moved);
				}
			}
		});
	}

	/**
	 * Moves at once through moveCamera, where the library animates the camera over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	@Override
	public void showInfoWindow(Marker marker) {
		shownMarker = marker;
		render();
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (shownMarker == marker) {
			shownMarker = null;
			render();
		}
	}

	@Override
	public boolean isInfoWindowShown(Marker marker) {
		return shownMarker == marker;
	}

	private int width() {
		return surface == null || surface.getWidth() == 0 ? 320 : surface.getWidth();
	}

	private int height() {
		return surface == null || surface.getHeight() == 0 ? 480 : surface.getHeight();
	}

	/** Pixels from the view's top left for a point, at the camera's target and zoom. */
	private int[] toPixels(LatLng point) {
		double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
		return new int[] { (int) (width() / 2 + (point.longitude - camera.target.longitude) * pixelsPerDegree),
				(int) (height() / 2 - (point.latitude - camera.target.latitude) * pixelsPerDegree) };
	}

	void render() {
		markerViews.clear();
		if (surface == null) {
			return;
		}
		surface.removeAllViews();
		for (final Marker marker : markers) {
			ImageView view = new ImageView(surface.getContext());
			if (marker.getIcon() != null) {
				view.setImageResource(marker.getIcon().getResourceId());
			} else {
				view.setBackgroundColor(Color.RED);
			}
			view.setContentDescription(marker.getTitle());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					marker.showInfoWindow();
				}
			});
			int[] at = toPixels(marker.getPosition());
			surface.addView(view, place(at[0] - MARKER_SIZE / 2, at[1] - MARKER_SIZE, MARKER_SIZE, MARKER_SIZE));
			markerViews.add(view);
		}
		if (shownMarker != null) {
			showInfoWindowView(shownMarker);
		}
	}

	/**
	 * The info window goes onto the surface as a live view that takes clicks, unlike the library,
	 * which draws it as an image.
	 */
	private void showInfoWindowView(final Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				// The getInfoContents view is used bare here, where the library puts it inside its
				// default window frame.
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			TextView text = new TextView(surface.getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			view = text;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		int[] at = toPixels(marker.getPosition());
		FrameLayout.LayoutParams params = place(Math.max(0, at[0] - width() / 3), Math.max(0, at[1] - MARKER_SIZE - height() / 4),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		surface.addView(view, params);
		infoWindow = view;
	}

	private static FrameLayout.LayoutParams place(int left, int top, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		return params;
	}
}
