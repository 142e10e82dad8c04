/*
 * Shows the attractions list with a horizontal row of category filter buttons. On each view build
 * it compares the last refresh day, stored under "UPDATE", with today. If they differ it requests
 * AttractionsCommand through SerialRestService and ResponseReceiver rebuilds the list; if not, it
 * uses the application's cached attractions. The receivers are registered only between onResume
 * and onPause. A list click opens IndividualAttractionFragment directly, or for tour attractions
 * first fetches points of interest via POIReceiver. The chosen category index and row scroll
 * offset persist in the Settings singleton.
 */
package com.dallelix.todocanberra.attractions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.BaseResponseReceiver;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.androidcontrols.net.SerialRestService;
import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.attractions.adapter.AttractionsAdapter;
import com.dallelix.todocanberra.db.AttractionCategories;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.json.AttractionsBean;
import com.dallelix.todocanberra.json.PointsOfInterestBean;
import com.dallelix.todocanberra.json.commands.AttractionsCommand;
import com.dallelix.todocanberra.json.commands.PointsOfInterestCommand;
import com.dallelix.todocanberra.utils.StandartDialog;
import com.talnelin.thecanberraguide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Fragment represents Attraction Screen */
public class AttractionsFragment extends Fragment {

	/**
	 * Singleton shared across fragment instances; it supplies the tracker, location and category
	 * definitions, and keeps the chosen category index and scroll offset.
	 */
	private Settings save = Settings.getInstance();
	/**
	 * Backing list for the adapter, filled from the application's attraction cache; the map button
	 * also puts it into the map fragment's arguments.
	 */
	private ArrayList<Attractions> attractions;
	private CanberraApplication app;

	private GoogleAnalyticsTracker tracker;
	private ResponseReceiver receiver;
	private POIReceiver poiReceiver;
  /**
   * Root view set in onCreateView; findViews reads from it, so it must be inflated first.
   */
  private View v;
  private AttractionsAdapter attractionsAdapter;
  private AdapterView<ListAdapter> attractionsList;
  private LinearLayout categoryConteyner;
  private HorizontalScrollView scrollConteiner;
  /**
   * Horizontal offset of the category row, loaded from Settings in the constructor, updated by
   * SelectedDayListener and applied in a posted scroll.
   */
  private int positionForScroll = 0;
  private ImageLoader imageLoader;
  private DisplayImageOptions options;
  private Button mapBtn;
  private SharedPreferences settings;
  
  protected PopupWindow pw;

  public AttractionsFragment() {
  	
    super();
    // Restored here so the posted scroll in onCreateView returns the row to its last offset.
    positionForScroll = save.getPositionForScrollAttractions();

    tracker = save.getTracker();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  
	// Created with each view but only registered with SerialRestService in onResume.
	receiver = new ResponseReceiver();  
	poiReceiver = new POIReceiver();

	v = inflater.inflate(R.layout.attractions_fragment, container, false);
    attractions = new ArrayList<Attractions>();
    // Clears progress dialog 1000 left over from an earlier request before a new one may be shown.
    getActivity().removeDialog(1000);
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    app = (CanberraApplication) getActivity().getApplication();
    // Passed to every adapter built here, so list images are cached in memory and on disk.
    options = new DisplayImageOptions.Builder()
					.cacheInMemory()
					.cacheOnDisc()
					.build();

    // Must run before setListeners and before any adapter is set, since both use the views it
    // assigns.
    findViews();
    setListeners();
    
       
    AttractionsMapView.markerid=0;
    AttractionsMapView.markeridbef=0;
    
    Log.i("Public STatic", "AttractionsMapView"+AttractionsMapView.markerid);
    //Если день последнего обновления не совпадает с текущим, загрузить с сервера
    
	settings = getActivity().getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
	// Written as yyyy-MM-dd by ResponseReceiver after a successful load; when nothing is stored,
	// the default is parsed instead.
	String updateEvents = settings.getString("updateAttractions", "2012-10-9");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	// If parsing fails this stays the current time, so range is 0 and the cached list is used.
	// The whole date is compared, so a load on the same day of another month counts as stale.
	Date scndDateFromSetings = Calendar.getInstance().getTime();
	Date currentDate = Calendar.getInstance().getTime();
	try {
			scndDateFromSetings = format.parse(updateEvents);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	  	  
    // Both dates are reformatted as yyyy-MM-dd, so the time of day is ignored. A load earlier
    // today gives equal strings, range 0 and the cache; any other stored day gives 1 and a server
    // request.
    int range = format.format(scndDateFromSetings).equals(format.format(currentDate)) ? 0 : 1;
	if(range!=0){	  	  	  
		    	// The response reaches ResponseReceiver, which removes dialog 1000 and builds the
		    	// list.
		    	AttractionsCommand cmd = new AttractionsCommand("AttractionsFragment");
		 	    SerialRestService.startCommandRequest(getActivity(), cmd);
		 	      getActivity().showDialog(1000);
	}else{
	        attractions.clear();
	        // Copies the cache into the backing list and sorts the copy by the natural order of
	        // Attractions.
	        attractions.addAll(app.getCachedAttractions());
	        Collections.sort(attractions);
	        attractionsAdapter = new AttractionsAdapter(getActivity(), R.layout.attractionslist, attractions, options, imageLoader,save.getMyLocation());
	        attractionsList.setAdapter(attractionsAdapter);
		
	        //Создание кнопок категорий
	        SelectedDayListener selectedListener = new SelectedDayListener();
	        // Index into getAllCategory(): 0 is All, 1 is Near Me and later indexes are the sorted
	        // category names.
	        int currentCutegories = save.getCurrentCategoriesForAttractions();
	        List<String> lstCategories = getAllCategory();
	        // A saved category past the end of a now shorter list falls back to All.
	        if (currentCutegories >= lstCategories.size())
	        	save.setCurrentCategoriesForAttractions(currentCutegories = 0);
			// Button tags are list indexes, and setCurrentCategory subtracts one, so the saved
			// index is passed plus one.
			AttractionsFragment.createCategoryMenu(getAllCategory(),currentCutegories+1, categoryConteyner, getActivity(),selectedListener);
			
			//Выбор и скроль текущей категории
			AttractionsFragment.setCurrentCategory(currentCutegories+1,categoryConteyner,scrollConteiner);	
			
			// Filters by the trimmed name at the saved index; here index 0 filters by the All
			// string itself.
			attractionsAdapter.getFilter().filter(getAllCategory().get(save.getCurrentCategoriesForAttractions()).trim());
	        
			String category = lstCategories.get(currentCutegories);
			tracker.trackPageView("/attractions/list/" + category);
		}

	
  
	// Posted so the scroll runs after the row has been laid out with its new buttons.
	scrollConteiner.post(new Runnable() {

		@Override
		public void run() {
			Log.v("DEBUG","run");
			scrollConteiner.scrollTo(positionForScroll, 0);
				
		}
	});
	
    return v;
  }

  private void setListeners() {
    attractionsList.setOnItemClickListener(new EventsListListener());
    mapBtn.setOnClickListener(new MapBtnListener());
  }

  private void findViews() {
    attractionsList = (ListView)v.findViewById(R.id.events_framgent_listview_list);
    categoryConteyner = (LinearLayout)v.findViewById(R.id.events_fragment_daysconteyner);
    scrollConteiner = (HorizontalScrollView)v.findViewById(R.id.events_framgent_scroller);
    mapBtn = (Button)v.findViewById(R.id.attractions_fragment_map);
  }

  
  /**
   * Метод для установик категорий
   * cont - контейнер, layout для кнопок
   * listner - класс для реакции на нажатие
   */
  public static void createCategoryMenu(List<String> categoryList, int scrollToDay ,LinearLayout cont, Activity activity, View.OnClickListener listner){
		// One params object is shared by all buttons: wrap content with 10 px left and right
		// margins.
		LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dayParams.setMargins(10, 0, 10, 0);
		// Existing buttons are removed first, so a repeated call does not duplicate the row.
		cont.removeAllViews();
		
		for (int q = 0; q < categoryList.size(); q++) {
			Button day = new Button(activity);
			// Text is padded with spaces and upper-cased; the click listener trims it before
			// filtering and tracking.
			day.setText(" " + categoryList.get(q).toUpperCase()+ " ");
			day.setLayoutParams(dayParams);
			day.setTextSize(18);
			day.setTypeface(null, Typeface.BOLD);

			day.setBackgroundResource(R.drawable.daystyle);
			day.setTextColor(activity.getResources().getColorStateList(
					R.drawable.daystextcolor));

			day.setOnClickListener(listner);
			// The tag is the button's index in categoryList; SelectedDayListener saves it, and
			// setCurrentCategory matches against it.
			day.setTag(q);

			cont.addView(day);
		}
	}

  /**
   * Метод для создания списка категорий
   */
  public ArrayList<String> getAllCategory(){
  	 
 	  // Each known category name that occurs as a substring of any attraction's category string is
 	  // added once, and the result is sorted. Then All and Near Me are put in front. Example:
 	  // attractions with "Museums, Parks" and "Parks", and known names Museums, Parks and Zoos,
 	  // give [All, Near Me, Museums, Parks]. A null category list gives only the two filters.
 	  List<String> categoryList = new ArrayList<String>();
 	  List<AttractionCategories> mAttrCategoriesList = app.getAttractionCategories();
 	  
 		  if(mAttrCategoriesList != null){
 	  	 for(int i =0;i<attractions.size();i++ ){
 	  		 String categories = attractions.get(i).getCategory();
 	  		
 	  		 for(int j =0 ;j<mAttrCategoriesList.size();j++){
 	  			 		  			 
 	  			 // contains is a substring test, so a name embedded in a longer category string
 	  			 // also matches.
 	  			 if(categories.contains(mAttrCategoriesList.get(j).getCategoryName())
 	  					 && !categoryList.contains(mAttrCategoriesList.get(j).getCategoryName()))
 	  				 
 	  				  categoryList.add(mAttrCategoriesList.get(j).getCategoryName());
 	  		 }
 	  	 }
 		  }
 	  	 
 	  	Collections.sort(categoryList);
 	  //Добавление фильтров
 	  categoryList.add(0,getActivity().getString(R.string.all));
 	  categoryList.add(1,getActivity().getString(R.string.near_me));
 	  
 	  return (ArrayList<String>)  categoryList;
   }

  
  /**
   * Selects the child Button whose integer tag equals currentday minus one and scrolls sc toward
   * it; -1 selects nothing. The container must hold only Buttons with tags. A
   * NullPointerException, such as from a missing tag, is printed and ends the loop.
   */
  public static void setCurrentCategory(int currentday ,View v, HorizontalScrollView sc){
		LinearLayout btnContainer = (LinearLayout) v;
		if (currentday != -1) {
			try {
				for (int childeIndex = 0; childeIndex < btnContainer
						.getChildCount(); childeIndex++) {
					Button button = (Button) btnContainer.getChildAt(childeIndex);
					if (Integer.parseInt(button.getTag().toString()) == (currentday - 1)) {
						button.setSelected(true);
		
						int[] tr = new int[2];
						button.getLocationOnScreen(tr);
						// The x offset is the button's on-screen x minus the scroll view's left
						// and right edges.
						sc.scrollTo(tr[0] - sc.getLeft() - sc.getRight(), 0);
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
  
  

  @Override
  public void onPause() {
    // Receivers are active only while resumed, matching the registration in onResume.
    SerialRestService.unregisterCommandReceiver(getActivity(), receiver);
    SerialRestService.unregisterCommandReceiver(getActivity(), poiReceiver);
    super.onPause();
  }

 

  @Override
  public void onResume() {
    super.onResume();
    // Each receiver is bound to its own command class, so attraction and POI responses reach
    // separate handlers.
    SerialRestService.registerCommandReceiver(getActivity(), receiver, AttractionsCommand.class);
    SerialRestService.registerCommandReceiver(getActivity(), poiReceiver, PointsOfInterestCommand.class);
    		 
    // Only when a list exists, the offset saved in Settings is reapplied after layout.
    if(attractions!=null && !attractions.isEmpty()){
    	//Скролинг до последней сохраненной позиции
    	
    	scrollConteiner.post(new Runnable() {

    		@Override
    		public void run() {
    			scrollConteiner.scrollTo(save.getPositionForScrollAttractions(), 0);
    	
    		}	
    	});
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

 
  /**
   * Replaces the tab container with AttractionsMapView and adds the transaction to the back stack.
   * The arguments carry the current list, the type "attractions" and the category list.
   */
  final class MapBtnListener implements View.OnClickListener {

    public void onClick(View arg0) {
      if(attractions != null){
    	  AttractionsMapView fragment = new AttractionsMapView();
	      Bundle b = new Bundle();
	      b.putSerializable("list", attractions);
	      b.putString("type", "attractions");
	      b.putSerializable("category", getAllCategory());
	      fragment.setArguments(b);
	      FragmentManager fm = getActivity().getSupportFragmentManager();
	      fm.beginTransaction().addToBackStack("attractions").replace(R.id.tab_container, fragment).commit();
      }
    }
  }
  
  /**
   * Static ID of the last clicked attraction; POIReceiver reads it to open the detail screen when
   * the POI request ends.
   */
  private static String attractionID;
  final class EventsListListener implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
      Attractions item = (Attractions)adapter.getItemAtPosition(position);
      tracker.trackPageView("/attractions/" + Long.toString(item.getId()));
      attractionID = Long.toString(item.getId());
      // Only the exact string "true" marks a tour attraction; any other attraction opens its
      // detail screen at once.
      if(!item.getIsTourAttraction().equals("true")){
    	  Bundle data = new Bundle();
          data.putString("attractions_id", attractionID);
          IndividualAttractionFragment fragment = new IndividualAttractionFragment();
          fragment.setArguments(data);
          getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).addToBackStack("IndividualAttractionFragment").commit();
      }else{
 	 	   // POIReceiver handles the result and opens the detail screen afterwards.
 	 	   PointsOfInterestCommand cmd = new PointsOfInterestCommand("PointsOfInterest",Long.toString(item.getId()));
 		   SerialRestService.startCommandRequest(getActivity(), cmd);
 		   getActivity().showDialog(1000);
      }
    }
  }
  
	/** Receives points of interest of a tour attraction and opens the attraction screen */
	class POIReceiver extends BaseResponseReceiver {	
	
	  
		/**
		 * On failure it shows a connection message and still opens the detail screen. On success
		 * with COMMAND_ALL_POINTS_OF_INTERESTS it first replaces the application's POIs. Any other
		 * status opens the screen without touching POIs.
		 */
		@Override
		protected void handleResponse(Context ctx, Intent i, int status, Command cmd, BaseBean bean) throws Exception {
			
			//Close Progress
			try{
				  
				// Wrapped so that an exception while removing the dialog is printed and the
				// response is still handled.
				getActivity().removeDialog(1000);
			   }catch(Exception e){
				   e.printStackTrace();
			   }
			//Check status
			if(status==SerialRestService.STATUS_FAIL){
		      	StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
		      	
		      		Bundle data = new Bundle();
				    data.putString("attractions_id", attractionID);
				    IndividualAttractionFragment fragment = new IndividualAttractionFragment();
				    fragment.setArguments(data);
				    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).addToBackStack("IndividualAttractionFragment").commit();
			}else{
				
				if(status==SerialRestService.STATUS_SUCCESS){
					if(cmd.getCommandId() == PointsOfInterestCommand.COMMAND_ALL_POINTS_OF_INTERESTS){
				    	   PointsOfInterestBean sbean = (PointsOfInterestBean)bean;
				    	   
					       CanberraApplication app = (CanberraApplication)getActivity().getApplication();
					       // Old points are removed before the response content is stored, so the
					       // application holds only the latest set.
					       app.removeAllPOI();
					       app.setPOI(sbean.getContent());
					       
					       
					} 
				}
				//Start fragment
			    	   Bundle data = new Bundle();
				       data.putString("attractions_id", attractionID);
				       IndividualAttractionFragment fragment = new IndividualAttractionFragment();
				       fragment.setArguments(data);
				       getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).addToBackStack("IndividualAttractionFragment").commit();
			}
		}
	}
	

  /**
   * Handles AttractionsCommand responses. On success it refreshes the cache, rebuilds adapter,
   * buttons, filter and selection, and records today as the refresh day. On failure it only shows
   * a connection message.
   */
  class ResponseReceiver extends BaseResponseReceiver {
	  
	  /**
	   * Last filter text applied; empty when All is chosen.
	   */
	  private  String categoryName;
	  
    @Override
    protected void handleResponse(Context ctx, Intent i, int status, Command cmd, BaseBean bean) throws Exception {
      try{
    	   getActivity().removeDialog(1000);
      }catch (Exception e) {
    	  e.printStackTrace();
	  }
      if(status==SerialRestService.STATUS_FAIL){
    	   
      	StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
      }else{
		if(status==SerialRestService.STATUS_SUCCESS){
			if(cmd.getCommandId() == AttractionsCommand.COMMAND_ALL_ATTRACTIONS){
	    	   AttractionsBean sbean = (AttractionsBean)bean;
	        	        
	    	   attractions.clear();
		        
		        CanberraApplication app = (CanberraApplication) getActivity().getApplication();
		        // Cached first so getCachedAttractions below returns the fresh content.
		        app.cacheAttractions(sbean.getContent());
		        
		        //Получение категорий
	  	      	List<AttractionCategories> mAttrCategoriesList = save.getmAttrCategoriesList();
	  	      	// When Settings has no category definitions, the application keeps its previous
	  	      	// list.
	  	      	if(mAttrCategoriesList!=null)
	  	      		app.setAttractionCategories(mAttrCategoriesList);
	  			
		        attractions.addAll(app.getCachedAttractions());
		        attractionsAdapter = new AttractionsAdapter(getActivity(), R.layout.attractionslist, attractions, options, imageLoader,save.getMyLocation());
		        attractionsList.setAdapter(attractionsAdapter);
		               
		         //Отрисовка категорий на скролере
		         SelectedDayListener selectedListener = new SelectedDayListener();
		         // Buttons are built here; the real selection is applied below once the saved
		         // index is validated.
		         AttractionsFragment.createCategoryMenu(getAllCategory(),1, categoryConteyner, getActivity(), selectedListener);
		         
		     	// A saved category past the end of a now shorter list falls back to All.
		     	if (save.getCurrentCategoriesForAttractions() >= getAllCategory().size())
		     		save.setCurrentCategoriesForAttractions(0);
		     	// Index 0 (All) filters with an empty string instead of its name.
		     	if(save.getCurrentCategoriesForAttractions() != 0){
		    		 String nameCategory = getAllCategory().get(save.getCurrentCategoriesForAttractions()).trim();
		    		 attractionsAdapter.getFilter().filter(nameCategory);
		    		 categoryName = nameCategory;
		    		 
		    	}else{
		    		attractionsAdapter.getFilter().filter("");
		    		categoryName = "";
		    	}
		         
		     	// Example: saved index 3 passes 4 and selects tag 3; index 0 passes 1 and selects
		     	// tag 0.
		     	if(save.getCurrentCategoriesForAttractions() != 0 )
		     		AttractionsFragment.setCurrentCategory(save.getCurrentCategoriesForAttractions()+1, categoryConteyner,scrollConteiner);
		     	else   
		     		AttractionsFragment.setCurrentCategory(1,categoryConteyner,scrollConteiner);
	   
				 // Today's date is saved only after a successful load, so a failed request leaves
				 // the old date and the next view retries.
				 SharedPreferences.Editor editor = settings.edit();
			     editor.putString("updateAttractions", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
			     editor.commit();	
			} 
		}
	}
  }
}
  
  
  /**
   * Handles category button clicks. It moves the selection to the clicked button, saves its index
   * and the row offset to Settings, tracks the page, and filters the list by the button text.
   */
  final class SelectedDayListener implements View.OnClickListener {

		public void onClick(View v) {
			// The parent is the row built by createCategoryMenu, so every child is a Button.
			LinearLayout btnContainer = (LinearLayout) v.getParent();
			for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
				Button button = (Button) btnContainer.getChildAt(childeIndex);

				if (button.isSelected()) {
					button.setSelected(false);
				}
			}

			v.setSelected(true);
					
			//Сохранение состояния скролинга
			scrollConteiner.post(new Runnable() {
				
				@Override
				public void run() {
					positionForScroll = scrollConteiner.getScrollX();
					scrollConteiner.scrollTo(positionForScroll, 0);
					save.setPositionForScrollAttractions(positionForScroll);
				}
			});

			//Сохранение текущей категории
			save.setCurrentCategoriesForAttractions((Integer) v.getTag()); 

			String category = ((TextView) v).getText().toString().trim();
			 tracker.trackPageView("/attractions/list/" + category);
			 
			//near me
			if(category.equalsIgnoreCase("Near Me")){
				 attractions= (ArrayList<Attractions>) app.getCachedAttractions();
			     attractionsAdapter = new AttractionsAdapter(getActivity(), R.layout.attractionslist, attractions, options, imageLoader,save.getMyLocation());
			}
			
			//фильтрация
			try{
				// Filters by the clicked button's trimmed text; an exception is printed so the
				// adapter is still set below.
				attractionsAdapter.getFilter().filter(((TextView) v).getText().toString().trim());
			}catch (Exception e) {
				e.printStackTrace();
			}
			attractionsList.setAdapter(attractionsAdapter);
			
		}
	}
}
