/*
 * Reads the Place from the intent, converts its latitude and longitude text to a microdegree
 * GeoPoint, and pins two child views to that point on the MapView. The marker sits bottom-centred
 * on the point, and the popup sits 40 pixels higher; the map is then centred there. The route and
 * point overlays are added only when the Attractions flag equals "true" and Settings holds both
 * lists. The location button animates to the fix in Settings at the time of the tap, or shows a
 * wait message while there is none.
 */
package com.dallelix.todocanberra.attractions;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.beans.LegsItem;
import com.dallelix.todocanberra.beans.Location;
import com.dallelix.todocanberra.beans.Routes;
import com.dallelix.todocanberra.beans.Steps;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.db.Place;
import com.dallelix.todocanberra.db.PointsOfInterest;
import com.dallelix.todocanberra.utils.PolyLineDecoder;
import com.talnelin.thecanberraguide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Directions to one place (an attraction or a venue) under the extra "attractions": its marker
 * with its name and address. For a tour attraction it also shows the walking route and the
 * numbered points of interest that Settings holds from the last RouteCommand.
 */
public class ActivityMapAttractions extends Activity {

	private MapView mMapView;
	/**
	 * Shared singleton. Its route and point lists are read once in onCreate, and its location is
	 * read on each button tap.
	 */
	private Settings mSave = Settings.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.route_attractions_map);
		mMapView = (MapView) findViewById(R.id.route_map_item_id);

		Place place = (Place) getIntent().getSerializableExtra("attractions");
		// Both coordinates go through toString and parseDouble, so any value whose text is a
		// decimal number works. "-35.5" gives -35500000.
		GeoPoint point = new GeoPoint((int) (Double.parseDouble(place.getLatitude().toString()) * 1E6),
				(int) (Double.parseDouble(place.getLongitude().toString()) * 1E6));

		// The place's marker, and over it the popup with its name and address.
		ImageView marker = new ImageView(this);
		marker.setImageResource(R.drawable.locationbtn);
		// BOTTOM_CENTER with no offset puts the marker's bottom middle exactly on the point.
		mMapView.addView(marker, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, 0, MapView.LayoutParams.BOTTOM_CENTER));
		View popup = getLayoutInflater().inflate(R.layout.route_map_popup_information, mMapView, false);
		((TextView) popup.findViewById(R.id.map_popup_title)).setText(place.getName());
		((TextView) popup.findViewById(R.id.map_popup_more_informations)).setText(getAddress(place));
		// The -40 y offset lifts the popup's anchor 40 pixels above the point, over the marker.
		mMapView.addView(popup, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, -40, MapView.LayoutParams.BOTTOM_CENTER));
		mMapView.getController().setCenter(point);

		// Other Place types skip the route entirely. For an Attractions, equals is called on the
		// flag itself, so the flag must be set.
		if (place instanceof Attractions && ((Attractions) place).getIsTourAttraction().equals("true")
				&& mSave.getListPOI() != null && mSave.getListRoutes() != null) {
			// Overlays draw in list order, so adding the route first puts the point markers on top
			// of the line.
			mMapView.getOverlays().add(new RouteOverlay(mSave.getListRoutes()));
			// The points are copied into a new ArrayList, so the overlay does not share the list
			// held by Settings.
			mMapView.getOverlays().add(new RouteItemizedOverlay(getResources().getDrawable(R.drawable.routemarker),
					new ArrayList<PointsOfInterest>(mSave.getListPOI()), this, mMapView));
		}

		findViewById(R.id.point_of_interest_mylocation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSave.getMyLocation() != null) {
					mMapView.getController().animateTo(mSave.getMyLocation());
				} else {
					Toast.makeText(ActivityMapAttractions.this, getResources().getString(R.string.please_wait),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The non-empty parts of the address joined with ", ", ending in Australia, as the callers
	 * build it.
	 */
	private static String getAddress(Place place) {
		StringBuilder address = new StringBuilder(place.getAddressLine1());
		if (!place.getAddressLine2().equals(""))
			address.append(", ").append(place.getAddressLine2());
		if (!place.getSuburbName().equals(""))
			address.append(", ").append(place.getSuburbName());
		if (!place.getCityName().equals(""))
			address.append(", ").append(place.getCityName());
		if (!place.getStateName().equals(""))
			address.append(", ").append(place.getStateName());
		return address.append(", Australia").toString();
	}

	/**
	 * The walking route: the decoded polyline of every step of every leg, as one line.
	 */
	static final class RouteOverlay extends Overlay {

		/**
		 * Filled once in the constructor and only read by draw.
		 */
		private final List<GeoPoint> mPoints = new ArrayList<GeoPoint>();

		RouteOverlay(List<Routes> routes) {
			for (Routes route : routes) {
				for (LegsItem leg : route.getLegs().getListLegsItem()) {
					for (Steps step : leg.getListSteps()) {
						// Points are appended in route, leg, step order, so the steps join end to
						// end into a single path.
						for (Location location : PolyLineDecoder.decodePoly(step.getPoints())) {
							mPoints.add(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
						}
					}
				}
			}
		}

		/**
		 * Returns the live list rather than a copy.
		 */
		List<GeoPoint> getPoints() {
			return mPoints;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Nothing is drawn on the shadow pass. An empty list would leave a path with no
			// moveTo.
			if (shadow || mPoints.isEmpty()) {
				return;
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
			Path path = new Path();
			Point p = new Point();
			for (int i = 0; i < mPoints.size(); i++) {
				// Projected on every draw because the pixel position changes with panning and
				// zooming.
				mapView.getProjection().toPixels(mPoints.get(i), p);
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}
