/*
 * Keeps one open SQLite database and a set of DAOs for the app's lifetime, and exposes cache read
 * and write methods for events, attractions, categories, facilities and points of interest.
 * onCreate installs an HTTP response cache when the platform provides one, opens the database
 * through initDB, and starts the analytics session. It then hands that session's tracker to the
 * Settings singleton for activities to use. Nearly every accessor first calls initDB, so the DAOs
 * are rebuilt if a checked field is null, and then locks on the DAO it uses so that calls touching
 * the same table run one at a time.
 */
package com.dallelix.todocanberra;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dallelix.todocanberra.db.AttractionCategories;
import com.dallelix.todocanberra.db.AttractionCategoriesDao;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.db.AttractionsDao;
import com.dallelix.todocanberra.db.CategoryFacilities;
import com.dallelix.todocanberra.db.CategoryFacilitiesDao;
import com.dallelix.todocanberra.db.DaoMaster;
import com.dallelix.todocanberra.db.DaoSession;
import com.dallelix.todocanberra.db.EventCategories;
import com.dallelix.todocanberra.db.EventCategoriesDao;
import com.dallelix.todocanberra.db.Events;
import com.dallelix.todocanberra.db.EventsDao;
import com.dallelix.todocanberra.db.Facilities;
import com.dallelix.todocanberra.db.FacilitiesDao;
import com.dallelix.todocanberra.db.PointsOfInterest;
import com.dallelix.todocanberra.db.PointsOfInterestDao;
import com.talnelin.thecanberraguide.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * USed to handle all the database related functions as DB should be opend only
 * once
 * This is application level so we don't need to worry about the lifecycle.
 * 
 */
public class CanberraApplication extends Application {

	/**
	 * Shared singleton; the constructor fetches it so that onCreate can publish the tracker there.
	 */
	private Settings save;

	private DaoMaster daoMaster;
	private EventsDao eventsDao;
	private AttractionsDao attrDao;
	private CategoryFacilitiesDao catFacDao;
	private FacilitiesDao facDao;
	private PointsOfInterestDao poiDao;
	private AttractionCategoriesDao attrCatDao;
	private DaoMaster.DevOpenHelper helper;
	private SQLiteDatabase db;
	private GoogleAnalyticsTracker tracker;
	private EventCategoriesDao eventCategoriesDao;

	public CanberraApplication() {
		save = Settings.getInstance();
	}

	/**
	 * Opens the database named "canberraDB" and builds every DAO from one session. The null check
	 * covers only the helper, the database, the master and the events and attractions DAOs, and
	 * when any of these is missing all of them are created anew.
	 */
	private void initDB() {
		if (helper == null || db == null || daoMaster == null
				|| eventsDao == null || attrDao == null) {
			helper = new DaoMaster.DevOpenHelper(this, "canberraDB", null);
			db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
			// All DAOs come from this single session, so they share its connection to the
			// database.
			DaoSession daoSession = daoMaster.newSession();

			eventsDao = daoSession.getEventsDao();
			attrDao = daoSession.getAttractionsDao();
			catFacDao = daoSession.getCategoryFacilitiesDao();
			facDao = daoSession.getFacilitiesDao();
			poiDao = daoSession.getPointsOfInterestDao();
			attrCatDao = daoSession.getAttractionCategoriesDao();
			eventCategoriesDao = daoSession.getEventCategoriesDao();
		}
	}

	public void removeAllPOI() {
		initDB();
		// Locking on the DAO makes this delete wait for other calls on the points-of-interest DAO;
		// calls that lock other DAOs are not blocked.
		synchronized (poiDao) {
			poiDao.deleteAll();
		}
	}

	public void setAttractionCategories(List<AttractionCategories> mListCategories) {
		initDB();
		synchronized (attrCatDao) {
			// Writes the whole list in one transaction; a row whose key already exists is replaced
			// rather than added again, so reloading categories keeps one row per key.
			attrCatDao.insertOrReplaceInTx(mListCategories);
		}
	}
	
	public List<AttractionCategories> getAttractionCategories() {
		initDB();
		synchronized (attrCatDao) {
			return attrCatDao.loadAll();
		}
	}

	
	public List<EventCategories> getEventCategories() {
		initDB();
		synchronized (eventCategoriesDao) {
			return eventCategoriesDao.loadAll();
		}
	}
	
	public void setEventCategories(List<EventCategories> mListEventsCategories) {
		initDB();
		synchronized (eventCategoriesDao) {
			eventCategoriesDao.insertOrReplaceInTx(mListEventsCategories);
		}
	}
	
	public void setPOI(List<PointsOfInterest> listPOI) {
		initDB();
		synchronized (poiDao) {
			poiDao.insertOrReplaceInTx(listPOI);
		}
	}

	public List<PointsOfInterest> getCachePOI(String id) {
		initDB();
		synchronized (poiDao) {
			// Matches rows whose attraction id column equals the given string; an id with no rows
			// yields an empty list.
			return poiDao.queryBuilder()
					.where(PointsOfInterestDao.Properties.Attraction_id.eq(id)).list();
		}
	}

	public List<Facilities> getAllFacilities() {
		initDB();
		synchronized (facDao) {
			return facDao.loadAll();
		}
	}

	/* get facilities with category id */
	public List<Facilities> getFacilitiesOfId(Long id) {
		initDB();
		synchronized (facDao) {
			// Selects facilities whose category id column equals the given id.
			return facDao.queryBuilder()
					.where(FacilitiesDao.Properties.Category_id.eq(id)).list();
		}
	}

	public void setFacilities(List<Facilities> listFacilities) {
		initDB();
		synchronized (facDao) {
			facDao.insertOrReplaceInTx(listFacilities);
		}
	}

	public CategoryFacilities getCategoryAtId(long id) {
		initDB();
		synchronized (catFacDao) {
			// unique() yields a single entity for the id rather than a list.
			return	catFacDao
							.queryBuilder()
							.where(CategoryFacilitiesDao.Properties.Id.eq(id))
							.unique();
		}
	}

	public List<CategoryFacilities> getCategoriesFacility() {
		// Reads catFacDao without calling initDB, so it needs onCreate or another accessor to have
		// built the DAO first.
		return catFacDao.loadAll();
	}

	public void setCategoriesFacility(List<CategoryFacilities> listCategories) {
		initDB();
		synchronized (catFacDao) {
			catFacDao.insertOrReplaceInTx(listCategories);
		}
	}

	public void cacheEvents(List<Events> events) {
		initDB();
		synchronized (eventsDao) {
			eventsDao.insertOrReplaceInTx(events);
		}
	}

	public List<Events> getCachedEvents() {
		initDB();
		synchronized (eventsDao) {
			return eventsDao.loadAll();
		}
	}

	/* For dates select */
	public List<Events> getEventsByDate(String value) {
		initDB();
		synchronized (eventsDao) {
			// Uses exact string equality on the event date column, so value must be in the same
			// text format as the stored dates.
			return eventsDao
					.queryBuilder()
					.where(EventsDao.Properties.EventDate.eq(value))
					.list();
		}
	}

	public Events getEventsById(long id) {
		initDB();
		synchronized (eventsDao) {
			return eventsDao.queryBuilder()
					.where(EventsDao.Properties.Id.eq(id)).unique();
		}

	}
	
	/**
	 * Loads every cached event and keeps those whose time, parsed as yyyy-MM-dd, falls in the
	 * given zero-based Calendar month and whose day of month is at least today's; the year is not
	 * compared. Example: on the 15th, month 3 keeps an event on 2013-04-20 and drops one on
	 * 2013-04-10.
	 */
	public List<Events> getEventsListOfMonth(int month) {
		List<Events> listEvents = getCachedEvents();
		List<Events> sortedList = new ArrayList<Events>();
		// parse(String) reads from the start of the text and ignores anything after the date, so a
		// value such as "2013-04-20 10:00" still parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		for(int i=0;i<listEvents.size();i++) {
			try {
				Date date = sdf.parse(listEvents.get(i).getEventTime());
				Calendar calendar = Calendar.getInstance();
			    calendar.setTime(date);
				if(calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DATE) >= Calendar.getInstance().get(Calendar.DATE)) {
					sortedList.add(listEvents.get(i));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return sortedList;
	}

	public List<Events> getEventByAttrId(String mAttrId) {
		initDB();
		synchronized (eventsDao) {
			return eventsDao.queryBuilder()
					.where(EventsDao.Properties.AttractionId.eq(mAttrId)).list();
		}
	}

	public List<Events> getEventsForCategory(String mCategoryName,String mTime) {
		// Starts from the events stored for the exact date string mTime, then keeps those whose
		// category name equals mCategoryName.
		List<Events> mEventList = getEventsByDate(mTime);
		List<Events> resultListForCategory = new ArrayList<Events>();
		for (Events event : mEventList) {
			if(event.getEventCategory().equals(mCategoryName)){
				// Skips an event the result list already contains, so a repeated match is added
				// only once.
				if(!resultListForCategory.contains(event))
					resultListForCategory.add(event);
			}
		}
		return resultListForCategory;
	}
	
	public List<Events> getEventsListByIdAndAttr(String time, String idAttr) {
		initDB();
		synchronized (eventsDao) {
			// Both conditions must hold: the attraction id and the event date string must each
			// match exactly.
			return eventsDao
					.queryBuilder()
					.where(EventsDao.Properties.AttractionId.eq(idAttr),
							EventsDao.Properties.EventDate.eq(time)).list();
		}
	}

	public List<Events> getThirtyMinutesToursByAttr(String mAttrId) {
		initDB();
		synchronized (eventsDao) {
			// Matches events by attraction id and by this exact event name text.
			return eventsDao
					.queryBuilder()
					.where(EventsDao.Properties.AttractionId.eq(mAttrId),
							EventsDao.Properties.Event_name
									.eq("30 Minute Highlight Tour")).list();
		}
	}

	public List<Attractions> getCachedAttractions() {
		initDB();
		synchronized (attrDao) {
			return attrDao.loadAll();
		}
	}

	public void cacheAttractions(List<Attractions> attr) {
		initDB();
		synchronized (attrDao) {
			attrDao.insertOrReplaceInTx(attr);
		}
	}

	public Attractions getAttractionsById(long id) {
		initDB();
		synchronized (attrDao) {
			return attrDao.queryBuilder() 
					.where(AttractionsDao.Properties.Id.eq(id)).unique();
		}
	}

	public List<Events> getListEventByAttrId(String id) {
		initDB();
		synchronized (eventsDao) {
			return eventsDao.queryBuilder()
					.where(EventsDao.Properties.AttractionId.eq(id)).list();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// tracker is assigned in onCreate, so this stop call pairs with the session started there.
		tracker.stopSession();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// HttpResponseCache is looked up by reflection so the app still runs on platforms that
			// lack that class. Any exception from the lookup or from the install call is
			// swallowed, and the app continues without an HTTP cache.
			File httpCacheDir = new File(getCacheDir(), "http");
			// 10 × 1024 × 1024 = 10,485,760 bytes.
			long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
		}
		// On API levels below 8 this system property turns off HTTP keep-alive, so each request
		// opens a new connection.
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
		// Opens the database at startup; later accessors find the fields already set and reuse
		// them.
		initDB();
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getResources()
				.getString(R.string.ga_trackingId), 100, this);
		// Application.onCreate runs before any activity is created. Activities that read the
		// tracker from Settings in their constructors, such as MainActivity, therefore get this
		// instance.
		save.setTracker(tracker);
	}

}
