/*
 * Shows a list of places, either attractions or eat-and-drink venues, as markers on a Google map,
 * with a horizontal menu of categories above it. onCreateView reads the category labels and the
 * place list from the fragment arguments and picks the matching Settings values for scroll
 * position and current category. It then runs AttrFilter with the stored category. The filter's
 * result goes through setOverlays to AddOverlayThread, whose AttractionOverlays constructor posts
 * createAllMarkers to the UI thread to redraw the markers and fit the camera. Tapping a category
 * button, through SelectedDayListener, saves the choice and runs the same filter again, while the
 * markerid/markeridbef counters map tapped markers back to their places.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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

public class AttractionsMapView1 extends Fragment {

    /**
     * Multiplier for microdegree coordinates in centerOverlays; at 1 the values stay in
     * microdegrees.
     */
    public static final int MAP_SCALE = 1;
    /**
     * Category labels from the "category" argument; the stored current-category index selects one
     * of them.
     */
    private ArrayList<String> allCategory;
    /**
     * Unfiltered places from the "list" argument; AttrFilter starts every pass from this list.
     */
    private ArrayList<Place> attractions;
    private LinearLayout container;

    private MyLocationOverlay myLocOverlay;
    private MapController mMapController;
    /**
     * Scroller around the category buttons; its x offset is saved to Settings per place type.
     */
    private HorizontalScrollView scrollContainre;
    private Button goToBackBtn;
    private LinearLayout toMyPosition;
    private View v;

    /**
     * Assigned on AddOverlayThread; its finally step checks it before removing the progress
     * dialog.
     */
    private AttractionOverlays itemizedOverlays;
    /**
     * Built once per view in onCreateView and reused by SelectedDayListener for every category
     * tap.
     */
    private AttrFilter filter;
    /**
     * Taken from the child SupportMapFragment in findViews, then cleared and set to null in
     * onDestroyView.
     */
    private GoogleMap mMapView = null;

    /**
     * Field used as the loop counter in createAllMarkers.
     */
    int i = 0;
    /**
     * Number one past the last marker id of the current batch; the info window click handler reads
     * it.
     */
    int markerid = 0;
    /**
     * Number of the current batch's first marker id; subtracting it from a marker id gives a list
     * index.
     */
    int markeridbef = 0;

    AttractionOverlays.MarkerInfoWindowAdapter infoWindowAdapter;
    private LinearLayout llmaplayout;

    /**
     * Shared Settings singleton that holds scroll offsets, current categories, the stored location
     * and the tracker.
     */
    private Settings save = Settings.getInstance();

    /**
     * Starts with the attractions offset; onCreateView sets it again once the place type is known.
     */
    private int positionForScroll = save.getPositionForScrollAttractions();
    private GoogleAnalyticsTracker tracker = save.getTracker();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is built again, the children of the previous root are removed before a new
        // root is inflated.
        if (v != null) {
            ((LinearLayout) v).removeAllViews();
        }

        v = inflater.inflate(R.layout.attractions_map, container, false);
        markerid = 0;
        markeridbef = 0;
        // Unchecked casts; the arguments must hold an ArrayList under each key, or the cast
        // throws.
        allCategory = (ArrayList<String>) getArguments().get("category");
        attractions = (ArrayList<Place>) getArguments().get("list");

        // Attractions and eat-drink keep separate scroll offsets, so the type decides which one
        // this view restores.
        if (isAttractionsAvailable()) {
            positionForScroll = save.getPositionForScrollAttractions();
        } else {
            positionForScroll = save.getPositionForScrollEatDrink();
        }

        // Without a place list the layout comes back bare: no map, menu, listeners or filtering.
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
        // The stored index picks the label, and trimming it lets it match the resource strings
        // compared in performFiltering.
        filter.filter(allCategory.get(positionCategory).trim());
        // Posted so the scroll happens after layout, when the scroller has a width to scroll
        // within.
        scrollContainre.post(new Runnable() {
            @Override
            public void run() {
                scrollContainre.scrollTo(positionForScroll, 0);
            }

        });
        return v;
    }

    /**
     * True when the "type" argument is "attractions", or when the first place is an Attractions
     * instance; a null or empty list without that type counts as eat-drink.
     */
    private boolean isAttractionsAvailable() {
        return ((getPlaceType() != null && getPlaceType().equals("attractions"))
                || (attractions != null && !attractions.isEmpty() && attractions.get(0) instanceof Attractions));
    }

    private String getPlaceType() {
        return getArguments().getString("type");
    }

    /**
     * A new thread starts on every call, so each category change builds its own overlay.
     */
    private void setOverlays(ArrayList<Place> list) {
        AddOverlayThread thrd = new AddOverlayThread(list);

        thrd.start();
    }

    private void setListeners() {
        toMyPosition.setOnClickListener(new TapToMyLocationListener());
        goToBackBtn.setOnClickListener(new GoToListListener());
    }

    private void findViews() {

        // Fetches the GoogleMap from the nested SupportMapFragment with id map.
        mMapView = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        toMyPosition = (LinearLayout) v.findViewById(R.id.attractions_fragment_mylocation);
        goToBackBtn = (Button) v.findViewById(R.id.attractions_fragment_gotolist);
        container = (LinearLayout) v.findViewById(R.id.events_fragment_daysconteyner);
        scrollContainre = (HorizontalScrollView) v.findViewById(R.id.events_framgent_scroller);

        int currentCutegories;
        if (isAttractionsAvailable()) {
            currentCutegories = save.getCurrentCategoriesForAttractions();
            // The menu helpers get the stored index plus one, while allCategory is read at the
            // index itself; a stored 0 passes 1 to the helpers and tracks allCategory.get(0).
            AttractionsFragment.createCategoryMenu(allCategory, currentCutegories + 1, container,
                    getActivity(), new SelectedDayListener());
            AttractionsFragment.setCurrentCategory(currentCutegories + 1, container, scrollContainre);
        } else {
            currentCutegories = save.getCurrentCategoriesForEatDrink();
            EatDrinkFragment.createCategoryMenu(allCategory, currentCutegories + 1, container,
                    getActivity(), new SelectedDayListener());
            EatDrinkFragment.setCurrentCategory(currentCutegories + 1, container, scrollContainre);
        }

        String category = allCategory.get(currentCutegories);
        // The page path begins with "/attractions/map/" for both place types.
        tracker.trackPageView(new StringBuilder().append("/attractions/map/").append(category).toString());
    }

    private GeoPoint getPoint(double lat, double lon) {
        // Turns degrees into integer microdegrees for GeoPoint; -35.28 becomes -35280000, and the
        // int cast truncates toward zero.
        return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
    }

    @Override
    public void onDestroyView() {
        // Removes all markers and drops the map reference; an exception from clear is printed, so
        // super.onDestroyView still runs.
        try {
            if (mMapView != null) {
                mMapView.clear();
                mMapView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Finds the bounding box of the overlay items in microdegrees, zooms to its span and animates
     * to its centre.
     */
    public void centerOverlays() {

        // Starting values lie past the valid range (81° latitude, 181° longitude), so the first
        // item replaces all four; with no items they stay, and the centre works out to 0,0.
        int minLat = 81000000;
        int maxLat = -81000000;
        int minLon = 181000000;
        int maxLon = -181000000;

        for (int i = 0; i < itemizedOverlays.size(); i++) {
            OverlayItem overlay = itemizedOverlays.getItem(i);
            if (minLat > overlay.getPoint().getLatitudeE6() * MAP_SCALE) {
                minLat = overlay.getPoint().getLatitudeE6() * MAP_SCALE;
            }
            if (maxLat < overlay.getPoint().getLatitudeE6() * MAP_SCALE) {
                maxLat = overlay.getPoint().getLatitudeE6() * MAP_SCALE;
            }
            if (minLon > overlay.getPoint().getLongitudeE6() * MAP_SCALE) {
                minLon = overlay.getPoint().getLongitudeE6() * MAP_SCALE;
            }
            if (maxLon < overlay.getPoint().getLongitudeE6() * MAP_SCALE) {
                maxLon = overlay.getPoint().getLongitudeE6() * MAP_SCALE;
            }
        }
        double fitFactor = 1;
        // fitFactor 1 leaves the span as measured; items at latitudes -35200000 and -35400000 give
        // a span of 200000 and a centre of -35300000.
        mMapController.zoomToSpan((int) (Math.abs(maxLat - minLat) * fitFactor), (int) (Math.abs(maxLon - minLon) * fitFactor));
        mMapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Search
     *
     */
    class AttrFilter extends Filter {

        private ArrayList<Place> original;

        public AttrFilter(ArrayList<Place> original) {
            this.original = original;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Place> list = original;
            FilterResults results = new FilterResults();
            String searchCategory = constraint.toString().toLowerCase();
            Place item;
            // Matched case-insensitively against localized strings, so the button labels must use
            // the same text.
            if (constraint.toString().equalsIgnoreCase(getResources().getString(R.string.all))) {
                // The original list object itself is passed on, not a copy, and it keeps its own
                // order.
                results.values = list;
                results.count = list.size();
            } else if (searchCategory.equalsIgnoreCase(getResources().getString(R.string.a_z))) {
                final List<Place> values = new ArrayList<Place>();
                // Copies the list so that sorting does not reorder the original.
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    item = list.get(i);
                    values.add(item);
                }
                // Ordering is by name, ignoring case.
                Collections.sort(values, new Comparator<Place>() {
                    @Override
                    public int compare(Place ev1, Place ev2) {
                        return ev1.getName().compareToIgnoreCase(ev2.getName());
                    }
                });
                results.values = values;
                results.count = values.size();

                return results;

            } else if (searchCategory.equalsIgnoreCase(getResources().getString(R.string.near_me))) {

                // Without a stored location, results.values stays null and count stays 0.
                if (save.getMyLocation() != null) {
                    final ArrayList<Place> values = new ArrayList<Place>();
                    Place attractions;
                    int count = list.size();
                    for (int i = 0; i < count; i++) {
                        attractions = list.get(i);
                        // Built again on each pass from the same stored location.
                        Location location1 = new Location("");
                        // stored location is in microdegrees
                        location1.setLatitude(save.getMyLocation().getLatitudeE6() / 1E6);
                        location1.setLongitude(save.getMyLocation().getLongitudeE6() / 1E6);

                        Location location2 = new Location("");
                        // Places without both coordinates are left out of the near-me result.
                        if (attractions.getLatitude() == null || attractions.getLatitude().equals("")
                                || attractions.getLongitude() == null || attractions.getLongitude().equals("")) {
                            continue;
                        }
                        location2.setLatitude(Double.parseDouble(attractions.getLatitude().toString()));
                        location2.setLongitude(Double.parseDouble(attractions.getLongitude().toString()));
                        // distanceTo gives metres, so dividing by 1000 gives kilometres: 2500 m
                        // becomes 2.5.
                        float dist = location1.distanceTo(location2) / 1000;
                        // The distance is written onto the shared Place object, so it stays on the
                        // items of the original list.
                        attractions.setDestination(dist);

                        values.add(attractions);
                    }


                    // Nearest place first.
                    Collections.sort(values, new Comparator<Place>() {
                        @Override
                        public int compare(Place ev1, Place ev2) {
                            return ev1.getDestination().compareTo(ev2.getDestination());
                        }
                    });
                    results.values = values;
                    results.count = values.size();
                }

                return results;

            }
            // Any other constraint is treated as a category name, and matching places are ordered
            // by name, ignoring case.
            final ArrayList<Place> values = new ArrayList<Place>();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                item = list.get(i);
                if (item.isInCategory(constraint.toString())) {
                    values.add(item);
                }
            }
            Collections.sort(values, new Comparator<Place>() {
                @Override
                public int compare(Place ev1, Place ev2) {
                    return ev1.getName().compareToIgnoreCase(ev2.getName());
                }
            });

            results.values = values;
            results.count = values.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Near Me without a stored location gives no list, so no places are shown.
                setOverlays(results.values != null ? (ArrayList<Place>) results.values : new ArrayList<Place>());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Constructing it is what redraws the GoogleMap markers; items starts empty, and only
     * createItem and size read it.
     */
    public class AttractionOverlays extends ItemizedOverlay<OverlayItem> {

        private SimpleDateFormat dateFormat;
        private List<OverlayItem> items = new ArrayList<OverlayItem>();
        private TextView moreInfo;
        private ArrayList<Place> attrList;
        private TextView stage;
        private TextView adress;
        /**
         * Inflated when the object is constructed; findViews reads its text views.
         */
        View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.map_popup_information, null);

        public AttractionOverlays(Drawable marker, ArrayList<Place> attrList) {
            super(marker);
            this.attrList = attrList;
            dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", getActivity().getResources().getConfiguration().locale);
            // Sets the drawable's bounds so its bottom centre sits on the point.
            boundCenterBottom(marker);
            // The constructor runs on AddOverlayThread, so marker creation is posted to the UI
            // thread, where the map must be changed; populate below runs on the calling thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    createAllMarkers(new Geocoder(getActivity(), Locale.getDefault()));
                    Log.i("Checking", "createAllMarkers");
                }
            });
            populate();
        }

        /**
         * Clears the map and adds a titled marker for each place with coordinates. It then
         * installs the info window adapter and click listener and fits the camera to all markers.
         */
        private void createAllMarkers(Geocoder myLocation) {

            mMapView.clear();
            // markeridbef is the number of this batch's first marker id, and markerid counts on
            // from it, following the map's own ids, which go on across batches and views.
            markeridbef = markerid;
            // Holds only the places that got markers, in marker order, so a marker's offset from
            // the first id indexes it.
            final ArrayList<Place> tempattrList = new ArrayList<Place>();

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Uses the field i as its counter.
            for (i = 0; i < attrList.size(); i++) {
                Place locat = attrList.get(i);

                if (locat.getLatitude() == null || locat.getLatitude().equals("")
                        || locat.getLongitude() == null || locat.getLongitude().equals("")) {
                    continue;
                }
                tempattrList.add(locat);
                LatLng geo = new LatLng(Double.parseDouble(locat.getLatitude().toString()), Double.parseDouble(locat.getLongitude().toString()));
                builder.include(geo);
                Marker marker = mMapView.addMarker(new MarkerOptions()
                        .position(geo)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.locationbtn)));
                if (tempattrList.size() == 1) {
                    // The first marker's id, read as a number after "m" is removed, sets both
                    // counters; each later marker adds one, so first id m5 with three markers
                    // gives markeridbef 5 and markerid 8.
                    markeridbef = markerid = Integer.parseInt(marker.getId().replace("m", ""));
                }
                StringBuilder address = new StringBuilder(locat.getAddressLine1());
                if (!locat.getAddressLine2().equals("")) {
                    address.append(", ").append(locat.getAddressLine2());
                }
                if (!locat.getSuburbName().equals("")) {
                    address.append(", ").append(locat.getSuburbName());
                }
                if (!locat.getCityName().equals("")) {
                    address.append(", ").append(locat.getCityName());
                }
                if (!locat.getStateName().equals("")) {
                    address.append(", ").append(locat.getStateName());
                }
                address.append(", Australia");
                marker.setTitle(locat.getName());
                marker.setSnippet(address.toString());
                markerid++;

            }
            Log.i("LatLngEat", "" + attrList.size());


            // Each batch installs a new adapter, replacing the one before.
            infoWindowAdapter = new MarkerInfoWindowAdapter();
            mMapView.setInfoWindowAdapter(infoWindowAdapter);
            Log.i("Marker ID & BEF", "ID" + markerid + "BEF" + markeridbef);

            mMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // Marker ids are read as "m" followed by a running number, and markeridbef
                    // holds the number of this batch's first marker. Subtracting it gives the
                    // index into tempattrList. With five markers in an earlier batch, marker "m7"
                    // becomes index 2.
                    int mid = Integer.parseInt(marker.getId().replace("m", ""));
                    // A number above markerid is used unchanged as the index.
                    if (mid > markerid)
                    {} else {
                        mid = mid - markeridbef;
                    }
                    Log.i("ID", "" + marker.getId() + "MID" + mid);

                    Log.i("Marker ID", "" + markeridbef + "Size" + attrList.size());

                    Place item = tempattrList.get(mid);
                    // The value is read back from the arguments, not from item, so the branch
                    // follows whatever the arguments hold under "EatDrink".
                    if (item instanceof EatDrink) {
                        getArguments().putSerializable("EatDrink", item);
                    }
                    Serializable o = getArguments().getSerializable("EatDrink");
                    if (o != null) {
                        Bundle data = new Bundle();
                        data.putSerializable("EatDrink", o);
                        Fragment indevidualFragment = new IndividualEatDrinkFragment();
                        indevidualFragment.setArguments(data);
                        // This replace is not added to the back stack.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, indevidualFragment)
                                .commit();
                    } else {
                        Fragment indevidualAttractionFragment = new SingleAttractionsFragment();
                        Bundle data = new Bundle();
                        // The attraction detail screen gets only the place id, as a string under
                        // "attractions_id".
                        data.putString("attractions_id", tempattrList.get(mid).getId().toString());
                        // set Fragmentclass Arguments
                        indevidualAttractionFragment.setArguments(data);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.tab_container, indevidualAttractionFragment)
                                .commit();
                    }

                }
            });

            // bounds can only be built when at least one marker was added
            if (!tempattrList.isEmpty()) {
                // Zero padding lets outer markers sit at the screen edge.
                int padding = 0;
                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                // The move jumps to the bounds at once; the animate call then targets the same
                // bounds.
                mMapView.moveCamera(cu);
                mMapView.animateCamera(cu);
            }


        }

        @Override
        protected OverlayItem createItem(int i) {
            return (items.get(i));
        }

        /**
         * Fires on tap
         */
        @Override
        protected boolean onTap(int i) {
            // Reports every tap as handled, with no other effect.
            return (true);
        }

        /**
         * finds all needed views
         *
         */
        private void findViews() {
            stage = (TextView) infoWindow.findViewById(R.id.map_popup_stage);
            adress = (TextView) infoWindow.findViewById(R.id.map_popup_adress);
            moreInfo = (TextView) infoWindow.findViewById(R.id.map_popup_more_informations);
            // ORs in the underline flag so that other paint flags are kept.
            moreInfo.setPaintFlags(moreInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        public int size() {
            return (items.size());
        }

        @Override
        public void draw(Canvas canva, MapView map, boolean shadow) {
            // Every pass goes on with shadow set to false, so the markers are drawn without a
            // shadow.
            super.draw(canva, map, false);

        }

        /**
         * Shows the marker's title and address in the info window
         */
        class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

            private View tempView;
            private View inflatedView = getActivity().getLayoutInflater().inflate(R.layout.map_popup_information, null);
            private String title;
            private String description;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            @Override
            public View getInfoContents(Marker marker) {
                setInfo(marker, inflatedView);
                return inflatedView;
            }

            @Override
            public View getInfoWindow(Marker marker) {

                setInfo(marker, inflatedView);
                return inflatedView;
            }

            /**
             * Copies the marker's title and snippet into the popup views; it also sets the outer
             * moreInfo field to this view's text view.
             */
            private void setInfo(Marker marker, View view) {
                Log.i("Marker", "" + marker.getId() + "Title" + marker.getTitle());
                TextView txtTitle = (TextView) view.findViewById(R.id.map_popup_stage);
                TextView txtDescription = (TextView) view.findViewById(R.id.map_popup_adress);
                txtTitle.setText(marker.getTitle());
                txtDescription.setText(marker.getSnippet());
                moreInfo = (TextView) view.findViewById(R.id.map_popup_more_informations);
                moreInfo.setPaintFlags(moreInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // The map shows the info window as an image, so taps on it go to the
                // OnInfoWindowClickListener set in createAllMarkers.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

            }

        }

    }

    /**
     * Records the page view, removes this fragment, then pops the back stack to return to the
     * list.
     */
    final class GoToListListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            tracker.trackPageView(isAttractionsAvailable() ? "/attractions/map/category" :
                "/eatdrink/map/category");
            getActivity().getSupportFragmentManager().beginTransaction().remove(AttractionsMapView1.this).commit();
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Opens the eat-drink detail screen from the place stored in the arguments, and adds it to the
     * back stack.
     */
    final class InfoWindowLister implements View.OnClickListener {

        private String attraction_id;

        public InfoWindowLister(String attraction_id) {
            this.attraction_id = attraction_id;
        }

        @Override
        public void onClick(View v) {
            Serializable o = getArguments().getSerializable("EatDrink");
            if (o != null) {
                Bundle data = new Bundle();
                data.putSerializable("EatDrink", o);
                Fragment indevidualFragment = new IndividualEatDrinkFragment();
                indevidualFragment.setArguments(data);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, indevidualFragment).addToBackStack("IndividualEatDrinkFragment")
                .commit();
            }

        }

    }

    /**
     * Builds AttractionOverlays off the UI thread while a progress dialog shows.
     */
    final class AddOverlayThread extends Thread {

        private ArrayList<Place> list;

        public AddOverlayThread(ArrayList<Place> list) {
            this.list = list;
        }

        @Override
        public void run() {
            try {
                // Posts made from this thread run in order on the UI thread: the dialog first,
                // then the constructor's createAllMarkers, then the dialog removal in finally,
                // which runs after the markers are drawn.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        getActivity().showDialog(1000);
                    }
                });
                Drawable marker = getResources().getDrawable(R.drawable.locationbtn);
                itemizedOverlays = new AttractionOverlays(marker, list);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // If the overlay was never assigned, the dialog is not removed here.
                        if (itemizedOverlays != null) {
                            getActivity().removeDialog(1000);
                        }
                    }
                });
            }
            super.run();
        }

    }

    /**
     * Handles a tap on a category button: it moves the selection, saves the scroll offset and
     * category index for the current place type, records a page view and filters again.
     */
    final class SelectedDayListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LinearLayout btnContainer = (LinearLayout) v.getParent();

            Button button;
            for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
                // Every child of the button container is cast to Button.
                button = (Button) btnContainer.getChildAt(childeIndex);
                if (button.isSelected()) {
                    button.setSelected(false);
                }
            }

            v.setSelected(true);
            scrollContainre.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the scroller's offset after layout and saves it, so the view is
                    // rebuilt at the same scroll position.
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
                // The button's tag holds its category index as an Integer.
                save.setCurrentCategoriesForAttractions((Integer) v.getTag());
            } else {
                save.setCurrentCategoriesForEatDrink((Integer) v.getTag());
                // For eat-drink, the index is also put into the activity's intent as
                // "CurrentCategory".
                getActivity().getIntent().putExtra("CurrentCategory", (Integer) v.getTag());
            }

            String category = ((TextView) v).getText().toString().trim();
            tracker.trackPageView(new StringBuilder().append(isAttractionsAvailable() ? "/attractions" : "/eatdrink")
                                  .append("/map/").append(category).toString());
            try {
                // The trimmed label becomes the filter constraint, compared against the strings in
                // performFiltering.
                filter.filter(((TextView) v).getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns on the map's my-location layer and centres the map on the stored location; it can also
     * follow location updates.
     */
    final class TapToMyLocationListener implements View.OnClickListener, LocationListener {

        @Override
        public void onClick(View v) {
            toMyPosition.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.blue_btn));
            if (mMapView != null) {
                mMapView.setMyLocationEnabled(true);
                if (save.getMyLocation() != null) {

                    // The stored location is in microdegrees, so dividing by 1E6 gives degrees.
                    double latitude = save.getMyLocation().getLatitudeE6() / 1E6;
                    double longitude = save.getMyLocation().getLongitudeE6() / 1E6;
                    CameraUpdate center =
                        CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(17);

                    mMapView.moveCamera(center);
                    // Jumps to the location, then animates to zoom level 17.
                    mMapView.animateCamera(zoom);
                } else {
                    // With no stored location yet, it only shows a "please wait" message.
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            LatLng latLng = new LatLng(latitude, longitude);
            // Each update adds a new plain marker, centres on it and animates to zoom 15.
            mMapView.addMarker(new MarkerOptions().position(latLng));
            mMapView.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMapView.animateCamera(CameraUpdateFactory.zoomTo(15));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
