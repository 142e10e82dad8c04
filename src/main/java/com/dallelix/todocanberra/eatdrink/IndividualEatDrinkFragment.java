/*
 * Shows the detail screen for one eat-and-drink venue, which it reads as a serialized object from
 * the fragment arguments. onCreateView finds the views, wires the listeners and reads the venue
 * and the social facades. onActivityCreated then fills the fields, hides optional rows whose text
 * is empty, and shows the menu, what's-on and reservation link buttons. A share popup posts to
 * Twitter or Facebook or starts an email chooser, and the directions button opens the map activity
 * with the venue. An events section stacks a day strip and event rows in one layout: listEvents
 * holds the events in row order, and the chosen month is kept in the Settings singleton that the
 * day and month listeners share.
 */
package com.dallelix.todocanberra.eatdrink;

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
import com.dallelix.todocanberra.CanberraApplication;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.TabActivity;
import com.dallelix.todocanberra.attractions.ActivityMapAttractions;
import com.dallelix.todocanberra.db.Events;
import com.dallelix.todocanberra.db.Place;
import com.dallelix.todocanberra.db.PointsOfInterest;
import com.dallelix.todocanberra.events.EventsFragment;
import com.dallelix.todocanberra.events.SingleEventFragment;
import com.dallelix.todocanberra.json.EatDrink;
import com.dallelix.todocanberra.socialize.FacebookEventObserver;
import com.dallelix.todocanberra.socialize.TwitterEventObserver;
import com.dallelix.todocanberra.utils.DatesUtil;
import com.dallelix.todocanberra.views.ButtonWithTwoLines;
import com.dallelix.todocanberra.views.MyHorizontalScroll;
import com.talnelin.thecanberraguide.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is itself the click listener for the link buttons, and each of those buttons
 * carries its URL as its view tag.
 */
public class IndividualEatDrinkFragment extends Fragment implements View.OnClickListener{
    
    /**
     * Application object that supplies the cached points of interest and the event queries by date
     * and venue id.
     */
    private CanberraApplication mApp;
    
    private ImageView mAttractiomImage;
    private TextView mAttractionTitle;
    private TextView mAttractionType;
    private TextView mAttractionTimeText;
    private TextView mAttractionStreetText;
    private TextView mAttractionDescriptionText;
    private TextView mAttractionPhoneText;
    private RelativeLayout mAttractionTypeField;
    private RelativeLayout mAttractionTimeField;
    private RelativeLayout mAttractionStreetField;
    private RelativeLayout mAttractionDescriptionField;
    private RelativeLayout mAttractionPhoneField;
    /**
     * True when the venue name equals the centenary string resource. In that case events are
     * queried by the centenary category instead of by venue id.
     */
    private boolean isCentenary;
    
    private RelativeLayout mEventsContainer;
    
    private ScrollView mMainBlockViews;
    /**
     * Shown, with the events container stretched, while the month popup is open for a short events
     * list, and hidden again on dismiss.
     */
    private View mCalendarContainer;
    
    private View mMoreEventBtn;
    private View mPOIBtn;
    
    private Button mShareBtn;
    private Button mGetDirectionBtn;
    private Button mWaterQualityBtn;
    private Button mAnzacPodcastBtn;
    private ImageView likeBtn;
    
    private View mView;
    private LayoutInflater inflater;
    
    /**
     * Share popup, built anew on each share tap. Each share button dismisses it when it exists.
     */
    private PopupWindow mPopup;
    /**
     * Month picker popup. A month button dismisses it before redrawing the days.
     */
    private PopupWindow mMonthPopup;
    
    private LinearLayout mPOIList;
    private LinearLayout mEventsList;
    
    /**
     * Layout params of the events container, captured when the month popup stretches it, so that
     * the dismiss paths can restore WRAP_CONTENT. It stays null until the first stretch, and both
     * restore paths check for that.
     */
    private ViewGroup.LayoutParams mParam;
    
    private ImageView mImageArrowPOI;
    private ImageView mImageArrowEvents;
    /**
     * Horizontal scroller of the day strip built most recently. setCurrentDay scrolls it, so it
     * must be assigned before createDaysMenu runs.
     */
    private MyHorizontalScroll mScrollContainer;
    
    private EatDrink mEatDrink;
    /**
     * Both observers are registered with the activity in onStart and released in onStop.
     */
    private TwitterEventObserver mTwitterEventObserver = TwitterEventObserver.newInstance();
    private FacebookEventObserver mFacebookEventObserver = FacebookEventObserver.newInstance();
    
    private FacebookFacade mFacebookFacade;
    private TwitterFacade mTwitterFacade;
    
    /**
     * Used as the analytics label, the points-of-interest cache key, the key for the water-quality
     * and podcast checks, and an argument for the single-event fragment.
     */
    private String mCurrentAttractionId;
    private String mCurrentAddress;
    
    /**
     * Process-wide settings singleton. It also holds the selected month, where -1 means no month
     * has been chosen yet.
     */
    private Settings mSave = Settings.getInstance();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayImageOption;
    
    /**
     * Open or closed state of the two expandable lists, flipped by their toggle buttons.
     */
    private boolean isOpenPOIList = false;
    private boolean isOpenEventList = false;
    /**
     * Analytics tracker taken from the settings singleton when the fragment object is constructed.
     */
    private GoogleAnalyticsTracker tracker = mSave.getTracker();
    /**
     * Points of interest shown in the open list. It is cleared together with its views, so
     * reopening the list does not append duplicates.
     */
    private List<PointsOfInterest> listPOI = new ArrayList<PointsOfInterest>();
    /**
     * Events in the same order as the event rows. Each row's tag is its index here, so the list
     * and the rows must always be rebuilt together.
     */
    private List<Events> listEvents = new ArrayList<Events>();
    /**
     * Formats query dates as a four-digit year, month and day separated by dashes. Locale.US keeps
     * the digits independent of the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Footer holding the like button and the no-events notice. It is one view reused on every
     * rebuild, and a view can have only one parent, so it must be removed from mEventsList before
     * it is added again.
     */
    private View footer;
    
    public void onResume() {
        super.onResume();
    
    }

    public void onPause() {
        super.onPause();
     
    }
    
    /**
     * Views are found before listeners are set on them. init runs last because it reads the
     * arguments and hides the points-of-interest button.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup viewParent,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the root element are not applied.
        mView = inflater.inflate(R.layout.individual_attraction_fragment, null);
        mApp = (CanberraApplication)getActivity().getApplication();
        this.inflater = LayoutInflater.from(getActivity());
        initViews();
        setListeners();
        init();
        return mView;
        
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreateView because setInformation finds views through
        // getView, which returns the view only after onCreateView has returned.
        setInformation(mEatDrink);
    }
    
    /**
     * Only looks views up. The footer is inflated on its own, so likeBtn is found inside the
     * footer, not in the main tree.
     */
    private void initViews() {
        mMainBlockViews = (ScrollView)mView.findViewById(R.id.main_block);
        
        mShareBtn = (Button)mView.findViewById(R.id.share_btn);
        
        mAttractiomImage = (ImageView)mView.findViewById(R.id.individual_attraction_image);
        mAttractionTitle = (TextView)mView.findViewById(R.id.individual_attraction_title);
        mAttractionType = (TextView)mView.findViewById(R.id.individual_attraction_type_text);
        mAttractionTypeField = (RelativeLayout)mView.findViewById(R.id.individual_attraction_type_field);
        
        mAttractionTimeField = (RelativeLayout)mView.findViewById(R.id.individual_attraction_time_field);
        mAttractionTimeText = (TextView)mView.findViewById(R.id.individual_attraction_time_text);
        mAttractionStreetField =  (RelativeLayout)mView.findViewById(R.id.individual_attraction_street_field);
        mAttractionStreetText = (TextView)mView.findViewById(R.id.individual_attraction_street_text);
        mAttractionDescriptionField = (RelativeLayout)mView.findViewById(R.id.individual_attraction_description_field);
        mAttractionDescriptionText = (TextView)mView.findViewById(R.id.individual_attraction_description_text);
        mAttractionPhoneField = (RelativeLayout) mView.findViewById(R.id.individual_attraction_phone_field);
        mAttractionPhoneText = (TextView) mView.findViewById(R.id.individual_attraction_phone_text);

        mGetDirectionBtn = (Button)mView.findViewById(R.id.individual_attraction_getdirection);
        
        mWaterQualityBtn = (Button) mView.findViewById(R.id.individual_attraction_btn_water_quality);
        mAnzacPodcastBtn = (Button)mView.findViewById(R.id.individual_attraction_btn_anzac_podcast);
        mPOIBtn = mView.findViewById(R.id.individual_attraction_btn_poi);
        mMoreEventBtn = mView.findViewById(R.id.individual_attraction_btn_more_event);
        
        mPOIList = (LinearLayout)mView.findViewById(R.id.list_poi_views);
        mEventsList = (LinearLayout)mView.findViewById(R.id.list_events_views);
        
        mImageArrowPOI = (ImageView)mView.findViewById(R.id.image_arrow_poi);
        mImageArrowEvents = (ImageView)mView.findViewById(R.id.image_arrow_events);
        // Inflated once per view creation and then reused for every rebuild of the events section.
        footer = inflater.inflate(R.layout.footer_for_ind_attraction, null);
        
        likeBtn = (ImageView) footer.findViewById(R.id.individual_footer_like);
        mCalendarContainer = mView.findViewById(R.id.calendar_container);
        mEventsContainer = (RelativeLayout) mView.findViewById(R.id.events_container);
        
    }
    
    /**
     * Each button gets its own listener instance. The month and day listeners are attached later,
     * when a calendar strip is built.
     */
    private void setListeners() {
        mShareBtn.setOnClickListener(new ShareBtnOnClickListener());
        mGetDirectionBtn.setOnClickListener(new GetDirectionOnClickListener());
        mWaterQualityBtn.setOnClickListener(new WaterQualityOnClickListener());
        mAnzacPodcastBtn.setOnClickListener(new AnzacPodcastOnClickListener());
        mPOIBtn.setOnClickListener(new POIBtnOnClickLIstener());
        mMoreEventBtn.setOnClickListener(new MoreEventBtnOnClickListener());
    }
    
    private void init() {
        // Requires fragment arguments that hold the serialized venue under the key EatDrink.
        mEatDrink = (EatDrink) getArguments().getSerializable("EatDrink");
        // Compared with the exact text of the string resource, so any difference in case or
        // spacing makes the venue count as a normal one.
        isCentenary = mEatDrink.getName().equals(getResources().getString(R.string.centenary_of_canberra));
        // Configures the shared image loader with default settings before any display call. The
        // options cache each image in memory and on disc.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        mDisplayImageOption  = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc().build();
        Log.i("Eat & Drink Name", mEatDrink.getName());
        initSocialFacade();
        // Hides the points-of-interest button unconditionally.
        isPOI();

        
    }
    
    /**
     * Each optional row is set to GONE when its text is empty, so it takes no space, and VISIBLE
     * otherwise. With a null venue only the water-quality and podcast buttons are hidden and
     * nothing else changes.
     */
    private void setInformation(EatDrink eatDrink) { 
        mWaterQualityBtn.setVisibility(View.GONE);
        mAnzacPodcastBtn.setVisibility(View.GONE);
        
        if(eatDrink != null) {
            mAttractionTitle.setText(eatDrink.getName());
            // Hides the bus field and shows the linearLayoutPowered block for every venue.
            getView().findViewById(R.id.individual_attraction_buses_field).setVisibility(View.GONE);
            getView().findViewById(R.id.linearLayoutPowered).setVisibility(LinearLayout.VISIBLE);
            
            ((TextView)getView().findViewById(R.id.individual_attraction_time_header)).setText("Opening Hours");
            ((TextView)getView().findViewById(R.id.individual_attraction_type_header)).setText("Cuisine Type");
            
            // The more-events button is set INVISIBLE, so it keeps its space in the layout.
            getView().findViewById(R.id.individual_attraction_btn_more_event).setVisibility(View.INVISIBLE);
            
            // getLayoutParams always builds new params, so the image is always sized to the screen
            // width and requested. A null image URL then hides the view.
            LinearLayout.LayoutParams mParams = getLayoutParams();
            if(mParams != null) {
                mAttractiomImage.setLayoutParams(mParams);
                mImageLoader.displayImage(eatDrink.getVenueImage(), mAttractiomImage, mDisplayImageOption);
            }
            if(eatDrink.getVenueImage() == null) {
                mAttractiomImage.setVisibility(View.GONE);
            }
            View v = getView();
            // A link button appears only when its link is non-empty. It then stores the link as
            // its tag and routes its click to this fragment's onClick.
            if(eatDrink.getMenuLink().length() >  0) {
                View button = v.findViewById(R.id.individual_attraction_menu);
                button.setVisibility(View.VISIBLE);
                button.setTag(eatDrink.getMenuLink());
                button.setOnClickListener(this);
                }
            if(eatDrink.getWhatsOn().length() > 0) {
                View button = v.findViewById(R.id.individual_attraction_whatson);
                button.setVisibility(View.VISIBLE);
                button.setTag(eatDrink.getWhatsOn());
                button.setOnClickListener(this);
            }
            if(eatDrink.getReservations().length() > 0) {
                View button = v.findViewById(R.id.individual_attraction_reservations);
                button.setVisibility(View.VISIBLE);
                button.setTag(eatDrink.getReservations());
                button.setOnClickListener(this);
            }
            // Cuisine and opening hours fill the rows whose headers were relabelled above.
            if(eatDrink.getVenueCuisine().length() < 1) {
                mAttractionTypeField.setVisibility(View.GONE);
            } else {
                mAttractionTypeField.setVisibility(View.VISIBLE);
                mAttractionType.setText(eatDrink.getVenueCuisine());
            }
            
            if(eatDrink.getOpeningHours().length() < 1) {
                mAttractionTimeField.setVisibility(View.GONE);
            } else {
                mAttractionTimeField.setVisibility(View.VISIBLE);
                mAttractionTimeText.setText(eatDrink.getOpeningHours());
            }
            
            // The street row shows the address that getStreetString joins from the parts, and an
            // empty result hides the row.
            String street = getStreetString(eatDrink);
            if(street.length() < 1) {
                mAttractionStreetField.setVisibility(View.GONE);
            } else {
                mAttractionStreetField.setVisibility(View.VISIBLE);
                mAttractionStreetText.setText(street);
            }
            
            String description = eatDrink.getVenueDescription();
            if(eatDrink.getVenueDescription().length() >= 1) {
                mAttractionDescriptionField.setVisibility(View.VISIBLE);
                String descriptionhtml = "<b>Description:";
                // Twelve &nbsp entities pad the bold "Description:" label before the venue text
                // starts.
                for(int i = 0; i < 12; i++) {
                      descriptionhtml = new StringBuilder(descriptionhtml).append("&nbsp").toString();
                }
                descriptionhtml = new StringBuilder(descriptionhtml).append("</b>").append(description).toString();
                mAttractionDescriptionText.setText(Html.fromHtml(descriptionhtml));
            } else {
                mAttractionDescriptionField.setVisibility(View.GONE);
            }
            
            if(eatDrink.getPhone().length() < 1) {
                mAttractionPhoneField.setVisibility(View.GONE);
            }  else {
                mAttractionPhoneField.setVisibility(View.VISIBLE);
                mAttractionPhoneText.setText(eatDrink.getPhone());
            }
            mCurrentAddress = eatDrink.getCityName();
            
            // The like button lives in the footer, so it is visible only once the footer is
            // attached to the events list.
            if(!eatDrink.getVenueFacebookPage().equals("")) {
                likeBtn.setVisibility(View.VISIBLE);
                likeBtn.setOnClickListener(new LikeBtnListener());
            } else {
                likeBtn.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Reuses the Facebook and Twitter facades held by the hosting activity. The cast requires this
     * fragment to sit in a TabActivity.
     */
    private void initSocialFacade() {
        TabActivity parent = (TabActivity) getActivity();
        mFacebookFacade = parent.getFacebook();
        mTwitterFacade = parent.getTwitter();
    }
    
    private String getStreetString(Place mPlace) {
        StringBuilder address = new StringBuilder(mPlace.getAddressLine1());
        if(!mPlace.getAddressLine1().equals("") || !mPlace.getAddressLine2().equals("")) {
            if(!mPlace.getAddressLine1().equals("") && !mPlace.getAddressLine2().equals("")) address.append(", ");
            address.append(mPlace.getAddressLine2()).append(", ");
        }
        if(!mPlace.getSuburbName().equals("")) {
            address.append(mPlace.getSuburbName()).append(", ");
        }
        // Each other part ends with ", ", so without a postcode the last one is cut.
        if(!mPlace.getAddressPostalCode().equals("")) {
            address.append(mPlace.getAddressPostalCode());
        } else if (address.length() > 0) {
            address.setLength(address.length() - 2);
        }
        return address.toString();
    }

    /**
     * Sizes the venue image to full width and to a height of 0.385 times the screen width. On a
     * 1080-pixel-wide display that is (int) 415.8, which is 415 pixels.
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height;
        height = (int)(width*0.385);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        return mParams;
    }

    /**
     * Appends one row per cached point of interest for mCurrentAttractionId, numbered from one, so
     * the titles read "1. name", "2. name" and so on.
     */
    private void addedItemsViewsToPOIList() {
        listPOI.addAll(mApp.getCachePOI(mCurrentAttractionId));
        for(int i = 0; i < listPOI.size(); i++) {
            View mPOIItem = inflater.inflate(R.layout.poi_adapter_view, null);
            TextView mTitleText = (TextView)mPOIItem.findViewById(R.id.title);
            TextView mDescriptionText = (TextView)mPOIItem.findViewById(R.id.description);
            PointsOfInterest mPOI = listPOI.get(i);
            String titleStr = new StringBuilder(Integer.toString(i +1)).append(". ").append(mPOI.getAttraction_name()).toString();
            mTitleText.setText(titleStr);
            mDescriptionText.setText(mPOI.getAttraction_description());
            mPOIList.addView(mPOIItem);
        }
    }

    /**
     * Appends one row per event in listEvents, each tagged with its index, and then the shared
     * footer. The footer's not-found notice is VISIBLE only when the list is empty and INVISIBLE
     * otherwise.
     */
    private void addedEventsToView() {
        for(int i = 0; i < listEvents.size(); i++){
            View mEventView = inflater.inflate(R.layout.points_of_interest_list, null);
            // Only the first row keeps its header line, so the header appears once above the list.
            if(i != 0) {
                mEventView.findViewById(R.id.header_line_for_attr).setVisibility(View.GONE);
            }
            ImageView mImageEvent = (ImageView)mEventView.findViewById(R.id.points_list_image);
            TextView mEventTitle = (TextView)mEventView.findViewById(R.id.points_list_title);
            TextView mEventDescription = (TextView)mEventView.findViewById(R.id.points_list_text);
            
            Events mEvent = listEvents.get(i);
            // Thumbnails load through the shared image loader with the caching options.
            mImageLoader.displayImage(mEvent.getEventThumbnail(), mImageEvent, mDisplayImageOption);
            mEventTitle.setText(mEvent.getEvent_name());
            mEventDescription.setText(mEvent.getEventDescription());
            
            mEventView.setOnClickListener(new EventOnClickListener());
            mEventView.setTag(i);
            mEventsList.addView(mEventView);
        }
        if(listEvents.isEmpty()) {
            footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
        } else {
            footer.findViewById(R.id.layout_not_found_events).setVisibility(View.INVISIBLE);
        }
        mEventsList.addView(footer);
    }

    /**
     * Adds a new calendar strip at the current end of mEventsList and builds its day buttons for
     * the stored month, with currentDay selected. It must run before the event rows are added, so
     * that the strip sits above them.
     */
    private void addedCalnedarView(int currentDay) {
        View mCalendarView = inflater.inflate(R.layout.calendar_wrapper, null);
        mEventsList.addView(mCalendarView);
        Button mMonthBtn = (Button)mCalendarView.findViewById(R.id.individual_eventheader_currentmonth);
        LinearLayout mDateContainer =  (LinearLayout)mCalendarView.findViewById(R.id.individual_eventheader_datecontainer);
        // Reassigned on each call, so setCurrentDay scrolls the strip that was just built.
        mScrollContainer = (MyHorizontalScroll)mCalendarView.findViewById(R.id.individual_eventheader_scrollcontainer);
        mMonthBtn.setOnClickListener(new MonthClickListener(mMonthBtn, mDateContainer));
        
        DateFormatSymbols dfs = new DateFormatSymbols();
        java.util.Calendar c = java.util.Calendar.getInstance();
        String[] months = dfs.getShortMonths();
        
        // Records today as the selected day. A stored month of -1 is replaced by the current
        // month, and any other stored month moves the calendar to that month.
        mSave.setSelectedMoreAttrDay(DatesUtil.getCurrentDate());
        if(mSave.getSelectedMoreAttrMonth() == -1){
            mSave.setSelectedMoreAttrMonth(c.get(Calendar.MONTH));
        }else{
            c.set(Calendar.MONTH,mSave.getSelectedMoreAttrMonth());
        }
       
        setCurrentMonth(months[c.get(Calendar.MONTH)].toUpperCase(), mMonthBtn);
        // The day count comes from DatesUtil, and the day names are looked up per month and day
        // index.
        createDaysMenu(DatesUtil.getMaxDayseByCurrentYear(), c.get(Calendar.MONTH), currentDay, mDateContainer);
    }

    /**
     * Opens the events section for today, with the calendar strip first and the events after it.
     * Centenary venues get today's events in the centenary category; other venues get their
     * thirty-minute tours followed by today's events matched by venue id.
     */
    private void addedItemsViewsToEventsList() {
        addedCalnedarView(DatesUtil.getCurrentDate());
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if(isCentenary) {
            listEvents.addAll(mApp.getEventsForCategory(getResources().getString(R.string.type_centenary), dateFormat.format(calendar.getTime())));
        } else {
            listEvents.addAll(mApp.getThirtyMinutesToursByAttr(Long.toString(mEatDrink.getId())));
            listEvents.addAll(mApp.getEventsListByIdAndAttr(dateFormat.format(calendar.getTime()), Long.toString(mEatDrink.getId())));
        }
        
        // With no events, a separate not-found view is added and addedEventsToView is skipped, so
        // the footer is not attached in this case.
        if(listEvents.size() == 0) {
            View mNotEventView = inflater.inflate(R.layout.not_event_in_list, null);
            mEventsList.addView(mNotEventView);
        } else {
            addedEventsToView();
        }
    }
    
    /**
     * Shows the month name enlarged through HTML, in bold.
     */
    private void setCurrentMonth(String month, Button btn){
        String styledText = "<big>"+month+"</big>";
        btn.setText(Html.fromHtml(styledText));
        btn.setTypeface(null, Typeface.BOLD);
    }
    
    /**
     * Removes the rows and clears the backing list together, so the next open starts empty.
     */
    private void removeAllViewsFromPOIList() {
        mPOIList.removeAllViews();
        listPOI.clear();
    }
    
    /**
     * This also detaches the shared footer and the calendar strip, so both can be added again
     * later.
     */
    private void removeAllViewsFromEventsList() {
        mEventsList.removeAllViews();
        listEvents.clear();
    }
    
    private void isPOI() {
            mPOIBtn.setVisibility(View.GONE);
    }

    /**
     * The share layout resource comes in variants that each contain one marker view per screen
     * size. The marker found sets the width of the button field: fill for small, 310 pixels for
     * normal and large, and 210 for xlarge and every other case.
     */
    private View shareWindow() {
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout =  layoutInflater.inflate(R.layout.popup_share, null);
        android.widget.LinearLayout.LayoutParams params;
        if(layout.findViewById(R.id.small_window)!=null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if(layout.findViewById(R.id.normal_window)!=null){
            params = new LinearLayout.LayoutParams(310, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if(layout.findViewById(R.id.large_window)!=null) {
            params = new LinearLayout.LayoutParams(310, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if(layout.findViewById(R.id.xlarge_window)!=null) {
            params = new LinearLayout.LayoutParams(210, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(210, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        View fieldForButton = layout.findViewById(R.id.field_for_button);
        fieldForButton.setLayoutParams(params);
        layout.findViewById(R.id.tw_btn_popup).setOnClickListener(new TwitterBtnListener());
        layout.findViewById(R.id.fb_btn_popup).setOnClickListener(new FacebookBtnListener());
        layout.findViewById(R.id.mail_btn_popup).setOnClickListener(new MailBtnListener());
        layout.findViewById(R.id.close_btn_popup).setOnClickListener(new CloseBtnListener());
        
        return layout;
    }
    
    /**
     * The observers stay registered while the fragment is started. onStop unregisters them before
     * calling super.
     */
    public void onStart() {
        super.onStart();
        mTwitterEventObserver.registerListeners(getActivity());
        mFacebookEventObserver.registerListeners(getActivity());
    }

    public void onStop() {
        mTwitterEventObserver.unregisterListeners();
        mFacebookEventObserver.unregisterListeners();
        super.onStop();
    }

    /**
     * Posts the venue name, Facebook page, a fixed caption, the description and the image through
     * the Facebook facade, which must already be authorized.
     */
    protected void publishMessage() {
              mFacebookFacade.publishMessage(mEatDrink.getName(), mEatDrink.getVenueFacebookPage(), "The Canberra Guide", mEatDrink.getVenueDescription(), mEatDrink.getVenueImage());
    }
    
    /**
     * Clears the container and creates one two-line button per day, showing the day number (index
     * + 1) and the upper-cased short day name. Each tag is the zero-based day index that the day
     * listener and setCurrentDay read, and one SelectedDayListener is shared by all the buttons.
     */
    private void createDaysMenu(int days, int month, int scrollToDay, LinearLayout calendarCantainer) {
        LinearLayout.LayoutParams insideContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        insideContainerParams.setMargins(10,0,10,0);
        
        /*Clear current menu*/
        calendarCantainer.removeAllViews();
        
        SelectedDayListener selectedListener = new SelectedDayListener();
        for(int day = 0; day < days; day++) {
            ButtonWithTwoLines buttonWithTwoLines = new ButtonWithTwoLines(
                    getActivity(),
                    Integer.toString(day+1), 
                    DatesUtil.getShortDayName(month, day).toUpperCase(), 
                    getResources().getColorStateList(R.drawable.daystextcolor_individual),
                    0, 
                    month
                );
            
            LinearLayout layoutDay = buttonWithTwoLines.getBtn();
            layoutDay.setTag(day);
            layoutDay.setOnClickListener(selectedListener);
            layoutDay.setBackgroundResource(R.drawable.daystyle_individual);
            calendarCantainer.addView(layoutDay);
        }
        // Selects and scrolls to scrollToDay, which is a one-based day.
        setCurrentDay(scrollToDay, calendarCantainer);
    }
    
    /**
     * Finds the button whose tag equals currentday - 1, marks it selected and tells the scroller
     * which child to show. For day 15 that is tag 14, the fifteenth child. A day beyond the strip
     * matches nothing, so nothing is selected.
     */
    private void setCurrentDay(int currentday, View v) {
        LinearLayout btnContainer = (LinearLayout)v;
        
        for(int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
            LinearLayout button = (LinearLayout)btnContainer.getChildAt(childeIndex);
            if(Integer.parseInt(button.getTag().toString()) == (currentday-1)) {
                mScrollContainer.setShowChildIndex(childeIndex);
                button.setSelected(true);
                break;
            }
        }
    }
    
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the URL stored as the tag of a menu, what's-on or reservations button in whatever app
     * handles ACTION_VIEW.
     */
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)v.getTag()));
        startActivity(intent);
    }
    
    /**
     * Dismisses the share popup, then publishes at once when authorized, showing dialog 1000.
     * Otherwise it registers a listener that publishes once authorization succeeds, and starts
     * authorization.
     */
    final class FacebookBtnListener implements View.OnClickListener {
        public void onClick(View v) {
            if(mPopup!=null)mPopup.dismiss();
            if(mFacebookFacade.isAuthorized()) {
                getActivity().showDialog(1000);
                publishMessage();
            } else {
                FacebookEvents.addAuthListener(new AuthListener() {
                    public void onAuthSucceed() {
                        publishMessage();
                    }
                    public void onAuthFail(String error) {
                        Log.v("Not Auth Facebook", error);
                    }
                });
                mFacebookFacade.authorize();
            }
        } 
    }
    
    /**
     * Only dismisses the share popup.
     */
    final class CloseBtnListener implements View.OnClickListener {
        public void onClick(View v) {
            if(mPopup!=null)mPopup.dismiss();
        } 
    }
    
    /**
     * Closes the popup and offers an email chooser, with the venue name as the subject and its
     * description as the plain-text body.
     */
    final class MailBtnListener implements View.OnClickListener {
        public void onClick(View v) {
            if(mPopup!=null)mPopup.dismiss();
            
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mEatDrink.getName());
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mEatDrink.getVenueDescription());
            emailIntent.setType("text/plain");
            getActivity().startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } 
    }
    
    /**
     * Posts only the venue name. A name longer than 139 characters is cut to its first 138, so a
     * 200-character name sends 138 characters while a 139-character name goes out whole.
     */
    final class TwitterBtnListener implements View.OnClickListener {
        public void onClick(View v) {
            getActivity().showDialog(1000);
            if(mPopup!=null)mPopup.dismiss();
            String message = "";
            if(mEatDrink.getName().length()>139) {
                message = mEatDrink.getName().substring(0, 138);
            } else {
                message = mEatDrink.getName();
            }
            // Without authorization, the message is captured in a final local for the listener,
            // which publishes it once authorization succeeds. Dialog 1000 is removed after the
            // authorize call has started.
            if(mTwitterFacade.isAuthorized()) {
                getActivity().showDialog(1000);
                mTwitterFacade.publishMessage(message);
            } else {
                final String s = message;
                TwitterEvents.addAuthListener(new AuthListener() {
                    public void onAuthSucceed() {
                        mTwitterFacade.publishMessage(s);
                    }
                    public void onAuthFail(String error) {
                        Log.v("Twitter", "Not auth.");
                    }
                });
                mTwitterFacade.authorize();
                getActivity().removeDialog(1000);
            }
            
        } 
    }
    
    /**
     * Opens the venue's Facebook page URL with ACTION_VIEW.
     */
    final class LikeBtnListener implements View.OnClickListener {
        public void onClick(View v) {
            String urlForLike = mEatDrink.getVenueFacebookPage();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForLike));
            startActivity(intent);
        } 
    }
    
    /**
     * Builds a focusable popup holding the share layout, 200 by 200 pixels when the small-screen
     * variant is in use and 400 by 300 otherwise, and drops it below the share button.
     */
    private final class ShareBtnOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int width;
            int height;
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View layout =  layoutInflater.inflate(R.layout.popup_share, null);
            // This inflation only probes for the small-screen marker; the layout actually shown is
            // inflated by shareWindow.
            if(layout.findViewById(R.id.small_window)!=null) {
                width = 200;
                height = 200;
            } else {
                width = 400;
                height = 300;
            }
            mPopup = new PopupWindow(
                    shareWindow(), 
                    width, 
                    height, 
                    true
            );

            mPopup.setOutsideTouchable(true);
            mPopup.setTouchable(true);
            // The background drawable is what lets the popup respond to outside touches and the
            // back key.
            mPopup.setBackgroundDrawable(new BitmapDrawable());
            mPopup.showAsDropDown(mShareBtn, 0, 0);         
        }
    }

    /**
     * Toggles the events section. Closing restores the right arrow and removes the strip, rows and
     * footer; opening shows the down arrow and rebuilds them for today.
     */
    private final class MoreEventBtnOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if(isOpenEventList) {
                isOpenEventList = false;
                mImageArrowEvents.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowright));
                removeAllViewsFromEventsList();
            } else {
                isOpenEventList = true;
                mImageArrowEvents.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowdown));
                addedItemsViewsToEventsList();
            }
        }
    }
    
    /**
     * Same toggle pattern, applied to the points-of-interest list.
     */
    private final class POIBtnOnClickLIstener implements View.OnClickListener {
        public void onClick(View v) {
            if(isOpenPOIList) {
                isOpenPOIList = false;
                mImageArrowPOI.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowright));
                removeAllViewsFromPOIList();
            } else {
                isOpenPOIList = true;
                
                mImageArrowPOI.setImageDrawable(getResources().getDrawable(R.drawable.whitearrowdown));
                addedItemsViewsToPOIList();
            }
        }
    }
    
    /**
     * Acts only when the venue has a longitude. It logs a get_directions analytics event, labelled
     * with mCurrentAttractionId when that is set and always with the venue id, then opens
     * ActivityMapAttractions with the venue under "attractions". Any exception is printed and the
     * tap does nothing more.
     */
    private final class GetDirectionOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if(!mEatDrink.getLongitude().equals("")) {
            try {
                if(mCurrentAttractionId!=null) {
                    tracker.trackEvent(
                        "attraction",  // Category
                        "get_directions",  // Action
                        mCurrentAttractionId,  // Label
                        0);       // Value
                }
                tracker.trackEvent(
                        "attraction",  // Category
                        "get_directions",  // Action
                        ""+mEatDrink.getId(),  // Label
                        0);       // Value
                StringBuilder address = new StringBuilder(mEatDrink.getAddressLine1());
                if(!mEatDrink.getAddressLine2().equals("")) {
                    address.append(", ").append(mEatDrink.getAddressLine2());
                }
                if(!mEatDrink.getSuburbName().equals("")) {
                    address.append(", ").append(mEatDrink.getSuburbName());
                }
                if(!mEatDrink.getCityName().equals("")) {
                    address.append(", ").append(mEatDrink.getCityName());
                }
                if(!mEatDrink.getStateName().equals("")) {
                    address.append(", ").append(mEatDrink.getStateName());
                }
                address.append(", Australia");

                Intent intent = new Intent(getActivity(), ActivityMapAttractions.class);
                intent.putExtra("attractions", mEatDrink);
                startActivity(intent);
            
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }
    }
    
    /**
     * Acts only for one attraction id: it logs an analytics event and opens the podcast page in a
     * browser.
     */
    private final class AnzacPodcastOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if(mCurrentAttractionId.equals("9005222")) {
                try {
                    if(mCurrentAttractionId!=null) {
                    tracker.trackEvent(
                        "attraction",  // Category
                        "view_water_quality",  // Action
                        mCurrentAttractionId,  // Label
                        0);       // Value
                    }
                    
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.nationalcapital.gov.au/ANZAC_PDE_POD/anzac_parade_podcast.html"));
                startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Acts only for one attraction id: it logs a view_water_quality event and opens the
     * water-quality page.
     */
    private final class WaterQualityOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if(mCurrentAttractionId.equals("9005084")) {
                try {
                    if(mCurrentAttractionId!=null) {
                        tracker.trackEvent(
                            "attraction",  // Category
                            "view_water_quality",  // Action
                            mCurrentAttractionId,  // Label
                            0);       // Value
                        }
                        
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.nationalcapital.gov.au/waterquality"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Reads the row's index tag, looks the event up in listEvents and replaces the tab container
     * with SingleEventFragment, passing the event id and the attraction id. The back stack entry
     * makes the back key return here.
     */
    private final class EventOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int i = (Integer)v.getTag();
            Events mEvent = listEvents.get(i);
            if(mEvent != null) {
                SingleEventFragment fragment = new SingleEventFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle data = new Bundle();
                data.putString("event_id", Long.toString(mEvent.getId()));
                data.putString("attractions_id", mCurrentAttractionId);
                fragment.setArguments(data);
                ft.replace(R.id.tab_container, fragment).addToBackStack("SingleAttractionsFragment").commit();
            }
        }
    }

    /**
     * Opens the month picker. It holds the month button, which the picker anchors to and relabels,
     * and the day container, which the picker rebuilds.
     */
    final class MonthClickListener implements View.OnClickListener {

        private Button mDateContainer;
        private LinearLayout field;

        public MonthClickListener(Button dateContaier, LinearLayout f) {
            mDateContainer = dateContaier;
            field = f;
        }

        @Override
        public void onClick(View v) {
            // With fewer than three events, the events container is stretched to 600 pixels and
            // the calendar container is shown, so the drop-down has room. The scroll is posted so
            // that it runs after layout, when getHeight reflects the new size.
            if(listEvents.size() < 3) {
                mParam = mEventsContainer.getLayoutParams();
                // Changing its height changes the params that PopupDismissListener later resets
                // to WRAP_CONTENT.
                mParam.height = 600;
                mEventsContainer.setLayoutParams(mParam);
                mCalendarContainer.setVisibility(View.VISIBLE);
                mMainBlockViews.post(new Runnable() {
                    public final void run() {
                        mMainBlockViews.scrollTo(0, mMainBlockViews.getHeight());
                    }
                });
            } else {
                // With three or more events, the calendar container is hidden and any earlier
                // stretch is undone.
                mCalendarContainer.setVisibility(View.GONE);
                if(mParam != null) {
                    mParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mEventsContainer.setLayoutParams(mParam);
                }
            }

            DateFormatSymbols dfs = new DateFormatSymbols();
            if(dfs == null){
                dfs = new DateFormatSymbols();
            }
            // For the Gregorian calendar this returns thirteen entries, the last one empty. The
            // loop below overwrites the first twelve.
            String[] month = dfs.getMonths();

            Calendar c = GregorianCalendar.getInstance();

            // Twelve month names, starting from the current month
            c.setTime(java.util.Calendar.getInstance().getTime());
            c.set(Calendar.DAY_OF_MONTH, 1); // from the 1st, so a month of fewer days is not rolled past
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMMM");
            // Writes twelve month names starting with the current month, so a start in October
            // gives October, November, December, then January of the next year and onward to
            // September. At December the code jumps to January of the next year; other months set
            // MONTH + 1, which the lenient calendar also rolls into the next year past December.
            for (int i = 0 ; i < 12 ; i++){
                month[i] = sdf.format(c.getTime());
                if (sdf.format(c.getTime()).equals("December")){
                    c.set(Calendar.MONTH,Calendar.JANUARY);
                    c.set(Calendar.YEAR, c.get(Calendar.YEAR)+1);
                    c.set(Calendar.DAY_OF_MONTH, 1);
                }
                else{
                    c.set(Calendar.MONTH, c.get(Calendar.MONTH)+1);
                }

            }

            // Keeps only names longer than one character, which drops the empty thirteenth entry.
            ArrayList<String> arr = new ArrayList<String> ();
            for (String m : month){
                if(m.length() > 1) {
                    arr.add(m);
                }
            }
            
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            double size = 3.2;
            // The popup width is the screen width divided by 3.2, so a 720-pixel display gives 225
            // pixels.
            width = (int) (width / size);
            mMonthPopup = new PopupWindow(
                    EventsFragment.createNewCategory(arr, mDateContainer,new MonthBtnOnClickListener(mDateContainer, field), 3, getActivity()),
                    width,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
            );
            mMonthPopup.setOutsideTouchable(true);
            // Dismissing the popup by any means hides the calendar container and restores the
            // container height.
            mMonthPopup.setOnDismissListener(new PopupDismissListener());
            mMonthPopup.setTouchable(true);
            mMonthPopup.setBackgroundDrawable(new BitmapDrawable());
            mMonthPopup.setClippingEnabled(true);
            mMonthPopup.showAsDropDown(mDateContainer,0,0);
            // After twelve one-month steps, c is back at the current month, so the current month
            // is the one stored.
            mSave.setSelectedMoreAttrMonth(c.get(Calendar.MONTH));
        }
    }
    
    /**
     * Handles a tap on a month name. It relabels the month button, rebuilds the days for that
     * month with day 1 selected, stores the month and refills listEvents for the first of that
     * month.
     */
    private final class MonthBtnOnClickListener implements View.OnClickListener{

        private Button btnMonth;
        private LinearLayout field;

        public MonthBtnOnClickListener(Button mb, LinearLayout f) {
            this.btnMonth= mb;
            field = f;
        }

        @Override
        public void onClick(View v) {
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getShortMonths();
            int selectedmonth;
            // The tag is read and clamped to at most 12, but the month actually used comes from
            // the button text below.
            selectedmonth = Integer.parseInt(v.getTag().toString());
            if (selectedmonth > 12) {
                selectedmonth = 12;
            }
            if(mMonthPopup!=null) mMonthPopup.dismiss();

            String month = ((TextView)v).getText().toString();
            Calendar c = GregorianCalendar.getInstance();
            // Starts from the first of the tag's month in the current year.
            c.set(java.util.Calendar.getInstance().get(Calendar.YEAR), selectedmonth,1);

            // The button text is a month name in the default locale, as the menu wrote it. If
            // parsing fails, date_temp keeps the current time, so the current month is used.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMMM");
            Date date_temp = new Date();
            try {
                date_temp = sdf.parse(month);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.set(Calendar.DATE,1);
            // Only the parsed month is used. Date.getMonth is zero-based, like Calendar.MONTH.
            c.set(Calendar.MONTH,date_temp.getMonth());

            // A month later than the current one keeps the current year, since the inner test
            // always sees the year set above. Any other month moves to the next year: with March
            // as the current month, choosing May gives this year and choosing January gives next
            // year.
            if(date_temp.getMonth()> java.util.Calendar.getInstance().getTime().getMonth()){
                if(c.get(Calendar.YEAR)== java.util.Calendar.getInstance().get(Calendar.YEAR)){
                    c.set(Calendar.YEAR,c.get(Calendar.YEAR));
                }
                else{
                    c.set(Calendar.YEAR,c.get(Calendar.YEAR)-1);
                }
            }
            else{
                c.set(Calendar.YEAR,c.get(Calendar.YEAR)+1);
            }

            // From here, selectedmonth follows the parsed text rather than the tag.
            selectedmonth = c.get(Calendar.MONTH);

            setCurrentMonth(months[selectedmonth].toUpperCase(), btnMonth);
            // The day count comes from DatesUtil for the chosen month, and day 1 is selected.
            createDaysMenu(DatesUtil.getMaxDaysByCurrentYear(selectedmonth), selectedmonth, 1, field);


            Settings save = Settings.getInstance();
            save.setSelectedMoreAttrMonth(selectedmonth);

            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Centenary venues query the centenary category, and other venues query by venue id,
            // for the first of the month, without the thirty-minute tours. This only refills the
            // list; the rows on screen are redrawn by the day listener.
            listEvents.clear();
            if(isCentenary) {
                listEvents.addAll(mApp.getEventsForCategory(getResources().getString(R.string.type_centenary), fmt.format(c.getTime())));
            } else {
                listEvents.addAll(mApp.getEventsListByIdAndAttr(fmt.format(c.getTime()), Long.toString(mEatDrink.getId())));
            }
        }
    }

    /**
     * Undoes the stretch made by MonthClickListener. mParam is still null if no stretch has
     * happened yet, and then nothing is restored.
     */
    private final class PopupDismissListener implements PopupWindow.OnDismissListener{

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
    * Handles a tap on a day: it moves the selection to that button and rebuilds the whole events
    * section for that date.
    */
   final class SelectedDayListener implements View.OnClickListener {

        public void onClick(View v) {
           // All day buttons share one parent, so clearing the selection on every sibling leaves
           // only the tapped button selected.
           LinearLayout btnContainer = (LinearLayout)v.getParent();

           for(int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
               LinearLayout button = (LinearLayout)btnContainer.getChildAt(childeIndex);
               if(button.isSelected()) {
                   button.setSelected(false);
               }
           }
           v.setSelected(true);
           Calendar calendar = Calendar.getInstance();
           // The date is built from the current year, the stored month and the tag + 1 as the day,
           // so tag 0 is the first of the month.
           calendar.set(Calendar.getInstance().get(Calendar.YEAR), mSave.getSelectedMoreAttrMonth(),((Integer)v.getTag()).intValue()+1);
           // Clears every view, including this strip, and the list. The calendar is then rebuilt
           // with the chosen day selected, followed by the rows and the footer.
           removeAllViewsFromEventsList();
           if(isCentenary) {
               listEvents.addAll(mApp.getEventsForCategory(getResources().getString(R.string.type_centenary), dateFormat.format(calendar.getTime())));
           } else {
                listEvents.addAll(mApp.getThirtyMinutesToursByAttr(Long.toString(mEatDrink.getId())));
               listEvents.addAll(mApp.getEventsListByIdAndAttr(dateFormat.format(calendar.getTime()), Long.toString(mEatDrink.getId())));
           }
           // calendar.get(DATE) returns the chosen one-based day, so the new strip highlights it.
           addedCalnedarView(calendar.get(Calendar.DATE));
           addedEventsToView();
        }
   }
}
