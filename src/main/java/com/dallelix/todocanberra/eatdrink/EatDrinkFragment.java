/*
 * Shows a list of eat-and-drink places. A loader fetches an EatDrinkList from the web service
 * while dialog 1000 is on screen, and onLoadFinished then builds the adapter and a horizontal row
 * of category buttons: All, Near Me, then the feed's sorted categories. Clicking a button filters
 * the adapter by the button's text and saves its index and the scroller offset in the Settings
 * singleton. onResume and later loads read those values back to restore the selection. Tapping a
 * row or the map button replaces R.id.tab_container with a detail or map fragment and pushes it
 * onto the back stack.
 */
package com.dallelix.todocanberra.eatdrink;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.attractions.AttractionsMapView;
import com.dallelix.todocanberra.eatdrink.adapter.EatDrinkAdapter;
import com.dallelix.todocanberra.json.EatDrink;
import com.dallelix.todocanberra.json.EatDrinkList;
import com.dallelix.todocanberra.utils.StandartDialog;
import com.talnelin.thecanberraguide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EatDrinkFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<EatDrinkList> {
	/**
	 * Keeps the last delivered list in edl, so a restart with no content change hands the same
	 * list back instead of fetching again.
	 */
	public static class EatDrinkLoader extends AsyncTaskLoader<EatDrinkList>{
		private EatDrinkList edl;
		public EatDrinkLoader(Context context) {
			super(context);
			
		}
		

		@Override
		public void deliverResult(EatDrinkList data) {
			edl = data;
			super.deliverResult(data);
		}
		
		@Override
		protected void onStartLoading() {
			// A null result also ends up in edl, so after a failed fetch the next start fetches
			// again rather than redelivering null.
			if (!takeContentChanged() && edl != null) {
				deliverResult(edl);
			} else {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			super.onStopLoading();
			cancelLoad();
		}
		@Override
		public EatDrinkList loadInBackground() {
			EatDrinkList edl = null;
			try {
				// Any exception becomes a null result, which onLoadFinished reports as a
				// connection problem.
				edl = EatDrinkList.getFromWebService();
			} catch (Exception e) {
				e.printStackTrace();
				edl = null;
			}
			return edl;
		}
		
		
		
	}
	/**
	 * Handles clicks on the category buttons, which carry their position in getAllCategory() as an
	 * Integer tag set by createCategoryMenu.
	 */
	final class SelectedDayListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			LinearLayout btnContainer = ((LinearLayout)v.getParent());
			// Every child is cast to Button, so the container must hold only the category buttons.
			for(int i=0;i<btnContainer.getChildCount();i++){
				Button  selected = (Button) btnContainer.getChildAt(i);
				if(selected.isSelected()){
					selected.setSelected(false);
				}
			}
			v.setSelected(true);
			// post runs after the current layout pass, so the saved offset is the scroller's
			// position at that time, which onResume and onLoadFinished scroll back to.
			scrollConteiner.post(new Runnable() {
				
				@Override
				public void run() {
				    positionForScroll = scrollConteiner.getScrollX();
					scrollConteiner.scrollTo(positionForScroll, 0);
					save.setPositionForScrollEatDrink(positionForScroll);
				}
			});
						
			// The saved value is the tag index, for example 1 for Near Me; readers add 1 to it
			// before calling setCurrentCategory.
			save.setCurrentCategoriesForEatDrink((Integer)v.getTag());
			// Button text is padded and upper-cased, so trimming gives, for example, "NEAR ME",
			// which equalsIgnoreCase still matches; this same text goes to analytics and to the
			// filter.
			String category = ((TextView) v).getText().toString().trim();
			tracker.trackPageView("/eatdrink/list/"+category);
			if(category.equalsIgnoreCase("Near Me")){
				// Near Me gets a fresh adapter over the full list with the current location from
				// Settings, while other categories reuse the existing adapter. edl is non-null
				// here because the buttons are only built after a successful load.
				eatDrinks = edl.getAllEatDrinks();
				eatDrinkAdapter = new EatDrinkAdapter(getActivity(),
						R.layout.attractionslist,eatDrinks, options, imageLoader,save.getMyLocation());
			}
			
			// A filter failure is only printed, and the list is still given the adapter.
			try {
				eatDrinkAdapter.getFilter().filter(((TextView) v).getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			eatdrinkList.setAdapter(eatDrinkAdapter);
		}
		
	}
	/**
	 * Field initializers run before this body, so save already holds the Settings instance when
	 * the saved scroll offset and tracker are read.
	 */
	public EatDrinkFragment(){
		positionForScroll = save.getPositionForScrollEatDrink();
		tracker = save.getTracker();
	}
	private View v;
	private EatDrinkAdapter eatDrinkAdapter;
	private ArrayList<EatDrink> eatDrinks;
	private LinearLayout categoryConteyner;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private CanberraApplication app;
	private EatDrinkList edl;
	private HorizontalScrollView scrollConteiner;
	private int positionForScroll = 0;
	private Settings save = Settings.getInstance();
	private AdapterView<ListAdapter>  eatdrinkList;
	private GoogleAnalyticsTracker tracker;
	private static String attractionID;
	private Button mapBtn;
	private SharedPreferences settings;

	protected PopupWindow pw;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.attractions_fragment, container, false);
		
		
		eatDrinks = new ArrayList<EatDrink>();
		
		// Removes any leftover dialog 1000 before onActivityCreated shows it again for this load.
		getActivity().removeDialog(1000);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		app = (CanberraApplication) getActivity().getApplication();

		
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		
	    findViews();
		setListeners();
		
		AttractionsMapView.markerid = 0;
		AttractionsMapView.markeridbef = 0;
		Log.i("Public STatic", "AttractionsMapView" + AttractionsMapView.markerid);
		

		
		settings = getActivity().getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
		String LastUpdate = settings.getString("updateAttractions", "2012-10-9");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar rightNow = Calendar.getInstance();
		rightNow.getTime();
		try {
			sdf.parse(LastUpdate);
		} catch (ParseException e) {		
			e.printStackTrace();
		}
		
		
		
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The dialog is shown before loader 0 starts, and onLoadFinished removes it whether the
		// load succeeded or failed.
		getActivity().showDialog(1000);
		getLoaderManager().initLoader(0, null,this);
		super.onActivityCreated(savedInstanceState);
	}
	private void setListeners() {
		// Must run after findViews, because both listeners attach to views that findViews looks
		// up.
		eatdrinkList.setOnItemClickListener(new EventsListListener());
		mapBtn.setOnClickListener(new MapBtnListener());
	}
	final class EventsListListener  implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			// The item comes from the adapter, so after filtering, a position maps to the visible
			// filtered row.
			EatDrink item = ((EatDrink) adapter.getItemAtPosition(position));
			tracker.trackPageView("/eatdrink/"+Long.toString(item.getId()));
			Bundle data = new Bundle();
			data.putSerializable("EatDrink",item);
			IndividualEatDrinkFragment ideatDrink = new IndividualEatDrinkFragment();
			ideatDrink.setArguments(data);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, ideatDrink).addToBackStack("IndividualEatDrinkFragment").commit();
		
			
		}
		
	}
	final class MapBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// onCreateView sets eatDrinks to an empty list, so this holds once the view exists. If
			// the load failed, the map still receives an empty list.
			if(eatDrinks !=null){
		     AttractionsMapView fragment = new AttractionsMapView();
	 		 Bundle b = new Bundle();
	 		 b.putSerializable("list", (edl == null)?new ArrayList<EatDrink>():edl.getAllEatDrinks());
	 		 b.putSerializable("category", getAllCategory());
	 		 fragment.setArguments(b);
	 		 FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	 		 ft.addToBackStack("eatdrink");
		 	 ft.replace(R.id.tab_container, fragment).commit();
			}
		}
		
	}

	private void findViews() {
		eatdrinkList = (ListView) v.findViewById(R.id.events_framgent_listview_list);
		categoryConteyner = (LinearLayout) v
				.findViewById(R.id.events_fragment_daysconteyner);
		scrollConteiner = (HorizontalScrollView) v
				.findViewById(R.id.events_framgent_scroller);
		mapBtn = (Button) v.findViewById(R.id.attractions_fragment_map);
	}

	/**
	 * Rebuilds the button row, clearing old buttons first so that a repeated load does not
	 * duplicate them. Each button's tag i is its index in categoryList, which is the same order
	 * onResume uses when it looks up the saved index.
	 */
	public static void createCategoryMenu(List<String> categoryList,
			int scrollToDay, LinearLayout cont, Activity activity,View.OnClickListener listner) {
		LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dayParams.setMargins(10, 0, 10, 0);
		cont.removeAllViews();
		for (int i = 0; i < categoryList.size(); i++) {
			Button day = new Button(activity);
			day.setText(" " + categoryList.get(i).toUpperCase() + " ");
			day.setLayoutParams(dayParams);
			day.setTextSize(18);
			day.setTypeface(null, Typeface.BOLD);
			day.setBackgroundResource(R.drawable.daystyle);
			day.setTextColor(activity.getResources().getColorStateList(
					R.drawable.daystextcolor));
			day.setOnClickListener(listner);
			day.setTag(i);
			cont.addView(day);
		}

	}

	/**
	 * Example: feed categories Pub and Cafe give All, Near Me, Cafe, Pub. Index 0 is always All
	 * and index 1 is always Near Me, while later indexes depend on what the feed returns.
	 */
	public ArrayList<String> getAllCategory() {
		List<String> categories = new ArrayList<String>();
		if (edl != null) {
			categories.addAll(edl.getCategories());
		}
		Collections.sort(categories);
		categories.add(0, getActivity().getString(R.string.all));
		categories.add(1, getActivity().getString(R.string.near_me));
		return (ArrayList<String>) categories;
	}

	@Override
	public void onPause() {
		super.onPause();

	}


	@Override
	public void onResume() {
		super.onResume();
        // The adapter exists only after a successful load, so before that there is nothing to
        // restore. After it, the saved button is reselected and the adapter is filtered by that
        // category's text.
        if(eatDrinkAdapter != null){
        	setCurrentCategory(save.getCurrentCategoriesForEatDrink() + 1,
    				categoryConteyner, scrollConteiner);
	    	eatDrinkAdapter.getFilter().filter(getAllCategory().get(save.getCurrentCategoriesForEatDrink())
					.trim());
        	
		scrollConteiner.post(new Runnable() {

			@Override
			public void run() {					
				scrollConteiner.scrollTo(save.getPositionForScrollEatDrink(), 0);
			
			}
		});

    }
	}
	/**
	 * currentday is the saved index plus 1, and -1 leaves the buttons untouched. Example: a button
	 * at screen x 600 in a scroller with left 0 and right 480 scrolls to 120.
	 */
	public static void setCurrentCategory(int currentday, View v,
			HorizontalScrollView sc) {
		LinearLayout btnContainer = ((LinearLayout) v);
		if (currentday == -1)
			return;
		for (int i = 0; i < btnContainer.getChildCount(); i++) {
			Button button = ((Button) btnContainer.getChildAt(i));
			if (Integer.parseInt(button.getTag().toString()) == currentday - 1) {
				button.setSelected(true);
				int tr[] = new int[2];
				button.getLocationOnScreen(tr);
				sc.scrollTo(tr[0] - sc.getLeft() - sc.getRight(), 0);
			} else {
				button.setSelected(false);
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public Loader<EatDrinkList> onCreateLoader(int id, Bundle args) {
		return new EatDrinkLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<EatDrinkList> loader, EatDrinkList data) {
		// A null result means loadInBackground failed, so the user gets an internet-connection
		// message and no list is built.
		edl = data;		
		getActivity().removeDialog(1000);
		if (edl == null) {
			StandartDialog
					.createDialog(
							getActivity(),
							getActivity()
									.getString(
											R.string.please_check_your_internet_connection_and_try_again_))
					.show();
		} else {
			// The adapter is created before the menu so that the click listener and the filter
			// below have an adapter to act on.
			eatDrinkAdapter = new EatDrinkAdapter(getActivity(),
					R.layout.attractionslist, edl.getAllEatDrinks(), options, imageLoader,save.getMyLocation()); 

			eatdrinkList.setAdapter(eatDrinkAdapter);
			SelectedDayListener listener = new SelectedDayListener();
			int currentCutegories = save.getCurrentCategoriesForEatDrink();
			createCategoryMenu(getAllCategory() ,(currentCutegories + 1), categoryConteyner,getActivity() , listener);
			setCurrentCategory(currentCutegories + 1, categoryConteyner, scrollConteiner);
			// The new adapter lists the saved category, as its selected button shows; All keeps
			// the feed's order.
			if (currentCutegories != 0)
				eatDrinkAdapter.getFilter().filter(getAllCategory().get(currentCutegories).trim());
            scrollConteiner.post(new Runnable() {
				
				@Override
				public void run() {					
					scrollConteiner.scrollTo(save.getPositionForScrollEatDrink(), 0);
				
				}
			});
		}
	}



	@Override
	public void onLoaderReset(Loader<EatDrinkList> loader) {
		// Empties the list when the loader's data is released; before any successful load there is
		// no adapter to clear.
		if(eatDrinkAdapter != null){
		eatDrinkAdapter.clear();
		}
	}
}
