/*
 * Shows each point of interest in the supplied list as a numbered pin on a Google Maps MapView,
 * and opens a popup with the point's name and description when a pin is tapped. The constructor
 * inflates the popup once and builds one OverlayItem per list entry, in list order, from the
 * entry's stored latitude and longitude. It then calls populate, so the base class reads the items
 * back through size and createItem. Because items and attrList share indexes, onTap uses the
 * tapped index to look up both the pin and its text. The popup's tag holds the index of the pin it
 * belongs to, so a second tap on that pin closes it.
 */
package com.dallelix.todocanberra.attractions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.dallelix.todocanberra.db.PointsOfInterest;
import com.talnelin.thecanberraguide.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RouteItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Source entries; entry i matches items.get(i) and the number i + 1 drawn on its pin.
	 */
	private ArrayList<PointsOfInterest> attrList;
	private MapView mMapView;
	private Activity activity;
	/**
	 * Filled in the constructor before populate(), because the base class reads its item count and
	 * items through size() and createItem() during that call.
	 */
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable marker;
	private TextView title;
	private TextView text;
	/**
	 * One popup view reused for every pin; its tag is the Integer index of the pin it is showing,
	 * or null when it is detached.
	 */
	View infoWindow = null;

	public RouteItemizedOverlay(Drawable marker, ArrayList<PointsOfInterest> attrList, Activity activity, MapView mMapView) {
		super(marker);
		this.attrList = attrList;
		this.mMapView = mMapView;
		this.activity = activity;
		this.marker = marker;

		// The map is passed only so the layout parameters are resolved; attach is false, and the
		// popup is added to the map on tap.
		infoWindow = activity.getLayoutInflater().inflate(R.layout.route_map_popup_information, mMapView, false);
		findViews();

		// Markers must exist before populate(), which calls size() and createItem(i) for each
		// index.
		createAllMarkersSecond();
		populate();
	}

	/**
	 * Places each entry at the first result returned by the Geocoder for its first address line
	 * (at most one result is requested), rather than at its stored coordinates.
	 */
	private void createAllMarkers(final Geocoder myLocation) {
		PointsOfInterest locat;
		List<Address> myList = null;
		for (int i = 0; i < attrList.size(); i++) {
			locat = attrList.get(i);
			try {

				myList = myLocation.getFromLocationName(locat.getAddress_line_1(), 1);

			} catch (IOException e) {
				e.printStackTrace();
			}
			Address currentAdress = myList.get(0);
			if (currentAdress != null) {
				OverlayItem item = new OverlayItem(getPoint(currentAdress.getLatitude(), currentAdress.getLongitude()), locat.getAddress_line_1(), locat.getAttraction_description());
				Drawable d = createFromView(i);
				item.setMarker(d);
				boundCenterBottom(d);
				items.add(item);

			}
		}

	}

	/**
	 * Builds one item per entry from its stored latitude and longitude strings; Double.parseDouble
	 * throws NumberFormatException on a non-numeric value, which aborts construction.
	 */
	private void createAllMarkersSecond() {
		PointsOfInterest locat;

		for (int i = 0; i < attrList.size(); i++) {
			locat = attrList.get(i);

			OverlayItem item = new OverlayItem(getPoint(Double.parseDouble(locat.getLatitude()), Double.parseDouble(locat.getLongitude())), locat.getAddress_line_1(), locat.getAttraction_description());

			Drawable d = createFromView(i);
			item.setMarker(d);
			// boundCenterBottom sets the drawable's bounds so the bottom centre of the pin image
			// sits on the geographic point.
			boundCenterBottom(d);
			items.add(item);

		}

	}

	@Override
	protected OverlayItem createItem(int i) {
		return (items.get(i));
	}

	/**
	 * Toggles the popup. With the popup tagged 2, tapping pin 2 removes it and returns true;
	 * tapping pin 5 removes it, refills it with entry 5's text and adds it again tagged 5.
	 */
	@Override
	protected boolean onTap(final int i) {
		final PointsOfInterest item = attrList.get(i);
		GeoPoint geo = items.get(i).getPoint();
		if (infoWindow.isShown()) {
			// The tag is stored as an Integer, so toString plus parseInt turns it back into an int
			// to compare with i.
			if (infoWindow.getTag() != null && Integer.parseInt(infoWindow.getTag().toString()) == i) {
				mMapView.removeView(infoWindow);
				infoWindow.setTag(null);
				return true;

			} else {
				mMapView.removeView(infoWindow);
				infoWindow.setTag(null);
			}
		}

		title.setText(item.getAttraction_name());
		text.setText(item.getAttraction_description());

		// Anchors the popup's bottom centre at the pin, shifted up by 40 pixels (x offset 0, y
		// offset -40) so it sits above the marker.
		MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geo, 0, -40, MapView.LayoutParams.BOTTOM_CENTER);
		mMapView.addView(infoWindow, mapParams);
		infoWindow.setTag(i);
		// If the popup layout contains a small_screen view, the map centres 45000 microdegrees
		// (0.045°) north of the pin; otherwise it centres on the pin itself.
		View isSmallScreen = infoWindow.findViewById(R.id.small_screen);
		if (isSmallScreen != null) {
			geo = new GeoPoint(geo.getLatitudeE6() + 45000, geo.getLongitudeE6());
		} else {
			geo = new GeoPoint(geo.getLatitudeE6(), geo.getLongitudeE6());
		}
		mMapView.getController().animateTo(geo);
		// Any touch on the map removes a shown popup; returning false leaves the touch to the
		// map's own handling.
		mMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (infoWindow != null && infoWindow.isShown()) {
					mMapView.removeView(infoWindow);
					mMapView.setTag(null);
				}
				return false;
			}

		});
		return true;
	}

	public int size() {
		return (items.size());
	}

	/**
	 * Passing false as shadow means the base class draws the markers themselves, never a shadow,
	 * on every draw call.
	 */
	@Override
	public void draw(Canvas canva, MapView map, boolean shadow) {

		super.draw(canva, map, false);
	}

	/**
	 * Copies the routemarker bitmap and writes the 1-based position on it in bold white; position
	 * 0 draws "1" and position 11 draws "12".
	 */
	public Drawable createFromView(int positionNumber) {

		BitmapDrawable icon = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.routemarker);
		// The copy is made mutable because a Canvas can only draw into a mutable bitmap.
		Bitmap bmp = icon.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);

		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(activity.getResources().getDimension(R.dimen.size_numbers));

		// With CENTER alignment, x is the text's horizontal centre. The offset is half the digit
		// count, by integer division, so "12" on a 40 px wide bitmap gives x = 20 - 1 = 19, while
		// "5" gives no offset.
		canvas.drawText(Integer.toString(positionNumber + 1), bmp.getWidth() / 2 - Integer.toString(positionNumber + 1).length() / 2, bmp.getHeight() / 2 - Integer.toString(positionNumber + 1).length() / 2, paint);

		return new BitmapDrawable(bmp);

	}

	private void findViews() {
		title = (TextView) infoWindow.findViewById(R.id.map_popup_title);
		text = (TextView) infoWindow.findViewById(R.id.map_popup_more_informations);
	}

	/**
	 * Converts degrees to the integer microdegrees that GeoPoint uses, truncating toward zero;
	 * -35.2809 becomes -35280900.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}

}
