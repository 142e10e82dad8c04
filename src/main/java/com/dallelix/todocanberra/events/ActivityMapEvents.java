/*
 * Shows one event, passed in the launching intent under the key "event", on a map zoomed to level
 * 17. The map has a custom marker and a custom info window that shows the event name and its
 * assembled address. The map is set up only when the event has both a latitude and a longitude;
 * otherwise the layout appears without any camera, marker or info-window setup. The activity
 * listens for camera changes and zooms back to level 17 after each one.
 */
package com.dallelix.todocanberra.events;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.OverlayItem;
import com.dallelix.todocanberra.db.Events;
import com.talnelin.thecanberraguide.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityMapEvents extends FragmentActivity implements GoogleMap.OnCameraChangeListener {
	
	private GoogleMap mActivityMapView;
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	
	private List<Events> listEvents=new ArrayList<Events>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		
	

		// Throws if the intent carries no extras. The extra must be an Events instance for this
		// cast to succeed.
		final Events event = (Events) getIntent().getExtras().get("event");
	
	if(!event.getLatitude().equals("") && !event.getLongitude().equals("")) {
		
		listEvents.add(event);
		
		SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.g_map);
		mActivityMapView = mySupportMapFragment.getMap();
		
		mActivityMapView.setOnCameraChangeListener(this);
		
		
		 // The camera is first moved to the event instantly, then animated to street-level zoom
		 // 17.
		 CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(event.getLatitude().toString()),
				 Double.parseDouble(event.getLongitude().toString())));
		
		
		 CameraUpdate zoom=CameraUpdateFactory.zoomTo(17);

		 mActivityMapView.moveCamera(center);
		 mActivityMapView.animateCamera(zoom);
		 mActivityMapView.setMyLocationEnabled(true);
		
		
		
		final StringBuilder address = new StringBuilder(event.getAddressLine1());
		
		if (!event.getAddressLine2().equals(""))
			address.append(", ").append(event.getAddressLine2());

		if (!event.getSuburbName().equals(""))
			address.append(", ").append(event.getSuburbName());

		if (!event.getCityName().equals(""))
			address.append(", ").append(event.getCityName());

		if (!event.getStateName().equals(""))
			address.append(", ").append(event.getStateName());

		address.append(", Australia");
		
		 LatLng position = new LatLng(Double.parseDouble(event.getLatitude().toString()),
				 Double.parseDouble(event.getLongitude().toString()));
		 MarkerOptions mMarkerOption=new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.locationbtn));
		 mActivityMapView.addMarker(mMarkerOption);
		 
		 mActivityMapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

				@Override
				public View getInfoContents(Marker marker) {
					// Returning null here does not matter, because getInfoWindow always returns a
					// view and that view replaces the whole default window.
					return null;
				}

				@Override
				public View getInfoWindow(Marker arg0) {
					// The view is inflated again each time an info window opens, reading the
					// captured event and address.
					View myContentsView = getLayoutInflater().inflate(
							R.layout.map_popup_event, null);
					TextView tvTitle = ((TextView) myContentsView
							.findViewById(R.id.map_popup_stage));
					tvTitle.setText(event.getEvent_name());

					TextView tvSnippet = ((TextView) myContentsView
							.findViewById(R.id.map_popup_adress));
					tvSnippet.setText(address.toString());

					return myContentsView;
				}
			});
	}
		}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Every camera move, including a pan or pinch by the user, is followed by an animation
		// back to zoom 17, so the zoom level cannot be changed for long.
		mActivityMapView.animateCamera(CameraUpdateFactory.zoomTo(17));
		mActivityMapView.setOnCameraChangeListener(this);
	
	}

	
	
}
