/*
 * Shows the detail screen of one attraction as a ListView. Its inflated header carries the image,
 * category, hours, address, description and bus routes, and its footer carries a like button and a
 * no-events notice. onCreateView reads the "attractions_id" argument and fetches the attraction
 * from the application, then runs findViews, setAdapters, setListeners and setInformation in that
 * order, since each step uses views or adapters the one before it set up. A string flag picks one
 * of two list modes: ordinary attractions show Events through SingleAttractionAdapter, while tours
 * show IWrapper rows (points of interest, an events button, a calendar and event rows) through
 * IndividualAttractionAdapter. Four receivers, registered in onResume and removed in onPause,
 * handle network replies, and the month popup and day strip refill the shared eventsList from the
 * application's data. A popup also offers sharing through Twitter, Facebook or a mail chooser.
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
import com.dallelix.todocanberra.json.PointsOfInterestBean;
import com.dallelix.todocanberra.json.RoadBean;
import com.dallelix.todocanberra.json.SingleAttractionBean;
import com.dallelix.todocanberra.json.commands.EventsCommand;
import com.dallelix.todocanberra.json.commands.PointsOfInterestCommand;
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
 * Holds the views, adapters and receivers of one attraction screen; its state is filled in
 * onCreateView, and the listeners and receivers rely on that having run.
 */
public class SingleAttractionsFragment extends Fragment {

	/**
	 * Root of the inflated layout; findViews takes the list and the sharing button from it, and
	 * onCreateView returns it.
	 */
	private View v;
	private CanberraApplication app;

	private ListView individualList;
	private ViewGroup footer;
	private ViewGroup header;

	/**
	 * The attraction on show, looked up by id in onCreateView; many listeners and receivers read
	 * it.
	 */
	private Attractions attr;
	/**
	 * The id exactly as received in the arguments; it serves as the analytics label, the key for
	 * the application's cached points of interest, and the "attractions_id" passed on to
	 * SingleEventFragment.
	 */
	private String currentAttractId;

	/**
	 * Stays null until a tour's points-of-interest header or events button builds it; the day and
	 * month listeners test it to decide whether to rebuild tour event rows.
	 */
	private IndividualAttractionAdapter attrAdapter;

	private ImageView headerImage;
	private ImageView likeBtn;

	private TextView headerTitle;
	private Button headerGetDirection;

	private RelativeLayout headerPointsOfInterest;
	private RelativeLayout headerPointsOfInterestDown;
	private RelativeLayout headerPOI;
	private RelativeLayout headerPOIDown;

	private Button headerRecommendedRoute;

	private TextView headerAttractionType;
	private TextView headerOpeningHours;
	private TextView headerStreet;
	private TextView headerDescription;
	private TextView busesText;

	/**
	 * When true, day and month choices load events of the centenary category rather than those
	 * tied to this attraction's id.
	 */
	private boolean isCentenary = false;

	private RelativeLayout headerInvisibleContainer;
	private Button headerInvisibleDate;
	private MyHorizontalScroll scrollConteiner;
	private LinearLayout headerInvisibleDateContainer;
	/**
	 * Holds only the city name; GetDirectionsListener ignores taps while it is null or empty.
	 */
	private String currentAdress;
	private Button btnSharing;

	/**
	 * The single popup shared by the sharing and month menus; each new menu replaces it, and the
	 * close, share and month handlers dismiss whatever it currently holds.
	 */
	private PopupWindow pw;
	/**
	 * Supplies the default locale's month names; setupCurrentDateAndMonth replaces it and
	 * MonthClickListener recreates it if it is null.
	 */
	private DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();

	/**
	 * Taken from the host TabActivity in initSocialFacade; the matching observer is registered in
	 * onStart and unregistered in onStop.
	 */
	private TwitterFacade twitter;
	private TwitterEventObserver twitterEventObserver = TwitterEventObserver
			.newInstance();
	private FacebookFacade facebook;
	private FacebookEventObserver facebookEventObserver = FacebookEventObserver
			.newInstance();

	private Settings save;
	private GoogleAnalyticsTracker tracker;

	/**
	 * Built only for ordinary attractions; for tours it stays null.
	 */
	private SingleAttractionAdapter adapter;
	/**
	 * One list object for the whole fragment: the events adapter was handed it, so every refill
	 * clears and adds in place and then notifies, while showTourEvents copies it into tour rows.
	 */
	private ArrayList<Events> eventsList;
	private ResponseReceiver receiver;
	private EventsReceiver eventsReceiver;

	/**
	 * Each of the four receivers handles one command class, as paired in onResume.
	 */
	private RouteResponse routeResponce;
	private POIReceiver poiReceiver = new POIReceiver();
	/**
	 * Same list object given to SingleAttractionAdapterWithPOI, so the clear and addAll in the POI
	 * listeners reach that adapter.
	 */
	private List<PointsOfInterest> listPOI;

	private SingleAttractionAdapterWithPOI adapterPOI;

	/**
	 * Tour rows in display order. setAdapters starts it with the events button alone. After
	 * POIOnClickListener it holds the points of interest, then the button, then event rows, then,
	 * while open, a CalendarWrapper as the last entry.
	 */
	private List<IWrapper> mItems;

	/**
	 * Containers around the header texts; setInformation hides each one whose text is empty.
	 */
	private View descriptionField;
	private View timeField;
	private View streetField;
	private View attrTypeField;
	private View busesField;

	/**
	 * Asks the image loader to cache pictures in memory and on disc.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Creates the receivers and lists here so they exist before onResume registers the receivers
	 * and before setAdapters hands eventsList and listPOI to adapters.
	 */
	public SingleAttractionsFragment() {
		save = Settings.getInstance();
		tracker = save.getTracker();
		eventsList = new ArrayList<Events>();
		receiver = new ResponseReceiver();
		eventsReceiver = new EventsReceiver();

		routeResponce = new RouteResponse();

		listPOI = new ArrayList<PointsOfInterest>();

		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container itself.
		v = inflater.inflate(R.layout.idividual_attractions, container, false);

		app = (CanberraApplication) getActivity().getApplication();

		// The argument must hold the id as decimal text; Long.parseLong throws
		// NumberFormatException for null or non-numeric text.
		currentAttractId = getArguments().getString("attractions_id");
		attr = app.getAttractionsById(Long.parseLong(currentAttractId));

		// Compared with a string resource, so the match follows the app's localized name for the
		// centenary attraction.
		isCentenary = attr.getName().equals(
				getResources().getString(R.string.centenary_of_canberra));

		// The shared loader gets the library's default configuration before setInformation asks it
		// for the header image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();

		// findViews must come first because the other three steps use the views it looks up, and
		// setAdapters attaches header and footer before any adapter is set.
		findViews();
		setAdapters();
		setListeners();
		setInformation(attr);

		initSocialFacade();

		// The flag is a string, so only the exact text "true" counts. A tour first loads its
		// points of interest, as the list's tap does; POIReceiver then asks for their route.
		if (attr.getIsTourAttraction().equals("true")) {
			SerialRestService.startCommandRequest(getActivity(),
					new PointsOfInterestCommand("PointsOfInterest", currentAttractId));
			// Dialog 1000 stays up until a receiver removes it with removeDialog(1000).
			getActivity().showDialog(1000);
		}

		return v;
	}

	/**
	 * The host must be a TabActivity, or the cast throws ClassCastException; the two facades
	 * belong to that activity and are shared with it.
	 */
	private void initSocialFacade() {
		TabActivity parent = (TabActivity) getActivity();
		facebook = parent.getFacebook();
		twitter = parent.getTwitter();
	}

	/**
	 * Wires every header, list and sharing control; findViewById returns null when the header
	 * layout lacks a view, which is why the lower more-events bar is checked first.
	 */
	private void setListeners() {
		headerGetDirection.setOnClickListener(new GetDirectionsListener());
		headerPOI.setOnClickListener(new POIOnClickListener());
		headerPOIDown.setOnClickListener(new POIDownOnClickListner());
		headerPointsOfInterest
				.setOnClickListener(new PointsOfInterestListener());

		if (headerPointsOfInterestDown != null) {
			headerPointsOfInterestDown
					.setOnClickListener(new PointsOfInterestListener());
		}

		headerRecommendedRoute
				.setOnClickListener(new RecommendedRouteListener());

		individualList.setOnItemClickListener(new EventsListListener());

		headerInvisibleDate.setOnClickListener(new MonthClickListener());

		btnSharing.setOnClickListener(new SharingListListener());
	}

	/**
	 * Adds the header and footer before setAdapter, so the ListView wraps the adapter in a
	 * HeaderViewListAdapter; later code unwraps it through that type.
	 */
	private void setAdapters() {
		individualList.addHeaderView(header);
		individualList.addFooterView(footer);

		// Same string test as in onCreateView; a tour shows the POI header and hides the route
		// button and the more-events bar.
		if (attr.getIsTourAttraction().equals("true")) {
			headerPOI.setVisibility(RelativeLayout.VISIBLE);
			headerRecommendedRoute.setVisibility(Button.GONE);
			headerPointsOfInterest.setVisibility(RelativeLayout.GONE);

			mItems = new ArrayList<IWrapper>();
			BtnEventWrapper btnWrapper = new BtnEventWrapper(getActivity());
			mItems.add(btnWrapper);

			// listPOI is still empty when this runs from onCreateView, so mItems starts with the
			// events button alone; POIOnClickListener rebuilds it later.
			for (int i = 0; i < listPOI.size(); i++) {
				POIWrapper poiWrapper = new POIWrapper(getActivity(),
						listPOI.get(i).getAttraction_name(), listPOI.get(i)
								.getAttraction_description());
				mItems.add(poiWrapper);
			}

			adapterPOI = new SingleAttractionAdapterWithPOI(getActivity(),
					R.layout.poi_adapter_view, listPOI);
			individualList.setAdapter(adapterPOI);
		} else {
			headerPOI.setVisibility(RelativeLayout.GONE);
			headerRecommendedRoute.setVisibility(Button.GONE);

			// Ordinary attractions list eventsList, which stays empty until a date is chosen or
			// EventsReceiver fills it.
			adapter = new SingleAttractionAdapter(getActivity(),
					R.layout.points_of_interest_list, eventsList, options,
					imageLoader);
			individualList.setAdapter(adapter);
		}
	}

	/**
	 * Looks up every view once; header and footer are inflated with the list as parent but not
	 * attached, so their layout parameters are made for the ListView.
	 */
	private void findViews() {

		individualList = (ListView) v
				.findViewById(R.id.individual_attraction_listView);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		footer = (ViewGroup) inflater.inflate(R.layout.individualfooter,
				individualList, false);
		header = (ViewGroup) inflater.inflate(
				R.layout.individual_attraction_header, individualList, false);

		headerImage = (ImageView) header
				.findViewById(R.id.individual_eventheader_image);
		likeBtn = (ImageView) footer.findViewById(R.id.individual_footer_like);
		headerTitle = (TextView) header
				.findViewById(R.id.individual_eventheader_title);
		headerGetDirection = (Button) header
				.findViewById(R.id.individual_eventheader_getdirection);

		headerPointsOfInterest = (RelativeLayout) header
				.findViewById(R.id.individual_eventheader_moreevents);
		headerPointsOfInterestDown = (RelativeLayout) header
				.findViewById(R.id.individual_eventheader_moreeventsdown);

		headerRecommendedRoute = (Button) header
				.findViewById(R.id.individual_eventheader_recommended_route);

		headerAttractionType = (TextView) header
				.findViewById(R.id.individual_eventheader_attractionTypeText);
		headerOpeningHours = (TextView) header
				.findViewById(R.id.individual_eventheader_openninghoursText);
		headerStreet = (TextView) header
				.findViewById(R.id.individual_eventheader_streetText);
		headerDescription = (TextView) header
				.findViewById(R.id.individual_eventheader_description_text);

		headerInvisibleContainer = (RelativeLayout) header
				.findViewById(R.id.individual_eventheader_invisiblecontainer);
		headerInvisibleDate = (Button) header
				.findViewById(R.id.individual_eventheader_currentmonth);
		headerInvisibleDateContainer = (LinearLayout) header
				.findViewById(R.id.individual_eventheader__datecontainer);

		headerPOI = (RelativeLayout) header
				.findViewById(R.id.individual_poi_list);
		headerPOIDown = (RelativeLayout) header
				.findViewById(R.id.individual_poi_list_down);

		scrollConteiner = (MyHorizontalScroll) header
				.findViewById(R.id.individual_eventheader__scrollcontainer);
		busesText = (TextView) header
				.findViewById(R.id.individual_eventheader_buses_text);

		// The sharing button lives in the root layout, not in the header.
		btnSharing = (Button) v
				.findViewById(R.id.events_framgent_button_categories);

		attrTypeField = header.findViewById(R.id.attraction_type_field);
		streetField = header.findViewById(R.id.street_field);
		timeField = header.findViewById(R.id.oppening_hours_field);
		descriptionField = header.findViewById(R.id.description_field);
		busesField = header.findViewById(R.id.buses_field);
	}

	/**
	 * A null attraction leaves every view as it was. Category, hours, address parts, description,
	 * buses and Facebook URL are read with length() or equals, so each must be a non-null string.
	 */
	private void setInformation(Attractions attr) {
		if (attr != null) {

			headerTitle.setText(attr.getName());

			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			// The header image keeps a fixed ratio to the screen width: on a 480-pixel screen the
			// height is 480 * 0.385 = 184.8, cut to 184.
			int width = display.getWidth();
			int height = (int) (width * 0.385);

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					width, height);
			headerImage.setLayoutParams(mParams);

			imageLoader.displayImage(attr.getAttractionImage(), headerImage,
					options);

			if (attr.getCategory().length() < 1) {
				attrTypeField.setVisibility(View.GONE);
			} else {
				attrTypeField.setVisibility(View.VISIBLE);
				headerAttractionType.setText(attr.getCategory());
			}

			if (attr.getOpeningHours().length() < 1) {
				timeField.setVisibility(View.GONE);
			} else {
				timeField.setVisibility(View.VISIBLE);
				headerOpeningHours.setText(attr.getOpeningHours());
			}

			String street = getStreetString(attr);
			if (street.length() < 1) {
				streetField.setVisibility(View.GONE);
			} else {
				streetField.setVisibility(View.VISIBLE);
				headerStreet.setText(street);
			}

			String description = attr.getDescription();
			if (attr.getDescription().length() >= 1) {
				descriptionField.setVisibility(View.VISIBLE);
				// Wraps the label and twelve &nbsp entities in bold, so Html.fromHtml shows a bold
				// label, a gap, then the description, whose own markup is parsed too.
				String descriptionhtml = "<b>Description:";
				for (int i = 0; i < 12; i++) {
					descriptionhtml += "&nbsp";
				}

				descriptionhtml += "</b>" + description;
				headerDescription.setText(Html.fromHtml(descriptionhtml));
			} else {
				descriptionField.setVisibility(View.GONE);
			}

			if (attr.getBuses().length() < 1) {
				busesField.setVisibility(View.GONE);
			} else {
				busesField.setVisibility(View.VISIBLE);
				busesText.setText(attr.getBuses());
			}

			currentAdress = attr.getCityName();

			// The like button shows only when there is a Facebook URL, which LikeBtnListener then
			// opens.
			if (!attr.getFacebookUrl().equals("")) {
				likeBtn.setVisibility(View.VISIBLE);
				likeBtn.setOnClickListener(new LikeBtnListener());
			} else {
				likeBtn.setVisibility(View.GONE);
			}
		}

	}

	private String getStreetString(Place atr) {

		StringBuilder address = new StringBuilder(atr.getAddressLine1());
		if (!atr.getAddressLine1().equals("") || !atr.getAddressLine2().equals("")) {
			// The separator between the two lines goes in only when both exist, so one empty line
			// leaves no doubled comma.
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

	/**
	 * Unregisters all four receivers before super.onPause, so replies arriving while the fragment
	 * is paused are not handled here.
	 */
	@Override
	public void onPause() {
		SerialRestService.unregisterCommandReceiver(getActivity(), receiver);
		SerialRestService.unregisterCommandReceiver(getActivity(),
				eventsReceiver);
		SerialRestService.unregisterCommandReceiver(getActivity(),
				routeResponce);
		SerialRestService.unregisterCommandReceiver(getActivity(), poiReceiver);
		super.onPause();
	}

	/**
	 * Registers each receiver for one command class; this pairing decides which handler sees which
	 * reply.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SerialRestService.registerCommandReceiver(getActivity(), receiver,
				SingleAttractionsCommand.class);
		SerialRestService.registerCommandReceiver(getActivity(),
				eventsReceiver, EventsCommand.class);
		SerialRestService.registerCommandReceiver(getActivity(),
				routeResponce, RouteCommand.class);
		SerialRestService.registerCommandReceiver(getActivity(), poiReceiver,
				PointsOfInterestCommand.class);
	}

	final class GetDirectionsListener implements View.OnClickListener {

		public void onClick(View v) {
			// Taps do nothing until setInformation has stored a non-empty city.
			if (currentAdress != null && currentAdress.length() >= 1) {
				try {
					if (currentAttractId != null) {
						// Logs the tap with the attraction id as label and a value of 0.
						tracker.trackEvent("attraction", "get_directions",
								currentAttractId, 0);
					}

					// Builds a comma-separated address from the non-empty parts, ending with the
					// country.
					StringBuilder address = new StringBuilder(
							attr.getAddressLine1());
					if (!attr.getAddressLine2().equals("")) {
						address.append(", ").append(attr.getAddressLine2());
					}
					if (!attr.getSuburbName().equals("")) {
						address.append(", ").append(attr.getSuburbName());
					}
					if (!attr.getCityName().equals("")) {
						address.append(", ").append(attr.getCityName());
					}
					if (!attr.getStateName().equals("")) {
						address.append(", ").append(attr.getStateName());
					}

					address.append(", Australia");

					// The map screen receives the whole attraction under the "attractions" key.
					Intent intent = new Intent(getActivity(),
							ActivityMapAttractions.class);
					intent.putExtra("attractions", attr);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Toggles the more-events panel. Opening it shows today's date strip and the no-events notice;
	 * closing it hides them and empties eventsList; either way the wrapped list adapter, cast to
	 * an ArrayAdapter of Events, is then notified.
	 */
	final class PointsOfInterestListener implements View.OnClickListener {

		@SuppressWarnings("unchecked")
		public void onClick(View v) {

			// isShown is true only while the upper bar is visible, that is while the panel is
			// closed.
			if (headerPointsOfInterest.isShown()) {
				headerPointsOfInterest.setVisibility(RelativeLayout.GONE);

				if (headerPointsOfInterestDown != null) {
					headerPointsOfInterestDown
							.setVisibility(RelativeLayout.VISIBLE);
				}

				headerInvisibleContainer.setVisibility(LinearLayout.VISIBLE);

				footer.findViewById(R.id.layout_not_found_events)
						.setVisibility(LinearLayout.VISIBLE);

				setupCurrentDateAndMonth();
				if (currentAttractId != null) {
					tracker.trackEvent("attraction", "view_more_events",
							currentAttractId, 0);
				}
			} else {

				headerInvisibleContainer.setVisibility(LinearLayout.GONE);
				if (headerPointsOfInterestDown != null) {
					headerPointsOfInterestDown
							.setVisibility(RelativeLayout.GONE);
				}

				headerPointsOfInterest.setVisibility(RelativeLayout.VISIBLE);

				footer.findViewById(R.id.layout_not_found_events)
						.setVisibility(LinearLayout.GONE);

				eventsList.clear();
			}
			((ArrayAdapter<Events>) ((HeaderViewListAdapter) individualList
					.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();

			// Recomputes the footer notice: shown only when the panel is open and has no events.
			// Without the lower bar, the visibility set above stands.
			if (headerPointsOfInterestDown != null) {
				if (eventsList.isEmpty()
						&& headerPointsOfInterestDown.getVisibility() == View.VISIBLE) {
					footer.findViewById(R.id.layout_not_found_events)
							.setVisibility(LinearLayout.VISIBLE);
				} else {
					footer.findViewById(R.id.layout_not_found_events)
							.setVisibility(LinearLayout.GONE);
				}
			}
		}
	}

	final class RecommendedRouteListener implements View.OnClickListener {

		public void onClick(View v) {

		}
	}

	/**
	 * Opens an event, or toggles a tour's calendar when the events button row is tapped.
	 */
	final class EventsListListener implements AdapterView.OnItemClickListener {

		private SingleEventFragment fragment;

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {

			// Position 0 is the header view, so taps on it are ignored.
			if (position != 0) {

				// Rows are IWrappers for a tour attraction and Events otherwise.
				Object wrapper = adapter.getItemAtPosition(position);

				if (wrapper instanceof BtnEventWrapper) {

					int i;
					boolean isOpenEventList = false;

					for (i = 0; i < mItems.size(); i++) {
						// An entry whose getID() is 1 marks the calendar as open. When it is open,
						// entries with ID 1 or 2 are removed; otherwise a CalendarWrapper is
						// appended, with the rows of eventsList before it.
						if (mItems.get(i).getID() == Constants.CALENDAR_WRAPPER) {
							isOpenEventList = true;
						}
					}
					if (isOpenEventList == false) {
						setupCurrentDateAndMonth();
						CalendarWrapper calendarWrap = new CalendarWrapper(
								getActivity(), new SelectedDayListener(),
								new MonthElementListener(), new UpdateAdapter());
						// The calendar goes last, and showTourEvents then inserts the current
						// events just before it.
						mItems.add(calendarWrap);
						showTourEvents();
					} else {
						for (i = 0; i < mItems.size(); i++) {
							if (mItems.get(i).getID() == Constants.CALENDAR_WRAPPER
									|| mItems.get(i).getID() == Constants.EVENT_WRAPPER) {
								// Steps i back after each removal so the entry that slides into
								// that index is checked too. For [POI, button, event, calendar],
								// removing the event at 2 moves the calendar to 2, which the next
								// pass removes.
								mItems.remove(i--);
							}
						}
					}

					// A new adapter is set after each toggle so the list reflects the changed
					// mItems.
					attrAdapter = new IndividualAttractionAdapter(
							getActivity(), mItems);
					individualList.setAdapter(attrAdapter);
				}

				// Ordinary rows are Events; the footer row has no data, so getItemAtPosition gives
				// null there and the check skips it.
				if (!attr.getIsTourAttraction().equals("true")) {
					Events item = (Events) adapter.getItemAtPosition(position);

					if (item != null) {

						fragment = new SingleEventFragment();

						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();

						Bundle data = new Bundle();
						data.putString("event_id", Long.toString(item.getId()));
						data.putString("attractions_id", currentAttractId);
						fragment.setArguments(data);

						// Replaces the tab's content and adds the step to the back stack, so Back
						// returns to this attraction.
						ft.replace(R.id.tab_container, fragment).addToBackStack(
								"SingleAttractionsFragment").commit();
					}
				}
			}
		}
	};

	/**
	 * Handles the single-attraction reply.
	 */
	class ResponseReceiver extends BaseResponseReceiver {

		@Override
		protected void handleResponse(Context ctx, Intent intent, int status,
				Command cmd, BaseBean recivedBean) throws Exception {

			// Any exception from closing the dialog, for example with no activity attached, is
			// printed and handling goes on.
			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (status == SerialRestService.STATUS_FAIL) {

				StandartDialog
						.createDialog(
								getActivity(),
								ctx.getString(R.string.please_check_your_internet_connection_and_try_again_))
						.show();
			} else if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == SingleAttractionsCommand.COMMAND_SINGLE_ATTRACTIONS) {

				// Only a success for the single-attraction command gets here; non-empty content
				// redraws the header from attr, and empty content shows a toast.
				SingleAttractionBean sbean = (SingleAttractionBean) recivedBean;
				if (sbean.getContent() != null && !sbean.getContent().isEmpty()) {
					setInformation(attr);
				} else {
					Toast.makeText(getActivity(), " ARRAY IS EMPTY !",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Replaces eventsList with the content of an all-events reply and redraws the events list.
	 */
	class EventsReceiver extends BaseResponseReceiver {

		@Override
		protected void handleResponse(Context ctx, Intent intent, int status,
				Command cmd, BaseBean recivedBean) throws Exception {

			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {

			}
			if (status == SerialRestService.STATUS_FAIL) {
				StandartDialog
						.createDialog(
								getActivity(),
								ctx.getString(R.string.please_check_your_internet_connection_and_try_again_))
						.show();
			} else {
				// A success for another command id leaves eventsList as it was but still redraws
				// below; null or empty content leaves it cleared.
				if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == EventsCommand.COMMAND_ALL_EVENTS) {
					EventsBean sbean = (EventsBean) recivedBean;
					eventsList.clear();
					if (sbean.getContent() != null
							&& !sbean.getContent().isEmpty()) {
						eventsList.addAll(sbean.getContent());
					}
				}

				// update runs before the notify. adapter is the events adapter built for ordinary
				// attractions, and the cast below assumes the wrapped adapter is an ArrayAdapter
				// of Events.
				adapter.update();
				((ArrayAdapter<Events>) ((HeaderViewListAdapter) individualList
						.getAdapter()).getWrappedAdapter())
						.notifyDataSetChanged();
			}

		}
	}

	/**
	 * On a route reply, stores the routes and the attraction's cached points of interest, sorted
	 * by their natural order, in Settings.
	 */
	class RouteResponse extends BaseResponseReceiver {

		@Override
		protected void handleResponse(Context ctx, Intent intent, int status,
				Command cmd, BaseBean recivedBean) throws Exception {

			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == SerialRestService.STATUS_FAIL) {

				StandartDialog
						.createDialog(
								getActivity(),
								ctx.getString(R.string.please_check_your_internet_connection_and_try_again_))
						.show();
			} else if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == RouteCommand.COMMAND_GET_ROUTES) {
				RoadBean rBean = (RoadBean) recivedBean;
				save.setListRoutes(rBean.getContent());

				// The cast expects the cache to return an ArrayList, otherwise it throws
				// ClassCastException.
				ArrayList<PointsOfInterest> listWithPOI = (ArrayList<PointsOfInterest>) app
						.getCachePOI(currentAttractId);

				Collections.sort(listWithPOI);
				save.setListPOI(listWithPOI);
			}
		}
	}

	/** Caches the tour's points of interest, then asks for the walking route through them. */
	class POIReceiver extends BaseResponseReceiver {

		@Override
		protected void handleResponse(Context ctx, Intent intent, int status,
				Command cmd, BaseBean recivedBean) throws Exception {

			try {
				getActivity().removeDialog(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (status == SerialRestService.STATUS_FAIL) {
				StandartDialog
						.createDialog(
								getActivity(),
								ctx.getString(R.string.please_check_your_internet_connection_and_try_again_))
						.show();
			} else if (status == SerialRestService.STATUS_SUCCESS && cmd.getCommandId() == PointsOfInterestCommand.COMMAND_ALL_POINTS_OF_INTERESTS) {
				// Clears the cache before storing the reply so it holds only these points; the
				// route request below reads that cache, so it must come after setPOI.
				app.removeAllPOI();
				app.setPOI(((PointsOfInterestBean) recivedBean).getContent());
				SerialRestService.startCommandRequest(getActivity(),
						new RouteCommand("RouteCommand", app.getCachePOI(currentAttractId)));
			}
		}
	}

	/**
	 * Opens a tour's points of interest. It copies this attraction's cached points into listPOI,
	 * sorts them, and rebuilds mItems with numbered rows followed by the events button.
	 */
	public class POIOnClickListener implements View.OnClickListener {

		@SuppressWarnings("unchecked")
		public void onClick(View v) {

			listPOI.clear();
			listPOI.addAll(app.getCachePOI(currentAttractId));

			Collections.sort((ArrayList<PointsOfInterest>) listPOI);

			String title;
			POIWrapper poiWrapper;

			mItems = new ArrayList<IWrapper>();
			for (int i = 0; i < listPOI.size(); i++) {
				// Numbers from 1 in sorted order, so the third point becomes "3. " followed by its
				// name.
				title = new StringBuilder(Integer.toString(i + 1)).append(". ")
						.append(listPOI.get(i).getAttraction_name()).toString();

				poiWrapper = new POIWrapper(getActivity(), title, listPOI.get(
						i).getAttraction_description());
				mItems.add(poiWrapper);

			}

			BtnEventWrapper btnWrapper = new BtnEventWrapper(getActivity());
			mItems.add(btnWrapper);

			// A fresh adapter over the rebuilt mItems replaces whatever the list showed, calendar
			// rows included.
			attrAdapter = new IndividualAttractionAdapter(getActivity(), mItems);
			attrAdapter.notifyDataSetChanged();
			attrAdapter.notifyDataSetInvalidated();

			individualList.setAdapter(attrAdapter);

			adapterPOI = new SingleAttractionAdapterWithPOI(getActivity(),
					R.layout.poi_adapter_view, listPOI);

			adapterPOI.update();
			adapterPOI.notifyDataSetChanged();

			// Swaps the header to its open bar.
			headerPOIDown.setVisibility(RelativeLayout.VISIBLE);
			headerPOI.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Closes the points of interest: empties listPOI, refreshes adapterPOI and swaps the header
	 * bars back.
	 */
	public class POIDownOnClickListner implements View.OnClickListener {

		public void onClick(View v) {
			listPOI.clear();

			adapterPOI.update();
			adapterPOI.notifyDataSetChanged();

			headerPOIDown.setVisibility(RelativeLayout.GONE);
			headerPOI.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * Opens the share menu just below the sharing button.
	 */
	final class SharingListListener implements View.OnClickListener {

		public void onClick(View v) {

			// Create a layout inflater
			LayoutInflater layoutInflater = LayoutInflater
					.from(getActivity());

			// Get a reference to the inflated layout using the layout inflater
			View popupWindow = layoutInflater.inflate(R.layout.popup_share,
					null);

			// Check the size of the screen from the inflater
			int size = 50;
			int width = 200;
			int height = 200;

			// A small_window view in the loaded layout variant gives 4 * 50 = 200 pixels of width,
			// and any other variant 8 * 50 = 400; the height stays 200.
			if (popupWindow.findViewById(R.id.small_window) != null) {
				width = size * 4;
			} else {
				width = size * 8;
			}

			// Initialize a PopupWindow using the inflated view, the desired
			// width and height and set focusable.
			pw = new PopupWindow(shareWindow(), width, height, true);
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			// PopupWindow reacts to outside touches and Back only when it has a background, hence
			// the empty BitmapDrawable.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAsDropDown(btnSharing, 0, 0);
		}
	}

	final class CloseBtnListener implements View.OnClickListener {
		public void onClick(View v) {

			if (pw != null) {
				pw.dismiss();
			}
		}
	}

	/**
	 * Posts the attraction name to Twitter, authorizing first when needed.
	 */
	final class TwitterBtnListener implements View.OnClickListener {

		public void onClick(View v) {

			getActivity().showDialog(1000);
			if (pw != null) {
				pw.dismiss();
			}
			final String message;

			// Names longer than 139 characters are cut to their first 138: a 150-character name
			// posts 138 characters, while one of exactly 139 posts whole.
			if ((attr.getName().length() > 139)) {
				message = attr.getName().substring(0, 138);
			} else {
				message = attr.getName();
			}

			if (twitter.isAuthorized()) {
				getActivity().showDialog(1000);
				twitter.publishMessage(message);
			} else {
				// The listener posts once authorization succeeds; a failure is only logged.
				TwitterEvents.addAuthListener(new AuthListener() {
					@Override
					public void onAuthSucceed() {
						twitter.publishMessage(message);
					}

					@Override
					public void onAuthFail(String s) {
						Log.v("Twitter", "Not auth.");
					}
				});
				twitter.authorize();
				// Dialog 1000 is removed right after authorize is called.
				getActivity().removeDialog(1000);
			}
		}
	}

	// ************************************************Mail
	// Sharing*****************
	final class MailBtnListener implements View.OnClickListener {

		/**
		 * Sends the name as subject and the description as plain-text body through the system
		 * chooser.
		 */
		public void onClick(View v) {
			if (pw != null) {
				pw.dismiss();
			}

			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, attr.getName());
			emailIntent.putExtra(Intent.EXTRA_TEXT, attr.getDescription());

			emailIntent.setType("text/plain");

			getActivity()
					.startActivity(
							Intent.createChooser(emailIntent, "Send email..."));

		}
	}

	// *****************************************Facebook button
	// ***********************
	final class FacebookBtnListener implements View.OnClickListener {

		/**
		 * Posts to Facebook at once when authorized, otherwise after authorization succeeds.
		 */
		public void onClick(View v) {

			if (pw != null) {
				pw.dismiss();
			}

			if (facebook.isAuthorized()) {
				getActivity().showDialog(1000);

				publishMessage();
			} else {
				FacebookEvents.addAuthListener(new AuthListener() {
					@Override
					public void onAuthSucceed() {
						publishMessage();
					}

					@Override
					public void onAuthFail(String s) {
						Log.v("Not Auth Facebook", s);
					}
				});
				facebook.authorize();
			}
		}
	}

	final class LikeBtnListener implements View.OnClickListener {

		/**
		 * Opens the attraction's Facebook URL with ACTION_VIEW; setInformation attaches this
		 * listener only when that URL is non-empty.
		 */
		public void onClick(View v) {
			String urlForLike = attr.getFacebookUrl();

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(urlForLike));

			startActivity(intent);
		}
	}

	/**
	 * Builds the share popup content. The marker view found in the loaded popup_share variant
	 * picks the button area's width: full width for small, 310 for normal and large, 210 for
	 * xlarge or none. It then wires the four buttons.
	 */
	private View shareWindow() {

		// Create a layout inflater
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get a reference to the inflated layout using the layout inflater
		View popupWindow = layoutInflater.inflate(R.layout.popup_share, null);

		// Check the size of the screen from the inflater
		LinearLayout.LayoutParams params = null;
		if (popupWindow.findViewById(R.id.small_window) != null) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (popupWindow.findViewById(R.id.normal_window) != null) {
			// The fixed widths are in pixels, as LinearLayout.LayoutParams takes them.
			params = new LinearLayout.LayoutParams(310,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (popupWindow.findViewById(R.id.large_window) != null) {
			params = new LinearLayout.LayoutParams(310,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (popupWindow.findViewById(R.id.xlarge_window) != null) {
			params = new LinearLayout.LayoutParams(210,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params = new LinearLayout.LayoutParams(210,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		View fieldForButton = popupWindow.findViewById(R.id.field_for_button);
		fieldForButton.setLayoutParams(params);

		View twButton = popupWindow.findViewById(R.id.tw_btn_popup);
		twButton.setOnClickListener(new TwitterBtnListener());

		View fbButton = popupWindow.findViewById(R.id.fb_btn_popup);
		fbButton.setOnClickListener(new FacebookBtnListener());

		View mailButton = popupWindow.findViewById(R.id.mail_btn_popup);
		mailButton.setOnClickListener(new MailBtnListener());

		View closeButton = popupWindow.findViewById(R.id.close_btn_popup);
		closeButton.setOnClickListener(new CloseBtnListener());

		return popupWindow;
	}

	// ******************************Invisible
	// Days**************************************

	final class MonthClickListener implements View.OnClickListener {

		/**
		 * Shows a popup of twelve month names starting with the current month.
		 */
		public void onClick(View v) {

			if (dateFormatSymbols == null) {
				dateFormatSymbols = new DateFormatSymbols();
			}

			String[] month = dateFormatSymbols.getMonths();

			// Obtain a calendar instance
			Calendar today = GregorianCalendar.getInstance();
			// initialize the calendar today with the current date
			java.util.Calendar inst = java.util.Calendar.getInstance();
			today.setTime(inst.getTime());
			today.set(Calendar.DATE, 1); // from the 1st, so a month of fewer days is not rolled past
			// defining dateformat pattern of month name
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM");

			// Writes twelve consecutive month names over the symbol array; from October that is
			// October, November, December, then January to September of the next year.
			for (int i = 0; i < 12; i++) {
				// set string array with 12 month names starting today
				month[i] = sdf.format(today.getTime());
				// Roll to next month
				if (sdf.format(today.getTime()).equals("December")) {
					// In a locale whose December name differs, the else branch still reaches
					// January of the next year, since the lenient calendar carries month 12 into
					// the year.
					today.set(Calendar.MONTH, 0); // set January
					today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
					today.set(Calendar.DATE, 1);
				} else {
					today.set(Calendar.MONTH, today.get(Calendar.MONTH) + 1);
				}
			}

			String item;
			ArrayList<String> arr = new ArrayList<String>();
			// getMonths returns thirteen entries, the last one empty for the Gregorian calendar,
			// and the length test drops it, leaving twelve.
			for (int i = 0; i < month.length; i++) {
				item = month[i];
				if (item.length() > 1) {
					arr.add(item);
				}
			}

			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			int width = display.getWidth();
			// The popup width is the screen width divided by 3.2: a 480-pixel screen gives 150.
			width = (int) (width / 3.2);
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;

			pw = new PopupWindow(EventsFragment.createNewCategory(arr,
					headerInvisibleDate, new MonthElementListener(), 3,
					getActivity()), width, height, true);
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setClippingEnabled(true);
			pw.showAsDropDown(headerInvisibleDate, 0, 0);

		}
	}

	final class MonthElementListener implements View.OnClickListener {

		/**
		 * Handles a tap on a month entry of the popup.
		 */
		public void onClick(View v) {
			String[] months = dateFormatSymbols.getShortMonths();
			// The tag must be numeric text, or parseInt throws NumberFormatException.
			int selectedmonth = Integer.parseInt(v.getTag().toString());

			if (selectedmonth > 12) {
				selectedmonth = 12;
			}

			if (pw != null) {
				pw.dismiss();
			}

			// The real month comes from parsing the button text in the default locale, in which
			// the menu wrote it, not from the tag. If parsing fails, dateTemp stays at the current
			// date, so the current month is used.
			String month = ((TextView) v).getText().toString();
			Calendar today = GregorianCalendar.getInstance();
			today.set(Calendar.getInstance().get(Calendar.YEAR),
					selectedmonth, 1);

			// Parsing a bare month name yields a date in 1970, so only its zero-based month is
			// used.
			SimpleDateFormat monthString = new SimpleDateFormat("MMMMM");
			Date dateTemp = new Date();
			try {
				dateTemp = monthString.parse(month);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			today.set(Calendar.DATE, 1);
			today.set(Calendar.MONTH, dateTemp.getMonth());

			// The year was just set to the current year, so the current month or a later one stays
			// in this year and an earlier month moves to next year. For example, in October,
			// October or November gives this year's, while March gives next year's.
			if (dateTemp.getMonth() >= Calendar.getInstance().getTime()
					.getMonth()) {
				if (today.get(Calendar.YEAR) == Calendar.getInstance().get(
						Calendar.YEAR)) {

					today.set(Calendar.YEAR, today.get(Calendar.YEAR));

				} else {
					today.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1);
				}
			} else {

				today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
			}

			// From here on selectedmonth is the parsed zero-based month, which indexes the short
			// names.
			selectedmonth = dateTemp.getMonth();
			setCurrentMonth(months[selectedmonth].toUpperCase());
			// Rebuilds the day strip for that month with day 1 selected.
			createDaysMenu(DatesUtil.getMaxDaysByCurrentYear(selectedmonth),
					selectedmonth, 1);

			Settings save = Settings.getInstance();
			// Stored so SelectedDayListener builds its date in this month.
			save.setSelectedMoreEventsMonth(selectedmonth);

			CanberraApplication app = (CanberraApplication) getActivity()
					.getApplication();

			// Locale.US keeps the digits of the yyyy-MM-dd text in ASCII.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);

			eventsList.clear();
			if (isCentenary) {
				eventsList.addAll(app.getEventsForCategory(getResources()
						.getString(R.string.type_centenary), dateFormat
						.format(today.getTime())));
			} else {
				eventsList.addAll(app.getEventsListByIdAndAttr(dateFormat
						.format(today.getTime()), Long
						.toString(attr.getId())));
			}

			// Only the adapter of this attraction's mode exists: the events adapter, or for a tour
			// the IndividualAttractionAdapter that shows the calendar.
			if (adapter != null) {
				adapter.update();
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
			if (attrAdapter != null) {
				showTourEvents();
			}

			// The footer notice appears only when no events were found.
			if (eventsList.isEmpty()) {
				footer.findViewById(R.id.layout_not_found_events)
						.setVisibility(LinearLayout.VISIBLE);
			} else {
				footer.findViewById(R.id.layout_not_found_events)
						.setVisibility(LinearLayout.GONE);
			}
		}
	}

	// SELECTED DAY LISTENER!!!!
	final class SelectedDayListener implements View.OnClickListener {

		/**
		 * Selects the tapped day and reloads eventsList for that date.
		 */
		@SuppressWarnings("unchecked")
		public void onClick(View v) {

			// Clears the selection of every sibling day button first, so one day stays selected.
			LinearLayout parentTempView = (LinearLayout) v.getParent();
			for (int k = 0; k < parentTempView.getChildCount(); k++) {
				LinearLayout singleDayButtonLayout = (LinearLayout) parentTempView
						.getChildAt(k);
				if (singleDayButtonLayout.isSelected()) {
					singleDayButtonLayout.setSelected(false);

				}
			}
			v.setSelected(true);

			Calendar today = GregorianCalendar.getInstance();

			Settings save = Settings.getInstance();
			// The tag plus one gives the day of the month. The month is the zero-based value
			// stored by setupCurrentDateAndMonth or MonthElementListener, and the year the one
			// the month choice gave it: a month before the current one is next year's.
			today.set(today.get(Calendar.YEAR)
					+ (save.getSelectedMoreEventsMonth() < today.get(Calendar.MONTH) ? 1 : 0),
					save.getSelectedMoreEventsMonth(),
					((Integer) v.getTag()).intValue() + 1);

			CanberraApplication app = (CanberraApplication) getActivity()
					.getApplication();

			// Unlike the formatter in MonthElementListener, this one uses the default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

			eventsList.clear();
			if (isCentenary) {
				eventsList.addAll(app.getEventsForCategory(getResources()
						.getString(R.string.type_centenary), dateFormat
						.format(today.getTime())));
			} else {
				eventsList.addAll(app.getEventsListByIdAndAttr(dateFormat
						.format(today.getTime()), Long
						.toString(attr.getId())));
			}

			// Only the adapter of this attraction's mode exists, as in MonthElementListener.
			if (adapter != null) {
				adapter.update();
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
			if (attrAdapter != null) {
				showTourEvents();
			}
			((ArrayAdapter<Events>) ((HeaderViewListAdapter) individualList
					.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();

			// The footer notice follows the result: shown for an empty list, hidden otherwise.
			if (eventsList.isEmpty()) {
				footer.findViewById(R.id.layout_not_found_events)
						.setVisibility(LinearLayout.VISIBLE);
			} else {
				footer.findViewById(R.id.layout_not_found_events)
						.setVisibility(LinearLayout.GONE);
			}

		}
	}

	/**
	 * Replaces the day strip with one button per day. For 31 days it makes tags 0 to 30 with
	 * labels 1 to 31 and short day names, all sharing one SelectedDayListener, then selects
	 * scrollToDay.
	 */
	private void createDaysMenu(int days, int month, int scrollToDay) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(10, 0, 10, 0);

		headerInvisibleDateContainer.removeAllViews();

		SelectedDayListener selectedListener = new SelectedDayListener();

		ButtonWithTwoLines buttonWithTwoLines = null;
		LinearLayout layoutDay = null;
		for (int dayOfMonth = 0; dayOfMonth < days; dayOfMonth++) {
			// Setup a button for each day of the month.

			buttonWithTwoLines = new ButtonWithTwoLines(getActivity(),
					Integer.toString(dayOfMonth + 1), DatesUtil
							.getShortDayName(month, dayOfMonth).toUpperCase(),
					getResources().getColorStateList(
							R.drawable.daystextcolor_individual), 0, month);

			layoutDay = buttonWithTwoLines.getBtn();
			// The tag is the zero-based day index that SelectedDayListener turns back into a date
			// and setCurrentDay matches.
			layoutDay.setTag(dayOfMonth);
			layoutDay.setOnClickListener(selectedListener);
			layoutDay.setBackgroundResource(R.drawable.daystyle_individual);
			headerInvisibleDateContainer.addView(layoutDay);

		}
		setCurrentDay(scrollToDay, headerInvisibleDateContainer);
	}

	/**
	 * Finds the button whose zero-based tag equals currentday - 1, so day 15 matches tag 14,
	 * scrolls the strip to it and selects it; a day past the last button selects nothing.
	 */
	private void setCurrentDay(int currentday, View v) {
		LinearLayout btnContainer = (LinearLayout) v;
		for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
			LinearLayout button = (LinearLayout) btnContainer
					.getChildAt(childeIndex);
			if (Integer.parseInt(button.getTag().toString()) == (currentday - 1)) {
				scrollConteiner.setShowChildIndex(childeIndex);

				button.setSelected(true);
				break;
			}
		}
	}

	/**
	 * Shows the month label large and bold.
	 */
	private void setCurrentMonth(String month) {

		String styledText = "<big>" + month + "</big>";
		headerInvisibleDate.setText(Html.fromHtml(styledText));
		headerInvisibleDate.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Resets the more-events state to today. It stores the current date and zero-based month in
	 * Settings, labels the month and builds the current month's strip with today selected.
	 */
	private void setupCurrentDateAndMonth() {

		dateFormatSymbols = new DateFormatSymbols();
		java.util.Calendar now = java.util.Calendar.getInstance();
		String[] months = dateFormatSymbols.getShortMonths();
		Settings save = Settings.getInstance();
		save.setSelectedMoreEventsDay(DatesUtil.getCurrentDate());
		save.setSelectedMoreEventsMonth(now.get(java.util.Calendar.MONTH));
		setCurrentMonth(months[now.get(Calendar.MONTH)].toUpperCase());
		createDaysMenu(DatesUtil.getMaxDayseByCurrentYear(), now
				.get(Calendar.MONTH), DatesUtil.getCurrentDate());
	}

	/** Shows eventsList as a tour's event rows, just before its calendar row. */
	private void showTourEvents() {
		// Removes old event rows from the end backwards so removals do not shift the entries still
		// to be checked.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (mItems.get(i) instanceof EventWrapper) {
				mItems.remove(i);
			}
		}
		for (Events mEvent : eventsList) {
			// Each row goes in before the last entry, so events keep their order and the calendar
			// stays last; mItems must not be empty, or add(-1) throws IndexOutOfBoundsException.
			mItems.add(mItems.size() - 1, new EventWrapper(getActivity(),
					mEvent.getEvent_name(), mEvent.getEventDescription()));
		}
		attrAdapter.notifyDataSetChanged();
	}

	// Refreshes the individual attraction adapter
	final class UpdateAdapter implements UpdateAdapterListener {
		public void update() {
			attrAdapter.notifyDataSetChanged();
			attrAdapter.notifyDataSetInvalidated();
		}
	}

	// ********************************Social
	// Network************************************
	@Override
	public void onStart() {
		super.onStart();

		// The observers follow the visible lifetime: registered with the activity in onStart,
		// unregistered in onStop.
		twitterEventObserver.registerListeners(getActivity());
		facebookEventObserver.registerListeners(getActivity());
	}

	@Override
	public void onStop() {
		twitterEventObserver.unregisterListeners();
		facebookEventObserver.unregisterListeners();

		super.onStop();
	}

	/**
	 * Posts the name, the Facebook URL, a fixed caption, the description and the image URL through
	 * the facade.
	 */
	protected void publishMessage() {
		facebook.publishMessage(attr.getName(), attr.getFacebookUrl(),
				"The Canberra Guide", attr.getDescription(), attr
						.getAttractionImage());
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
