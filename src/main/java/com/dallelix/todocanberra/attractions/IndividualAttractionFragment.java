/*
 * Shows one attraction's detail screen: the attraction is looked up by the id in the fragment
 * arguments through the application object, its labelled fields are filled in, and any field with
 * empty text is hidden. Two toggle buttons expand a numbered list of points of interest and an
 * events list. The events list carries a horizontal day strip and a month popup, and picking a
 * month or a day rebuilds the events for that date, with the chosen month kept in the shared
 * Settings singleton. A share popup sends the attraction's name and description to Facebook,
 * Twitter or a mail chooser. Three receivers listen for SerialRestService results between onResume
 * and onPause, and the route receiver stores the fetched route and the sorted points in Settings.
 */
package com.dallelix.todocanberra.attractions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.dallelix.todocanberra.TabActivity;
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
 * The arguments must hold "attractions_id" as a decimal string. init parses it with Long.parseLong
 * and dereferences the looked-up attraction straight away, so a missing, non-numeric or unknown id
 * fails inside onCreateView.
 */
public class IndividualAttractionFragment extends Fragment{
    private View mView;
    private CanberraApplication mApp;
    private TwitterFacade mTwitterFacade;
    /**
     * The two observers are created with the fragment, attached to the activity in onStart and
     * detached in onStop.
     */
    private TwitterEventObserver mTwitterEventObserver = TwitterEventObserver.newInstance();
    private FacebookFacade mFacebookFacade;
    private FacebookEventObserver mFacebookEventObserver = FacebookEventObserver.newInstance();
    /**
     * The outer scroll view, which MonthClickListener scrolls to its bottom when it opens the
     * calendar for a short events list.
     */
    private ScrollView mMainBlockViews;
    private Settings mSave = Settings.getInstance();
    /**
     * Set by init from the application's cache and read by nearly every handler below, including
     * the sharing, directions and event queries.
     */
    private Attractions mAttraction;
    private TextView mAttractionTitle;
    private ImageView mAttractiomImage;
    private TextView mAttractionType;
    private RelativeLayout mAttractionTypeField;
    private RelativeLayout mAttractionTimeField;
    private TextView mAttractionTimeText;
    private RelativeLayout mAttractionStreetField;
    private TextView mAttractionStreetText;
    private RelativeLayout mAttractionDescriptionField;
    private TextView mAttractionDescriptionText;
    private RelativeLayout mAttractionBusesField;
    private TextView mAttractionBusesText;
    
    /**
     * Receives EventsCommand results while the fragment is resumed.
     */
    private EventsReceiver mEventReceiver = new EventsReceiver();
    
    /**
     * Receives RouteCommand results; onCreateView starts that command only for tour attractions.
     */
    private RouteResponse mRoutReceiver = new RouteResponse();
    private Button mShareBtn;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Built in init with memory and disc caching, and shared by the header image and every event
     * thumbnail.
     */
    private DisplayImageOptions mDisplayImageOption;
    /**
     * The events container's layout params, first captured by MonthClickListener when fewer than
     * three events are listed. They stay null until then, which is why the restoring branches
     * check for null before resetting the height.
     */
    private ViewGroup.LayoutParams mParam;
    
    private Button mGetDirectionBtn;
    private Button mWaterQualityBtn;
    private Button mAnzacPodcastBtn;
    
    /**
     * Holds the attraction's city name. GetDirectionOnClickListener does nothing while this is
     * null or empty.
     */
    private String mCurrentAddress;
    /**
     * The raw argument string. It is the cache key for points of interest, the analytics label,
     * the value compared against the two fixed ids, and the id passed on to SingleEventFragment.
     */
    private String mCurrentAttractionId;
    /**
     * Replaced on each share tap; the close, Facebook, Twitter and mail buttons dismiss whichever
     * popup is current.
     */
    private PopupWindow mPopup;
    private View mPOIBtn;
    /**
     * Set in onCreateView before initViews, which needs it to inflate the footer. It is separate
     * from the inflater parameter of onCreateView.
     */
    private LayoutInflater inflater;
    private LinearLayout mPOIList;
    private LinearLayout mEventsList;
    private ImageView mImageArrowPOI;
    private ImageView mImageArrowEvents;
    /**
     * Toggle state for the points-of-interest list; each tap flips it and either builds or clears
     * the rows.
     */
    private boolean isOpenPOIList = false;
    private boolean isOpenEventList = false;
    /**
     * Inflated once and re-appended after the event rows each time the list is rebuilt. Rebuilding
     * first empties mEventsList, which detaches the footer, so it can be added again. It holds the
     * like button and the "no events" notice.
     */
    private View footer;
    /**
     * The day strip of the calendar added most recently. setCurrentDay scrolls it, so
     * addedCalnedarView must assign it before createDaysMenu runs.
     */
    private MyHorizontalScroll mScrollContainer;
    
    private View mMoreEventBtn;
    private View mCalendarContainer;
    /**
     * Its height is forced to 600 px while the calendar is open over a short list, and reset to
     * wrap_content when the calendar closes.
     */
    private RelativeLayout mEventsContainer;
    private ResponseReceiver mResponceReceiver = new IndividualAttractionFragment.ResponseReceiver();
    /**
     * Taken from Settings when the fragment is constructed and used by the three analytics button
     * handlers.
     */
    private GoogleAnalyticsTracker tracker = mSave.getTracker();
    private List<PointsOfInterest> listPOI = new ArrayList<PointsOfInterest>();
    /**
     * Row i of the events list is tagged with the Integer i, and EventOnClickListener reads the
     * tag back as an index into this list. The rows and this list must therefore be cleared and
     * rebuilt together.
     */
    private List<Events> listEvents = new ArrayList<Events>();
    private ImageView likeBtn;
	/**
	 * Formats the query date as a four-digit year, month and day joined by hyphens. Locale.US
	 * keeps the digits ASCII whatever the device locale is.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * True when the attraction's name equals the centenary string resource. Such an attraction
     * lists events from a category query instead of the events tied to the attraction.
     */
    private boolean isCentenary;
    private PopupWindow mMonthPopup;
    private GoogleAnalyticsTracker mTracker;
    
    @Override
    public void onResume() {
    	super.onResume();
    	SerialRestService.registerCommandReceiver(getActivity(), mResponceReceiver ,SingleAttractionsCommand.class);
    	SerialRestService.registerCommandReceiver(getActivity(), mEventReceiver ,EventsCommand.class);
    	SerialRestService.registerCommandReceiver(getActivity(), mRoutReceiver ,RouteCommand.class);
    };
    @Override
    public void onPause() {
    	SerialRestService.unregisterCommandReceiver(getActivity(), mResponceReceiver);
    	SerialRestService.unregisterCommandReceiver(getActivity(), mEventReceiver);
    	SerialRestService.unregisterCommandReceiver(getActivity(), mRoutReceiver);
    	super.onPause();
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup viewParent, Bundle bundle){
        mView = inflater.inflate(R.layout.individual_attraction_fragment, null);
        mApp =  (CanberraApplication) getActivity().getApplication();
        this.inflater = LayoutInflater.from(getActivity());
        initViews();
        setListeners();
        init();
        setInformation(mAttraction);
        // A tour attraction fetches its walking route for the directions map; RouteResponse
        // stores it.
        if(mAttraction.getIsTourAttraction().equals("true")) {
        	// The command carries this attraction's cached points of interest; RouteResponse later
        	// saves the returned route together with those points, sorted.
        	SerialRestService.startCommandRequest(getActivity(), new RouteCommand("RouteCommand", mApp.getCachePOI(mCurrentAttractionId)));
        }
        return mView;
    }

    /**
     * Only looks up widgets. The footer is inflated on its own and not attached here;
     * addedEventsToView attaches it later. The like button is found inside the footer, not in the
     * main layout.
     */
    private void initViews() {
    	this.mMainBlockViews = (ScrollView) mView.findViewById(R.id.main_block);
        this.mShareBtn = (Button) mView.findViewById(R.id.share_btn);
        this.mAttractiomImage = (ImageView) mView.findViewById(R.id.individual_attraction_image);
        this.mAttractionTitle = (TextView) mView.findViewById(R.id.individual_attraction_title);
        this.mAttractionType = (TextView) mView.findViewById(R.id.individual_attraction_type_text);
        this.mAttractionTypeField = (RelativeLayout) mView.findViewById(R.id.individual_attraction_type_field);
        this.mAttractionTimeField = (RelativeLayout) mView.findViewById(R.id.individual_attraction_time_field);
        this.mAttractionTimeText = (TextView) mView.findViewById(R.id.individual_attraction_time_text);
        this.mAttractionStreetField = (RelativeLayout) mView.findViewById(R.id.individual_attraction_street_field);
        this.mAttractionStreetText = (TextView) mView.findViewById(R.id.individual_attraction_street_text);
        this.mAttractionDescriptionField = (RelativeLayout) mView.findViewById(R.id.individual_attraction_description_field);
        this.mAttractionDescriptionText = (TextView) mView.findViewById(R.id.individual_attraction_description_text);
        this.mAttractionBusesField = (RelativeLayout) mView.findViewById(R.id.individual_attraction_buses_field);
        this.mAttractionBusesText = (TextView) mView.findViewById(R.id.individual_attraction_buses_text);
        this.mGetDirectionBtn = (Button) mView.findViewById(R.id.individual_attraction_getdirection);
        this.mWaterQualityBtn = (Button) mView.findViewById(R.id.individual_attraction_btn_water_quality);
        this.mAnzacPodcastBtn = (Button) mView.findViewById(R.id.individual_attraction_btn_anzac_podcast);
        this.mPOIBtn = mView.findViewById(R.id.individual_attraction_btn_poi);
        this.mMoreEventBtn = mView.findViewById(R.id.individual_attraction_btn_more_event);
        this.mPOIList = (LinearLayout) mView.findViewById(R.id.list_poi_views);
        this.mEventsList = (LinearLayout) mView.findViewById(R.id.list_events_views);
        this.mImageArrowPOI = (ImageView) mView.findViewById(R.id.image_arrow_poi);
        this.mImageArrowEvents = (ImageView) mView.findViewById(R.id.image_arrow_events);
        this.footer = inflater.inflate(R.layout.footer_for_ind_attraction, null);
        this.likeBtn = (ImageView) footer.findViewById(R.id.individual_footer_like);
        this.mCalendarContainer = mView.findViewById(R.id.calendar_container);
        this.mEventsContainer = (RelativeLayout) mView.findViewById(R.id.events_container);
    }
    
    private void setListeners() {
        mShareBtn.setOnClickListener(new ShareBtnOnClickListener());
        mGetDirectionBtn.setOnClickListener(new GetDirectionOnClickListener());
        mWaterQualityBtn.setOnClickListener(new WaterQualityOnClickListener());
        mAnzacPodcastBtn.setOnClickListener(new AnzacPodcastOnClickListener());
        mPOIBtn.setOnClickListener(new POIBtnOnClickLIstener());
        mMoreEventBtn.setOnClickListener(new MoreEventBtnOnClickListener());
	}
    
	private void init(){
        // A missing key gives null here, and Long.parseLong then throws NumberFormatException.
        this.mCurrentAttractionId = getArguments().getString("attractions_id");
        this.mAttraction = mApp.getAttractionsById(Long.parseLong(mCurrentAttractionId));
        this.isCentenary = mAttraction.getName().equals(getResources().getString(R.string.centenary_of_canberra));
        // The image loader is initialised with its default configuration from the activity every
        // time the view is created.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        mDisplayImageOption = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        initSocialFacade();
        // Relies on initViews having already found mPOIBtn.
        isPOI();
    }
    
    /**
     * A null attraction leaves the screen untouched. Otherwise each optional field is shown only
     * when its text has at least one character, so the getters must not return null, because
     * length() is called on each of them.
     */
    private void setInformation(Attractions mSingleAttraction){
        if(mSingleAttraction!=null){
            mAttractionTitle.setText(mSingleAttraction.getName());
            // The image box is sized from the screen width before the image loads, so the header
            // keeps a fixed aspect whatever the picture's size.
            LinearLayout.LayoutParams mParams = getLayoutParams();
            if(mParams != null) {
            	mAttractiomImage.setLayoutParams(mParams);
                mImageLoader.displayImage(mSingleAttraction.getAttractionImage(), mAttractiomImage, mDisplayImageOption );
            }
            if(mSingleAttraction.getCategory().length()<1) {
                mAttractionTypeField.setVisibility(View.GONE);
            }else {
                mAttractionTypeField.setVisibility(View.VISIBLE);
                mAttractionType.setText(mSingleAttraction.getCategory());
            }
            if(mSingleAttraction.getOpeningHours().length()<1) {
                mAttractionTimeField.setVisibility(View.GONE);
            }else {
                mAttractionTimeField.setVisibility(View.VISIBLE);
                mAttractionTimeText.setText(mSingleAttraction.getOpeningHours());
            }
            // An address with no parts gives "", which hides the street row.
            String street = getStreetString(mSingleAttraction);
            if(street.length()<1) {
                mAttractionStreetField.setVisibility(View.GONE);
            }else {
                mAttractionStreetField.setVisibility(View.VISIBLE);
                mAttractionStreetText.setText(street);
            }
            String description = mSingleAttraction.getDescription();
            if(mSingleAttraction.getDescription().length()<1) {
                mAttractionDescriptionField.setVisibility(View.GONE);
            }else {
                mAttractionDescriptionField.setVisibility(View.VISIBLE);
                // The label is bold and followed by twelve "&nbsp" entities. The description is
                // appended as raw HTML, so any markup it contains is interpreted.
                String descriptionhtml = "<b>Description:";
                for(int i=0; i<12; i++){
                    descriptionhtml = new StringBuilder(descriptionhtml).append("&nbsp").toString();
                }
                descriptionhtml = new StringBuilder(descriptionhtml).append("</b>").append(description).toString();
                mAttractionDescriptionText.setText(Html.fromHtml(descriptionhtml));
            }
            if(mSingleAttraction.getBuses().length()<1) {
                mAttractionBusesField.setVisibility(View.GONE);
            }else {
                mAttractionBusesField.setVisibility(View.VISIBLE);
                mAttractionBusesText.setText(mSingleAttraction.getBuses());
            }
            // Only the city name is kept here; it gates the directions button rather than
            // supplying the address.
            mCurrentAddress = mSingleAttraction.getCityName();
            // The like button's listener is attached only when a Facebook URL exists, so
            // LikeBtnListener never sees an empty URL.
            if(!mSingleAttraction.getFacebookUrl().equals("")) {
            	likeBtn.setVisibility(View.VISIBLE);
            	likeBtn.setOnClickListener(new LikeBtnListener());
            }
            else {
            	likeBtn.setVisibility(View.GONE);
            }
            
            // The water-quality button stays visible only for this one id, and its click handler
            // checks the same id again.
            if(!this.mCurrentAttractionId.equals("9005084")){
            	mWaterQualityBtn.setVisibility(View.GONE);
            }
            
            // The podcast button works the same way for its own fixed id.
            if(!this.mCurrentAttractionId.equals("9005222")){
            	mAnzacPodcastBtn.setVisibility(View.GONE);
            }
            
        }
    }
    
    private void initSocialFacade() {
        // The hosting activity must be a TabActivity or this cast throws ClassCastException. The
        // Facebook and Twitter facades belong to that activity and are shared with it.
        TabActivity parent = (TabActivity)getActivity();
        this.mFacebookFacade = parent.getFacebook();
        this.mTwitterFacade = parent.getTwitter();
    }
    
    
    /**
     * Joins the non-empty parts with ", ". For example, line1 "A St", line2 "", suburb "S" and
     * postcode "" give "A St, " then "A St, S, ", which is trimmed to "A St, S". With all four
     * parts present the result is "A St, L2, S, P". With every part empty the result is "", and
     * the length check keeps setLength from going negative.
     */
    private String getStreetString(Place atr){
        StringBuilder address = new StringBuilder(atr.getAddressLine1());
        if(!atr.getAddressLine1().equals("") || !atr.getAddressLine2().equals("")){
            // The separator goes between the two lines only when both are present; line1 is
            // already in the builder from its constructor.
            if(!atr.getAddressLine1().equals("") && !atr.getAddressLine2().equals("")) address.append(", ");
            address.append(atr.getAddressLine2()).append(", ");
        }
        if(!atr.getSuburbName().equals("")){
            address.append(atr.getSuburbName()).append(", ");
        }
        // Each other part ends with ", ", so without a postcode the last one is cut.
        if(!atr.getAddressPostalCode().equals("")){
            address.append(atr.getAddressPostalCode());
        } else if (address.length() > 0) {
            address.setLength(address.length() - 2);
        }
        return address.toString();
    }
    
    /**
     * The width is the full parent and the height is 38.5% of the display width: a 720 px wide
     * screen gives (int)(720*0.385) = 277 px.
     */
    private LinearLayout.LayoutParams getLayoutParams(){
    	Display display = getActivity().getWindowManager().getDefaultDisplay();
		 int width = display.getWidth();
		 
		 int height = (int)(width*0.385);
		 LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , height);
		 return mParams;
    }
    
    /**
     * Appends the cached points to listPOI and inflates one row per point, numbered from 1, so the
     * third point is titled "3. " followed by its name. The list is empty on entry because the
     * closing branch of the toggle clears it.
     */
    private void addedItemsViewsToPOIList(){
    	listPOI.addAll(mApp.getCachePOI(mCurrentAttractionId));
    	for(int i=0; i < listPOI.size(); i++) {
    		View mPOIItem = inflater.inflate(R.layout.poi_adapter_view, null);
    		TextView mTitleText = (TextView) mPOIItem.findViewById(R.id.title);
    		TextView mDescriptionText = (TextView) mPOIItem.findViewById(R.id.description);
    		PointsOfInterest mPOI = listPOI.get(i);
    		String titleStr = new StringBuilder(Integer.toString(i+1)).append(". ").append(mPOI.getAttraction_name()).toString();
    		mTitleText.setText(titleStr);
    		mDescriptionText.setText(mPOI.getAttraction_description());
    		mPOIList.addView(mPOIItem);
    	} 
    }
    
    /**
     * Builds one row per event. Only the first row keeps its header line. Each row is tagged with
     * its index for EventOnClickListener. The footer goes last, with its "not found" notice
     * visible only for an empty list; INVISIBLE still keeps the notice's space in the layout.
     */
    private void addedEventsToView(){
    	for(int i=0; i < listEvents.size(); i++) {
    		View mEventView = inflater.inflate(R.layout.points_of_interest_list, null);
    		if(i!=0) mEventView.findViewById(R.id.header_line_for_attr).setVisibility(View.GONE);
    		ImageView mImageEvent = (ImageView) mEventView.findViewById(R.id.points_list_image);
    		TextView mEventTitle = (TextView) mEventView.findViewById(R.id.points_list_title);
    		TextView mEventDescription = (TextView) mEventView.findViewById(R.id.points_list_text);
    		Events mEvent = listEvents.get(i);
			mImageLoader.displayImage(mEvent.getEventThumbnail(), mImageEvent, mDisplayImageOption);
    		mEventTitle.setText(mEvent.getEvent_name());
    		mEventDescription.setText(mEvent.getEventDescription());
    		mEventView.setOnClickListener(new EventOnClickListener());
    		mEventView.setTag(Integer.valueOf(i));
    		mEventsList.addView(mEventView);
    	}	
    		
    	if(listEvents.isEmpty()) {
    		footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);	
    	}
    	else{
    		footer.findViewById(R.id.layout_not_found_events).setVisibility(View.INVISIBLE);
    	}
    	mEventsList.addView(footer);
    }
    
    /**
     * Inflates a new calendar and appends it to the events list, so callers add it before the
     * event rows in order for it to sit on top. A saved month of -1 means no month has been chosen
     * yet, so the current month is saved. Otherwise the saved month is shown. The selected day in
     * Settings is reset to today whatever currentDay is passed.
     */
    private void addedCalnedarView(int currentDay){
    	View mCalendarView = inflater.inflate(R.layout.calendar_wrapper, null);
		mEventsList.addView(mCalendarView);
		Button mMonthBtn = (Button) mCalendarView.findViewById(R.id.individual_eventheader_currentmonth);
		LinearLayout mDateContainer = (LinearLayout) mCalendarView.findViewById(R.id.individual_eventheader_datecontainer);
		mScrollContainer = (MyHorizontalScroll) mCalendarView.findViewById(R.id.individual_eventheader_scrollcontainer);
		mMonthBtn.setOnClickListener(new MonthClickListener(mMonthBtn , mDateContainer));
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
		Calendar calendarInstance = Calendar.getInstance();
		String[] months = dateFormatSymbols.getShortMonths();
		mSave.setSelectedMoreAttrDay(DatesUtil.getCurrentDate());
		if(mSave.getSelectedMoreAttrMonth() == -1) {
			mSave.setSelectedMoreAttrMonth(calendarInstance.get(Calendar.MONTH));
		}
		else {
			calendarInstance.set(Calendar.MONTH, mSave.getSelectedMoreAttrMonth());
		}
		// The month button shows the upper-cased short month name in the default locale.
		setCurrentMonth(months[calendarInstance.get(Calendar.MONTH)].toUpperCase() , mMonthBtn);
		createDaysMenu(DatesUtil.getMaxDayseByCurrentYear(), calendarInstance.get(Calendar.MONTH), currentDay , mDateContainer);
    }
    
    /**
     * Opening the list always starts at today's date. A centenary attraction shows the category's
     * events for today; any other attraction shows its thirty-minute tours followed by its events
     * on today's date. An empty result shows the "no event" view instead of the rows, and no
     * footer is added in that case.
     */
    private void addedItemsViewsToEventsList(){
    	addedCalnedarView(DatesUtil.getCurrentDate()); 
    	Calendar calendar = Calendar.getInstance();
    	if(isCentenary) {
    		listEvents.addAll(mApp.getEventsForCategory(getResources().getString(R.string.type_centenary), dateFormat.format(calendar.getTime())));
    	}
    	else {
    		listEvents.addAll(mApp.getThirtyMinutesToursByAttr(Long.toString(mAttraction.getId())));
    		listEvents.addAll(mApp.getEventsListByIdAndAttr(dateFormat.format(calendar.getTime()), Long.toString(mAttraction.getId())));
    	}
    	if(listEvents.size() == 0) {
    		View mNotEventView = inflater.inflate(R.layout.not_event_in_list, null);
    		mEventsList.addView(mNotEventView);
    	}
    	else {	
    		addedEventsToView();
    	}
    } 
    
    /**
     * The month name is wrapped in <big> and parsed as HTML, then the button is set to bold.
     */
    private void setCurrentMonth(String month , Button btn) {
		String styledText = "<big>"+month+"</big>";
		btn.setText(Html.fromHtml(styledText));
		btn.setTypeface(null, Typeface.BOLD);
	}
    
    /**
     * The rows and the backing list are cleared together so that a later add does not duplicate
     * entries.
     */
    private void removeAllViewsFromPOIList() {
    	mPOIList.removeAllViews();
    	listPOI.clear();
    }
    
    /**
     * Clearing both keeps row tags and list indexes in step, and it also detaches the footer and
     * every calendar view.
     */
    private void removeAllViewsFromEventsList() {
    	mEventsList.removeAllViews();
    	listEvents.clear();
    }
    
    private void isPOI(){
        if(this.mAttraction.getIsTourAttraction().equals("true")){
            mPOIBtn.setVisibility(View.VISIBLE);
        }else {
        	mPOIBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Inflates a fresh share layout and checks which marker view it contains, which tells it which
     * size variant of the layout was loaded. The button strip fills the width on the small variant
     * and is 310 px wide on the normal and large ones; any other variant gets 210 px.
     */
    private View shareWindow(){
        LinearLayout.LayoutParams params;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_share,null);
        if(layout.findViewById(R.id.small_window) != null){
             params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                     LinearLayout.LayoutParams.WRAP_CONTENT);
        }else if(layout.findViewById(R.id.normal_window) != null){
            params = new LinearLayout.LayoutParams(310, LinearLayout.LayoutParams.WRAP_CONTENT);
        }else if(layout.findViewById(R.id.large_window) != null){
            params = new LinearLayout.LayoutParams(310, LinearLayout.LayoutParams.WRAP_CONTENT);
        }else if(layout.findViewById(R.id.xlarge_window) != null){
            params = new LinearLayout.LayoutParams(210, LinearLayout.LayoutParams.WRAP_CONTENT);
        }else {
            params = new LinearLayout.LayoutParams(210, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        View fieldForButton = layout.findViewById(R.id.field_for_button);
        fieldForButton.setLayoutParams(params);
        // All four share buttons are wired here, so every popup instance gets new listeners.
        layout.findViewById(R.id.tw_btn_popup).setOnClickListener(new TwitterBtnListener());
        layout.findViewById(R.id.fb_btn_popup).setOnClickListener(new FacebookBtnListener());
        layout.findViewById(R.id.mail_btn_popup).setOnClickListener(new MailBtnListener());
        layout.findViewById(R.id.close_btn_popup).setOnClickListener(new CloseBtnListener());
        return layout;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        this.mTwitterEventObserver.registerListeners(getActivity());
        this.mFacebookEventObserver.registerListeners(getActivity());
    }
    
    @Override
    public void onStop() {
    	this.mTwitterEventObserver.unregisterListeners();
        this.mFacebookEventObserver.unregisterListeners();
        super.onStop();
    }
    
    /**
     * Publishes message into the user's facebook account
     */
    protected void publishMessage() {
        mFacebookFacade.publishMessage(mAttraction.getName(), mAttraction.getFacebookUrl(), 
        		"The Canberra Guide", 
        		mAttraction.getDescription(), mAttraction.getAttractionImage());
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
	private final class ShareBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The popup layout is inflated once here only to find out which size variant applies,
            // and shareWindow inflates it again for display. The popup is 400 by 300 px, or 200 by
            // 200 px on the small variant.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int width = 400;
            int height = 300;
            if(inflater.inflate(R.layout.popup_share,null).findViewById(R.id.small_window) != null){
                 width = 200;
                 height = 200;
            }
            mPopup = new PopupWindow(shareWindow(), width, height, true);
            mPopup.setOutsideTouchable(true);
            mPopup.setTouchable(true);
            // Passing a background drawable together with setOutsideTouchable lets a touch outside
            // the popup dismiss it.
            mPopup.setBackgroundDrawable(new BitmapDrawable());
            mPopup.showAsDropDown(mShareBtn, 0 , 0);
        }
    }

    final class CloseBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(mPopup!=null) mPopup.dismiss();
        }  
    }
    
    final class FacebookBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(mPopup!=null) mPopup.dismiss();
            // When not yet authorised, the listener is registered before authorize() is called, so
            // a successful login still publishes the message.
            if (mFacebookFacade.isAuthorized()) {
                getActivity().showDialog(1000);
                publishMessage();
            } else {
                FacebookEvents.addAuthListener(new AuthListener() {
                    @Override
                    public void onAuthSucceed() {
                        publishMessage();
                    }
                    
                    @Override
                    public void onAuthFail(String error) {
                        Log.v("Not Auth Facebook", error);
                    }
                });
                mFacebookFacade.authorize();
            }
        }  
    }
    
    final class TwitterBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	getActivity().showDialog(1000);
        	if(mPopup!=null) mPopup.dismiss();
            String message;
            // A name longer than 139 characters is cut to its first 138; a 150-character name
            // gives 138 characters, while a 139-character name is kept whole.
            if(mAttraction.getName().length()>139) {
            	message = mAttraction.getName().substring(0, 138);
            }
            else {
            	message = mAttraction.getName();
            }
            if (mTwitterFacade.isAuthorized()) {
                getActivity().showDialog(1000);
                mTwitterFacade.publishMessage(message);
            } 
            else {
                // Copied into a final local so the anonymous auth listener can use it.
                final String s = message;
                TwitterEvents.addAuthListener(new AuthListener() {
                    @Override
                    public void onAuthSucceed() {
                        mTwitterFacade.publishMessage(s );
                    }
                    
                    @Override
                    public void onAuthFail(String error) {
                        Log.v("Twitter", "Not auth.");
                    }
                });
                mTwitterFacade.authorize();
                getActivity().removeDialog(1000);
            }
        }  
    }
    
    final class MailBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(mPopup!=null) mPopup.dismiss();
            // Builds a plain-text send intent with the name as subject and the description as
            // body; the chooser lets the user pick any app that accepts it.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, mAttraction.getName());
            emailIntent .putExtra(android.content.Intent.EXTRA_TEXT, mAttraction.getDescription());
            emailIntent .setType("text/plain");
            getActivity().startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }  
    }
    final class LikeBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the attraction's Facebook URL in whatever app handles a view intent.
			String urlForLike = mAttraction.getFacebookUrl();
	        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(urlForLike));
			startActivity(intent);
		}
	}
    
    private final class GetDirectionOnClickListener implements
    		android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Does nothing without a city name. Otherwise it logs an analytics event with the
			// attraction id as its label and value 0, then opens the map screen with the whole
			// attraction as an extra. Any exception is printed and swallowed.
			if(mCurrentAddress != null && mCurrentAddress.length()>=1){
				try{
                    if(mCurrentAttractionId != null){
                        tracker.trackEvent("attraction",  // Category
                                "get_directions",  // Action
                                mCurrentAttractionId, // Label
                                0);       // Value
                    }
					StringBuilder address = new StringBuilder(mAttraction.getAddressLine1());
					if(!mAttraction.getAddressLine2().equals("")) address.append(", ").append(mAttraction.getAddressLine2());
					if(!mAttraction.getSuburbName().equals("")) address.append(", ").append(mAttraction.getSuburbName());
					if(!mAttraction.getCityName().equals("")) address.append(", ").append(mAttraction.getCityName());
					if(!mAttraction.getStateName().equals("")) address.append(", ").append(mAttraction.getStateName());
					address.append(", Australia");
					Intent intent = new Intent(getActivity() , ActivityMapAttractions.class);
			        intent.putExtra("attractions", mAttraction);
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
    
    private final class WaterQualityOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Acts only for the one fixed id that also keeps this button visible; it logs a
			// "view_water_quality" event and opens the page in a browser.
			if(mCurrentAttractionId.equals("9005084")){
				try{
                    if(mCurrentAttractionId != null){
                        tracker.trackEvent("attraction",  // Category
                                "view_water_quality",  // Action
                                mCurrentAttractionId, // Label
                                0);       // Value
                    }
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.nationalcapital.gov.au/waterquality"));
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
    
    private final class AnzacPodcastOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Mirrors the water-quality handler for the podcast id, with the "view_podcast"
			// action.
			if(mCurrentAttractionId.equals("9005222")){
				try{
                    if(mCurrentAttractionId != null){
                        tracker.trackEvent("attraction",  // Category
                                "view_podcast",  // Action
                                mCurrentAttractionId, // Label
                                0);       // Value
                    }
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.nationalcapital.gov.au/ANZAC_PDE_POD/anzac_parade_podcast.html"));
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
    
    private final class POIBtnOnClickLIstener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opening points the arrow down and builds the rows; closing points it right and
			// clears both the rows and listPOI.
			if(isOpenPOIList) {
				isOpenPOIList = false;
				mImageArrowPOI.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowright));
				removeAllViewsFromPOIList();
			}
			else {
				isOpenPOIList = true;
				mImageArrowPOI.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowdown));
				addedItemsViewsToPOIList();
			}
		}
	}
    
    private final class MoreEventBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opening builds the calendar and today's events; closing removes every view in the
			// events list, including the calendar and the footer.
			if(isOpenEventList) {
				isOpenEventList = false;
				mImageArrowEvents.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowright));
				removeAllViewsFromEventsList();
			}
			else {
				isOpenEventList = true;
				mImageArrowEvents.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowdown));
				addedItemsViewsToEventsList();
			}
		}
	}
    
    private final class EventOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the row's index in listEvents, set by addedEventsToView.
			int i = (Integer) v.getTag();
			Events event = listEvents.get(i);
			if(event!=null){
				SingleEventFragment fragment = new SingleEventFragment();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Bundle data = new Bundle();
				data.putString("event_id", Long.toString(event.getId()));
                data.putString("attractions_id", mCurrentAttractionId);
				fragment.setArguments(data);
	            // The detail fragment replaces the tab container and is added to the back stack,
	            // so Back returns to this screen.
	            ft.replace(R.id.tab_container, fragment).addToBackStack("SingleAttractionsFragment").commit();
	            
			}
		}
	}
    
    /**
     * Dismisses dialog 1000 and, on failure, shows the connection message. A successful
     * single-attraction result with non-empty content redraws the screen from mAttraction; the
     * bean is only checked for content.
     */
    class ResponseReceiver extends BaseResponseReceiver {
        
        @Override
        protected void handleResponse(Context ctx, Intent intent, int status, Command cmd,
                BaseBean bean) throws Exception {
            try {
	            // getActivity() may be null once the fragment is detached, and the try keeps that
	            // exception from ending the handler.
	            getActivity().removeDialog(1000);
            } catch (Exception e) {
				e.printStackTrace();
			}
            if (status == SerialRestService.STATUS_FAIL) {
                StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
            } else if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == SingleAttractionsCommand.COMMAND_SINGLE_ATTRACTIONS) {
                SingleAttractionBean sbean = (SingleAttractionBean) bean;
                if (sbean.getContent() != null && !sbean.getContent().isEmpty()) {
                    setInformation(mAttraction);
                }
            }
        }
        
    }
    
    class RouteResponse extends BaseResponseReceiver {
        
        @Override
        protected void handleResponse(Context ctx, Intent intent, int status, Command cmd,
                BaseBean bean) throws Exception {
        	try {
	            getActivity().removeDialog(1000);
            } catch (Exception e1) {
	            e1.printStackTrace();
            }
            if (status == SerialRestService.STATUS_FAIL) {
                StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
            } else if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == RouteCommand.COMMAND_GET_ROUTES) {
                // On success the route is saved to Settings. The points returned by getCachePOI
                // must be an ArrayList for this cast to succeed, and they must be Comparable for
                // Collections.sort to work. They are sorted in place and then saved as well.
                RoadBean rBean = (RoadBean) bean;
                mSave.setListRoutes(rBean.getContent());
                ArrayList<PointsOfInterest> listWithPOI = (ArrayList<PointsOfInterest>) mApp.getCachePOI(mCurrentAttractionId);
                Collections.sort(listWithPOI);
                mSave.setListPOI(listWithPOI);
            }
        }
        
    }
    
    /**
     * Keeps the Button on which the popup is anchored and whose text MonthBtnOnClickListener
     * updates, plus the day-strip container that it rebuilds.
     */
    final class MonthClickListener implements View.OnClickListener{
    	
    	private Button 	    mDateContainer;
    	private LinearLayout field;
    	
    	public MonthClickListener (Button dateContaier , LinearLayout field){
    		mDateContainer = dateContaier;
			this.field = field;
    		
    	}
		@Override
		public void onClick(View v) {
			// With fewer than three events the container is made 600 px tall and the calendar
			// shown. The scroll is posted so it runs after layout, when getHeight reflects the new
			// size. With three or more events the calendar is hidden and the height restored.
			if(listEvents.size() < 3){
				
				mParam = mEventsContainer.getLayoutParams();
				mParam.height = 600;
				mEventsContainer.setLayoutParams(mParam);
				mCalendarContainer.setVisibility(View.VISIBLE);
				mMainBlockViews.post(new Runnable() {
			        @Override
			        public void run() {
			            mMainBlockViews.scrollTo(0, mMainBlockViews.getHeight());
			        }}
			    );
			}else {
				mCalendarContainer.setVisibility(View.GONE);
				if(mParam != null) {
				    mParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				    mEventsContainer.setLayoutParams(mParam);
				}
			}
			
			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
			if(dateFormatSymbols == null) {
				dateFormatSymbols = new DateFormatSymbols();
			}
			
			// Names of the twelve months starting with the current one
			String[] month = dateFormatSymbols.getMonths();
			Calendar today = GregorianCalendar.getInstance();
			today.setTime(Calendar.getInstance().getTime());
			today.set(Calendar.DAY_OF_MONTH, 1); // from the 1st, so a month of fewer days is not rolled past
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
			// Starts on the first of the current month; when the current month is October, for
			// example, the names run October, November, December, January and on through
			// September. The explicit December branch matches only in English locales, but the
			// else branch also carries over, because a lenient Calendar turns month 12 into
			// January of the next year.
			for (int i=0;i < 12;i++) {
				month[i] = sdf.format(today.getTime());
				if(sdf.format(today.getTime()).equals("December")){
					today.set(Calendar.MONTH, 0);
					today.set(Calendar.YEAR, today.get(Calendar.YEAR)+1);
					today.set(Calendar.DAY_OF_MONTH, 1);
				}
				else today.set(Calendar.MONTH, today.get(Calendar.MONTH)+1);
			}
			ArrayList<String> arr = new ArrayList<String>();
			for(int i=0; i<month.length; i++) {
				String m = month[i];
				// Only names longer than one character go into the popup list.
				if(m.length()>1) arr.add(m);
			}
			// The popup is the screen width divided by 3.2, so a 720 px screen gives (int)225.0 =
			// 225 px.
			int width = getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
	        double size = 3.2;
			width = (int)(width/size);
			mMonthPopup = new PopupWindow(EventsFragment.createNewCategory(arr, mDateContainer, new MonthBtnOnClickListener(mDateContainer, field), 
	        		3 , getActivity()), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			
			mMonthPopup.setOutsideTouchable(true);
			// Dismissing the popup, whether by a pick or an outside touch, hides the calendar
			// again and restores the container's height.
			mMonthPopup.setOnDismissListener(new PopupDismissListener());
			mMonthPopup.setTouchable(true);
			mMonthPopup.setBackgroundDrawable(new BitmapDrawable());
			mMonthPopup.setClippingEnabled(true);
			mMonthPopup.showAsDropDown(mDateContainer, 0, 0);
			// The saved month stays the one shown until MonthBtnOnClickListener saves a pick.
		}
    }
    
    /**
     * Restores wrap_content only when MonthClickListener has already captured the params.
     */
    private final class PopupDismissListener implements PopupWindow.OnDismissListener {
    	
		@Override
		public void onDismiss() {
		
			mCalendarContainer.setVisibility(View.GONE);
			if(mParam != null) {
		    	mParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mEventsContainer.setLayoutParams(mParam);
		    }
		}
    	
    }
    
    /**
     * Handles a tap on a month name in the popup. The month is taken from the name's text, not
     * from the tag; the tag only seeds a value that is overwritten before use.
     */
    private final class MonthBtnOnClickListener implements View.OnClickListener{
    	
    	private Button 	    btnMonth;
    	private LinearLayout field;
    	
    	public MonthBtnOnClickListener (Button btnMonth , LinearLayout field){
    		this.btnMonth = btnMonth;
			this.field = field;
    	}
    	
		@Override
		public void onClick(View v) {
			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
			String[] months = dateFormatSymbols.getShortMonths();
			
			
			int selectedmonth = Integer.parseInt(v.getTag().toString());
			if(selectedmonth > 12) selectedmonth = 12;
			if(mMonthPopup!= null) {
				mMonthPopup.dismiss();
			}
			// The button text is one of the full month names that MonthClickListener put into the
			// popup list.
			String month = ((TextView) v).getText().toString();
			
			Calendar today = GregorianCalendar.getInstance();
			today.set(Calendar.getInstance().get(Calendar.YEAR), selectedmonth, 1);
			
			// The button text is a month name in the default locale, as the popup wrote it. If
			// parsing fails, dateTemp keeps the current date, so the current month is used.
			SimpleDateFormat monthString = new SimpleDateFormat("MMMMM");
			Date dateTemp = new Date();
			try {
				// Parsing with only a month pattern yields a Date in 1970, so only its month is
				// used from it.
				dateTemp = monthString.parse(month);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			today.set(Calendar.DAY_OF_MONTH, 1);
			today.set(Calendar.MONTH, dateTemp.getMonth());
			// Date.getMonth() and Calendar.MONTH both count from 0, so they can be compared
			// directly. The current month or a later one keeps the current year; an earlier one
			// moves to next year. In May, for example, picking May or August stays in this year,
			// while picking February moves to next year.
			if(dateTemp.getMonth()>=Calendar.getInstance().getTime().getMonth()){
				if(today.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
					today.set(Calendar.YEAR, today.get(Calendar.YEAR));
				}
				else{
					today.set(Calendar.YEAR, today.get(Calendar.YEAR)-1);
				}
				
			}else {
				today.set(Calendar.YEAR, today.get(Calendar.YEAR)+1);
			}
			// From here on the 0-based month comes from the parsed name, and the short-name
			// lookup, the day strip and the saved Settings month all use it.
			selectedmonth = today.get(Calendar.MONTH);
			setCurrentMonth(months[selectedmonth].toUpperCase() , btnMonth);
			createDaysMenu(DatesUtil.getMaxDaysByCurrentYear(selectedmonth), selectedmonth, 1 ,  field);
			Settings save = Settings.getInstance();
			save.setSelectedMoreAttrMonth(selectedmonth);
			// This query date is the first of the chosen month in the year chosen above; this path
			// lists only events and no thirty-minute tours.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// The rows are rebuilt with the list, so each row's tag indexes the new events.
			removeAllViewsFromEventsList();
			if(isCentenary) {
	    		listEvents.addAll(mApp.getEventsForCategory(getResources().getString(R.string.type_centenary), dateFormat.format(today.getTime())));
	    	}
	    	else {
	    		listEvents.addAll(mApp.getEventsListByIdAndAttr(dateFormat.format(today.getTime()), Long.toString(mAttraction.getId())));
	    	}
			// A new calendar is built for the saved month and scrolled to day 1; the event rows
			// and the footer follow it.
			addedCalnedarView(1);
			addedEventsToView();
		}
    }
    
    /**
     * Clears the container and adds one two-line button per day. Each button shows the day number
     * (index + 1) and the upper-cased short weekday from DatesUtil, and carries its 0-based index
     * as its tag. All the buttons share one SelectedDayListener, and the strip is then scrolled to
     * scrollToDay.
     */
    private void createDaysMenu(int days , int month , int scrollToDay , LinearLayout calendarCantainer){
		
		LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT);
		        // Each day button gets 10 px of margin on its left and right.
		        dayParams.setMargins(10 , 0 , 10 , 0);
		calendarCantainer.removeAllViews();
		SelectedDayListener selectedListener = new SelectedDayListener();
		for(int dayOfMonth = 0; dayOfMonth < days; dayOfMonth++ ){
			ButtonWithTwoLines buttonWithTwoLines = new ButtonWithTwoLines(getActivity() , Integer.toString(dayOfMonth+1), DatesUtil.getShortDayName(month, dayOfMonth).toUpperCase(),
					getResources().getColorStateList(R.drawable.daystextcolor_individual) , 0 , month);
			LinearLayout layoutDay = buttonWithTwoLines.getBtn();
			layoutDay.setTag(Integer.valueOf(dayOfMonth));
			layoutDay.setOnClickListener(selectedListener);
			layoutDay.setBackgroundResource(R.drawable.daystyle_individual);
			calendarCantainer.addView(layoutDay);
		}
		setCurrentDay(scrollToDay, calendarCantainer);
	}
    
    /**
     * Finds the button whose tag equals currentday - 1, scrolls the strip to it and marks it
     * selected. With 30 days and currentday 15, the button tagged 14 is chosen. A currentday of 0
     * or one past the last day matches nothing, and no button is selected.
     */
    private void setCurrentDay(int currentday , View v) {
		final LinearLayout btnContainer = (LinearLayout) v;
		for(int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++ ){
			LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
			if(Integer.parseInt(button.getTag().toString()) == currentday - 1){
				mScrollContainer.setShowChildIndex(childeIndex);
				button.setSelected(true);
				break;
			}
		}
	}
    
    /**
     * Moves the selection to the tapped day and rebuilds the whole events area for that date. The
     * date uses the saved month, in the year the month choice gave it (a month before the current
     * one is next year's), and the day taken from the tag plus one.
     */
    final class SelectedDayListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Every other day button is unselected before the tapped one is selected, so at most
			// one stays highlighted.
			final LinearLayout btnContainer = (LinearLayout) v.getParent();
			 for(int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++ ){
				LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
				if(button.isSelected()) {
					button.setSelected(false);
				}
			}
			 v.setSelected(true);
			 Calendar calendar = Calendar.getInstance();
			 // When the current month index is 9 and the saved month is 1, the year becomes next
			 // year; tag 4 gives day 5. Because the calendar is lenient, a day beyond the month's
			 // length would roll over into the following month.
			 calendar.set(calendar.get(Calendar.YEAR) + (mSave.getSelectedMoreAttrMonth() < calendar.get(Calendar.MONTH) ? 1 : 0), mSave.getSelectedMoreAttrMonth() , ((Integer) v.getTag()).intValue()+1);
			 removeAllViewsFromEventsList();
			 if(isCentenary) {
		    	listEvents.addAll(mApp.getEventsForCategory(getResources().getString(R.string.type_centenary), dateFormat.format(calendar.getTime())));
		     }
			 else {
				listEvents.addAll(mApp.getThirtyMinutesToursByAttr(Long.toString(mAttraction.getId())));
				listEvents.addAll(mApp.getEventsListByIdAndAttr(dateFormat.format(calendar.getTime()), Long.toString(mAttraction.getId())));
			 }
			 // The calendar is rebuilt, and addedCalnedarView scrolls the new strip to the tapped
			 // day of the month.
			 addedCalnedarView(calendar.get(Calendar.DAY_OF_MONTH));
			 addedEventsToView();
		}
	} 
    
    /**
     * Dismisses dialog 1000 with any exception ignored, and shows the connection message when an
     * events command fails.
     */
    class EventsReceiver extends BaseResponseReceiver {
        
        @Override
        protected void handleResponse(Context ctx, Intent intent, int status, Command cmd, BaseBean bean) throws Exception {
            try{
                getActivity().removeDialog(1000);
            }catch (Exception e) {
            }
            if (status == SerialRestService.STATUS_FAIL) {
                StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
            } else if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == EventsCommand.COMMAND_ALL_EVENTS) {
                EventsBean sbean = (EventsBean) bean;
                if (sbean.getContent() != null) {
                	List<Events> listEvents = sbean.getContent();
                    if (listEvents.isEmpty()) { }
                    else { }
                }
            }
        }
    }
}
