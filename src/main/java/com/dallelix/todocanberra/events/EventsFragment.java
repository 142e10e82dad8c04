/*
 * Shows the events of one selected day, with a horizontal strip of day buttons for a month, a
 * month popup and a category popup that filters the list. onCreateView compares the stored
 * last-update date with today and either reads events from the application's cache or sends an
 * EventsCommand through SerialRestService. ResponseReceiver, registered only between onResume and
 * onPause, adds the reply to the cache and rebuilds the list. The selected day, month, year and
 * category live in the Settings singleton, which the lifecycle methods and the listeners all
 * share; -1 means no day or month chosen. Each selection change also sends a page view to the
 * analytics tracker, built from the month, day and category fields.
 */
package com.dallelix.todocanberra.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
import com.dallelix.todocanberra.beans.CategoryItem;
import com.dallelix.todocanberra.db.EventCategories;
import com.dallelix.todocanberra.db.Events;
import com.dallelix.todocanberra.json.EventsBean;
import com.dallelix.todocanberra.json.commands.EventsCommand;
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
 * The Class EventsFragment is class for display classified all events which were
 * cached by simple date.
 */
public class EventsFragment extends Fragment {
  /** The receiver. */
  private ResponseReceiver receiver;

  /** The v. */
  private View v;

  /** The events. */
  private List<Events> events;

  /** The events list. */
  private ListView eventsList;

  /** The categories. */
  private Button categories;

  /** The current month. */
  private Button currentMonth;

  /** The date format symbols. */
  private DateFormatSymbols dateFormatSymbols;

  /** The days conteyner. */
  private LinearLayout daysConteyner;
  /** The selected category, month and day. */
  private String categoryName, monthSelected, daySelected;

  /** The events adapter. */
  private EventsAdapter eventsAdapter;

  /** The pw. */
  protected PopupWindow pw;

  /** The scroll conteiner. */
  private MyHorizontalScroll scrollConteiner;
  /**
   * Panel shown instead of the list when the loaded events for the day are empty; every reload
   * sets it and eventsList to opposite visibilities.
   */
  private View layoutNotFoundEvents;

  /**
   * Shared image loader, initialised with a default configuration in onCreateView before any
   * adapter is built and passed to each EventsAdapter.
   */
  private ImageLoader imageLoader;
  /**
   * Display options with memory and disc caching, built in onCreateView before setListeners
   * creates the first adapter, since every adapter takes them.
   */
  private DisplayImageOptions options;

  /**
   * Set by init(); onCreateView reads cached events through it, so init() must run before the
   * cache is read.
   */
  private CanberraApplication app;

  // Save settings
  private Settings save = Settings.getInstance();
  /**
   * Tracker fetched once from the Settings singleton when the fragment is constructed; the page
   * paths sent to it have the form /events/month/day/category.
   */
  private GoogleAnalyticsTracker tracker = save.getTracker();

  /**
   * The order of steps matters: init() sets app before cached events are read, events must hold a
   * list before setListeners wraps it in the adapter, and the adapter must exist before the saved
   * category filter is applied.
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // Created here but registered only in onResume, so replies reach it only while the fragment is
    // resumed.
    receiver = new ResponseReceiver();
    v = inflater.inflate(R.layout.events_fragment, container, false);
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    init();
    SharedPreferences settings =
        getActivity().getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
    // Last successful download date, written by ResponseReceiver in the same yyyy-MM-dd pattern;
    // if parsing fails, date keeps the current time, so today's cache is read.
    String updateEvents = settings.getString("updateEvents", "2012-10-9");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    Date date = Calendar.getInstance().getTime();
    try {
      date = dateFormat.parse(updateEvents);
    } catch (ParseException e1) {
      e1.printStackTrace();
    }

    // Starts empty so the network branch still gives the adapter a list; ResponseReceiver replaces
    // it once the reply arrives.
    events = new ArrayList<Events>();
    // The date of the last update is compared with today's. Zero reads events from the local
    // cache; any other value requests fresh events from the service.
    int day = dateFormat.format(date).equals(dateFormat.format(Calendar.getInstance().getTime())) ? 0 : 1;
    if (day == 0) {
      // Both -1 means no day was chosen yet, so today's events are shown and the tracked day and
      // month come from the clock; Calendar.MONTH is zero-based, hence the +1.
      if (save.getSelectedEventsDay() == -1 && save.getSelectedEventsMonth() == -1) {
        events = app.getEventsByDate(dateFormat.format(Calendar.getInstance().getTime()));
        daySelected = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        monthSelected = Integer.toString(Calendar.getInstance().get(Calendar.MONTH) + 1);
      } else {
        Calendar calendar = Calendar.getInstance();
        // The month stored in Settings is zero-based and the day one-based, e.g. month 2 and day
        // 15 give 15 March, tracked as month "3" and day "15".
        calendar.set(save.getSelectedEventsYears(), save.getSelectedEventsMonth(),
            save.getSelectedEventsDay());
        events = app.getEventsByDate(dateFormat.format(calendar.getTime()));
        daySelected = Integer.toString(save.getSelectedEventsDay());
        monthSelected = Integer.toString(save.getSelectedEventsMonth() + 1);
      }
    } else {
      EventsCommand cmd;
      // The request starts at the saved date if a day and month are set, otherwise at the current
      // time; the reply arrives in ResponseReceiver.
      if (save.getSelectedEventsDay() != -1 && save.getSelectedEventsMonth() != -1) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(save.getSelectedEventsYears(), save.getSelectedEventsMonth(),
            save.getSelectedEventsDay());
        cmd = new EventsCommand("EventsFragment", calendar.getTime(), null);
      } else {
        Calendar calendar = Calendar.getInstance();
        cmd = new EventsCommand("EventsFragment", calendar.getTime(), null);

      }
      SerialRestService.startCommandRequest(getActivity(), cmd);
      // Dialog 1000 is the waiting dialog that ResponseReceiver removes when a reply arrives.
      getActivity().showDialog(1000);
    }
    options =
        new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    findViews();

    setListeners();
    // Reapplies the category saved by SpinnerClickListener so the list stays filtered when the
    // view is recreated; an empty filter string is passed when none is saved.
    if (save.getCurrentCategoriesForEvents() != null) {
      String nameCategory = save.getCurrentCategoriesForEvents();
      eventsAdapter.getFilter().filter(nameCategory);
      categoryName = nameCategory;
    } else {
      eventsAdapter.getFilter().filter("");
      categoryName = "";
    }
    // In the network branch events is still empty here, so the not-found panel stays visible until
    // ResponseReceiver reloads the list.
    if (events.isEmpty()) {
      layoutNotFoundEvents.setVisibility(View.VISIBLE);
      eventsList.setVisibility(View.GONE);
    } else {
      layoutNotFoundEvents.setVisibility(View.GONE);
      eventsList.setVisibility(View.VISIBLE);
    }

    if (categoryName == null) {
      categoryName = "all";
    }
    // The network branch does not set these fields above, so they fall back to today's month and
    // day.
    if (monthSelected == null || daySelected == null) {
      monthSelected = Integer.toString(Calendar.getInstance().get(Calendar.MONTH) + 1);
      daySelected = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
    if (categoryName != null && monthSelected != null && daySelected != null) {
      // Example: 15 March with no saved category gives "/events/3/15/", since categoryName is then
      // the empty string.
      final String strForPageView =
          "/events" + "/" + monthSelected + "/" + daySelected + "/" + categoryName;
      tracker.trackPageView(strForPageView);
    }
    return v;
  }

  /**
   * The activity's application must be a CanberraApplication for this cast.
   */
  private void init() {
    app = (CanberraApplication) getActivity().getApplication();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onPause()
   */
  @Override
  public void onPause() {
    // Pairs with onResume so ResponseReceiver is registered only while the fragment is resumed.
    SerialRestService.unregisterCommandReceiver(getActivity(), receiver);
    super.onPause();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    // Only EventsCommand replies are delivered to this receiver.
    SerialRestService.registerCommandReceiver(getActivity(), receiver, EventsCommand.class);
  }


  /**
   * Set listeners for click to catregories button,click to current month button,set interface to
   * each element by list of events and creates new instanse of adapter by categories.
   */
  private void setListeners() {

    categories.setOnClickListener(new CategoriesClickListener());
    currentMonth.setOnClickListener(new MonthClickListener());
    eventsList.setOnItemClickListener(new EventsListListener());
    // The adapter wraps the list object events refers to at this point; later reloads assign a new
    // list and build a new adapter instead of changing this one.
    eventsAdapter =
        new EventsAdapter(getActivity(), R.layout.eventslist, events,
        options, imageLoader, true);
    eventsList.setAdapter(eventsAdapter);


  }

  /**
   * Linked view to widgets by id in xml.
   */
  private void findViews() {
    eventsList = (ListView) v.findViewById(R.id.events_framgent_listview_list);
    categories = (Button) v.findViewById(R.id.events_framgent_button_categories);
    currentMonth = (Button) v.findViewById(R.id.events_framgent_button_currentmonth);
    daysConteyner = (LinearLayout) v.findViewById(R.id.events_fragment_daysconteyner);
    scrollConteiner = (MyHorizontalScroll) v.findViewById(R.id.events_framgent_scroller);
    layoutNotFoundEvents = v.findViewById(R.id.layout_not_found_events);
  }

  /**
   * Setup current date and month.Create additional scrolling menu where is contained all days of
   * current month.
   */
  private void setupCurrentDateAndMonth() {
    dateFormatSymbols = new DateFormatSymbols();
    Calendar calendarInstance = Calendar.getInstance();
    String[] months = dateFormatSymbols.getShortMonths();
    // A selected month before the current month is taken as next year: in October (month 9), a
    // saved March (2) gives next year, while a saved October or November stays in this year.
    if (save.getSelectedEventsDay() != -1 && save.getSelectedEventsMonth() != -1) {
      setCurrentMonth(months[save.getSelectedEventsMonth()].toUpperCase());
      Calendar c = Calendar.getInstance();
      if (save.getSelectedEventsMonth() < Calendar.getInstance().get(Calendar.MONTH)) {
        save.setSelectedEventsYears(Calendar.getInstance().get(Calendar.YEAR) + 1);

      } else {
        save.setSelectedEventsYears(Calendar.getInstance().get(Calendar.YEAR));
      }
      c.set(Calendar.YEAR, save.getSelectedEventsYears());
      c.set(Calendar.MONTH, save.getSelectedEventsMonth());
      c.set(Calendar.DAY_OF_MONTH, 1);
      // Measured with the day set to 1, so the result is the real length of the chosen month, e.g.
      // 29 for February in a leap year.
      int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
      createDaysMenu(maxDays, save.getSelectedEventsMonth(), save.getSelectedEventsDay());
    } else {
      // With only a month saved, the year is fixed the same way, but the strip and label still
      // show the current month.
      if (save.getSelectedEventsMonth() != -1) {
        if (save.getSelectedEventsMonth() < Calendar.getInstance().get(Calendar.MONTH)) {
          save.setSelectedEventsYears(Calendar.getInstance().get(Calendar.YEAR) + 1);
        } else {
          save.setSelectedEventsYears(Calendar.getInstance().get(Calendar.YEAR));
        }
      }
      setCurrentMonth(months[calendarInstance.get(Calendar.MONTH)].toUpperCase());
      createDaysMenu(DatesUtil.getMaxDayseByCurrentYear(),
          calendarInstance.get(Calendar.MONTH), DatesUtil.getCurrentDate());
      // Stores today as the selection, so later listeners and ResponseReceiver find a day and
      // month instead of -1.
      save.setSelectedEventsDay((DatesUtil.getCurrentDate()));
      save.setSelectedEventsMonth((calendarInstance.get(Calendar.MONTH)));
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
   */
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView, so the views found there exist when the month label and day strip
    // are built.
    setupCurrentDateAndMonth();
  }

  /**
   * Creates the days menu.Creates new additional menu with scrolling where would be showed all days
   * of the selected month.
   * 
   * @param days the days
   * @param month the month
   * @param scrollToDay the scroll to day
   */
  private void createDaysMenu(final int days, final int month, final int scrollToDay) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    params.setMargins(10, 0, 10, 0);
    // Clears the old buttons so choosing another month does not append a second strip.
    daysConteyner.removeAllViews();
    Calendar c;
    ButtonWithTwoLines buttonWithTwoLines;
    LinearLayout layoutDay;
    SelectedDayListener selectedListener = new SelectedDayListener();
    for (int dayOfMonth = 0; dayOfMonth < days; dayOfMonth++) {
      c = Calendar.getInstance();
      int year = save.getSelectedEventsYears();
      // Starting at the 1st at midnight and adding dayOfMonth days gives each button's date; "%ta"
      // formats its short weekday name in the default locale, e.g. "Mon", shown as "MON".
      c.set(year, month, 1, 0, 0, 0);
      c.add(Calendar.DATE, dayOfMonth);
      String shortName = String.format("%ta", c);
      buttonWithTwoLines =
          new ButtonWithTwoLines(getActivity(), Integer.toString(dayOfMonth + 1), shortName
              .toUpperCase(), getActivity().getResources().getColorStateList(
              R.drawable.daystextcolor), 0, month);

      layoutDay = buttonWithTwoLines.getBtn();
      layoutDay.setOnClickListener(selectedListener);
      layoutDay.setBackgroundResource(R.drawable.daystyle);
      // The tag is the zero-based day index; SelectedDayListener adds 1 and setCurrentDay
      // subtracts 1 to convert to and from the day of the month.
      layoutDay.setTag(dayOfMonth);
      daysConteyner.addView(layoutDay);
    }
    // Example: scrollToDay 15 selects and scrolls to the button tagged 14.
    setCurrentDay(scrollToDay, daysConteyner);

  }

  /**
   * Sets the current month of all events which are displaying.
   * 
   * @param month the new current month
   */
  private void setCurrentMonth(final String month) {
    // Html.fromHtml turns the big tag into a larger-text span for the button label.
    String styledText = "<big>" + month + "</big>";
    currentMonth.setText(Html.fromHtml(styledText));
    currentMonth.setTypeface(null, Typeface.BOLD);
  }

  /**
   * Handles each EventsCommand reply on the fragment's behalf, using the fragment's activity,
   * fields and Settings.
   */
  class ResponseReceiver extends BaseResponseReceiver {

    @Override
    protected void handleResponse(final Context ctx, final Intent intent, final int status,
        final Command cmd, final BaseBean bean) throws Exception {
      // Any exception while removing the waiting dialog is only printed, so the reply is still
      // processed.
      try {
        getActivity().removeDialog(1000);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // On failure only an error dialog is shown; events and the adapter keep their previous
      // state.
      if (status == SerialRestService.STATUS_FAIL) {
        StandartDialog.createDialog(getActivity(),
            ctx.getString(R.string.please_check_your_internet_connection_and_try_again_)).show();
      } else if (status == SerialRestService.STATUS_SUCCESS) {
        // Only COMMAND_ALL_EVENTS replies refill events; other successful commands only rebuild
        // the adapter around the current list.
        if (cmd.getCommandId() == EventsCommand.COMMAND_ALL_EVENTS) {
          EventsBean sbean = (EventsBean) bean;
          events.clear();
          // The update date is stored only when a bean arrived, so a null bean leaves the next
          // onCreateView on the network path.
          if (sbean != null) {
            SharedPreferences settings =
                getActivity().getSharedPreferences("UPDATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The stored date uses the same yyyy-MM-dd pattern that onCreateView parses, so the
            // next run can compare the whole date.
            editor.putString("updateEvents", dateFormat.format(Calendar.getInstance().getTime()));
            editor.commit();
          }
          CanberraApplication app = (CanberraApplication) getActivity().getApplication();
          List<Events> tempListEvents = new ArrayList<Events>();
          // The reply's content is appended after everything already cached, and cacheEvents
          // receives the combined list.
          tempListEvents.addAll(app.getCachedEvents());
          if (sbean != null) {
            tempListEvents.addAll(sbean.getContent());
          }
          app.cacheEvents(tempListEvents);

          List<EventCategories> mEventCategoriesList;
          // Categories saved in Settings are copied to the application only when the list is
          // non-empty; getAllCategory reads them from there.
          mEventCategoriesList = save.getmEventCategoriesList();
          if (mEventCategoriesList != null && !mEventCategoriesList.isEmpty()) {
            app.setEventCategories(mEventCategoriesList);
          }
          SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
          // Reloads the selected day from the cache just updated, or today when no day and month
          // are selected.
          if (save.getSelectedEventsDay() != -1 && save.getSelectedEventsMonth() != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, save.getSelectedEventsYears());
            calendar.set(Calendar.MONTH, save.getSelectedEventsMonth());
            calendar.set(Calendar.DAY_OF_MONTH, save.getSelectedEventsDay());
            events = app.getEventsByDate(formatDate.format(calendar.getTime()));
          } else {
            events = app.getEventsByDate(formatDate.format(Calendar.getInstance().getTime()));
          }
          if (events.isEmpty()) {
            layoutNotFoundEvents.setVisibility(View.VISIBLE);
            eventsList.setVisibility(View.GONE);
          } else {
            layoutNotFoundEvents.setVisibility(View.GONE);
            eventsList.setVisibility(View.VISIBLE);
          }
        }
        // A new adapter is built because events may now refer to a new list; the saved category
        // filter is then reapplied as in onCreateView.
        eventsAdapter =
            new EventsAdapter(getActivity(), R.layout.eventslist,
            events, options, imageLoader, true);
        eventsList.setAdapter(eventsAdapter);
        if (save.getCurrentCategoriesForEvents() != null) {
          String nameCategory = save.getCurrentCategoriesForEvents();
          eventsAdapter.getFilter().filter(nameCategory);
          categoryName = nameCategory;
        } else {
          eventsAdapter.getFilter().filter("");
          categoryName = "";
        }
        eventsAdapter.notifyDataSetChanged();
      }
    }

  }

  /**
   * Creates a popup view with a list of the given categories.
   * 
   * @param mCategoryList the m category list
   * @param mBtn the m btn
   * @param mActivity the m activity
   * @return the view
   */
  public View createNewCategoryCustom(final List<CategoryItem> mCategoryList,
      final Button mBtn, final Activity mActivity) {
    View popup = LayoutInflater.from(mActivity).inflate(R.layout.event_category_list, null);
    ListView listView = (ListView) popup.findViewById(R.id.list_categories);
    AdapterForCategoryList adapterForCategory =
        new AdapterForCategoryList(mActivity, mCategoryList);
    listView.setAdapter(adapterForCategory);
    listView.setOnItemClickListener(new CategoryListListener());

    return popup;
  }

  /**
   * Builds popup content: a pointer image above a column of rows, one per item in itemlist order,
   * all sharing the same click listener.
   */
  public static ScrollView createNewCategory(final List<String> itemlist, final Button btn,
      final View.OnClickListener listener, final int gravity, final Activity activity) {
    TextView popUpBtn;
    LinearLayout.LayoutParams param;
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ScrollView layout =
        (ScrollView) inflater.inflate(R.layout.popupcategories, null);
    ImageView rectangle = (ImageView) layout.findViewById(R.id.rectangle);
    // The pointer is sized from btn: a 180x60 button gives a 90x20 image with a 20 px margin on
    // the side named by gravity.
    param = new LinearLayout.LayoutParams(btn.getWidth() / 2, btn.getHeight() / 3);
    if (gravity == Gravity.RIGHT) {
      param.gravity = Gravity.RIGHT;
      param.setMargins(0, 0, btn.getWidth() / 9, 0);
    } else {
      param.gravity = Gravity.LEFT;
      param.setMargins(btn.getWidth() / 9, 0, 0, 0);
    }
    rectangle.setLayoutParams(param);
    rectangle.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.triangleforcategories));
    LinearLayout bntsLayot =
        (LinearLayout) layout.findViewById(R.id.scroller);
    // 30 dp converted to pixels, e.g. 60 px at density 2.0; every row shares this one params
    // object.
    double height =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources()
            .getDisplayMetrics());
    LinearLayout.LayoutParams btnParam =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
    for (int i = 0; i < itemlist.size(); i++) {
      popUpBtn =
          (TextView) inflater.inflate(R.layout.single_tv, null);
      // Each row's tag holds its zero-based index in itemlist.
      popUpBtn.setTag(i);
      popUpBtn.setText(itemlist.get(i).toUpperCase());
      popUpBtn.setTextColor(Color.WHITE);
      popUpBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.categoriesbutton));
      popUpBtn.setLayoutParams(btnParam);
      popUpBtn.setSingleLine();
      popUpBtn.setPadding(10, 0, 0, 0);
      popUpBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      popUpBtn.setEllipsize(TextUtils.TruncateAt.END);
      // With a null listener the rows get no click handler.
      if (listener != null) {
        popUpBtn.setOnClickListener(listener);
      }
      bntsLayot.addView(popUpBtn);
    }

    return layout;
  }

  /**
   * Collects the categories of the current events, sorted, with the "all" and "a-z" entries first.
   * 
   * @return the list of category names
   */
  public List<String> getAllCategory() {
    List<String> categoryList = new ArrayList<String>();
    List<EventCategories> mEventCategoriesList = app.getEventCategories();
    if (mEventCategoriesList != null) {
      for (int i = 0; i < events.size(); i++) {
        String categories = events.get(i).getEventCategory();

        for (int j = 0; j < mEventCategoriesList.size(); j++) {

          // Substring match: an event whose category string is "Music, Festivals" counts under
          // both "Music" and "Festivals"; names already in the list are skipped.
          if (categories.contains(mEventCategoriesList.get(j).getCategoryName())) {
            if (!categoryList.contains(mEventCategoriesList.get(j).getCategoryName())) {
              categoryList.add(mEventCategoriesList.get(j).getCategoryName());
            }
          }

        }
      }
    }
    // Sorted before the fixed entries are inserted, so "all" and "a-z" stay at positions 0 and 1.
    Collections.sort(categoryList);
    categoryList.add(0, getActivity().getString(R.string.all));
    categoryList.add(1, getActivity().getString(R.string.a_z));


    return categoryList;
  }

  /**
   * Sets the current day of items when scroll is moved.
   * 
   * @param currentday the currentday
   * @param v the v
   */
  private void setCurrentDay(final int currentday, final View v) {
    LinearLayout btnContainer = (LinearLayout) v;
    // Find the button whose tag matches the day and select it
    for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
      LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
      // Tags are zero-based, so day 1 matches tag 0; a day beyond the strip matches no button, and
      // nothing is selected or scrolled.
      if (Integer.parseInt(button.getTag().toString()) == currentday - 1) {
        scrollConteiner.setShowChildIndex(childeIndex);
        button.setSelected(true);
        break;
      }
    }

  }

  final class CategoriesClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
      Display display = getActivity().getWindowManager().getDefaultDisplay();
      int width = display.getWidth();
      double size = 3.6;
      // Popup width is the screen width divided by 3.6, e.g. 720 px gives 200 px.
      width = (int) (width / size);
      pw = new PopupWindow(createNewCategory(getAllCategory(), currentMonth,
          new SpinnerClickListener(),
          Gravity.RIGHT, EventsFragment.this.getActivity()), width,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
      pw.setOutsideTouchable(true);
      pw.setTouchable(true);
      // An empty BitmapDrawable background is what lets a PopupWindow close on an outside touch on
      // older Android versions.
      pw.setBackgroundDrawable(new BitmapDrawable());
      pw.showAsDropDown(categories, 0, 0);
    }
  }

  private final class CategoryListListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {

    }

  }

  final class EventsListListener implements AdapterView.OnItemClickListener {

    private SingleEventFragment fragment;

    @Override
    public void onItemClick(final AdapterView<?> adapter, final View v, final int position,
        final long id) {

      // The item comes from the adapter at the tapped position, so a filtered list yields the
      // filtered item.
      Events item = (Events) adapter.getItemAtPosition(position);
      fragment = new SingleEventFragment();
      FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
      Bundle data = new Bundle();
      // The event id is passed as a string under "event_id" along with the attraction id.
      data.putString("event_id", Long.toString(item.getId()));
      data.putString("attractions_id", item.getAttractionId());
      fragment.setArguments(data);
      // Added to the back stack so Back returns to this events list.
      ft.replace(R.id.tab_container, fragment).addToBackStack("SingleEventActivity").commit();


    }

  }

  final class MonthClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
      // Builds the next twelve month names starting with the current one, e.g. in October: October
      // through September.
      Calendar today = GregorianCalendar.getInstance();
      today.setTime(Calendar.getInstance().getTime());
      // This is the setting that keeps the month steps below from landing in a later month.
      today.set(Calendar.DAY_OF_MONTH, 1); // from the 1st, so a month of fewer days is not rolled past
      SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
      int i;
      String[] month = new String[12];

      for (i = 0; i < 12; i++) {
        month[i] = sdf.format(today.getTime());
        // After the month formatted as "December" the calendar moves to January of the next year;
        // otherwise the month is incremented.
        if (sdf.format(today.getTime()).equals("December")) {
          today.set(Calendar.MONTH, 0);
          today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
          today.set(Calendar.DAY_OF_MONTH, 1);
        } else {
          today.set(Calendar.MONTH, today.get(Calendar.MONTH) + 1);
        }

      }
      List<String> arr = new ArrayList<String>();
      for (i = 0; i < month.length; i++) {
        String m = month[i];
        // Keeps names longer than one character, uppercased for display.
        if (m.length() > 1) {
          arr.add(m.toUpperCase());
        }
      }
      Display display = getActivity().getWindowManager().getDefaultDisplay();
      int width = display.getWidth();
      double size = 3.2;
      // Width is the screen width divided by 3.2, e.g. 720 px gives 225 px.
      width = (int) (width / size);
      pw =
          new PopupWindow(createNewCategory(arr, currentMonth,
              new MonthElementListener(), Gravity.LEFT, EventsFragment.this.getActivity()), width,
              ViewGroup.LayoutParams.WRAP_CONTENT, true);
      pw.setOutsideTouchable(true);
      pw.setTouchable(true);
      pw.setBackgroundDrawable(new BitmapDrawable());
      pw.showAsDropDown(currentMonth, 0, 0);
    }
  }

  final class MonthElementListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
      Integer.parseInt(v.getTag().toString());

      String month = ((TextView) v).getText().toString();
      Calendar today = GregorianCalendar.getInstance();
      SimpleDateFormat monthString = new SimpleDateFormat("MMMMM");
      Date dateTemp = new Date();
      try {
        // The tapped name is parsed back with a month-name pattern; on a parse error dateTemp
        // keeps the current date, so the current month is used.
        dateTemp = monthString.parse(month);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    
      today.set(Calendar.DAY_OF_MONTH, 1);
      today.set(Calendar.MONTH, dateTemp.getMonth());
      // A month from now on falls in this year and an earlier month in next year, e.g. in October
      // tapping February gives next year's February.
      if (dateTemp.getMonth() >= Calendar.getInstance().getTime().getMonth()) {
        if (today.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
          today.set(Calendar.YEAR, today.get(Calendar.YEAR));
        } else {
          today.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1);
        }
      } else {
        today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
      
      }

    
      int selectedmonth = dateTemp.getMonth();
      SimpleDateFormat sdf = new SimpleDateFormat("MMM");
      setCurrentMonth(sdf.format(today.getTime()).toUpperCase());
      // Saves the new month and year with day 1, so Settings always holds a full selection after a
      // month tap.
      save.setSelectedEventsMonth(today.get(Calendar.MONTH));
      save.setSelectedEventsDay(1);
      save.setSelectedEventsYears(today.get(Calendar.YEAR));
      // For the current month the strip scrolls to today and today becomes the selected day; other
      // months start at day 1.
      if (today.get(Calendar.MONTH) == GregorianCalendar.getInstance().get(Calendar.MONTH)) {
        createDaysMenu(DatesUtil.getMaxDaysByCurrentYear(selectedmonth), selectedmonth,
            GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH));
        save.setSelectedEventsDay(GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH));
        today.set(Calendar.DAY_OF_MONTH, GregorianCalendar.getInstance().get(Calendar.DAY_OF_MONTH));
      } else {
        createDaysMenu(today.getActualMaximum(Calendar.DAY_OF_MONTH), selectedmonth, 1);
        today.set(Calendar.DAY_OF_MONTH, 1);
      }
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      // This adapter is built without the saved category filter.
      events = app.getEventsByDate(dateFormat.format(today.getTime()));
      eventsAdapter =
          new EventsAdapter(getActivity(), R.layout.eventslist, events,
          options, imageLoader, true);
      eventsList.setAdapter(eventsAdapter);
      if (pw != null) {
        pw.dismiss();
      }
      if (events.isEmpty()) {
        layoutNotFoundEvents.setVisibility(View.VISIBLE);
        eventsList.setVisibility(View.GONE);
      } else {
        layoutNotFoundEvents.setVisibility(View.GONE);
        eventsList.setVisibility(View.VISIBLE);
      }
      daySelected = Integer.toString(save.getSelectedEventsDay());
      // monthSelected is stored one-based for the tracked page path.
      monthSelected = Integer.toString(selectedmonth + 1);
      // When nothing is cached for that date, a request starting at the 1st of the chosen month is
      // sent and ResponseReceiver reloads the list.
      if (events.isEmpty()) {
        Calendar calendar = today;
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, selectedmonth);
        EventsCommand cmd = new EventsCommand("EventsFragment", calendar.getTime(), null);
        SerialRestService.startCommandRequest(getActivity(), cmd);
        getActivity().showDialog(1000);
      }
      if (categoryName != null && monthSelected != null && daySelected != null) {
        final String strForPageView =
            "/events" + "/" + monthSelected + "/" + daySelected + "/" + categoryName;
        tracker.trackPageView(strForPageView);
      }
    }
  }

  final class SelectedDayListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
      // The parent is the day strip built by createDaysMenu, whose children are all LinearLayouts.
      LinearLayout btnContainer = (LinearLayout) v.getParent();
      // Deselect all day buttons before selecting the clicked one
      for (int childeIndex = 0; childeIndex < btnContainer.getChildCount(); childeIndex++) {
        LinearLayout button = (LinearLayout) btnContainer.getChildAt(childeIndex);
        if (button.isSelected()) {
          button.setSelected(false);
        }
      }

      v.setSelected(true);

      // The tag is zero-based, so the tenth button (tag 9) stores day 10.
      save.setSelectedEventsDay((Integer) v.getTag() + 1);

      Calendar calendar = Calendar.getInstance();

      // Same singleton as the field, so both names read the same selection.
      Settings save = Settings.getInstance();
      calendar.set(save.getSelectedEventsYears(), save.getSelectedEventsMonth(),
          ((Integer) v.getTag()) + 1);
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      // A cache miss sends a request for that date and leaves the list as it is until
      // ResponseReceiver answers; a hit rebuilds the adapter directly.
      if (app.getEventsByDate(dateFormat.format(calendar.getTime())).isEmpty()) {

        EventsCommand cmd = new EventsCommand("EventsFragment", calendar.getTime(), null);
        SerialRestService.startCommandRequest(getActivity(), cmd);
        getActivity().showDialog(1000);
      } else {
        events = app.getEventsByDate(dateFormat.format(calendar.getTime()));
        eventsAdapter =
            new EventsAdapter(getActivity(), R.layout.eventslist,
                events, options, imageLoader, true);
        // The saved category stays applied, as in onCreateView and ResponseReceiver.
        eventsAdapter.getFilter().filter(save.getCurrentCategoriesForEvents() != null
            ? save.getCurrentCategoriesForEvents() : "");
        eventsList.setAdapter(eventsAdapter);
        if (events.isEmpty()) {
          layoutNotFoundEvents.setVisibility(View.VISIBLE);
          eventsList.setVisibility(View.GONE);
        } else {
          layoutNotFoundEvents.setVisibility(View.GONE);
          eventsList.setVisibility(View.VISIBLE);
        }
      }
      // Only the day changes here; monthSelected keeps the value last set.
      daySelected = Integer.toString(save.getSelectedEventsDay());

      if (categoryName != null && monthSelected != null && daySelected != null) {
        final String strForPageView =
            "/events" + "/" + monthSelected + "/" + daySelected + "/" + categoryName;
        tracker.trackPageView(strForPageView);
      }
    }
  }

  final class SpinnerClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
      try {
        if (pw != null) {
          pw.dismiss();
        }

        // The panel is chosen from the day's unfiltered events, before the category filter is
        // applied.
        if (events.isEmpty()) {
          layoutNotFoundEvents.setVisibility(View.VISIBLE);
          eventsList.setVisibility(View.GONE);
        } else {
          layoutNotFoundEvents.setVisibility(View.GONE);
          eventsList.setVisibility(View.VISIBLE);
        }
        // The tapped row text, uppercased by createNewCategory, becomes both the filter string and
        // the tracked category.
        String carrentCategory = ((TextView) v).getText().toString();
        categoryName = carrentCategory;

        eventsAdapter =
            new EventsAdapter(getActivity(), R.layout.eventslist, events,
                options, imageLoader, true);
        eventsAdapter.getFilter().filter(carrentCategory);
        eventsList.setAdapter(eventsAdapter);
        // Saved so onCreateView, ResponseReceiver and SelectedDayListener reapply the same
        // category.
        save.setCurrentCategoriesForEvents(((TextView) v).getText().toString());
        if (categoryName != null && monthSelected != null && daySelected != null) {
          final String strForPageView =
              "/events" + "/" + monthSelected + "/" + daySelected + "/"
                  + ((TextView) v).getText().toString();
          tracker.trackPageView(strForPageView);
        }
        eventsAdapter.notifyDataSetChanged();
        eventsAdapter.notifyDataSetInvalidated();



      } catch (Exception e) {
        // Exceptions are only printed; the popup has already been dismissed by then if it existed.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }
}
