/*
 * Shows one attraction, looked up by the "attractions_id" intent extra, as a ListView with a
 * details header and a footer holding a like button. For an ordinary attraction the list shows
 * that attraction's events for a day chosen from a month popup and a row of day buttons. For a
 * tour attraction it shows the cached points of interest instead, and a route request is sent at
 * creation. The month and day pickers share state through the Settings singleton and the
 * eventsList field: picking a month stores it and redraws the day buttons, and picking a day reads
 * it back to build the date whose events refill the list in place. Three response receivers are
 * registered in onResume and unregistered in onPause, and a share popup offers Twitter, Facebook
 * and mail.
 */
package com.dallelix.todocanberra.attractions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.facebook.FacebookEvents;
import com.nostra13.socialsharing.facebook.FacebookFacade;
import com.nostra13.socialsharing.twitter.TwitterEvents;
import com.nostra13.socialsharing.twitter.TwitterFacade;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.BaseResponseReceiver;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.androidcontrols.net.SerialRestService;
import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.attractions.adapter.BtnEventWrapper;
import com.dallelix.todocanberra.attractions.adapter.CalendarWrapper;
import com.dallelix.todocanberra.attractions.adapter.EventWrapper;
import com.dallelix.todocanberra.attractions.adapter.IWrapper;
import com.dallelix.todocanberra.attractions.adapter.IndividualAttractionAdapter;
import com.dallelix.todocanberra.attractions.adapter.POIWrapper;
import com.dallelix.todocanberra.attractions.adapter.SingleAttractionAdapter;
import com.dallelix.todocanberra.attractions.adapter.SingleAttractionAdapterWithPOI;
import com.dallelix.todocanberra.attractions.adapter.UpdateAdapterListener;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.db.Events;
import com.dallelix.todocanberra.db.Place;
import com.dallelix.todocanberra.db.PointsOfInterest;
import com.dallelix.todocanberra.events.EventsFragment;
import com.dallelix.todocanberra.events.SingleEventFragment;
import com.dallelix.todocanberra.json.EventsBean;
import com.dallelix.todocanberra.json.RoadBean;
import com.dallelix.todocanberra.json.SingleAttractionBean;
import com.dallelix.todocanberra.json.commands.EventsCommand;
import com.dallelix.todocanberra.json.commands.RouteCommand;
import com.dallelix.todocanberra.json.commands.SingleAttractionsCommand;
import com.dallelix.todocanberra.socialize.FacebookEventObserver;
import com.dallelix.todocanberra.socialize.TwitterEventObserver;
import com.dallelix.todocanberra.utils.Constants;
import com.dallelix.todocanberra.utils.DatesUtil;
import com.dallelix.todocanberra.utils.StandartDialog;
import com.dallelix.todocanberra.views.ButtonWithTwoLines;
import com.dallelix.todocanberra.views.MyHorizontalScroll;
import com.talnelin.thecanberraguide.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity's views are created in onCreate through findViews, setAdapters, setListeners and
 * setInformation. Inner listener classes then change those views and the shared lists in response
 * to taps.
 */
public class SingleAttractionsFragment1 extends FragmentActivity {

	private Button headerInvisibleDate;
	private ImageView likeBtn;
	private CanberraApplication app;
	private TwitterEventObserver twitterEventObserver = TwitterEventObserver.newInstance();
	private TwitterFacade twitter;
	/**
	 * True when the attraction's name equals the centenary string resource. Event lookups then
	 * query the centenary category by date instead of this attraction's id.
	 */
	private boolean isCentenary = false;
	private FacebookFacade facebook;
	private FacebookEventObserver facebookEventObserver = FacebookEventObserver.newInstance();
	private Button btnSharing;
	private Settings save = Settings.getInstance();
	private GoogleAnalyticsTracker	tracker = save.getTracker();
	private TextView busesText;
	/**
	 * Backs SingleAttractionAdapter. Listeners and EventsReceiver clear and refill this same list
	 * in place, so the adapter sees new data without being replaced.
	 */
	private ArrayList<Events> eventsList = new ArrayList<Events>();
	private ImageView headerImage;
	private RelativeLayout headerPoi, headerPoiDown;
	private TextView headerTitle, headerAttractionType;
	private RelativeLayout headerPointsOfInterestDown;
	private IndividualAttractionAdapter attrAdapter;
	/**
	 * Wrapper rows for IndividualAttractionAdapter in tour mode. POIOnClickListener rebuilds it,
	 * and EventsListListener adds and removes calendar and event rows in it.
	 */
	private List<IWrapper> mItems;
	private TextView headerDescription;
	private TextView headerOpeningHours;
	private TextView headerStreet;
	private RelativeLayout headerInvisibleContainer;
	private LinearLayout headerInvisibleDateContainer;
	/**
	 * The one popup shown at a time, either the month menu or the share window. Share buttons and
	 * month entries dismiss it before they act.
	 */
	private PopupWindow pw;
	/**
	 * Created by setupCurrentDateAndMonth or MonthClickListener. MonthElementListener reads it
	 * without a null check; it can rely on it because only MonthClickListener creates that
	 * listener, after creating this field.
	 */
	private DateFormatSymbols dateFormatSymbols;
	private ViewGroup header;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewGroup footer;
	private SingleAttractionAdapter adapter;
	private MyHorizontalScroll scrollConteiner;
	/**
	 * Holds the city name. GetDirectionsListener does nothing while it is null or empty.
	 */
	private String currentAdress;
	/**
	 * String id from the intent. It is parsed as a long to find the attraction, and used as the
	 * key for cached points of interest and as the analytics label.
	 */
	private String _curentid;
	private Attractions attr;
	private Button headerGetDirection,headerRecommendedRoute;
	private RelativeLayout  headerPointsOfInterest;
	private ListView individualList;
	private ResponseReceiver receiver = new ResponseReceiver();
	private EventsReceiver eventsReceiver = new EventsReceiver();
	private View attrTypeField,streetField,timeField,descriptionField,busesField;	
	/**
	 * Backs SingleAttractionAdapterWithPOI. It is empty when setAdapters runs and is filled only
	 * when the points-of-interest header is tapped.
	 */
	private List<PointsOfInterest> listPOI;
	private SingleAttractionAdapterWithPOI adapterPOI;
	private RouteResponse routeResponce = new RouteResponse();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		listPOI=new ArrayList<PointsOfInterest>();
		setContentView(R.layout.idividual_attractions);
		app = (CanberraApplication) getApplication();
		_curentid = this.getIntent().getStringExtra("attractions_id");
		// Long.parseLong throws NumberFormatException when the extra is missing or not numeric, so
		// the activity needs a valid id to start.
		attr = app.getAttractionsById(Long.parseLong(_curentid));
		isCentenary = attr.getName().equals(getResources().getString(R.string.centenary_of_canberra));
	       
        imageLoader = ImageLoader.getInstance();
        // The loader is set up before setInformation because that method shows the header image
        // with these options. The options cache images both in memory and on disc.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.build();
        
		// The order matters: findViews creates the views that the next three calls use.
		// setAdapters adds the header and footer before calling setAdapter, since ListView on
		// older platforms accepts header views only before an adapter is set.
		findViews();
		setAdapters();			
		setListeners();			
		setInformation(attr);		
		initSocialFacade();			
		// The tour flag is stored as the text "true". Only tour attractions send a RouteCommand
		// built from the cached POIs; its result goes to RouteResponse, which is registered in
		// onResume.
		if(attr.getIsTourAttraction().equals("true")){
			RouteCommand routCmd =null;
			routCmd = new RouteCommand("RouteCommand",app.getCachePOI(_curentid));
			SerialRestService.startCommandRequest(this, routCmd);				
		}							
	}
	private void initSocialFacade(){
	}

	private void setListeners() {
		headerGetDirection.setOnClickListener(new GetDirectionsListener());
		headerPoi.setOnClickListener(new POIOnClickListener());
		headerPoiDown.setOnClickListener(new POIDownOnClickListner());	
		headerPointsOfInterest.setOnClickListener(new PointsOfInterestListener());
		// findViewById returns null when a layout variant lacks this view, so every use of this
		// field checks for null first.
		if(headerPointsOfInterestDown!=null){
			headerPointsOfInterestDown.setOnClickListener(new PointsOfInterestListener());
		}
		headerRecommendedRoute.setOnClickListener(new RecommendedRouteListener());
		individualList.setOnItemClickListener(new EventsListListener());	
		headerInvisibleDate.setOnClickListener(new MonthClickListener());
		btnSharing.setOnClickListener(new SharingListListener());
		
	}

	private void setAdapters() {
		individualList.addHeaderView(header);
		individualList.addFooterView(footer);		
		// In tour mode, mItems is built from listPOI, which is still empty here, so it holds only
		// the events button row. The list shows adapterPOI over the empty listPOI until the POI
		// header is tapped. Otherwise the events adapter wraps eventsList and shares the image
		// loader and options.
		if(attr.getIsTourAttraction().equals("true")){
			headerPoi.setVisibility(View.VISIBLE);
			headerRecommendedRoute.setVisibility(View.GONE);
			headerPointsOfInterest.setVisibility(View.GONE);		
			mItems = new ArrayList<IWrapper>();
			mItems.add(new BtnEventWrapper(this));
			for(int i=0;i<listPOI.size();i++){
				POIWrapper poiWrapper = new POIWrapper(this,listPOI.get(i).getAttraction_name(),listPOI.get(i).getAttraction_description());
				mItems.add(poiWrapper);
			}	
			adapterPOI= new SingleAttractionAdapterWithPOI(this, R.layout.poi_adapter_view, listPOI);
			individualList.setAdapter(adapterPOI);
		}else{
			headerPoi.setVisibility(View.GONE);
			headerRecommendedRoute.setVisibility(View.GONE);
			adapter = new SingleAttractionAdapter(this, R.layout.points_of_interest_list, eventsList,options,imageLoader);
			individualList.setAdapter(adapter);
		}
	}

	private void findViews() {
		individualList = (ListView) findViewById(R.id.individual_attraction_listView);
		LayoutInflater inflater = getLayoutInflater();
		// Inflating with the list as parent and attachToRoot false resolves the layout params
		// against the list without adding the views. addHeaderView and addFooterView add them
		// later.
		footer = (ViewGroup) inflater.inflate(R.layout.individualfooter,individualList, false);
		header = (ViewGroup) inflater.inflate(R.layout.individual_attraction_header,individualList, false);		
		headerImage =(ImageView) header.findViewById(R.id.individual_eventheader_image);
		likeBtn = (ImageView) footer.findViewById(R.id.individual_footer_like);
		headerTitle =(TextView) header.findViewById(R.id.individual_eventheader_title);
		headerGetDirection =(Button) header.findViewById(R.id.individual_eventheader_getdirection);
		headerPointsOfInterest = (RelativeLayout) header.findViewById(R.id.individual_eventheader_moreevents);
		headerPointsOfInterestDown = (RelativeLayout) header.findViewById(R.id.individual_eventheader_moreeventsdown);
		headerRecommendedRoute = (Button) header.findViewById(R.id.individual_eventheader_recommended_route);
		headerAttractionType = (TextView) header.findViewById(R.id.individual_eventheader_attractionTypeText);
		headerOpeningHours = (TextView) header.findViewById(R.id.individual_eventheader_openninghoursText);
		headerStreet=(TextView) header.findViewById(R.id.individual_eventheader_streetText);
		headerDescription =(TextView) header.findViewById(R.id.individual_eventheader_description_text);
		headerInvisibleContainer = (RelativeLayout) header.findViewById(R.id.individual_eventheader_invisiblecontainer);
		headerInvisibleDate = (Button)header.findViewById(R.id.individual_eventheader_currentmonth);
		headerInvisibleDateContainer =  (LinearLayout) header.findViewById(R.id.individual_eventheader__datecontainer);
		headerPoi = (RelativeLayout) header.findViewById(R.id.individual_poi_list);
		headerPoiDown = (RelativeLayout) header.findViewById(R.id.individual_poi_list_down);
		scrollConteiner = (MyHorizontalScroll) header.findViewById(R.id.individual_eventheader__scrollcontainer);
		busesText = (TextView)header.findViewById(R.id.individual_eventheader_buses_text);
		// The sharing button is found in the activity's own layout, not in the list header.
		btnSharing = (Button) findViewById(R.id.events_framgent_button_categories);
		attrTypeField = header.findViewById(R.id.attraction_type_field);
		streetField = header.findViewById(R.id.street_field); 
		timeField = header.findViewById(R.id.oppening_hours_field);
		descriptionField = header.findViewById(R.id.description_field);
		busesField = header.findViewById(R.id.buses_field);	
	}	

	private void setInformation(Attractions attr) {
		if (attr != null) {

			// заголовок
			headerTitle.setText(attr.getName());
			
			// The header image fills the display width at 0.385 of that as its height. For
			// example, 720 pixels wide gives (int)(277.2) = 277 pixels high.
			Display display = getWindowManager().getDefaultDisplay(); 
	        int width = display.getWidth();		
	        int height = (int)(width*0.385);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, height);
			
			headerImage.setLayoutParams(mParams);
			imageLoader.displayImage(attr.getAttractionImage(),headerImage,options);
						
			//category 
			if (attr.getCategory().length() < 1) {
				attrTypeField.setVisibility(View.GONE);
			}else{
				attrTypeField.setVisibility(View.VISIBLE);
				headerAttractionType.setText(attr.getCategory());
			}
			// открытие
			if (attr.getOpeningHours().length() < 1) {
				timeField.setVisibility(View.GONE);
			} else {
				timeField.setVisibility(View.VISIBLE);
				headerOpeningHours.setText(attr.getOpeningHours());
			}
			// улица
			String street = getStreetString(attr);
			if (street.length() < 1) {
				streetField.setVisibility(View.GONE);
			} else {
				streetField.setVisibility(View.VISIBLE);
				headerStreet.setText(street);
			}
			// описание
			String description = attr.getDescription();
			if (attr.getDescription().length() < 1) {
				descriptionField.setVisibility(View.GONE);
			} else {
				descriptionField.setVisibility(View.VISIBLE);
				// A bold label followed by twelve "&nbsp" entities, then the description text.
				String descriptionhtml = "<b>Description:";
				for (int i = 0; i < 12; i++) {
					descriptionhtml += "&nbsp";
				}
				descriptionhtml += "</b>" + description;
				headerDescription.setText(Html.fromHtml(descriptionhtml));
			}
			// автобусы
			if (attr.getBuses().length() < 1) {
				busesField.setVisibility(View.GONE);
			} else {
				busesField.setVisibility(View.VISIBLE);
				busesText.setText(attr.getBuses());
			}

			currentAdress = attr.getCityName();
			// The like button is shown, and gets its listener, only when the attraction has a
			// non-empty Facebook URL.
			if(!attr.getFacebookUrl().equals("")){
				likeBtn.setVisibility(View.VISIBLE);
				likeBtn.setOnClickListener(new LikeBtnListener());
			}else{
				likeBtn.setVisibility(View.GONE);
			}		
		}
	}
	
	/**
	 * Joins the non-empty address parts with ", ". For example, line1 "1 Main St", empty line2,
	 * suburb "Acton" and postcode "2601" give "1 Main St, " then "1 Main St, Acton, " then "1 Main
	 * St, Acton, 2601". Without the postcode, the trailing separator is trimmed to give "1 Main
	 * St, Acton". When every part is empty the builder stays empty, nothing is trimmed and the
	 * result is an empty string. The separator between the two lines is added only when both are
	 * non-empty.
	 */
	private String getStreetString(Place atr) {
		StringBuilder address = new StringBuilder(atr.getAddressLine1());

		if (!atr.getAddressLine1().equals("") || !atr.getAddressLine2().equals("")) {
			if (!atr.getAddressLine1().equals("") && !atr.getAddressLine2().equals(""))
				address.append(", ");
			address.append(atr.getAddressLine2()).append(", ");
		}
		if (!atr.getSuburbName().equals(""))
			address.append(atr.getSuburbName()).append(", ");
		// Each other part ends with ", ", so without a postcode the last one is cut.
		if (!atr.getAddressPostalCode().equals(""))
			address.append(atr.getAddressPostalCode());
		else if (address.length() > 0)
			address.setLength(address.length() - 2);
		return address.toString();
	}

	@Override
	public void onPause() {
		// Each receiver is unregistered here and registered again in onResume, so it is registered
		// only while the activity is resumed.
		SerialRestService.unregisterCommandReceiver(this, receiver);
		SerialRestService.unregisterCommandReceiver(this, eventsReceiver);
		SerialRestService.unregisterCommandReceiver(this, routeResponce);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		SerialRestService.registerCommandReceiver(this, receiver,SingleAttractionsCommand.class);
		SerialRestService.registerCommandReceiver(this, eventsReceiver,EventsCommand.class);
		SerialRestService.registerCommandReceiver(this, routeResponce,RouteCommand.class);

	}

	/**
	 * Builds one button for each day from 1 to maxdayinmonth. Each button is tagged with its
	 * zero-based index and uses the one shared SelectedDayListener. The button for scrollToDay,
	 * which is one-based, is then selected.
	 */
	private void createDaysMenu(int maxdayinmonth,int monthPosition,int scrollToDay) {
		LinearLayout.LayoutParams layoutDayParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		
		layoutDayParams.setMargins(10, 0, 10, 0);
		
		
		// Clearing the container first makes a month change replace the day buttons instead of
		// appending another month's buttons.
		headerInvisibleDateContainer.removeAllViews();


			SelectedDayListener selectedListener = new SelectedDayListener();
			
			LinearLayout layoutDay;
			for (int dayOfMonth = 0; dayOfMonth < maxdayinmonth; dayOfMonth++) {
				
				ButtonWithTwoLines b = new ButtonWithTwoLines(this, Integer.toString(dayOfMonth+1),
						DatesUtil.getShortDayName(monthPosition,dayOfMonth).toUpperCase(), getResources()
								.getColorStateList(R.drawable.daystextcolor_individual), 0, monthPosition);
				layoutDay = b.getBtn();
				layoutDay.setTag(dayOfMonth);
				layoutDay.setOnClickListener(selectedListener);
				layoutDay.setBackgroundResource(R.drawable.daystyle_individual);
				headerInvisibleDateContainer.addView(layoutDay);

			}
			setCurrentDay(scrollToDay, headerInvisibleDateContainer);	
	}
	
	
	/**
	 * currentday is one-based and the tags are zero-based, so day 15 matches tag 14. The loop
	 * scrolls to the first match, selects it and stops. If no tag matches, for example day 31 in a
	 * 30-day row, nothing is selected.
	 */
	private void setCurrentDay(int currentday, View v) {
		LinearLayout btnContainer = (LinearLayout) v;
		for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
			LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
			if (Integer.parseInt(button.getTag().toString()) == currentday - 1) {

				scrollConteiner.setShowChildIndex(childeIndex);
				button.setSelected(true);
				break;
			}
		}
	}

	/**
	 * The month name is enlarged with a big tag through Html.fromHtml and shown in bold.
	 */
	private void setCurrentMonth(String month) {
		String styledText = "<big>" + month + "</big>";
		headerInvisibleDate.setText(Html.fromHtml(styledText));
		headerInvisibleDate.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Stores today's day and month in Settings, where SelectedDayListener later reads the month.
	 * Calendar.MONTH is zero-based, so it indexes the short month names directly. The days menu is
	 * then drawn for the current month and scrolls to today.
	 */
	private void setupCurrentDateAndMonth() {
		dateFormatSymbols = new DateFormatSymbols();
		Calendar c = Calendar.getInstance();
		String[] months = dateFormatSymbols.getShortMonths();
		Settings save = Settings.getInstance();			
		save.setSelectedMoreEventsDay(DatesUtil.getCurrentDate());
		save.setSelectedMoreEventsMonth(c.get(Calendar.MONTH));
		setCurrentMonth(months[c.get(Calendar.MONTH)].toUpperCase());
		createDaysMenu(DatesUtil.getMaxDayseByCurrentYear(), c.get(Calendar.MONTH),DatesUtil.getCurrentDate());
	}
	
	/**
	 * Picks the width of the button area by which marker view the inflated layout contains: small
	 * fills the parent, normal and large use 310, and xlarge and any other case use 210. The four
	 * buttons are then wired to their listeners.
	 */
	private View shareWindow() {
		LayoutInflater layoutInflater = 
			(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		
		View layout = layoutInflater.inflate(R.layout.popup_share, null);

		
		LinearLayout.LayoutParams layoutParams;
		if (layout.findViewById(R.id.small_window) != null){
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (layout.findViewById(R.id.normal_window) != null) {
			layoutParams = new LinearLayout.LayoutParams(310
					, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (layout.findViewById(R.id.large_window) != null
				) {
			layoutParams = new LinearLayout.LayoutParams(310
					, LinearLayout.LayoutParams.WRAP_CONTENT);

		} else if (layout.findViewById(R.id.xlarge_window) != null
				) {
			layoutParams = new LinearLayout.LayoutParams(210
					, LinearLayout.LayoutParams.WRAP_CONTENT);
		}else {
			layoutParams = new LinearLayout.LayoutParams(210
					, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		View fieldForButton =layout.findViewById(R.id.field_for_button);
		fieldForButton.setLayoutParams(layoutParams);		
		
		View twitterBtn = layout.findViewById(R.id.tw_btn_popup);
		twitterBtn.setOnClickListener(new TwitterBtnListener());
		
		View facebookBtn = layout.findViewById(R.id.fb_btn_popup);
		facebookBtn.setOnClickListener(new FacebookBtnListener());
				
		View mailBtn = layout.findViewById(R.id.mail_btn_popup);
		mailBtn.setOnClickListener(new MailBtnListener());
		
		View closeBtn = layout.findViewById(R.id.close_btn_popup);
		closeBtn.setOnClickListener(new CloseBtnListener());
		return layout;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Social event observers are registered only between onStart and onStop, matching the
		// unregistration in onStop.
		twitterEventObserver.registerListeners(this);
		facebookEventObserver.registerListeners(this);
	}
	
	@Override
	public void onStop() {
		twitterEventObserver.unregisterListeners();
		facebookEventObserver.unregisterListeners();
		super.onStop();
	}
	
  	// Публикует сообщение о достопримечательности в Facebook
  	protected void publishMessage(){
  	        // Called directly when the user is already authorized, and from the auth success
  	        // callback otherwise. The arguments are the name, the Facebook URL, a fixed caption,
  	        // the description and the image.
  	        facebook.publishMessage(attr.getName(), 
  	        		attr.getFacebookUrl(), 			
  	               "The Canberra Guide", 
  	                 attr.getDescription(), 
  	                 attr.getAttractionImage());
  	}

	@Override
	public void onDestroy() {					
		super.onDestroy();	
	}
	
	final class CloseBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			// Dismisses the current popup, whichever one it is; does nothing when none has been
			// shown.
			if (pw != null) { 
				pw.dismiss();
			}
		}
	}
	
	final class EventsListListener implements AdapterView.OnItemClickListener {
		SingleEventFragment fragment;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the list header, so taps on it are ignored. getItemAtPosition goes
			// through the header-wrapping adapter, so positions already include the header offset.
			if(position!=0){
				IWrapper wrapper = (IWrapper) parent.getItemAtPosition(position);		
				// Tapping the events button row toggles the calendar. It first appends one
				// EventWrapper for each event in eventsList. If no calendar row exists, it adds
				// one; otherwise it removes calendar and event rows. It then sets a new adapter
				// over mItems.
				if (wrapper instanceof BtnEventWrapper) {
					for(Events mEvent :  eventsList){
						EventWrapper mEventWrapper = new EventWrapper(SingleAttractionsFragment1.this,  mEvent.getEvent_name(),  mEvent.getEventDescription());
						mItems.add(mEventWrapper);
					}			
					boolean isOpenEventList = false;			
					for(int i = 0;i<mItems.size();i++){
						 if(mItems.get(i).getID() == Constants.CALENDAR_WRAPPER){
							 isOpenEventList = true;
						 }
					}

					if(!isOpenEventList){
						CalendarWrapper calWrap = new CalendarWrapper(SingleAttractionsFragment1.this, new SelectedDayListener(), new MonthClickListener(), new UpdateAdapter());
						mItems.add(calWrap);
					}else{
						for(int i = 0;i<mItems.size();i++){
							if(mItems.get(i).getID() == Constants.CALENDAR_WRAPPER || mItems.get(i).getID() == Constants.EVENT_WRAPPER){
								mItems.remove(i);
							}
						}
					}
					attrAdapter = new IndividualAttractionAdapter(SingleAttractionsFragment1.this, mItems);
					individualList.setAdapter(attrAdapter);
				}
				// For an ordinary attraction the row is an event. The event and attraction ids are
				// passed as string arguments to SingleEventFragment, which replaces the tab
				// container and is added to the back stack.
				if(!attr.getIsTourAttraction().equals("true")){				
					Events item = (Events) parent.getItemAtPosition(position);
					if (item != null) {
						fragment = new SingleEventFragment();
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();																
						Bundle data = new Bundle();
						data.putString("event_id", Long.toString(item.getId()));
						data.putString("attractions_id", _curentid);
						fragment.setArguments(data);
						ft.replace(R.id.tab_container, fragment).addToBackStack(
								"SingleAttractionsFragment").commit();
					}	
				}
			}
		}
	}

	final class FacebookBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			if (pw != null) { 
				pw.dismiss();
			}
			// When already authorized, it shows dialog 1000 and publishes at once. Otherwise it
			// registers a listener that publishes once authorization succeeds, and starts
			// authorization. Response receivers remove dialog 1000.
			if (facebook.isAuthorized()) {
				showDialog(1000);
				publishMessage();
			} else {				
				FacebookEvents.addAuthListener(new AuthListener() {						
					@Override
					public void onAuthSucceed() {
						publishMessage();
					}						
					@Override
					public void onAuthFail(String error) {
						Log.v("Not Auth Facebook",error);
					}
				});					
				facebook.authorize();	
			}
			
		}
	}
	final class GetDirectionsListener implements View.OnClickListener {
		public void onClick(View v) {
			// Only an attraction with a city name gets directions. The tap is sent to analytics
			// with the attraction id as the label.
			if (currentAdress != null && currentAdress.length() >= 1) {
				try {
					if (_curentid != null) {
						tracker.trackEvent("attraction", 
								"get_directions", _curentid, 0);
					}

					StringBuilder address = new StringBuilder(attr
							.getAddressLine1());

					if (attr.getAddressLine2().equals(""))
						;
					else
						address.append(", ").append(attr.getAddressLine2());

					if (attr.getSuburbName().equals(""))
						;
					else
						address.append(", ").append(attr.getSuburbName());

					if (attr.getCityName().equals(""))
						;
					else
						address.append(", ").append(attr.getCityName());

					if (attr.getStateName().equals(""))
						;
					else
						address.append(", ").append(attr.getStateName());

					address.append(", ").append("Australia");
					// The whole attraction is passed as the "attractions" extra to the map
					// activity. Any exception in this block is only printed, so the tap then does
					// nothing.
					Intent i = new Intent(SingleAttractionsFragment1.this,
							ActivityMapAttractions.class);
					i.putExtra("attractions", attr);
					startActivity(i);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	final class LikeBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			// Only attached when the URL is non-empty. ACTION_VIEW lets the system choose an app
			// to open the link.
			String urlForLike = attr.getFacebookUrl();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForLike));
			startActivity(i);
		}
	}

	final class MailBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			if (pw != null) { 
				pw.dismiss();
			}
			// Sends the attraction's name as the subject and its description as plain-text body,
			// through a chooser so the user picks the app.
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, attr.getName());
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, attr.getDescription());
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
		}
	}

	final class MonthClickListener implements View.OnClickListener {
		public void onClick(View v) {

			// This listener can run before setupCurrentDateAndMonth, for example from the calendar
			// row, so the symbols are created here when still missing.
			if(dateFormatSymbols==null){
				dateFormatSymbols = new DateFormatSymbols();
			}
			String[] monthSym = dateFormatSymbols.getMonths();
			Calendar c = GregorianCalendar.getInstance();
			Calendar cl = Calendar.getInstance();
			Date date = cl.getTime();
			c.setTime(date);
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
			// twelve month names starting from the current month
			for (int i = 0; i < 12; i++) {
				monthSym[i] = sdf.format(c.getTime());
				
				// After December, the calendar moves to the first of January of the next year; for
				// other months the month field is increased by one. Starting in November this
				// yields November, December, January and so on up to October.
				if(sdf.format(c.getTime()).equals("December")){
					c.set(Calendar.MONTH, 0);
					c.set(Calendar.YEAR, c.get(Calendar.YEAR)+1);
					c.set(Calendar.DAY_OF_MONTH, 1);
				}else{			
					c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
				}
			}
			ArrayList<String> arr = new ArrayList<String>();

			// getMonths gives thirteen slots for the Gregorian calendar and the loop fills only
			// the first twelve. This filter keeps names longer than one character, so the
			// thirteenth slot, which is blank for that calendar, is dropped.
			for (int i = 0; i < monthSym.length; i++) {
				String m = monthSym[i];
				if (m.length() > 1) {
					arr.add(m);
				}
			}
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			// The popup is the screen width divided by 3.2; for example, 720 pixels gives 225.
			width = (int) (width/3.2);
			
			// The menu content comes from EventsFragment.createNewCategory, with
			// MonthElementListener on each entry. The popup is focusable, so it takes input while
			// open.
			pw = new PopupWindow(
					EventsFragment.createNewCategory(arr,
							headerInvisibleDate, new MonthElementListener(), 3,
							SingleAttractionsFragment1.this), width,
							ViewGroup.LayoutParams.WRAP_CONTENT,true);
			
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			// Setting a background drawable together with outside-touchable lets a tap outside the
			// popup dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setClippingEnabled(true);
			pw.showAsDropDown(headerInvisibleDate, 0, 0);
		}
	}

	final class MonthElementListener implements View.OnClickListener {

		public void onClick(View v) {
			String[] months = dateFormatSymbols.getShortMonths();
			int selectedmonth = Integer.parseInt(v.getTag().toString());
			if(selectedmonth > 12 ) selectedmonth=12;
			
			if (pw != null) {
				pw.dismiss();
			}
			String month = ((TextView)v).getText().toString(); 
			Calendar c = GregorianCalendar.getInstance();
			Calendar cl = Calendar.getInstance();
			int year = cl.get(Calendar.YEAR);
			c.set(year, selectedmonth, 1);
			// The tapped text is parsed as a month name in the default locale, as the menu wrote
			// it. If parsing fails, dateTemp keeps the current date, so the current month is used.
			SimpleDateFormat sdf = new SimpleDateFormat("MMMMM");
			Date dateTemp = new Date();
			 try {
					dateTemp =sdf.parse(month);
			 } catch (ParseException e) {

					e.printStackTrace();
			 }	
			 
			 c.set(Calendar.DAY_OF_MONTH, 1);
			 c.set(Calendar.MONTH, dateTemp.getMonth());
			
			 // The current month or a later one stays in this year. An earlier one moves to next
			 // year: in June, picking June gives this year's and March next year's month.
			 if(dateTemp.getMonth() >= (Calendar.getInstance().getTime()).getMonth() ){
				 if(c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
					 c.set(Calendar.YEAR, c.get(Calendar.YEAR));
				 }else{
					 c.set(Calendar.YEAR, c.get(Calendar.YEAR)-1);
				 }
			 }else{
				 c.set(Calendar.YEAR, c.get(Calendar.YEAR)+1);
			 }			 
			 // From here on, the month comes from the parsed name (zero-based), not from the
			 // entry's tag. It picks the short month name and the day count.
			 selectedmonth = dateTemp.getMonth();	
			
			setCurrentMonth(months[selectedmonth].toUpperCase());
			// Redraws the day buttons for the chosen month and selects day 1.
			createDaysMenu(DatesUtil.getMaxDaysByCurrentYear(selectedmonth),selectedmonth,1);
			
			Settings save = Settings.getInstance();
			// Stored so that a later day tap builds its date in this month.
			save.setSelectedMoreEventsMonth(selectedmonth);
			CanberraApplication app = (CanberraApplication) getApplication();
			// Events are fetched for the first day of the chosen month, formatted as
			// year-month-day with US digits. The list is cleared and refilled in place so existing
			// adapters keep the same list.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			eventsList.clear();
			
			if (isCentenary) {
				eventsList.addAll(app.getEventsForCategory(getResources().getString(R.string.type_centenary), formatter.format(c.getTime())));
			} else {
				eventsList.addAll(app.getEventsListByIdAndAttr(formatter.format(c.getTime()), Long.toString(attr.getId())));
			}
			
			// Only the adapter of this attraction's mode exists: the events adapter, or for a tour
			// the IndividualAttractionAdapter.
			if (adapter != null) {
				adapter.update();
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
			if (attrAdapter != null) {
				attrAdapter.notifyDataSetChanged();
				attrAdapter.notifyDataSetInvalidated();
			}
			// The footer's "not found" message appears exactly when no events were found.
			if(eventsList.isEmpty()){
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
			}else{
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
			}
		}
	}

	public class POIDownOnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Collapses the points-of-interest list by emptying listPOI, then swaps the two header
			// toggles back.
			listPOI.clear();
			adapterPOI.update();
			adapterPOI.notifyDataSetChanged();
			headerPoiDown.setVisibility(View.GONE);
			headerPoi.setVisibility(View.VISIBLE);
		}

	}

	public class POIOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Loads the cached points for this attraction and sorts them, using the type's natural
			// order. Each row is numbered from 1, such as "1. " plus the name. The events button
			// row goes last, after every point.
			listPOI.clear();
			listPOI.addAll(app.getCachePOI(_curentid));
			Collections.sort((ArrayList<PointsOfInterest>) listPOI);
			mItems = new ArrayList<IWrapper>();
			for(int i=0;i<listPOI.size();i++){
				String title = new StringBuilder(Integer.toString(i+1)).append(". ").append(listPOI.get(i).getAttraction_name()).toString();
				POIWrapper poiWrapper = new POIWrapper(SingleAttractionsFragment1.this,title ,listPOI.get(i).getAttraction_description());
				mItems.add(poiWrapper);
			}
			mItems.add(new BtnEventWrapper(SingleAttractionsFragment1.this));		
			attrAdapter = new IndividualAttractionAdapter(SingleAttractionsFragment1.this, mItems);
			attrAdapter.notifyDataSetChanged();
			attrAdapter.notifyDataSetInvalidated();
			individualList.setAdapter(attrAdapter);
			// A new adapterPOI over the same listPOI is kept so that POIDownOnClickListner can
			// later clear and refresh it.
			adapterPOI= new SingleAttractionAdapterWithPOI(SingleAttractionsFragment1.this, R.layout.poi_adapter_view, listPOI);
			adapterPOI.update();
			adapterPOI.notifyDataSetChanged();
			headerPoiDown.setVisibility(View.VISIBLE);
			headerPoi.setVisibility(View.GONE);
		}

	}

	final class PointsOfInterestListener implements View.OnClickListener {

		public void onClick(View v) {

			// The "more events" header toggles the calendar. While it is shown, a tap hides it,
			// opens the calendar at today and logs an analytics event. Otherwise a tap closes the
			// calendar, restores the header and empties the events list.
			if (headerPointsOfInterest.isShown()) {
				headerPointsOfInterest.setVisibility(View.GONE);
				if(headerPointsOfInterestDown!=null){
					headerPointsOfInterestDown.setVisibility(View.VISIBLE);
				}
				headerInvisibleContainer.setVisibility(View.VISIBLE);
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
			
				setupCurrentDateAndMonth();
				if(_curentid!=null){
					tracker.trackEvent("attraction", 
							"view_more_events", _curentid, 0);
				}

			}else{
				headerInvisibleContainer.setVisibility(View.GONE);
				if(headerPointsOfInterestDown!=null){
					headerPointsOfInterestDown.setVisibility(View.GONE);
				}
				
				headerPointsOfInterest.setVisibility(View.VISIBLE);
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
				eventsList.clear();
			}
			
				((ArrayAdapter<?>)((HeaderViewListAdapter)individualList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			
			// This final check overrides the footer visibility set above. "Not found" stays
			// visible only while the calendar is open and the list is empty.
			if(headerPointsOfInterestDown!=null){
				if(eventsList.isEmpty() && headerPointsOfInterestDown.getVisibility()==View.VISIBLE){
					footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
				}else{
					footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
				}
			}
		}
	}

	final class RecommendedRouteListener implements View.OnClickListener {

		public void onClick(View v) {
		}
	}

	class ResponseReceiver extends BaseResponseReceiver {
		@Override
		protected void handleResponse(Context ctx, Intent intent, int status,
				Command cmd, BaseBean bean) throws Exception {
			
			try {
				// Removing a dialog that was never shown can throw, so the call is wrapped and any
				// error is only printed.
				removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// status 1: connection problem, status 0: OK
			if (status == SerialRestService.STATUS_FAIL) {
				StandartDialog.createDialog(
						SingleAttractionsFragment1.this,
						ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
			} else {
				// Acts only on a successful single-attraction response. When the bean has content,
				// it redraws the header from the stored attraction; an empty result shows a toast.
				if (status == SerialRestService.STATUS_SUCCESS
						&& cmd.getCommandId() == SingleAttractionsCommand.COMMAND_SINGLE_ATTRACTIONS) {
					SingleAttractionBean sbean = (SingleAttractionBean) bean;
					if (sbean.getContent() != null	&& !sbean.getContent().isEmpty()) {
						setInformation(attr);
					} else {
						Toast.makeText(SingleAttractionsFragment1.this, " ARRAY IS EMPTY !", Toast.LENGTH_SHORT).show();
					}
				} 
			}
		}
	}
	
	class RouteResponse extends BaseResponseReceiver{
		@Override
		protected void handleResponse(Context ctx, Intent intent, int status,Command cmd, BaseBean bean) throws Exception {
			try {
				removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == SerialRestService.STATUS_FAIL){
				StandartDialog.createDialog(SingleAttractionsFragment1.this, ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
			}else{
				// On a successful route response, it stores the routes in Settings along with the
				// sorted cached points of interest for this attraction.
				if(status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == RouteCommand.COMMAND_GET_ROUTES){
					RoadBean rBean = (RoadBean)bean;
					save.setListRoutes(rBean.getContent());
					ArrayList<PointsOfInterest> listWithPOI = (ArrayList<PointsOfInterest>) app.getCachePOI(_curentid);
					Collections.sort(listWithPOI);
					save.setListPOI(listWithPOI);
				}
			}
		}
	}
	
	class EventsReceiver extends BaseResponseReceiver {
		@Override
		protected void handleResponse(Context ctx, Intent intent, int status,
				Command cmd, BaseBean bean) throws Exception {
			try {
				removeDialog(1000);
			} catch (Exception e) {

			}
			if (status == SerialRestService.STATUS_FAIL) {
				StandartDialog.createDialog(
						SingleAttractionsFragment1.this,
						ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
			} else {

				// On a successful events response, it replaces eventsList in place. A null or
				// empty result leaves the list empty. The adapters are refreshed for every status
				// except failure.
				if (status == SerialRestService.STATUS_SUCCESS
						&& cmd.getCommandId() == EventsCommand.COMMAND_ALL_EVENTS) {

					EventsBean sbean = (EventsBean) bean;
					eventsList.clear();
					if (sbean.getContent() != null
							&& !sbean.getContent().isEmpty()) {
						eventsList.addAll(sbean.getContent());
					}
				}
				adapter.update();
				((ArrayAdapter<?>)((HeaderViewListAdapter)individualList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}
		}
	}

	final class SelectedDayListener implements View.OnClickListener { 

		public void onClick(View v) {
			// Clears the selection from every day button in the same row, then marks the tapped
			// one. This keeps a single day selected.
			LinearLayout btnContainer = (LinearLayout) v.getParent();
			for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
				LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
				if (button.isSelected()) {
					button.setSelected(false);
				}
			}
			v.setSelected(true);
			Calendar c = Calendar.getInstance();
			Settings save = Settings.getInstance();
			// Day buttons are tagged with a zero-based index, hence + 1. The month comes from
			// Settings, as stored by setupCurrentDateAndMonth or MonthElementListener, and the year
			// is the one the month choice gave it: a month before the current one is next year's.
			c.set(Calendar.getInstance().get(Calendar.YEAR)
					+ (save.getSelectedMoreEventsMonth() < c.get(Calendar.MONTH) ? 1 : 0),
					save.getSelectedMoreEventsMonth(), (Integer) v.getTag() + 1);
			CanberraApplication app = (CanberraApplication) getApplication();
			// Formats the date in the default locale, unlike the US locale MonthElementListener
			// uses. The list is cleared, refilled for that date, then refreshed. The footer
			// message shows only when nothing was found.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			eventsList.clear();
			if (adapter != null)
				adapter.update();	
			if (isCentenary) {
				eventsList.addAll(app.getEventsForCategory(getResources().getString(R.string.type_centenary), formatter.format(c.getTime())));
			} else {
				eventsList.addAll(app.getEventsListByIdAndAttr(formatter.format(c.getTime()), Long.toString(attr.getId())));
			}		
			if (adapter != null) {
				adapter.update();	
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
			((ArrayAdapter<?>)((HeaderViewListAdapter)individualList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			if(eventsList.isEmpty()){
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
			}else{
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
			}
		}
	}
	final class SharingListListener implements View.OnClickListener {
		public void onClick(View v) {
			// popup_share is inflated here only to check for the small-screen marker. The popup
			// then uses a separate copy from shareWindow. Small screens get 200 by 200 pixels, all
			// others 400 by 200, shown below the sharing button.
			int width = 200;
			int height = 200;
			LayoutInflater sInflater = 
					LayoutInflater.from(SingleAttractionsFragment1.this);  		
			View layout = sInflater.inflate(R.layout.popup_share, null);

			if (layout.findViewById(R.id.small_window) != null){
				width = 200;
				height = 200;
			} else {
				width = 400;
				height = 200;
			}
			pw = new PopupWindow(shareWindow(), width,
					height, true);
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAsDropDown(btnSharing, 0, 0);	
		}
	}
	
	final class TwitterBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			showDialog(1000);
			if (pw != null) { 
				pw.dismiss();
			}
			String nameForTwitter="";
			// Names over 139 characters are cut to their first 138; for example, a 150-character
			// name becomes 138 characters, while a 139-character name is kept whole.
			if(attr.getName().length()>139){
				nameForTwitter = attr.getName().substring(0,138);
			}else nameForTwitter = attr.getName();
						
			// When already authorized, the name is posted at once. Otherwise the name is captured
			// for the auth callback, authorization starts, and dialog 1000 is removed because no
			// post is pending yet.
			if (twitter.isAuthorized()) {
				showDialog(1000);
				twitter.publishMessage(nameForTwitter);
			} else {
				final String s = nameForTwitter;
				TwitterEvents.addAuthListener(new AuthListener() {						
					@Override
					public void onAuthSucceed() {
						twitter.publishMessage(s);
					}						
					@Override
					public void onAuthFail(String error) {
						Log.v("Twitter","Not auth.");
					}
				});					
				twitter.authorize();
				removeDialog(1000);
			}
		}
	}
	
	/**
	 * Given to CalendarWrapper so the calendar row can refresh the list. It uses attrAdapter,
	 * which EventsListListener assigns right after adding that row.
	 */
	final class UpdateAdapter implements UpdateAdapterListener{

		@Override
		public void update() {
			attrAdapter.notifyDataSetChanged();
			attrAdapter.notifyDataSetInvalidated();
		}	
	}		
}
