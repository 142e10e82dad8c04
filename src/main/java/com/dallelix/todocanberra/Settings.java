/*
 * Holds in-memory state shared between screens through one lazily created instance. This covers
 * selected event dates and years, chosen categories for attractions, eat and drink, events and
 * facilities, saved scroll positions, and cached lists of events, routes, points and categories.
 * It also holds the user's location, the analytics tracker, the Twitter facade and the tablet
 * flag. Screens write values with the setters and read them back with the getters, so a value set
 * by one activity is seen by the next. Nothing is written to storage: the values live in the
 * static instance and return to their defaults when the process restarts.
 */
package com.dallelix.todocanberra;

import android.graphics.Point;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.GeoPoint;
import com.nostra13.socialsharing.twitter.TwitterFacade;
import com.dallelix.todocanberra.beans.Routes;
import com.dallelix.todocanberra.db.AttractionCategories;
import com.dallelix.todocanberra.db.EventCategories;
import com.dallelix.todocanberra.db.Events;
import com.dallelix.todocanberra.db.PointsOfInterest;

import java.util.Date;
import java.util.List;

public class Settings {
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static Settings settings = null;
	private Date selectedDate;
	/**
	 * The "more events" day and month start at 0.
	 */
	private int selectedMoreEventsDay = 0, selectedMoreEventsMonth = 0;
	/**
	 * Day and month start at -1, which no day or month index takes. The year starts at 2012 until
	 * MainActivity stores the current year.
	 */
	private int selectedEventsDay = -1, selectedEventsMonth = -1, selectedEventsYears = 2012;
	private List<Events> listMoreEventsThisAttr;
	private List<Routes> listRoutes;
	private List<Point> pointForRoute;
	/**
	 * Category selections for attractions and for eat and drink are int indexes, while events and
	 * facilities keep a String category.
	 */
	private int CurrentCategoriesForAttractions = 0;
	private int CurrentCategoriesForEatDrink = 0;
	/**
	 * Scroll fields are plain ints with no range check; any value passed to a setter is stored as
	 * is.
	 */
	private int scrollWidth = 0;
	private int positionForScrollAttractions = 0;
	private int positionForScrollEatDrink = 0;
	private String currentCategoriesForEvents;

	private GeoPoint myLocation;
	private String currentCategoriesForFacilities;

	private List<Integer> currentIdFilters;

	private GoogleAnalyticsTracker tracker;
	/**
	 * Set to true by MainActivity when its layout contains normal_layout; nothing in this class
	 * sets it back to false.
	 */
	private boolean tabletMode = false;
	private TwitterFacade twitter;

	private List<AttractionCategories> mAttrCategoriesList;
	private List<EventCategories> mEventCategoriesList;
	private List<PointsOfInterest> listPOI;
	
	
	/***
	 * Facility management part 
	 */
	
	private int facilityCurrentCategory = 0;
	
	private int positionForScrollFac = 0;

	// for more events of the selected attraction
	private int selectedMoreAttrDay = -1, selectedMoreAttrMonth = -1;

	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private Settings() {

	}

	public static Settings getInstance() {
		// The first call creates and stores the instance; every later call returns that same
		// object.
		return settings != null ? settings : (settings = new Settings());
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(Date selectedDate) {
		this.selectedDate = selectedDate;
	}

	public int getSelectedMoreEventsDay() {
		return selectedMoreEventsDay;
	}

	public void setSelectedMoreEventsDay(int selectedMoreEventsDay) {
		this.selectedMoreEventsDay = selectedMoreEventsDay;
	}

	public int getSelectedMoreEventsMonth() {
		return selectedMoreEventsMonth;
	}

	public void setSelectedMoreEventsMonth(int selectedMoreEventsMonth) {
		this.selectedMoreEventsMonth = selectedMoreEventsMonth;
	}

	public int getSelectedEventsDay() {
		return selectedEventsDay;
	}

	public void setSelectedEventsDay(int selectedEventsDay) {
		this.selectedEventsDay = selectedEventsDay;
	}

	public int getSelectedEventsMonth() {
		return selectedEventsMonth;
	}

	public void setSelectedEventsMonth(int selectedEventsMonth) {
		this.selectedEventsMonth = selectedEventsMonth;
	}

	public List<Events> getListMoreEventsThisAttr() {
		// The list getters return the stored list itself, not a copy, so changes made through it
		// are visible to every caller.
		return listMoreEventsThisAttr;
	}

	public void setListMoreEventsThisAttr(List<Events> listMoreEventsThisAttr) {
		this.listMoreEventsThisAttr = listMoreEventsThisAttr;
	}

	public List<Routes> getListRoutes() {
		return listRoutes;
	}

	public void setListRoutes(List<Routes> listRoutes) {
		this.listRoutes = listRoutes;
	}

	public List<Point> getPointForRoute() {
		return pointForRoute;
	}

	public void setPointForRoute(List<Point> pointForRoute) {
		this.pointForRoute = pointForRoute;
	}

	public int getCurrentCategoriesForAttractions() {
		return CurrentCategoriesForAttractions;
	}

	public void setCurrentCategoriesForAttractions(
			int currentCategoriesForAttractions) {
		CurrentCategoriesForAttractions = currentCategoriesForAttractions;
	}

	public int getScrollWidth() {
		return scrollWidth;
	}

	public void setScrollWidth(int scrollWidth) {
		this.scrollWidth = scrollWidth;
	}

	public String getCurrentCategoriesForEvents() {
		return currentCategoriesForEvents;
	}

	public void setCurrentCategoriesForEvents(String currentCategoriesForEvents) {
		this.currentCategoriesForEvents = currentCategoriesForEvents;
	}

	public GeoPoint getMyLocation() {
		// Returns null when no location has been set; otherwise the field is read while holding
		// the lock of the stored location object.
		if (myLocation != null) {
			synchronized (myLocation) {
				return myLocation;
			}
		} else {
			return null;
		}
	}

	public void setMyLocation(GeoPoint myLocation) {
		// Locks on the argument, so the argument must be non-null: synchronizing on null throws
		// NullPointerException before the field changes.
		synchronized (myLocation) {
			this.myLocation = myLocation;
		}
	}

	public String getCurrentCategoriesForFacilities() {
		return currentCategoriesForFacilities;
	}

	public void setCurrentCategoriesForFacilities(
			String currentCategoriesForFacilities) {
		this.currentCategoriesForFacilities = currentCategoriesForFacilities;
	}

	public List<Integer> getCurrentIdFilters() {
		return currentIdFilters;
	}

	public void setCurrentIdFilters(List<Integer> currentIdFilters) {
		this.currentIdFilters = currentIdFilters;
	}

	public int getPositionForScrollAttractions() {
		return positionForScrollAttractions;
	}

	public void setPositionForScrollAttractions(int positionForScroll) {
		this.positionForScrollAttractions = positionForScroll;
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	public void setTracker(GoogleAnalyticsTracker tracker) {
		// CanberraApplication.onCreate sets the tracker here, and activities read it back through
		// getTracker.
		this.tracker = tracker;
	}

	public boolean isTabletMode() {
		return tabletMode;
	}

	public void setTabletMode(boolean tabletMode) {
		this.tabletMode = tabletMode;
	}

	public int getFacilityCurrentCategory() {
		return facilityCurrentCategory;
	}

	public void setFacilityCurrentCategory(int facilityCurrentCategory) {
		this.facilityCurrentCategory = facilityCurrentCategory;
	}

	public int getPositionForScrollFac() {
		return positionForScrollFac;
	}

	public void setPositionForScrollFac(int positionForScrollFac) {
		this.positionForScrollFac = positionForScrollFac;
	}
	
	public TwitterFacade getTwitter() {
		return twitter;
	}

	public void setTwitter(TwitterFacade twitter) {
		this.twitter = twitter;
	}

	public List<AttractionCategories> getmAttrCategoriesList() {
		return mAttrCategoriesList;
	}

	public void setmAttrCategoriesList(List<AttractionCategories> mAttrCategoriesList) {
		this.mAttrCategoriesList = mAttrCategoriesList;
	}
	
	public List<EventCategories> getmEventCategoriesList() {
		return mEventCategoriesList;
	}

	public void setmEventCategoriesList(List<EventCategories> mEventCategoriesList) {
		this.mEventCategoriesList = mEventCategoriesList;
	}

	// for more events in one attraction
	public int getSelectedMoreAttrDay() {
		return selectedMoreAttrDay;
	}

	public void setSelectedMoreAttrDay(int selectedMoreAttrDay) {
		this.selectedMoreAttrDay = selectedMoreAttrDay;
	}

	public int getSelectedMoreAttrMonth() {
		return selectedMoreAttrMonth;
	}

	public void setSelectedMoreAttrMonth(int selectedMoreAttrMonth) {
		this.selectedMoreAttrMonth = selectedMoreAttrMonth;
	}
	
	public int getSelectedEventsYears() {
		return selectedEventsYears;
	}

	public void setSelectedEventsYears(int selectedEventsYears) {
		// MainActivity.onCreate overwrites the 2012 default with the current calendar year.
		this.selectedEventsYears = selectedEventsYears;
	}

	public List<PointsOfInterest> getListPOI() {
		return listPOI;
	}

	public void setListPOI(List<PointsOfInterest> listPOI) {
		this.listPOI = listPOI;
	}

	public int getCurrentCategoriesForEatDrink() {
		return CurrentCategoriesForEatDrink;
	}

	public void setCurrentCategoriesForEatDrink(int currentCategoriesForEatDrink) {
		CurrentCategoriesForEatDrink = currentCategoriesForEatDrink;
	}

	public int getPositionForScrollEatDrink() {
		return positionForScrollEatDrink;
	}

	public void setPositionForScrollEatDrink(int positionForScrollEatDrink) {
		this.positionForScrollEatDrink = positionForScrollEatDrink;
	}
}
