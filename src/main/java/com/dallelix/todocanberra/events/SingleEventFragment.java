/*
 * Shows one event's details in a list header and, below it, other events at the same attraction
 * for a chosen day. onCreateView reads "event_id" and "attractions_id" from the arguments, loads
 * the event from the CanberraApplication cache, finds the views, installs the adapter and
 * listeners, and fills the header in that order. The more-events toggle, the month popup and the
 * day strip each clear and refill the shared eventsList from the application, then refresh the
 * adapter. The selected month and day live in the Settings instance, so later listeners read what
 * earlier ones stored. Sharing runs through one PopupWindow field that Facebook, Twitter and mail
 * buttons dismiss. Tapping the attraction opens it at once or after a SerialRestService request
 * whose receiver is registered only between onResume and onPause.
 */
package com.dallelix.todocanberra.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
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
import com.dallelix.todocanberra.TabActivity;
import com.dallelix.todocanberra.attractions.IndividualAttractionFragment;
import com.dallelix.todocanberra.db.Events;
import com.dallelix.todocanberra.json.AttractionsBean;
import com.dallelix.todocanberra.json.commands.EventsCommand;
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
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Acts as its own click listener only for the stage title and the view-attraction button, both
 * handled in onClick; every other control gets its own inner listener class.
 */
public class SingleEventFragment extends Fragment implements View.OnClickListener {
	private EventsAdapter adapter;
	private View eventTypeFiled;
	private View streetField;
	private View busesField;
	private View descriptionField;
	private View timeField;
	/**
	 * Observers for social sharing results, registered in onStart and unregistered in onStop so
	 * they follow the visible lifetime.
	 */
	private TwitterEventObserver twitterEventObserver = TwitterEventObserver.newInstance();
	private FacebookEventObserver facebookEventObserver = FacebookEventObserver.newInstance();
	private FacebookFacade facebook;
	private TwitterFacade twitter;
	private ListView individualList;
	private ImageView headerImage;
	private ImageView likeBtn;
	private TextView headerTitle;
	private TextView headerStage;
	private LinearLayout headerTodayDate;
	private Button headerGetDirection;
	private RelativeLayout headerMoreEvents;
	private RelativeLayout headerMoreEventsDown;
	private TextView headerBuses;
	private TextView headerDescription;
	private Button headerViewAttr;
	private TextView headerAttractionType;
	private TextView headerStreet;
	private TextView headerOpeningHours;
	private ViewGroup header;
	private ViewGroup footer;
	/**
	 * Holds whichever popup is open, the month list or the share window; the share buttons and a
	 * month pick dismiss it through this field.
	 */
	private PopupWindow pw;
	private Button btnSharing;
	private String currentAdress;
	private RelativeLayout headerInvisibleContainer;
	private Button headerInvisibleDate;
	private LinearLayout headerInvisibleDateContainer;
	private MyHorizontalScroll scrollConteiner;
	private View view;
	/**
	 * The event shown in the header, looked up once in onCreateView; the share, like, directions
	 * and attraction actions all read it.
	 */
	private Events event;
	private CanberraApplication app;
	private DisplayImageOptions options;
	/**
	 * Attraction id from the arguments; every refill of eventsList filters by it.
	 */
	private String attrId;
	private DateFormatSymbols dateFormatSymbols;
	/**
	 * Shared settings that carry the selected more-events month and day between listeners.
	 */
	private Settings save = Settings.getInstance();
	private GoogleAnalyticsTracker tracker = save.getTracker();
	private String currentEventId;
	/**
	 * One-based month and day strings, used only to build the tracked page path
	 * "/events/<id>/<month>/<day>".
	 */
	private String monthSelected;
	private String daySelected;
	/**
	 * Created with the fragment and reused by MoreEventsListener, so a click that does not set it
	 * keeps the date it held before.
	 */
	private Calendar calendar = Calendar.getInstance();
	private ResponseReceiver receiver = new ResponseReceiver();
	private ResponseReceiverSingleAttraction receiverSingleAttr = new ResponseReceiverSingleAttraction();
	private ImageLoader imageLoader;
	private  EventsReceiver eventsReceiver = new EventsReceiver();
	/**
	 * Passed to the adapter in setAdapters; each listener clears and refills this same list and
	 * then calls adapter.update and a notify, rather than building a new list.
	 */
	private ArrayList<Events> eventsList = new ArrayList<Events>();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.idividualevent, container, false);
		app = (CanberraApplication) getActivity().getApplication();		
		// "event_id" must hold a decimal number string, since it is passed to Long.parseLong
		// below, which throws NumberFormatException otherwise.
		currentEventId = getArguments().getString("event_id");
		
		if (currentEventId != null) {			
			String eventId = "/events/" + currentEventId;
			tracker.trackPageView(eventId);
		}
		
		attrId = getArguments().getString("attractions_id");
		event = app.getEventsById(Long.parseLong(currentEventId));
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared loader with a default configuration each time the view is
		// created, before any displayImage call below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Header and list images are cached both in memory and on disc with these options, and the
		// same options go to the adapter.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		dateFormatSymbols = new DateFormatSymbols();
		initSocialFacade();
		// findViews must run first: setAdapters, setListeners and setInformationFromEvents all use
		// the view fields it assigns.
		findViews();
		setAdapters();
		setListeners();
		setInformationFromEvents(event);
		// Calendar.MONTH is 0-based, so January is stored here as "1", as a month pick stores it.
		monthSelected = Integer.toString(Calendar.getInstance().get(Calendar.MONTH) + 1);
		daySelected = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		return view;
	}

	private void initSocialFacade() {
		// The host activity must be a TabActivity, which supplies the Facebook and Twitter
		// facades; any other host makes this cast throw ClassCastException.
		TabActivity parent = (TabActivity) getActivity();
		facebook = parent.getFacebook();
		twitter  = parent.getTwitter();
	}

	private void setListeners() {

		// Both arrow rows share one behaviour, since MoreEventsListener itself decides which arrow
		// to show from the current state.
		headerMoreEvents.setOnClickListener(new MoreEventsListener());
		headerMoreEventsDown.setOnClickListener(new MoreEventsListener());
		headerGetDirection.setOnClickListener(new GetDirectionsListener());
		headerInvisibleDate.setOnClickListener(new MonthClickListener());
		individualList.setOnItemClickListener(new EventsListListener());
		headerStage.setOnClickListener(this);
		btnSharing.setOnClickListener(new SharingListListener());
		headerViewAttr.setOnClickListener(this);
	}

	private void setAdapters() {

		// Header and footer are added before setAdapter, so the ListView wraps EventsAdapter in a
		// HeaderViewListAdapter; position 0 is then the header, and listeners unwrap the adapter
		// with getWrappedAdapter.
		individualList.addHeaderView(header);
		individualList.addFooterView(footer);
		adapter = new EventsAdapter(getActivity(), R.layout.single_event_list, eventsList, options, imageLoader, true);
		individualList.setAdapter(adapter);

	}

	private void findViews() {

		individualList = (ListView) view.findViewById(R.id.individual_event_listView);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Header and footer are inflated with the list for layout params but not attached (false);
		// setAdapters attaches them.
		footer = (ViewGroup) inflater.inflate(R.layout.individualfooter,individualList, false);
		header = (ViewGroup) inflater.inflate(R.layout.individual_event_header,individualList, false);
		headerImage = (ImageView) header.findViewById(R.id.individual_eventheader_image);
		likeBtn = (ImageView) footer.findViewById(R.id.individual_footer_like);
		headerTitle = (TextView) header.findViewById(R.id.individual_eventheader_title);
		headerStage = (TextView) header.findViewById(R.id.individual_eventheader_subtitleStage);
		headerTodayDate = (LinearLayout) header.findViewById(R.id.individual_eventheader_todaydate);
		headerGetDirection = (Button) header.findViewById(R.id.individual_eventheader_getdirection);
		headerMoreEvents = (RelativeLayout) header.findViewById(R.id.individual_eventheader_moreevents);
		headerMoreEventsDown = (RelativeLayout) header.findViewById(R.id.individual_eventheader_moreeventsdown);
		headerViewAttr = (Button) header.findViewById(R.id.individual_eventheader_view_attr);
		headerAttractionType = (TextView) header.findViewById(R.id.individual_eventheader_attractionTypeText);
		headerOpeningHours = (TextView) header.findViewById(R.id.individual_eventheader_openninghoursText);
		headerStreet = (TextView) header.findViewById(R.id.individual_eventheader_streetText);
		headerDescription = (TextView) header.findViewById(R.id.individual_eventheader_description_text);
		headerBuses = (TextView) header.findViewById(R.id.individual_eventheader_busses_text);
		headerInvisibleContainer = (RelativeLayout) header.findViewById(R.id.individual_eventheader_invisiblecontainer);
		headerInvisibleDate = (Button) header.findViewById(R.id.individual_eventheader_currentmonth);
		headerInvisibleDateContainer = (LinearLayout) header.findViewById(R.id.individual_eventheader__datecontainer);
		scrollConteiner = (MyHorizontalScroll) header.findViewById(R.id.individual_eventheader__scrollcontainer);
		// The sharing button lives in the fragment layout, not in the header, so it is found on
		// view.
		btnSharing = (Button) view.findViewById(R.id.events_framgent_button_categories);
		
		eventTypeFiled = header.findViewById(R.id.attraction_type_field);
		timeField = header.findViewById(R.id.oppening_hours_field);
		streetField = header.findViewById(R.id.street_field);
		busesField = header.findViewById(R.id.buses_field);
		descriptionField = header.findViewById(R.id.description_field);
	}

	private void setInformationFromEvents(Events event) {

		headerTitle.setText(event.getEvent_name());
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Header image height is a fixed proportion of the screen width
		int height = (int) (width * 0.385416667);
		// For a 480-pixel-wide screen the height is (int)(480 * 0.385416667) = 185 pixels.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, height);
		headerImage.setLayoutParams(mParams);
		imageLoader.displayImage(event.getEventImage(),headerImage, options);
		headerStage.setText(event.getAttractionName());

		String attrType = event.getEventCategory();

		// Each optional row is hidden when its text is empty; the getters used here must not
		// return null, as length() is called on them directly.
		if (attrType.length() < 1) {
			eventTypeFiled.setVisibility(View.GONE);
		} else {
			eventTypeFiled.setVisibility(View.VISIBLE);
			headerAttractionType.setText(attrType);
		}

		if (event.getEventTime().length() < 1) {
			timeField.setVisibility(View.GONE);
		} else {
			timeField.setVisibility(View.VISIBLE);
			// A time of exactly midnight, "00:00:00", is shown as All Day instead of a clock time.
			if (event.getEventTime().equals("00:00:00")) {
				headerOpeningHours.setText("All Day");
			} else {
				headerOpeningHours.setText(event.getEventTime());
			}
		}
		String streetTemp = getStreetString(event);

		// Net effect of both branches: the street row shows only for a non-empty string and is
		// hidden for empty or null.
		if (streetTemp != null && streetTemp.length() < 1) {
			streetField.setVisibility(View.GONE);
		} else {
			String street = streetTemp;
			if (street != null && street.length() > 0) {
				streetField.setVisibility(View.VISIBLE);
				headerStreet.setText(street);
			} else {
				streetField.setVisibility(View.GONE);
			}
		}

		String description = event.getEventDescription();

		// The description row is hidden for an empty description; otherwise the text is shown
		// after a bold label.
		if (event.getEventDescription().length() < 1) {
			descriptionField.setVisibility(View.GONE);
		} else {
			// The bold label is padded with twelve &nbsp entities. The description also goes
			// through Html.fromHtml, so any markup in it is rendered.
			String descriptionhtml = "<b>Description:";
			for (int i = 0; i < 12; i++) {
				descriptionhtml += "&nbsp";
			}
			descriptionhtml += "</b>" + description;
			descriptionField.setVisibility(View.VISIBLE);
			headerDescription.setText(Html.fromHtml(descriptionhtml));
		}

		if (event.getBuses().length() < 1) {
			busesField.setVisibility(View.GONE);
		} else {
			busesField.setVisibility(View.VISIBLE);
			headerBuses.setText(event.getBuses());
		}

		Date date = new Date();
		// Date and time are joined as "yyyy-MM-dd hh:mm:ss"; if parsing fails, date keeps the
		// current time from above, so the header then shows today's date.
		try {
			date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(event.getEventDate() + " " + event.getEventTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String[] months = dateFormatSymbols.getShortMonths();
		// Date.getMonth is 0-based, matching the index of the short month names.
		String monthStr = months[date.getMonth()];
		// Year, month and day are compared, so only today's date shows TODAY.
		if (date.getYear() + 1900 == Calendar.getInstance().get(Calendar.YEAR) && date.getMonth() == Calendar.getInstance().get(Calendar.MONTH) && date.getDate() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
			monthStr = "TODAY";
		}
		// Adds a new two-line date view to headerTodayDate: the day number as the large line and
		// the short month or TODAY as the small one.
		setCurrentDate(headerTodayDate, "" + Integer.toString(date.getDate()), monthStr);
		// The like button appears only when the event has a Facebook page address; its listener
		// opens that address.
		if (!event.getEventFacebookPage().equals("")) {

			likeBtn.setVisibility(View.VISIBLE);

			likeBtn.setOnClickListener(new LikeBtnListener());
		} else {
			likeBtn.setVisibility(View.GONE);
		}
		
		currentAdress = event.getAreaName();		
	}

	private String getStreetString(Events atr) {

		StringBuilder address = new StringBuilder(atr.getAddressLine1());

		if (!atr.getAddressLine1().equals("") || !atr.getAddressLine2().equals("")) {
			if (!atr.getAddressLine1().equals("") && !atr.getAddressLine2().equals("")) {
				address.append(", ");
			}
			address.append(atr.getAddressLine2()).append(", ");
		}

		if (!atr.getSuburbName().equals("")) {
			address.append(atr.getSuburbName()).append(", ");
		}

		// Each other part ends with ", ", so without a postcode the last one is cut.
		if (!atr.getAddressPostalCode().equals("")) {
			address.append(atr.getAddressPostalCode());
		} else if (address.length() > 0) {
			address.setLength(address.length() - 2);
		}

		return address.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Receivers are registered while the fragment is resumed, so attraction and events
		// responses that arrive while paused are not handled here.
		SerialRestService.registerCommandReceiver(getActivity(), receiverSingleAttr, SingleAttractionsCommand.class);
		SerialRestService.registerCommandReceiver(getActivity(), eventsReceiver, EventsCommand.class);
	}

	@Override
	public void onPause() {
		// Unregisters the same two receivers registered in onResume, keeping the calls paired.
		SerialRestService.unregisterCommandReceiver(getActivity(), receiverSingleAttr);
		SerialRestService.unregisterCommandReceiver(getActivity(), eventsReceiver);
		super.onPause();
	}

	public void setCurrentDate(LinearLayout btn, String bigText, String smallText) {
		// The text colour is fixed white; the month given to the button comes from the saved
		// selected events month.
		ButtonWithTwoLines buttonWithTwoLine = new ButtonWithTwoLines(getActivity(), bigText, smallText, null, Color.parseColor("#ffffffff"), save.getSelectedEventsMonth());
		LinearLayout child = buttonWithTwoLine.getBtn();
		btn.addView(child);
	}

	/**
	 * Rebuilds the day strip: one button per day, tagged with its 0-based index and labelled with
	 * the 1-based day and short weekday name. For days = 31, tags run 0 to 30 and labels "1" to
	 * "31". scrollToDay is 1-based.
	 */
	private void createDaysMenu(int days, int month, int scrollToDay) {

		LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		dayParams.setMargins(10, 0, 10, 0);
		// Old day buttons are removed first, so a rebuilt month never shows days of the previous
		// one.
		headerInvisibleDateContainer.removeAllViews();
		SelectedDayListener selectedListener = new SelectedDayListener();
		for (int dayOfMonth = 0; dayOfMonth < days; dayOfMonth++) {
			ButtonWithTwoLines buttonWithTwoLines = new ButtonWithTwoLines(getActivity(), Integer.toString(dayOfMonth + 1),
					DatesUtil.getShortDayName(month, dayOfMonth).toUpperCase(), getResources().getColorStateList(R.drawable.daystextcolor_individual), 0, month);
			LinearLayout layoutDay = buttonWithTwoLines.getBtn();
			layoutDay.setTag(dayOfMonth);
			layoutDay.setOnClickListener(selectedListener);
			layoutDay.setBackgroundResource(R.drawable.daystyle_individual);
			headerInvisibleDateContainer.addView(layoutDay);
		}

		setCurrentDay(scrollToDay, headerInvisibleDateContainer);
	}

	private void setCurrentDay(int currentday, View v) {

		LinearLayout btnContainer = (LinearLayout) v;
		for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
			LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
			// Tags are 0-based and currentday is 1-based, so day 15 matches the child tagged 14;
			// the strip scrolls to it and it is selected. If no tag matches, nothing is selected
			// or scrolled.
			if (Integer.parseInt(button.getTag().toString()) == currentday - 1) {
				scrollConteiner.setShowChildIndex(childeIndex);
				button.setSelected(true);
				break;
			}
		}
	}

	private void setCurrentMonth(String month) {

		// The month name is wrapped in <big> and rendered through Html.fromHtml, then set bold.
		String styledText = "<big>" + month + "</big>";
		headerInvisibleDate.setText(Html.fromHtml(styledText));
		headerInvisibleDate.setTypeface(null, Typeface.BOLD);
	}

	private View shareWindow() {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Inflated without a parent; the popup window created by the caller becomes its container.
		View layout = inflater.inflate(R.layout.popup_share, null);
		LinearLayout.LayoutParams params;

		// The root id found in the inflated popup_share variant selects the width of the button
		// field.
		if (layout.findViewById(R.id.small_window) != null)
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		else if (layout.findViewById(R.id.normal_window) != null)
			params = new LinearLayout.LayoutParams(310, LinearLayout.LayoutParams.WRAP_CONTENT);
		else if (layout.findViewById(R.id.large_window) != null)
			params = new LinearLayout.LayoutParams(310, LinearLayout.LayoutParams.WRAP_CONTENT);
		else if (layout.findViewById(R.id.xlarge_window) != null)
			params = new LinearLayout.LayoutParams(210, LinearLayout.LayoutParams.WRAP_CONTENT);
		else
			params = new LinearLayout.LayoutParams(210, LinearLayout.LayoutParams.WRAP_CONTENT);

		View fieldForButton = layout.findViewById(R.id.field_for_button);
		// The popup_share layout must contain field_for_button, or setLayoutParams would be called
		// on null.
		fieldForButton.setLayoutParams(params);
		// Each of the four buttons dismisses the open popup through the pw field before acting.
		layout.findViewById(R.id.fb_btn_popup).setOnClickListener(new FacebookBtnListener());
		layout.findViewById(R.id.tw_btn_popup).setOnClickListener(new TwitterBtnListener());
		layout.findViewById(R.id.mail_btn_popup).setOnClickListener(new MailBtnListener());
		layout.findViewById(R.id.close_btn_popup).setOnClickListener(new CloseBtnListener());

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		twitterEventObserver.registerListeners(getActivity());
		facebookEventObserver.registerListeners(getActivity());
	}

	@Override
	public void onStop() {
		twitterEventObserver.unregisterListeners();
		facebookEventObserver.unregisterListeners();
		super.onStop();
	}

	private void publishMessage() {
		// Called both when Facebook is already authorised and from the auth success callback; it
		// posts the event name, its Facebook page, a fixed app label, the description and the
		// image.
		facebook.publishMessage(event.getEvent_name(), event.getEventFacebookPage(), "ToDoCanberra", event.getEventDescription(), event.getEventImage());
	}

	private void setupCurrentDateAndMonth(){
		
		// Resets the selection to today: the current day and 0-based month are stored in settings,
		// the month button shows today's short month, and the day strip is rebuilt with today
		// selected.
		dateFormatSymbols = new DateFormatSymbols();
		Calendar calendarInstance = Calendar.getInstance();
		String[] months = dateFormatSymbols.getShortMonths();
		Settings save = Settings.getInstance();
		
		save.setSelectedMoreEventsDay(DatesUtil.getCurrentDate());
		save.setSelectedMoreEventsMonth(calendarInstance.get(Calendar.MONTH));
		setCurrentMonth(months[calendarInstance.get(Calendar.MONTH)].toUpperCase());
		createDaysMenu(DatesUtil.getMaxDayseByCurrentYear(),calendarInstance.get(Calendar.MONTH), DatesUtil.getCurrentDate());
	}

	/**
	 * Back replaces the tab container with a fresh EventsFragment without adding to the back
	 * stack; other keys go to the activity's onKeyDown and its result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment fragment = new EventsFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.tab_container, fragment);
			ft.commit();
			result = true;
		} else {
			result = super.getActivity().onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showToastOnUIThread(final int textRes) {
		// Does nothing once the fragment is detached, since getActivity then returns null;
		// otherwise the toast is posted to the UI thread.
		final Activity curActivity = getActivity();
		if (curActivity != null) {
			curActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(curActivity, textRes, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.individual_eventheader_subtitleStage || 
				v.getId() == R.id.individual_eventheader_view_attr){
			// The attraction id must parse as a long. A cached attraction opens at once; otherwise
			// it is requested and ResponseReceiverSingleAttraction opens it on success.
			if(app.getAttractionsById(Long.parseLong(event.getAttractionId())) != null){
				openAttraction();
			} else {
				
				// The attraction is not cached, so it is requested. The response receiver caches
				// it and opens it.
				SingleAttractionsCommand cmd = new SingleAttractionsCommand("AttractionsFragment", event.getAttractionId());
				SerialRestService.startCommandRequest(getActivity(), cmd); 
			} 
		}
	}
	
	private void openAttraction() {
		Fragment fragment = new IndividualAttractionFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Bundle data = new Bundle();
		data.putString("attractions_id", event.getAttractionId());
		fragment.setArguments(data);
		// Added to the back stack, so Back returns to this event.
		ft.replace(R.id.tab_container, fragment).addToBackStack("SingleAttractionsFragment").commit();
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}

	final class LikeBtnListener implements View.OnClickListener {

		public void onClick(View v) {
			// Checked again at tap time; the page address is opened with ACTION_VIEW, leaving the
			// choice of app to the system.
			if (!event.getEventFacebookPage().equals("")) {
				String urlForLike = event.getEventFacebookPage();
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlForLike));
				startActivity(intent);
			}
		}
	}

	final class GetDirectionsListener implements View.OnClickListener {

		public void onClick(View v) {

			try {
				if (currentEventId != null) {				
					// Tracks the tap only when an event id was given in the arguments.
					tracker.trackEvent("event", "get_directions", currentEventId, 0);
				}
				StringBuilder address = new StringBuilder(event.getAddressLine1());

				if (!event.getAddressLine2().equals("")) {
					address.append(", ").append(event.getAddressLine2());
				}

				if (!event.getSuburbName().equals("")) {
					address.append(", ").append(event.getSuburbName());
				}

				if (!event.getCityName().equals("")) {
					address.append(", ").append(event.getCityName());
				}

				if (!event.getStateName().equals("")) {
					address.append(", ").append(event.getStateName());
				}

				address.append(", Australia");

				Intent intent = new Intent(getActivity(), ActivityMapEvents.class);
				// Only the Events object travels to the map screen, so Events must be Serializable
				// or Parcelable for this putExtra to compile; any exception in this handler is
				// printed rather than thrown.
				intent.putExtra("event", event);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final class MoreEventsListener implements View.OnClickListener {

		public void onClick(View v) {

			// Toggles the two arrows: the down arrow shows while more events are expanded, and
			// collapsing also hides the "not found" footer.
			if (headerMoreEvents.isShown()) {
				headerMoreEvents.setVisibility(View.GONE);
				headerMoreEventsDown.setVisibility(View.VISIBLE);
			} else {
				headerMoreEventsDown.setVisibility(View.GONE);
				headerMoreEvents.setVisibility(View.VISIBLE);
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
			}

			// The day menu and the saved selection are reset to today first, so the list built
			// below is of the day the menu shows.
			setupCurrentDateAndMonth();
			// Collapsing hides the date area and empties the list; expanding shows it and fills
			// the list with thirty-minute tours for the attraction plus events on the selected
			// date.
			if (headerInvisibleContainer.isShown()) {
				headerInvisibleContainer.setVisibility(View.GONE);
				eventsList.clear();
			} else {
				headerInvisibleContainer.setVisibility(View.VISIBLE);
				eventsList.clear();
				if (currentEventId != null) {				
					tracker.trackEvent("event", "view_more_events", currentEventId, 0);
				}
				
				// A stored month of 0 with day 0 leaves calendar at its previous date; otherwise
				// it is set to the stored month and day in calendar's own year.
				if (!(save.getSelectedMoreEventsMonth() == 0 && save.getSelectedMoreEventsDay() == 0)) {
					calendar.set(calendar.get(Calendar.YEAR), save.getSelectedMoreEventsMonth(), save.getSelectedMoreEventsDay());
				} 
				
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					eventsList.addAll(app.getThirtyMinutesToursByAttr(attrId));
					eventsList.addAll(app.getEventsListByIdAndAttr(dateFormat.format(calendar.getTime()), attrId));
				
			} 

			// The "not found" footer shows only in the expanded state with an empty list.
			if(eventsList.isEmpty() && headerMoreEventsDown.getVisibility() == View.VISIBLE){
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
			} else {
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
			}
			adapter.update();
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
			((ArrayAdapter) ((HeaderViewListAdapter) individualList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	final class MonthClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// Builds the names of the current month and the next eleven, e.g. starting in March:
			// March through the following February.
			Calendar today = GregorianCalendar.getInstance();
			today.setTime(Calendar.getInstance().getTime());
			today.set(Calendar.DAY_OF_MONTH, 1); // from the 1st, so a month of fewer days is not rolled past
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
			String[] month = new String[12];
			for (int i = 0; i < 12; i++) {

				month[i] = sdf.format(today.getTime());
				// The wrap branch runs only when the formatted name equals "December"; in other
				// cases month + 1 is set and a lenient Calendar rolls into the next year itself.
				if (sdf.format(today.getTime()).equals("December")) {
					today.set(Calendar.MONTH, Calendar.JANUARY);
					today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
					today.set(Calendar.DAY_OF_MONTH, 1);
				} else {
					today.set(Calendar.MONTH, today.get(Calendar.MONTH) + 1);
				}
			}
			ArrayList<String> arr = new ArrayList<String>();

			for (int i = 0; i < month.length; i++) {

				String m = month[i];
				// Names of one character or less are left out of the popup list.
				if (m.length() > 1) {
					arr.add(m);
				}

			}

			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			double size = 3.2;
			// Popup width is the screen width divided by 3.2, e.g. 480 pixels gives 150.
			width = (int) (width / size);
			pw = new PopupWindow(EventsFragment.createNewCategory(arr, headerInvisibleDate, new MonthElementListener(), 3, getActivity()), width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setClippingEnabled(true);
			pw.setOnDismissListener(new PopupDismissListener());
			// The month list drops down under the month button and is closed by a pick, an outside
			// touch or Back, as focusable is true.
			pw.showAsDropDown(headerInvisibleDate, 0, 0);
		}
	}

	public class PopupDismissListener implements PopupWindow.OnDismissListener {

		public void onDismiss() {

		}
	}

	final class MonthElementListener implements View.OnClickListener {

		public void onClick(View v) {

			String[] months = dateFormatSymbols.getShortMonths();
			// The tag of the tapped item is read and capped at 12; it only sets the starting date,
			// since the month used afterwards comes from the item's text.
			int selectedmonth = Integer.parseInt(v.getTag().toString());
			if(selectedmonth > 12){
				selectedmonth = 12;
			}
			
			
		 	String month = (((TextView) v).getText()).toString();
		 	
		 	Calendar today = GregorianCalendar.getInstance();
			today.set(Calendar.getInstance().get(Calendar.YEAR), selectedmonth, 1);
			SimpleDateFormat monthString = new SimpleDateFormat("MMMMM");  
			
			Date dateTemp = new Date();
			try {
				// The tapped text is parsed as a month name; if parsing fails, dateTemp stays at
				// now, so the current month is used.
				dateTemp = monthString.parse(month);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			today.set(Calendar.DAY_OF_MONTH, 1);
			today.set(Calendar.MONTH, dateTemp.getMonth());
			
			// With the year still the current one, a month on or after the current month keeps
			// this year and an earlier month moves to next year, e.g. picking February in October
			// gives the 1st of next February.
			if(dateTemp.getMonth() >= Calendar.getInstance().getTime().getMonth()){
				if(today.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
					today.set(Calendar.YEAR, today.get(Calendar.YEAR));
				} else{
					today.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1);
				}
			} else {
				today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
			}			
			selectedmonth = dateTemp.getMonth();
			setCurrentMonth(months[selectedmonth].toUpperCase());
			// The strip is rebuilt for the picked month with day 1 selected, matching the list
			// filled below for the 1st.
			createDaysMenu(DatesUtil.getMaxDaysByCurrentYear(selectedmonth), selectedmonth, 1);
			Settings save = Settings.getInstance();
			// Only the month is saved; SelectedDayListener reads it to date the days tapped later.
			save.setSelectedMoreEventsMonth(selectedmonth);
			
			if(pw != null){
				pw.dismiss();
			}
			CanberraApplication app = (CanberraApplication) getActivity().getApplication();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			eventsList.clear();
			eventsList.addAll(app.getThirtyMinutesToursByAttr(attrId));
			// The list becomes the attraction's thirty-minute tours plus its events on the 1st of
			// the picked month.
			eventsList.addAll(app.getEventsListByIdAndAttr(dateFormat.format(today.getTime()),attrId));
		
			adapter.update();
			adapter.notifyDataSetChanged();
			if(eventsList.isEmpty()){
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
			} else {
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
			}
					
			// Stored 1-based for the tracking path, e.g. month index 2 gives "3" and a path like
			// "/events/42/3/15".
			monthSelected = Integer.toString(selectedmonth + 1);
			
			if (currentEventId != null && monthSelected != null && daySelected != null) {				
				String result = "/events/" + currentEventId + "/" + monthSelected + "/" + daySelected;
				tracker.trackPageView(result);
			}
		}
	}

	final class FacebookBtnListener implements View.OnClickListener {

		public void onClick(View v) {
			if (pw != null)
				pw.dismiss();

			// When authorised, dialog 1000 is shown and the post made at once; otherwise an auth
			// listener is added before authorize is called, and it posts on success.
			if (facebook.isAuthorized()) {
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
				facebook.authorize();
			}
		}
	}

	final class TwitterBtnListener implements View.OnClickListener {

		public void onClick(View v) {
			if (pw != null)
				pw.dismiss();

			final String message;
			// Names longer than 139 characters are cut to their first 138, e.g. a 150-character
			// name sends 138; a name of exactly 139 is sent whole.
			if (event.getEvent_name().length() > 139) {
				message = event.getEvent_name().substring(0, 138);
			} else {
				message = event.getEvent_name();
			}

			// Same flow as Facebook: post now when authorised, otherwise register a listener that
			// posts the same final message after authorisation succeeds.
			if (twitter.isAuthorized()) {
				getActivity().showDialog(1000);
				twitter.publishMessage(message);
			} else {

				TwitterEvents.addAuthListener(new AuthListener() {
					public void onAuthSucceed() {
						twitter.publishMessage(message);
					}

					public void onAuthFail(String error) {
						Log.v("Not Auth Twitter", error);
					}
				});
				twitter.authorize();
			}
		}
	}

	final class MailBtnListener implements View.OnClickListener {

		public void onClick(View v) {
			if (pw != null)
				pw.dismiss();
			// Sends the event name as subject and the description as plain text through the system
			// chooser.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, event.getEvent_name());
			emailIntent.putExtra(Intent.EXTRA_TEXT, event.getEventDescription());
			emailIntent.setType("text/plain");
			getActivity().startActivity(Intent.createChooser(emailIntent, "Send email..."));
		}
	}
	
	final class CloseBtnListener implements View.OnClickListener {

		public void onClick(View v) {

			if (pw != null)
				pw.dismiss();
		}
	}

	final class SharingListListener implements View.OnClickListener {

		public void onClick(View v) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// This inflation is used only to test for the small_window variant, choosing 200 by
			// 200 for it and 400 by 300 otherwise; shareWindow inflates the content shown.
			View layout = inflater.inflate(R.layout.popup_share, null);
			int width;
			int height;
			if (layout.findViewById(R.id.small_window) != null) {
				width = 200;
				height = 200;
			} else {
				width = 400;
				height = 300;
			}
			// Replaces pw with the share popup, so the share buttons dismiss this window.
			pw = new PopupWindow(shareWindow(), width, height, true);
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAsDropDown(btnSharing, 0, 0);
		}
	}

	final class SelectedDayListener implements View.OnClickListener {

		public void onClick(View v) {
			// Clears the selection on every sibling day so only the tapped day stays selected.
			LinearLayout btnContainer = (LinearLayout) v.getParent();

			for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {

				LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
				if (button.isSelected()) {
					button.setSelected(false);
				}
			}
			v.setSelected(true);
			Calendar calendar = Calendar.getInstance();
			// The tag is the 0-based day index, so tag 0 is day 1 of the saved month, in the year
			// the month choice gave it: a month before the current one is next year's.
			calendar.set(calendar.get(Calendar.YEAR) + (save.getSelectedMoreEventsMonth() < calendar.get(Calendar.MONTH) ? 1 : 0),
					save.getSelectedMoreEventsMonth(), (Integer) v.getTag() + 1);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			eventsList.clear();
			eventsList.addAll(app.getThirtyMinutesToursByAttr(attrId));
			// The list becomes the attraction's thirty-minute tours plus its events on the tapped
			// date.
			eventsList.addAll(app.getEventsListByIdAndAttr(dateFormat.format(calendar.getTime()), attrId));
			
			adapter.update();
			adapter.notifyDataSetChanged();
			((ArrayAdapter) ((HeaderViewListAdapter) individualList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();		
			if(eventsList.isEmpty()){
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.VISIBLE);
			} else {
				footer.findViewById(R.id.layout_not_found_events).setVisibility(View.GONE);
			}
			// Tag 14 becomes day "15" for the tracking path.
			daySelected = Integer.toString((Integer) v.getTag() + 1);
			
			if (currentEventId != null && monthSelected != null && daySelected != null) {				
				String result = "/events/" + currentEventId + "/" + monthSelected + "/" + daySelected;
				tracker.trackPageView(result);
			}
		}
	}
	
	final class EventsListListener implements AdapterView.OnItemClickListener {
		private SingleEventFragment fragment;

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {

			// Position 0 is the header view and is skipped; the footer, added without data, yields
			// a null item and is skipped by the check below.
			if (position != 0) {
				Events item = (Events) (adapter.getItemAtPosition(position));
				if (item != null) {
					fragment = new SingleEventFragment();
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					Bundle data = new Bundle();
					data.putString("event_id", Long.toString(item.getId()));
					data.putString("attractions_id", item.getAttractionId());
					fragment.setArguments(data);
					// Opens another instance of this fragment for the tapped event, on the back
					// stack so Back returns here.
					ft.replace(R.id.tab_container, fragment).addToBackStack("SingleEventActivity").commit();
				}
			}
		}
	}

	class ResponseReceiverSingleAttraction extends BaseResponseReceiver {

		protected void handleResponse(Context ctx, Intent intent, int status, Command cmd, BaseBean bean) throws Exception {

			try {
				// Dialog 1000 may not exist or the fragment may be detached, so a failure here is
				// printed and handling goes on.
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == SerialRestService.STATUS_FAIL) {
				StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();

			} else if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == SingleAttractionsCommand.COMMAND_SINGLE_ATTRACTIONS) {

				final AttractionsBean sbean = (AttractionsBean) bean;
				// On success with non-empty content the attractions are cached first, so
				// openAttraction's target finds the attraction; empty content does nothing.
				if (sbean.getContent() != null && !sbean.getContent().isEmpty()) {
					CanberraApplication app = (CanberraApplication) getActivity().getApplication();
					app.cacheAttractions(sbean.getContent());
					openAttraction();
				}
			}
		}
	}

	private class ResponseReceiver extends BaseResponseReceiver {

		protected void handleResponse(Context ctx, Intent intent, int status, Command cmd, BaseBean bean) throws Exception {

			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request shows the connection dialog; any other status does nothing.
			if (status == SerialRestService.STATUS_FAIL) {
				StandartDialog.createDialog(getActivity(), ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
			}
		}
	}
	
	private class EventsReceiver extends BaseResponseReceiver {

		protected void handleResponse(Context ctx, Intent intent, int status, Command cmd, BaseBean bean) throws Exception {
			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed request shows the connection dialog; any other status refreshes the list
			// from the adapter's data.
			if (status == SerialRestService.STATUS_FAIL) {
				StandartDialog.createDialog(getActivity(),ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
			} else {
				if (status == SerialRestService.STATUS_SUCCESS) {
					cmd.getCommandId();
				}
				adapter.update();
				((ArrayAdapter) ((HeaderViewListAdapter) individualList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}
		}
	} 

}
