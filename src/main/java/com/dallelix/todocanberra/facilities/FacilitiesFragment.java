/*
 * Shows facilities as markers on a Google map, under a horizontal row of category buttons.
 * Categories come from the application cache, or from a CategoryFacilitiesCommand sent through
 * SerialRestService when that cache is empty or was not saved today; ResponseReceiverCategory
 * rebuilds the buttons from the reply. Tapping a button selects it alone, then either filters the
 * cached facilities or sends a FacilitiesCommand, whose reply ResponseReceiver appends to the
 * cache before filtering. FaciliesFilter's result goes through AddOverlayThread to
 * FacilitesOverlays, which places markers on the UI thread. Selection, scroll offset and fetch
 * dates persist in Settings and the "UPDATE" preferences.
 */
package com.dallelix.todocanberra.facilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.BaseResponseReceiver;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.androidcontrols.net.SerialRestService;
import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.attractions.AttractionsFragment;
import com.dallelix.todocanberra.db.CategoryFacilities;
import com.dallelix.todocanberra.db.Facilities;
import com.dallelix.todocanberra.json.FacilitiesBean;
import com.dallelix.todocanberra.json.FacilitiesCategoryBean;
import com.dallelix.todocanberra.json.commands.CategoryFacilitiesCommand;
import com.dallelix.todocanberra.json.commands.FacilitiesCommand;
import com.dallelix.todocanberra.overlays.POIOverlay;
import com.dallelix.todocanberra.utils.StandartDialog;
import com.talnelin.thecanberraguide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the camera-change callback so that onCameraChange can force the zoom level back to
 * the value the rest of the fragment uses.
 */
public class FacilitiesFragment extends Fragment implements GoogleMap.OnCameraChangeListener {
	public static final int MAP_SCALE = 1;
	private GoogleMap mMapView = null;
	/**
	 * Set by AddOverlayThread once the markers are built; its non-null value is what allows the
	 * progress dialog to be removed there.
	 */
	private FacilitesOverlays itemizedOverlays;
	private MyLocationOverlay myLocOverlay;
	private View v;
	private LinearLayout container;
	private HorizontalScrollView scrollContainre;
	private LinearLayout toMyPosition;
	private CanberraApplication app;
	private View btn;
	/**
	 * Id of the category whose button was tapped last, or -1 before any tap; ResponseReceiver
	 * writes it onto every facility in a fetch reply, because the request names only one category.
	 */
	private long id = -1;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Horizontal offset of the category row; restored after layout in onCreateView and saved to
	 * Settings after each tap.
	 */
	private int positionForScroll = 0;
	private List<CategoryFacilities> allCategory;
	/**
	 * Indexes of the selected buttons in the row; saved to Settings so createCategoryMenu can mark
	 * them selected again.
	 */
	List<Integer> currentCategories;
	private ResponseReceiver receiver;
	private ResponseReceiverCategory receiverForCategory;
	/**
	 * Selected category names, each followed by DIVIDER; FaciliesFilter splits the lowercased text
	 * on that word to get its criteria.
	 */
	private StringBuilder filterText;
	private FaciliesFilter filter;
	private static final String DIVIDER = "divider";
	private SimpleDateFormat dateFormat;
	private List<Facilities> allFacilities;
	/**
	 * Static so that the static createCategoryMenu can read which button indexes to draw as
	 * selected.
	 */
	private static List<Integer> listFilters;
	private Handler handler;
	/**
	 * Lowercased, trimmed text of the tapped button; after a failed fetch it decides whether the
	 * button stays selected.
	 */
	private String currentPressCategory;
	private GoogleAnalyticsTracker tracker;
	private Settings save;
	MarkerInfoWindowAdapter infoWindowAdapter;


	/**
	 * Reads only what Settings holds, since no Activity is attached yet; the views, preferences
	 * and application are looked up in onCreateView.
	 */
	public FacilitiesFragment() {
		save = Settings.getInstance();
		tracker = save.getTracker();
		positionForScroll = save.getPositionForScrollFac();
		// The same pattern writes and reads the saved fetch dates, so their string comparison
		// matches day for day.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		receiver = new ResponseReceiver();
		receiverForCategory = new ResponseReceiverCategory();
		allFacilities = new ArrayList<Facilities>();
		
	}

	/**
	 * Inflates the map layout, finds the views, then either asks for categories or builds the
	 * buttons from the cache. It reapplies the saved filter, restores the scroll offset and
	 * centres the camera. findViews has to run before setListeners, and handler has to exist
	 * before startProgress uses it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		v = inflater.inflate(R.layout.facilities_map, container,false);
		// Marker counters restart with each new view, because createAllMarkers clears the map
		// before adding markers.
		markerid = 0;
		markeridbef = 0;
		app = (CanberraApplication) getActivity().getApplication();
		// Private preferences that hold the dates of the last category and facility fetches.
		settings = getActivity().getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
		editor = settings.edit();
		findViews();
		setListeners();
		String updateCategory = settings.getString("updateCategory", "2012-10-9");
		Date date = Calendar.getInstance().getTime();
		// If the stored string cannot be parsed, date keeps the current time, so the cache counts
		// as saved today.
		try {
			date = dateFormat.parse(updateCategory);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The whole dates are compared: a save of today gives 0, so the cached categories are
		// reused; any other day gives 1, so they are fetched again.
		int day = dateFormat.format(calendar.getTime()).equals(dateFormat.format(Calendar.getInstance().getTime())) ? 0 : 1;
		listFilters = save.getCurrentIdFilters();
		
		// Dialog 1000 stays up until a response handler or the filter removes it.
		if (app.getCategoriesFacility() == null || app.getCategoriesFacility().isEmpty() || day != 0) {
			CategoryFacilitiesCommand categoryFacilitiesCmd = new CategoryFacilitiesCommand("CategoryFacilitiesCammand");
			SerialRestService.startCommandRequest(getActivity(), categoryFacilitiesCmd);
			getActivity().showDialog(1000);
		} else {
			allCategory = app.getCategoriesFacility();
			if (app.getAllFacilities() != null && !app.getAllFacilities().isEmpty()) {
				allFacilities = app.getAllFacilities();
			}
			// Buttons are built at once from the cache; on the request path,
			// ResponseReceiverCategory builds them when the reply arrives.
			createCategoryMenu(allCategory, MAP_SCALE, this.container, getActivity(), new SelectedCategoryListener());
		}
		
		// Redraws the last saved selection from whatever allFacilities holds at this point.
		if (save.getCurrentCategoriesForFacilities() != null) {
			filter = new FaciliesFilter(allFacilities);
			filter.filter(save.getCurrentCategoriesForFacilities());
		}
		tracker.trackPageView("/facilities/map/without_category");		
		// Posting defers the scroll until after layout, when the buttons have given the scroller a
		// width to scroll over.
		scrollContainre.post(new Runnable() {
			
			@Override
			public void run() {
				Log.v("DEBUG", "run");
			scrollContainre.scrollTo(positionForScroll, 0);
			
			}
		});
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Centres on a fixed point at zoom 17. The same pair of camera calls recurs in
				// onStart, startProgress, the click listener and the filter.
				CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(-35.4640250,149.249267));  
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(17); 
				mMapView.moveCamera(update); 
				mMapView.animateCamera(zoom);				
			}
		});
		handler = new Handler();
		startProgress();		
		return v;
	}
	
	/**
	 * Waits half a second on a plain thread, then recentres the camera through handler. Because
	 * handler was created on the UI thread in onCreateView, the camera calls run there.
	 */
	public void startProgress() {
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {					
					@Override
					public void run() {
						if (mMapView == null) {
							return; // the tab was left: onDestroyView dropped the map
						}
						CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(-35.4640250,149.249267));  
						CameraUpdate zoom = CameraUpdateFactory.zoomTo(17); 
						mMapView.moveCamera(update); 
						mMapView.animateCamera(zoom);
						
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	private void setListeners() {
		toMyPosition.setOnClickListener(new TapToMyLocationListener());
	}
	
	/**
	 * The overlay work runs on its own thread, so the caller returns before any marker is drawn.
	 */
	private void setOverlays(ArrayList<Facilities> list) {
		new AddOverlayThread(list).start();
	}
	
  	/**
  	 * Recentres each time the fragment becomes visible, including on return from another screen.
  	 */
  	@Override
  	public void onStart() {
  		super.onStart();  		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(-35.4640250,149.249267));  
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(17); 
				mMapView.moveCamera(update); 
				mMapView.animateCamera(zoom);				
			}
		});
  	}
	
	private void findViews() {
		// The map lives in a child fragment of this fragment's layout, so it is found through the
		// child fragment manager.
		mMapView = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.f_map)).getMap();
		toMyPosition = (LinearLayout) v.findViewById(R.id.facilites_fragment_mylocation);
		container = (LinearLayout) v.findViewById(R.id.facilites_fragment_daysconteyner);
		scrollContainre = (HorizontalScrollView) v.findViewById(R.id.facilites_framgent_scroller);
	}
	
	/**
	 * Clears the markers and drops the map reference before the view goes. The delayed runnable in
	 * startProgress checks that reference and skips its camera move when it is null.
	 */
	@Override
	public void onDestroyView() {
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
	 * Turns on the map's own location layer, then moves to the location saved in Settings, if
	 * there is one.
	 */
	private void tapToMayLocation(boolean animate) {	
		toMyPosition.setBackgroundDrawable(getActivity().getResources().getDrawable( R.drawable.blue_btn));
		double mylat, mylong;
		if (mMapView != null) {
			mMapView.setMyLocationEnabled(true);
			if (save.getMyLocation() != null) {
				CameraUpdate update = null;
				CameraUpdate zoom = null;
				// The saved point is in microdegrees: a latitude of -35464025 divided by 1000000
				// gives -35.464025.
				mylat = ((double)save.getMyLocation().getLatitudeE6() / 1000000);
				mylong = ((double)save.getMyLocation().getLongitudeE6() / 1000000);
				update = CameraUpdateFactory.newLatLng(new LatLng(mylat,mylong));  
				zoom = CameraUpdateFactory.zoomTo(17);
				mMapView.moveCamera(update); 
				mMapView.animateCamera(zoom);
			} else {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getActivity(), getResources().getString(R.string.please_wait), 0).show();
				}
		}	
	}
	
	/**
	 * Finds the smallest and largest latitude and longitude, in microdegrees, over the overlay's
	 * items. The starting values lie outside the valid ranges, so the first item replaces all
	 * four.
	 */
	public void centerOverlays(POIOverlay poiOverlay) {
	    int minLat = 81000000;
	    int maxLat = -81000000; 
	    int minLon = 181000000;
	    int maxLon = -181000000;
	    for (int i = 0; i < poiOverlay.size(); i++) {
	        OverlayItem s = poiOverlay.getItem(i);
	               
	        if(minLat > (s.getPoint().getLatitudeE6() * 1)) {         
	            minLat = (s.getPoint().getLatitudeE6() * 1);
	        }
	        if(maxLat < (s.getPoint().getLatitudeE6() * 1)) {         
	            maxLat = (s.getPoint().getLatitudeE6() * 1); 
	        }
	        if(minLon > (s.getPoint().getLongitudeE6() * 1)) {         
	            minLon = (s.getPoint().getLongitudeE6() * 1);
	        }
	        if(maxLon < (s.getPoint().getLongitudeE6() * 1)) {         
	            maxLon = (s.getPoint().getLongitudeE6() * 1);
	        }
	    }
	}
	
	/**
	 * Static, so it works from its arguments and listFilters alone. It empties the container
	 * first, so repeated calls never duplicate buttons. Each button is tagged with its list index,
	 * and its text is the uppercased name padded with spaces; SelectedCategoryListener trims that
	 * padding off again.
	 */
	@SuppressWarnings("deprecation")
	public static void createCategoryMenu(List<CategoryFacilities> listAttrCat, final int numberMenu, LinearLayout container, Activity activity, 
			View.OnClickListener listener) {
		Button day;
		int category;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		container.removeAllViews();

		for (category = 0; category < listAttrCat.size(); category++) {
			day = new Button(activity);
			day.setText(" " + listAttrCat.get(category).getCategory_name().toUpperCase() + " ");
			day.setLayoutParams(params);
			day.setTextSize(18.0f);
			day.setTypeface(null, Typeface.BOLD);
			day.setBackgroundResource(R.drawable.daystyle);
			day.setTextColor(activity.getResources().getColorStateList(R.drawable.daystextcolor));
			day.setOnClickListener(listener);
			day.setTag(category);
			container.addView(day);
			// Restores the selection saved as indexes, which relies on the category list keeping
			// the same order between runs.
			if (listFilters != null && listFilters.contains(category)){
				day.setSelected(true);
			}
		}
	}
	
	final class TapToMyLocationListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			tapToMayLocation(true);
		}		
	}
	
	/**
	 * Handles FacilitiesCommand replies, and runs only while registered between onResume and
	 * onPause. On failure it filters the existing cache; on success it appends the fetched
	 * facilities to the application cache, filters them, saves the selection and stamps today's
	 * date.
	 */
	class ResponseReceiver extends BaseResponseReceiver{
		
		@Override
		protected void handleResponse(Context ctx, Intent intent, int status, Command cmd, BaseBean bean) throws Exception {
			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure, the tapped button stays selected only if the cache already holds at
			// least one facility of its category.
			if (status==SerialRestService.STATUS_FAIL) {
				StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
				
				CanberraApplication app = (CanberraApplication) getActivity().getApplication();
				List<Facilities> listFacilities = app.getAllFacilities();
				allFacilities.clear();
				allFacilities.addAll(listFacilities);
				filter = new FaciliesFilter(allFacilities);
				if (filterText != null) {
					try {
						filter.filter(filterText);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						filter.filter(save.getCurrentCategoriesForFacilities());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				boolean pressBtn = false;
				if (currentPressCategory != null) {
					for (int i = 0; i < allCategory.size(); i++) {
						if (allCategory.get(i).getCategory_name().equals(currentPressCategory)) {
							long id = allCategory.get(i).getId();
							for (int j = 0; j < allFacilities.size(); j++) {
								if (allFacilities.get(j).getCategory_id() == id) {
									pressBtn = true;
								}
							}
						}
					}
				}
				if (!pressBtn) {
					btn.setSelected(false);
				}
				return;
			}
			// The command id check keeps this handler to the all-facilities request.
			if ((status==SerialRestService.STATUS_SUCCESS) && (cmd.getCommandId()==FacilitiesCommand.COMMAND_ALL_FACILITIES)) {
				FacilitiesBean sbean = (FacilitiesBean) bean;
				CanberraApplication app = (CanberraApplication) getActivity().getApplication();
				List<Facilities> listFacilities = app.getAllFacilities();
				List<Facilities> tempList = sbean.getContent();
				// Fetched facilities get the tapped category's id, so later filtering can find
				// their category name through getCategory_id.
				if (id != -1) {
					for (int i = 0; i < tempList.size(); i++) {
						tempList.get(i).setCategory_id(id);
					}
				}
				// Appends rather than replaces, so the cache builds up category by category.
				for (int i = 0; i < tempList.size(); i++) {
					listFacilities.add(tempList.get(i));
				}
				app.setFacilities(listFacilities);
				allFacilities.clear();
				allFacilities.addAll(app.getAllFacilities());
				filter = new FaciliesFilter(allFacilities);
				if (filterText != null) {
					try {
						filter.filter(filterText);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						filter.filter(save.getCurrentCategoriesForFacilities());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				save.setCurrentIdFilters(currentCategories);
				save.setCurrentCategoriesForFacilities(filterText.toString());
				// The date is written only when the list is non-empty, so an empty result is
				// fetched again on the next tap.
				if (allFacilities != null && !allFacilities.isEmpty()) {
					editor.putString("updateFacilities", dateFormat.format(Calendar.getInstance().getTime()));
					editor.commit();
				}
				return;
			}
		}
		
	}
	
	/**
	 * Handles CategoryFacilitiesCommand replies. On failure it rebuilds the buttons from the
	 * application's cached categories; on success it stores the new categories in the application,
	 * rebuilds the buttons and reselects the saved ones.
	 */
	class ResponseReceiverCategory extends BaseResponseReceiver{
		@Override
		protected void handleResponse(Context ctx, Intent intent, int status, Command cmd, BaseBean bean) throws Exception {
			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status==SerialRestService.STATUS_FAIL) {
				StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
				CanberraApplication app = (CanberraApplication) getActivity().getApplication();
				List<CategoryFacilities> listFacilityCategories = app.getCategoriesFacility();
				// allCategory is refilled in place, or created when this is the first list seen.
				if (allCategory == null) {
					allCategory = new ArrayList<CategoryFacilities>();
					allCategory.addAll(listFacilityCategories);
				} else {
					allCategory.clear();
					allCategory.addAll(listFacilityCategories);
				}
				createCategoryMenu(allCategory, MAP_SCALE, container, getActivity(), new SelectedCategoryListener());
				return;
			}
			if ((status==SerialRestService.STATUS_SUCCESS) && (cmd.getCommandId()==CategoryFacilitiesCommand.COMMAND_ALL_CATEGORY_OF_FACILITIES)) {
				FacilitiesCategoryBean sbean = (FacilitiesCategoryBean) bean;
				CanberraApplication app = (CanberraApplication) getActivity().getApplication();
				List<CategoryFacilities> listFacilityCategories = sbean.getContent();
				app.setCategoriesFacility(listFacilityCategories);
				if (allCategory == null) {
					allCategory = new ArrayList<CategoryFacilities>();
					allCategory.addAll(sbean.getContent());
				} else {
					allCategory.clear();
					allCategory.addAll(sbean.getContent());
				}
				createCategoryMenu(allCategory, MAP_SCALE, container, getActivity(), new SelectedCategoryListener());
				if (save.getCurrentIdFilters()!= null && !save.getCurrentIdFilters().isEmpty()) {
					for (int i = 0; i < save.getCurrentIdFilters().size(); i++) {
						// Each saved index is passed to AttractionsFragment.setCurrentCategory
						// with one added.
						AttractionsFragment.setCurrentCategory(save.getCurrentIdFilters().get(i)+ 1 , container, scrollContainre);
					}
				}
				
				if (save.getCurrentCategoriesForFacilities() != null) {
					filter = new FaciliesFilter(allFacilities);
					filter.filter(save.getCurrentCategoriesForFacilities());
				}
				// Stamps the date only for a non-empty list, so an empty reply makes the next
				// onCreateView ask again.
				if (!allCategory.isEmpty()) {
					editor.putString("updateCategory", dateFormat.format(Calendar.getInstance().getTime()));
					editor.commit();
				}
				return;
			}
		}		
	}
	
	/**
	 * Unregisters both receivers; onResume registers them again, each tied to its command class.
	 */
	@Override
	public void onPause() {
		SerialRestService.unregisterCommandReceiver(getActivity(), receiver);
		SerialRestService.unregisterCommandReceiver(getActivity(), receiverForCategory);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SerialRestService.registerCommandReceiver(getActivity(), receiver, FacilitiesCommand.class);
		SerialRestService.registerCommandReceiver(getActivity(), receiverForCategory, CategoryFacilitiesCommand.class);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Makes the tapped button the only selected one, records its category, then chooses between
	 * filtering the cache and fetching from the server. Because every other button is cleared
	 * first, filterText and currentCategories end up with exactly one entry.
	 */
	final class SelectedCategoryListener implements View.OnClickListener {
		public void onClick(View v) {
			boolean isFacilities = false;
			LinearLayout btnContainer = (LinearLayout) v.getParent();
			getActivity().showDialog(1000);
			for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
				Button button = (Button) btnContainer.getChildAt(childeIndex);
				if (button.isSelected()) {
					button.setSelected(false);
				}
			}
			v.setSelected(true);
			btn = v;
			// The current offset is read after the selection change has been laid out, then saved
			// so the next view can restore it.
			scrollContainre.post(new Runnable() {
					
					@Override
					public void run() {
						positionForScroll = scrollContainre.getScrollX();
						scrollContainre.scrollTo(positionForScroll, 0);
						save.setPositionForScrollFac(positionForScroll);
					}
				});
			currentPressCategory = ((Button) v).getText().toString().toLowerCase().trim();
			CanberraApplication app = (CanberraApplication) getActivity().getApplication();
			List<CategoryFacilities> listCategories = app.getCategoriesFacility();
			// Matches case-insensitively on the trimmed name; if several names match, the last one
			// wins.
			for (int i = 0; i < listCategories.size(); i++) {
				if (listCategories.get(i).getCategory_name().toLowerCase().trim().equals(((Button) v).getText().toString().toLowerCase().trim())) {
					id = listCategories.get(i).getId();
				}
			}
			currentCategories = new ArrayList<Integer>();
			filterText = new StringBuilder();
			// Example: a selected button showing " PARKS " adds "PARKSdivider" to filterText, and
			// the index of that button to currentCategories.
			for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
				Button button = (Button) btnContainer.getChildAt(childeIndex);
				if (button.isSelected()) {
					String btnText = button.getText().toString().trim();
					filterText.append(btnText + DIVIDER);
					currentCategories.add(childeIndex);
				}
			}
			String currentCategoryName = ((Button) v).getText().toString().toLowerCase().trim();
			CategoryFacilities categoryFac = new CategoryFacilities();
			if (allCategory != null && !allCategory.isEmpty()) {
				for (int i = 0; i < allCategory.size(); i++) {
					if (currentCategoryName.equals(allCategory.get(i).getCategory_name().toLowerCase().trim())) {
						categoryFac = allCategory.get(i);
					}
				}
			}
			if (categoryFac != null) {
				// Checks whether the application cache already holds facilities for this category
				// id.
				List<Facilities> facilitiesList = app.getFacilitiesOfId(categoryFac.getId());
				if (facilitiesList != null && !facilitiesList.isEmpty()) {
					isFacilities = true;
				}
			}
			
			String updateFacilities = settings.getString("updateFacilities", "2012-10-9");
			Date date  = new Date();
			try {
				date = dateFormat.parse(updateFacilities);
			} catch (ParseException e) {
				e.printStackTrace();
			}		
			// The whole date is compared, the same way as in onCreateView.
			int day = dateFormat.format(date).equals(dateFormat.format(Calendar.getInstance().getTime())) ? 0 : 1;
			// The cache is used only if it already holds facilities of this category and was
			// filled on the same date. Otherwise a request is sent, and
			// ResponseReceiver applies the filter when the reply arrives.
			if (isFacilities) {
				if (day == 0) {
					allFacilities.clear();
					allFacilities = app.getAllFacilities();
					filter = new FaciliesFilter(allFacilities);
					filter.filter(filterText.toString());
					save.setCurrentIdFilters(currentCategories);
					save.setCurrentCategoriesForFacilities(filterText.toString());
				} else  {
					// The request carries the lowercased category name, and its reply arrives in
					// ResponseReceiver.
					FacilitiesCommand facCmd = new FacilitiesCommand("FacilitiesCommand", currentCategoryName.toLowerCase().trim());
					SerialRestService.startCommandRequest(getActivity(), facCmd);
				}
			} else {
				FacilitiesCommand facCmd = new FacilitiesCommand("FacilitiesCommand", currentCategoryName.toLowerCase().trim());
				SerialRestService.startCommandRequest(getActivity(), facCmd);
			}
			// The page path ends with the lowercased category name.
			tracker.trackPageView("/facilities/map/"+currentCategoryName);
			
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(-35.4640250,149.249267));  
					CameraUpdate zoom = CameraUpdateFactory.zoomTo(17); 
					mMapView.moveCamera(update); 
					mMapView.animateCamera(zoom);					
				}
			});
		}
	}
	
	/**
	 * Shows the progress dialog, then builds FacilitesOverlays, whose constructor posts the marker
	 * work to the UI thread. The dialog is removed in finally only if the overlay object was
	 * created.
	 */
	final class AddOverlayThread extends Thread {
		private ArrayList<Facilities> list;
		public AddOverlayThread(ArrayList<Facilities> list) {
			this.list = list;
		}
		
		@Override
		public void run() {
			try {	
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Dialogs are UI work, so even the show call is posted from this
						// background thread.
						getActivity().showDialog(1000);
					}
				});
				Drawable marker = getResources().getDrawable(R.drawable.locationbtn);
				itemizedOverlays = new FacilitesOverlays(marker, list);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				getActivity().runOnUiThread(new Runnable() {					
					@Override
					public void run() {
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
	 * Keeps the facilities whose category name appears in the constraint. performFiltering runs
	 * off the UI thread, and publishResults runs on it.
	 */
	class FaciliesFilter extends Filter {
		private List<Facilities> original;
		
		public FaciliesFilter(List<Facilities> original) {
			this.original = original;
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// original is the list passed in, not a copy, so later changes to that list show in
			// the next filtering pass.
			List<Facilities> list = original;
			FilterResults results = new FilterResults();
			// Example: "PARKSdividerPOOLSdivider" lowercases to "parksdividerpoolsdivider" and
			// splits into "parks" and "pools". The trailing empty piece is dropped by
			// String.split.
			String searchCategory = constraint.toString().toLowerCase().trim();
				List<Facilities> valuesList = new ArrayList<Facilities>();
				String[] ar = searchCategory.split(DIVIDER);
				List<String> criteriaArray = new ArrayList<String>();
				criteriaArray.addAll(Arrays.asList(ar));
				CanberraApplication app = (CanberraApplication) getActivity().getApplication();
				List<CategoryFacilities> listCategory = app.getCategoriesFacility();
				long categoryID = 0;
				CategoryFacilities categoryName = new CategoryFacilities();
				for (int i = 0; i < list.size(); i++) {
					Facilities item = list.get(i);
					// For each item whose category id is non-zero, the id is looked up in the
					// application's category list to find the category's name.
					if(item.getCategory_id() != categoryID){
						for (int j = 0; j < listCategory.size(); j++) {
							if(listCategory.get(j).getId() == item.getCategory_id()){
							categoryName = listCategory.get(j);
						}
					}
				}
				// The criteria are lowercased, so the category name is compared lowercased and
				// trimmed too, whatever case it was stored in.
				if(categoryName.getCategory_name() != null && criteriaArray.contains(categoryName.getCategory_name().toLowerCase().trim())){
						valuesList.add(item);
					}
				}
				results.values = valuesList;
				results.count = valuesList.size();
			getActivity().removeDialog(1000);
			return results; 			
		}

		/**
		 * The cast holds because performFiltering always stores an ArrayList. The camera jumps to
		 * the fixed point first; createAllMarkers later fits the view to the markers.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try {
				ArrayList<Facilities> res = (ArrayList<Facilities>) results.values;
					setOverlays(res);					
				getActivity().removeDialog(1000);
				CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(-35.4640250,149.249267));  
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(17); 
				mMapView.moveCamera(update); 
				mMapView.animateCamera(zoom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * On the UI thread, an empty list moves the camera to the user's location, and a non-empty one
	 * recentres on the fixed point. The first runnable also moves to the user's location when the
	 * overlays exist and the list is empty.
	 */
	final class AddOverlaySecond {
		private ArrayList<Facilities> list; 
		public AddOverlaySecond(ArrayList<Facilities> list) {
			this.list = list;
		}
		
		public void addOverlay() {
			try {
				// Both posts check for an Activity, since the fragment may be detached when this
				// runs.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {							
							if (itemizedOverlays != null ) {
								if (list.isEmpty()) {
									tapToMayLocation(true);
								}
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (list != null ) {
								if (list.isEmpty()) {
									tapToMayLocation(true);
								} else  {
									CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(-35.4640250,149.249267));  
									CameraUpdate zoom = CameraUpdateFactory.zoomTo(17); 
									mMapView.moveCamera(update); 
									mMapView.animateCamera(zoom);
								}
							}							
						}
					});
				}
			}
		}
	}
	    /**
	     * Fills one inflated balloon view from the marker's title and snippet, and returns it for
	     * both callbacks. Because getInfoWindow returns a view, the map draws that view as the
	     * whole info window. The title and description fields are set only through the setters;
	     * setInfo reads the marker instead.
	     */
	    class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
			private String title;
			private String description;
			/**
			 * Inflated once, when the adapter is created, then refilled for each marker shown.
			 */
			private View inflatedView = getActivity().getLayoutInflater().inflate(	R.layout.balloon_map_overlay, null );
			private View tempView;
			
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
				
			private void setInfo( final Marker marker, View view )  
	    	{ 
				Log.i("Marker", ""+marker.getId()+"Title"+marker.getTitle());
	    		TextView txtTitle = (TextView) view.findViewById(R.id.balloon_item_name); 
	    		TextView txtDescription = (TextView) view.findViewById(R.id.balloon_item_subtitle);
	    		txtTitle.setText(marker.getTitle()); 
	    		txtDescription.setText(marker.getSnippet());
	    		view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			
		}
	
	   /**
	    * Extends the older overlay type, yet reports no items; its visible work is done on the
	    * GoogleMap by createAllMarkers. It can be built off the UI thread, because the constructor
	    * posts the marker work to the Activity's UI thread.
	    */
	   public class FacilitesOverlays extends ItemizedOverlay<OverlayItem> {		 
	        private ArrayList<Facilities> facilitiesList;
	        View infoWindow = getActivity().getLayoutInflater().inflate( R.layout.balloon_map_overlay, null );

	        public FacilitesOverlays(Drawable defaultMarker, ArrayList<Facilities> facilitiesList) {	
	          super(defaultMarker);
	          this.facilitiesList = facilitiesList;
	          getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
						 createAllMarkers(new Geocoder(getActivity(), Locale.getDefault()));
						 Log.i("Checking", "createAllMarkers");
				}
	          });
	      }
     
       /**
        * Clears the map, then adds a marker for each facility, parsing its latitude and longitude
        * from strings. Each marker gets the facility name as title and the joined address as
        * snippet. The camera then fits the bounds of all markers.
        */
       private void createAllMarkers(Geocoder myLocation) {
           mMapView.clear();
           // markeridbef keeps the count from before this call, so markerid minus markeridbef is
           // the number of markers added now.
           markeridbef = markerid;

			
			LatLng loc;
			Facilities locat;
			LatLngBounds.Builder bc = new LatLngBounds.Builder();
			
			// The loop counter is the fragment field i, not a local variable.
			i = 0;
			while (i < facilitiesList.size()) {
				locat = facilitiesList.get(i);
				loc = new LatLng(Double.parseDouble(locat.getLatitude().toString()), Double.parseDouble(locat.getLongitude().toString()));
				bc.include(loc);
				Marker mark = mMapView.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.drawable.locationbtn)));
				// Empty parts are skipped: lines "A", "", "B", "C" give the snippet "A, B, C".
				StringBuilder addrBuilder = new StringBuilder(locat.getAddressLineOne());
				if (!locat.getAddressLineTwo().equals("")) {
					addrBuilder.append(", ").append(locat.getAddressLineTwo());
				} 
				if (!locat.getSuburbName().equals("")) {
					addrBuilder.append(", ").append(locat.getSuburbName());
				}
				if (!locat.getAddressPostalCode().equals("")) {
					addrBuilder.append(", ").append(locat.getAddressPostalCode());
				} 
				mark.setTitle(locat.getNameFacility());
				mark.setSnippet(addrBuilder.toString());
				markerid++;
				i++;
			}
			// A new adapter is installed after every rebuild, and it reads the markers just added.
			infoWindowAdapter = new MarkerInfoWindowAdapter();
			mMapView.setInfoWindowAdapter(infoWindowAdapter);
			Log.i("Marker ID & BEF", ""+"ID"+markerid+"BEF"+markeridbef);
			
			// LatLngBounds.Builder.build() throws if nothing was included, so an empty facility
			// list leaves the camera where it is.
			if (!facilitiesList.isEmpty()) {
				LatLngBounds bounds = bc.build();
				// With zero padding the outermost markers sit on the edges of the map.
				int padding = 0;
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,padding);
				mMapView.moveCamera(cu);
				mMapView.animateCamera(cu);
			}
       }

       @Override
       protected OverlayItem createItem(int i) {
         // The markers live on the GoogleMap, so this overlay hands out no items.
         return null;
       }
       
       @Override
       public int size() {        
         return 0;
       }     

     }

	/**
	 * Running counters for createAllMarkers, reset to 0 in onCreateView.
	 */
	int markerid = 0;
	int markeridbef = 0;
	/**
	 * Forces zoom 17 after every camera change and sets this fragment as the listener again.
	 */
	@Override
	public void onCameraChange(CameraPosition cp) {
		mMapView.animateCamera(CameraUpdateFactory.zoomTo(17));
		mMapView.setOnCameraChangeListener(this);
	}
	/**
	 * Loop counter used by createAllMarkers.
	 */
	int i = 0;
	
}
