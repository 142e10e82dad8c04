/*
 * Shows a list of places (attractions or eat-and-drink venues, passed in the fragment arguments)
 * as markers on a Google map, with a horizontal category bar above it. onCreateView reads the
 * arguments and builds the views, then runs AttrFilter on the stored category. The filter's result
 * goes to AddOverlayThread, whose AttractionOverlays constructor posts createAllMarkers to the UI
 * thread. That rebuilds the markers and tempattrList together, and the static markerid/markeridbef
 * pair turns a tapped marker back into a place. Category taps, scroll position and the chosen
 * category are kept in the shared Settings instance, in separate slots for attractions and
 * eat-drink.
 */
package com.dallelix.todocanberra.attractions;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.db.Place;
import com.dallelix.todocanberra.eatdrink.EatDrinkFragment;
import com.dallelix.todocanberra.eatdrink.IndividualEatDrinkFragment;
import com.dallelix.todocanberra.json.EatDrink;
import com.talnelin.thecanberraguide.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AttractionsMapView extends Fragment {
	public static final int MAP_SCALE = 1;
	private View v;
	private GoogleMap mMapView = null;

	private LinearLayout toMyPosition;
	private Button goToBackBtn;
	private LinearLayout container;
	private HorizontalScrollView scrollContainre;
	private ArrayList<String> allCategory;

	/**
	 * Shared app settings: they hold the user's last known location, the chosen category and the
	 * scroll position across fragment instances.
	 */
	private Settings save = Settings.getInstance();
	private GoogleAnalyticsTracker tracker = save.getTracker();
	private AttractionOverlays itemizedOverlays;
	private MapController mMapController;
	private ArrayList<Place> attractions;
	/**
	 * Defaults to the attractions scroll slot; onCreateView overwrites it with the eat-drink slot
	 * when this map shows eat-drink places.
	 */
	private int positionForScroll = save.getPositionForScrollAttractions();
	private AttrFilter filter;
	private MyLocationOverlay myLocOverlay;
	AttractionOverlays.MarkerInfoWindowAdapter infoWindowAdapter;
	int i = 0;
	/**
	 * Places that actually received a marker, in marker order, so position k here belongs to the
	 * k-th marker of the current batch.
	 */
	final ArrayList<Place> tempattrList = new ArrayList<Place>();

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated anew each time the fragment is recreated, so the map fragment's
		// new view is the one put on screen.
		try {
			v = inflater.inflate(R.layout.attractions_map, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		// Both arguments are required: "category" holds the category labels shown in the bar and
		// "list" holds the places; a missing "category" fails at the filter call below.
		allCategory = (ArrayList<String>) this.getArguments().get("category");
		attractions = (ArrayList<Place>) this.getArguments().get("list");

		if (isAttractionsAvailable()) {

			positionForScroll = save.getPositionForScrollAttractions();
		} else {
			positionForScroll = save.getPositionForScrollEatDrink();
		}
		// Without places the bare layout is returned, with no listeners, map or filter set up.
		if (attractions == null) {
			return v;
		}
		findViews();
		setListeners();
		int positionCategory;
		if (isAttractionsAvailable()) {
			positionCategory = save.getCurrentCategoriesForAttractions();
		} else {
			positionCategory = save.getCurrentCategoriesForEatDrink();
		}

		filter = new AttrFilter(attractions);
		// The stored category index picks a label, and filtering by that label starts the first
		// marker load; the label must match a resource string or a place category (see
		// AttrFilter).
		filter.filter(allCategory.get(positionCategory).trim());
		// Posted so the scroll runs after the bar has been laid out; scrolling before layout would
		// have no width to move in.
		scrollContainre.post(new Runnable() {
			public void run() {
				scrollContainre.scrollTo(positionForScroll, 0);
			}
		});

		return v;
	}

	/**
	 * && binds tighter than ||, so this is true when the "type" argument is "attractions", or else
	 * when the first place is an Attractions instance; an empty or null list with another type
	 * counts as eat-drink.
	 */
	private boolean isAttractionsAvailable() {
		return this.getPlaceType() != null
				&& this.getPlaceType().equals("attractions")
				|| (attractions != null && !attractions.isEmpty() && attractions
						.get(0) instanceof Attractions);
	}

	private String getPlaceType() {
		return this.getArguments().getString("type");
	}

	/**
	 * Marker building runs through a worker thread that posts the map work back to the UI thread
	 * (see AddOverlayThread).
	 */
	private void setOverlays(ArrayList<Place> list) {
		new AddOverlayThread(list).start();
	}

	private void setListeners() {
		try {
			toMyPosition.setOnClickListener(new TapToMyLocationListener());

			goToBackBtn.setOnClickListener(new GoToListListener());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	Button mbtn;
	private void findViews() {
		getActivity().getSupportFragmentManager().beginTransaction();
		
		mbtn = (Button) v.findViewById(R.id.btnclick);
		
		// The map comes from the SupportMapFragment nested in this fragment's layout, so the child
		// fragment manager must be used.
		mMapView =
				  ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		
		toMyPosition = (LinearLayout) v
				.findViewById(R.id.attractions_fragment_mylocation);
		goToBackBtn = (Button) v.findViewById(R.id.attractions_fragment_gotolist);
		container = (LinearLayout) v
				.findViewById(R.id.events_fragment_daysconteyner);
		scrollContainre = (HorizontalScrollView) v
				.findViewById(R.id.events_framgent_scroller);
		Log.i("Attractions Available", isAttractionsAvailable() + "");
		int currentCutegories;
		// Attractions and eat-drink each build the same category bar from their own helper and
		// stored index; both helpers get the index plus one.
		if (isAttractionsAvailable()) {
			currentCutegories = save.getCurrentCategoriesForAttractions();
			AttractionsFragment.createCategoryMenu(allCategory,
					currentCutegories + 1, container, getActivity(),
					new SelectedDayListener());
			AttractionsFragment.setCurrentCategory(currentCutegories + 1,
					container, scrollContainre);
		} else {
			currentCutegories = save.getCurrentCategoriesForEatDrink();
			EatDrinkFragment.createCategoryMenu(allCategory,
					currentCutegories + 1, container, getActivity(),
					new SelectedDayListener());
			EatDrinkFragment.setCurrentCategory(currentCutegories + 1,
					container, scrollContainre);
		}

		// The stored index (without the plus one) picks the category name for the analytics page
		// view.
		String category = allCategory.get(currentCutegories);
		tracker.trackPageView("/attractions/map/" + category);
	}

	/**
	 * Converts degrees to the integer microdegrees GeoPoint uses, truncating: lat -35.5 gives
	 * -35500000.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}

	/**
	 * Clearing the map and tempattrList together keeps the marker-to-place mapping from outliving
	 * the view.
	 */
	public void onDestroyView() {
		try {
			if (mMapView != null){
				mMapView.clear();
				tempattrList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroyView();
	}

	/**
	 * Android's Filter calls performFiltering on a worker thread and publishResults on the UI
	 * thread, so each category choice is computed off the UI thread.
	 */
	class AttrFilter extends Filter {
		private ArrayList<Place> original;

		public AttrFilter(ArrayList<Place> data) {
			this.original = data;
		}

		/**
		 * Compares the constraint with the localized "all", "a_z" and "near_me" labels; any other
		 * text is taken as a category name.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<Place> list = original;
			FilterResults results = new FilterResults();
			String searchCategory = constraint.toString().toLowerCase();
			// "All" returns the original list itself, unsorted and uncopied.
			if (constraint.toString().equalsIgnoreCase(
					getResources().getString(R.string.all))) {
				results.values = list;
				results.count = list.size();
			} else if (searchCategory.equalsIgnoreCase(getResources().getString(
					R.string.a_z))) {
				// A-Z copies the list before sorting so the original order stays untouched for the
				// "all" case.
				List<Place> valuesList = new ArrayList<Place>();
				for (int i = 0; i < list.size(); i++) {
					Place item = list.get(i);
					valuesList.add(item);
				}
				Collections.sort(valuesList, new Comparator<Place>() {
					public int compare(Place ev1, Place ev2) {

						return ev1.getName().compareToIgnoreCase(
								ev2.getName());
					}

				});

				results.values = valuesList;
				results.count = valuesList.size();

				return results;
			} else if (searchCategory.equalsIgnoreCase(getResources()
					.getString(R.string.near_me))) {
				// Without a stored location no branch sets values, so the final return hands back
				// empty results (values null, count 0).
				if(save.getMyLocation()!=null)
				{
				List<Place> valuesList = new ArrayList<Place>();
				for (int i = 0; i < list.size(); i++) {
					Place attractions = list.get(i);
					Location loc1 = new Location("");
					// GeoPoint stores microdegrees
					loc1.setLatitude(save.getMyLocation().getLatitudeE6() / 1E6);
					loc1.setLongitude(save.getMyLocation().getLongitudeE6() / 1E6);
					Location loc2 = new Location("");
					if (attractions.getLatitude() != null
							&& !attractions.getLatitude().equals("")
							&& attractions.getLongitude() != null
							&& !attractions.getLongitude().equals("")) {

						loc2.setLatitude(Double.parseDouble(attractions
								.getLatitude().toString()));
						loc2.setLongitude(Double.parseDouble(attractions
								.getLongitude().toString()));
						// distanceTo gives meters, divided here into kilometers: 2500 m becomes
						// 2.5, stored on the place as its destination for sorting.
						float dist = (loc1.distanceTo(loc2)) / 1000;

						attractions.setDestination(dist);
						// Places lacking either coordinate are left out of Near Me entirely, since
						// no distance can be computed.
						valuesList.add(attractions);
					}

				}
				// Ascending distance, so the nearest place comes first.
				Collections.sort(valuesList, new Comparator<Place>() {
					public int compare(Place ev1, Place ev2) {
						return (ev1.getDestination()).compareTo(ev2
								.getDestination());
					}
				});
				results.values = valuesList;
				results.count = valuesList.size();

				return results;
			}
			} else {
				ArrayList<Place> valuesList = new ArrayList<Place>();
				for (int i = 0; i < list.size(); i++) {
					Place item = list.get(i);
					// Category membership is decided by Place.isInCategory using the label text as
					// given, then the matches are sorted by name ignoring case.
					if (item.isInCategory(constraint.toString()))
						valuesList.add(item);
				}
				Collections.sort(valuesList, new Comparator<Place>() {
					public int compare(Place ev1, Place ev2) {

						return ev1.getName().compareToIgnoreCase(ev2.getName());
					}
				});
				results.values = valuesList;
				results.count = valuesList.size();

				return results;
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			try {

				// Near Me without a stored location gives no list, so no places are shown.
				setOverlays(results.values != null ? (ArrayList<Place>) results.values
						: new ArrayList<Place>());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Wraps the old ItemizedOverlay type, but its real work is drawing Google Maps v2 markers into
	 * mMapView; it is built on a worker thread and does its map work on the UI thread.
	 */
	public class AttractionOverlays extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> items = new ArrayList<OverlayItem>();
		private ArrayList<Place> attrList;

		private TextView stage;
		private TextView adress;
		private TextView moreInfo;
		private SimpleDateFormat dateFormat;

		/**
		 * A popup layout inflated at construction; AttractionOverlays.findViews reads its text
		 * views.
		 */
		View infoWindow = getActivity().getLayoutInflater().inflate(
				R.layout.map_popup_information, null);

		public AttractionOverlays(Drawable marker, ArrayList<Place> attrList) {
			super(marker);
			this.attrList = attrList;
			// Posted to the UI thread because the constructor runs on AddOverlayThread and the
			// GoogleMap may only be touched from the UI thread.
			this.dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
					getActivity().getResources().getConfiguration().locale);
			boundCenterBottom(marker);
			getActivity().runOnUiThread(new Runnable() {

				public void run() {

					createAllMarkers(new Geocoder(getActivity(),
							Locale.getDefault()));
					Log.i("Checking", "createAllMarkers");
				}

			});

			populate();
		}

		/**
		 * Places with empty or missing coordinates get no marker and are not added to
		 * tempattrList.
		 */
		private void createAllMarkers(Geocoder mylocation) {
			// The markers and tempattrList start afresh together, so a marker's number in this
			// batch indexes tempattrList.
			mMapView.clear();
			tempattrList.clear();
			Place locat;
			// markeridbef holds the number of this batch's first marker id, and markerid grows by
			// one per marker actually added. Both follow the map's own ids, which go on across
			// batches and start again with a new map.
			markeridbef = markerid;
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			for (i = 0; i < attrList.size(); i++) {

				locat = attrList.get(i);
				if (locat.getLatitude() != null
						&& !locat.getLatitude().equals("")
						&& locat.getLongitude() != null
						&& !locat.getLongitude().equals("")) {

					tempattrList.add(locat);
					LatLng latlang = new LatLng(Double.parseDouble(locat
							.getLatitude().toString()),
							Double.parseDouble(locat.getLongitude().toString()));
					// Every marker position widens the bounds that the camera fits at the end.
					builder.include(latlang);
					Marker m = mMapView.addMarker(new MarkerOptions()
							.position(latlang).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.locationbtn)));
					if (tempattrList.size() == 1) {
						// Marker ids have the form "m" plus a number; the first marker's number
						// becomes the batch base, so markerid then counts up from it.
						markeridbef = markerid = Integer.parseInt(m.getId().replace("m", ""));
					}
					StringBuilder sb = new StringBuilder(locat.getAddressLine1());
					if (!locat.getAddressLine2().equals("")) {
						sb.append(", ").append(locat.getAddressLine2());
					}
					if (!locat.getSuburbName().equals("")) {
						sb.append(", ").append(locat.getSuburbName());
					}
					if (!locat.getCityName().equals("")) {
						sb.append(", ").append(locat.getCityName());
					}
					if (!locat.getStateName().equals("")) {
						sb.append(", ").append(locat.getStateName());
					}

					sb.append(", Australia");
					m.setTitle(locat.getName());
					m.setSnippet(sb.toString());
				markerid++;
					}

			}
			Log.i("LatLngEat",""+attrList.size());
			infoWindowAdapter = new MarkerInfoWindowAdapter();
			mMapView.setInfoWindowAdapter(infoWindowAdapter);
			
			Log.i("Marker ID & BEF","ID"+markerid+"BEF"+markeridbef);
			
			// Click handling maps the marker back to its place by subtracting the batch base:
			// first id m12 and three markers give markeridbef 12, markerid 15, so m13 resolves to
			// tempattrList index 1.
			mMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
				public void onInfoWindowClick(Marker marker) {
					 int mid =Integer.parseInt(marker.getId().replace("m", ""));
					if(mid <= markerid) {
						mid = mid -markeridbef;
					}
					Log.i("ID","" +marker.getId()+"MID"+mid);
					Log.i("Marker ID",""+markeridbef+"Size"+attrList.size());
					try
					{
						// An index out of range is caught and logged, and the code then goes on
						// with whatever "EatDrink" value the arguments already hold.
						Place locat= tempattrList.get(mid); 
						// An eat-drink place is put into this fragment's own arguments, and the
						// check below reads it back from there.
						if (locat instanceof EatDrink) {
							getArguments().putSerializable("EatDrink",
									locat);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					Serializable eat = getArguments().getSerializable(
							"EatDrink");

					if (eat != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("EatDrink", eat);
						IndividualEatDrinkFragment fragment = new IndividualEatDrinkFragment();
						fragment.setArguments(bundle);
						getActivity()
								.getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.tab_container, fragment)
								.addToBackStack(
										"IndividualEatDrinkFragment").commit();
					} else {
						SingleAttractionsFragment fragment = new SingleAttractionsFragment();
						Bundle bundle = new Bundle();
						try
						{
						// Attractions are opened by id, so the detail fragment loads the place
						// itself; a failed lookup leaves the bundle without "attractions_id".
						bundle.putString("attractions_id", tempattrList.get(mid)
								.getId().toString());
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						fragment.setArguments(bundle);
						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						ft.replace(R.id.tab_container, fragment)
								.addToBackStack(
										"SingleAttractionsFragment").commit();

					}
					
				}
			});

			// With no marker there are no bounds, and the camera stays where it is.
			if (!tempattrList.isEmpty()) {
				LatLngBounds bounds = builder.build();
				int padding = 0; // offset from edges of the map in pixels
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
						padding);
				mMapView.moveCamera(cu);
				// moveCamera jumps to the bounds at once, and animateCamera is then issued with
				// the same update.
				mMapView.animateCamera(cu);
			}

		}

		/**
		 * The GoogleMap asks getInfoWindow first and only calls getInfoContents if it returns
		 * null; since it never does, this layout replaces the whole default window.
		 */
		class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
			private String title;
			private String description;
			private View inflatedView = getActivity().getLayoutInflater()
					.inflate(R.layout.map_popup_information, null);
			private View tempView;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public View getInfoContents(Marker marker) {

				// A single inflated view is filled anew for each marker and returned, so only one
				// info window's content exists at a time.
				setInfo(marker, inflatedView);

				return inflatedView;
			}

			public View getInfoWindow(Marker marker) {
				setInfo(marker, inflatedView);

				return inflatedView;
			}

			/**
			 * Title and snippet come from the marker, set earlier in createAllMarkers, not from
			 * the place objects.
			 */
			private void setInfo(Marker marker, View view) {
				Log.i("Marker",marker.getId() +"Title"+marker.getTitle());
				TextView txtTitle = (TextView) view
						.findViewById(R.id.map_popup_stage);
				TextView txtDescription = (TextView) view
						.findViewById(R.id.map_popup_adress);
				txtTitle.setText(marker.getTitle());
				txtDescription.setText(marker.getSnippet());
				moreInfo = (TextView) view
						.findViewById(R.id.map_popup_more_informations);
				moreInfo.setPaintFlags(moreInfo.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
				view.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
					}

				});
			}

		}

		/**
		 * Returning true marks every tap on the old overlay as handled.
		 */
		protected boolean onTap(int index) {

			return true;
		}

		protected OverlayItem createItem(int i) {

			return items.get(i);
		}

		private void findViews() {
			stage = (TextView) infoWindow.findViewById(R.id.map_popup_stage);
			adress = (TextView) infoWindow.findViewById(R.id.map_popup_adress);
			moreInfo = (TextView) infoWindow
					.findViewById(R.id.map_popup_more_informations);
			moreInfo.setPaintFlags(moreInfo.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
		}

		public int size() {

			return items.size();
		}

		/**
		 * The shadow argument is forced to false, so no marker shadows are drawn on either pass.
		 */
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, false);
		}

	}

	/**
	 * Finds the min/max latitude and longitude of the overlay items in microdegrees, zooms to that
	 * span and centers on its midpoint: latitudes -35300000 and -35200000 give span 100000 and
	 * center -35250000.
	 */
	public void centerOverlays() {
		// Start values lie outside the range each item is compared against, so the first item
		// replaces all four.
		int minlat = (int) (81 * 1E6);
		int maxlat = (int) (-81 * 1E6);
		int minlon = (int) (181 * 1E6);
		int maxlon = (int) (-181 * 1E6);
		for (int i = 0; i < itemizedOverlays.size(); i++) {
			OverlayItem s = itemizedOverlays.getItem(i);
			if (minlat > s.getPoint().getLatitudeE6() * MAP_SCALE)
				minlat = s.getPoint().getLatitudeE6() * MAP_SCALE;
			if (maxlat < s.getPoint().getLatitudeE6() * MAP_SCALE)
				maxlat = s.getPoint().getLatitudeE6() * MAP_SCALE;
			if (minlon > s.getPoint().getLongitudeE6() * MAP_SCALE)
				minlon = s.getPoint().getLongitudeE6() * MAP_SCALE;
			if (maxlon < s.getPoint().getLongitudeE6() * MAP_SCALE)
				maxlon = s.getPoint().getLongitudeE6() * MAP_SCALE;
		}
		double fitFactor = 1.0;
		mMapController.zoomToSpan((int) (Math.abs(maxlat - minlat) * fitFactor),
				(int) (Math.abs(maxlon - minlon) * fitFactor));
		mMapController.animateTo(new GeoPoint((maxlat + minlat) / 2,
				(maxlon + minlon) / 2));
	}

	final class GoToListListener implements View.OnClickListener {

		public void onClick(View v) {
			// Removing this fragment and then popping the back stack returns to the list screen
			// that pushed the map.
			tracker.trackPageView(isAttractionsAvailable() ? "/attractions/map/category"
					: "/eatdrink/map/category");
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(AttractionsMapView.this).commit();
			getActivity().getSupportFragmentManager().popBackStack();
		}

	}

	final class TapToMyLocationListener implements View.OnClickListener,
			LocationListener {

		public void onClick(View v) {

			toMyPosition.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.blue_btn));
			// Needs the map; with no stored location it only shows a wait message, since there is
			// nothing to center on yet.
			if (mMapView != null) {
				mMapView.setMyLocationEnabled(true);
				if (save.getMyLocation() != null) {

					double lat = save.getMyLocation().getLatitudeE6() / 1E6;
					double lng = save.getMyLocation().getLongitudeE6()
							/ 1E6;
					CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lat,
							lng));
					// Centering and zooming are separate updates: the jump is instant, and the
					// zoom to level 17 is animated.
					CameraUpdate zoom = CameraUpdateFactory.zoomTo(17);
					mMapView.moveCamera(center);
					mMapView.animateCamera(zoom);
				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.please_wait),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		/**
		 * Each location update adds a new marker without removing the old ones, then centers on it
		 * at zoom 15.
		 */
		public void onLocationChanged(Location location) {
			double myLocationLat = location.getLatitude();
			double myLocationLong = location.getLongitude();
			LatLng latlng = new LatLng(myLocationLat,myLocationLong);
			mMapView.addMarker(new MarkerOptions().position(latlng));
			mMapView.moveCamera(CameraUpdateFactory.newLatLng(latlng));
			mMapView.animateCamera(CameraUpdateFactory.zoomTo(15));
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	final class SelectedDayListener implements View.OnClickListener {

		/**
		 * The tapped button's siblings are all deselected first, so only one category stays
		 * selected in the bar.
		 */
		public void onClick(View v) {
			LinearLayout btnCotainer = (LinearLayout) v.getParent();
			for (int childeIndex = 0; childeIndex < btnCotainer.getChildCount(); childeIndex++) {
				Button button = (Button) btnCotainer.getChildAt(childeIndex);
				if (button.isSelected()) {
					button.setSelected(false);
				}
			}
			v.setSelected(true);

			// Posted so the scroll offset is read after the selection change has been laid out,
			// then saved to the slot for the current mode.
			scrollContainre.post(new Runnable() {
				public void run() {
					positionForScroll = scrollContainre.getScrollX();
					scrollContainre.scrollTo(positionForScroll, 0);
					if (isAttractionsAvailable()) {

						save.setPositionForScrollAttractions(positionForScroll);
					} else {
						save.setPositionForScrollEatDrink(positionForScroll);
					}
				}
			});
			
			if (isAttractionsAvailable()) {
				// The button's tag holds its category index, stored so the next map or list opens
				// on the same category.
				save.setCurrentCategoriesForAttractions((Integer) v.getTag());
			} else {
				
				save.setCurrentCategoriesForEatDrink((Integer) v.getTag());
				getActivity().getIntent().putExtra("CurrentCategory", (Integer) v.getTag());
			}

			String category = ((TextView) v).getText().toString().trim();
			tracker.trackPageView((isAttractionsAvailable() ? "/attractions"
					: "eatdrink")
					+ "/map/" + category);
			try {
				// Filtering by the button's own label reloads the markers through publishResults.
				filter.filter(((TextView) v).getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	final class InfoWindowLister implements View.OnClickListener {
		private String attraction_id;

		public InfoWindowLister(String attraction_id) {
			this.attraction_id = attraction_id;
		}

		/**
		 * Opens the eat-drink detail only when an "EatDrink" place is already stored in the
		 * arguments; otherwise the click does nothing.
		 */
		public void onClick(View v) {
			Serializable eat = getArguments().getSerializable("EatDrink");
			if (eat != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("EatDrink", eat);
				IndividualEatDrinkFragment fragment = new IndividualEatDrinkFragment();
				fragment.setArguments(bundle);
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.tab_container, fragment)
						.addToBackStack(
								"IndividualEatDrinkFragment")
						.commit();
			}
		}
	}

	/**
	 * Runs the overlay construction off the UI thread while a progress dialog (id 1000) is shown.
	 */
	final class AddOverlayThread extends Thread {

		private ArrayList<Place> list;

		public AddOverlayThread(ArrayList<Place> list) {
			this.list = list;
		}

		@Override
		public void run() {
			try {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						getActivity().showDialog(1000);
					}
				});

				Drawable marker = AttractionsMapView.this.getResources()
						.getDrawable(R.drawable.locationbtn);
				// The constructor queues createAllMarkers on the UI thread; the dialog removal in
				// finally is queued after it, so the dialog stays up until the markers are built.
				itemizedOverlays = new AttractionOverlays(marker, list);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// If construction threw, itemizedOverlays can be null and the dialog is
						// left open.
						if (itemizedOverlays != null) {

							getActivity().removeDialog(1000);
						}
					}
				});
			}

			super.run();

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Static, so the marker id counters are shared by every instance of this fragment and survive
	 * view recreation.
	 */
	public static int markerid = 0;
	public static int markeridbef = 0;
}
