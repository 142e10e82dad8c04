/*
 * Checks the in-memory caches of CanberraApplication using feeds taken from app.json. Events are
 * cached and then their categories are set from Settings, and after that events are read back by
 * date, by attraction and as thirty-minute tours. Attractions and their categories are read back
 * by id, and facilities by category id. The application object comes from Robolectric, and
 * Settings is a shared singleton.
 */
package com.dallelix.todocanberra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallelix.todocanberra.db.AttractionCategories;
import com.dallelix.todocanberra.db.Attractions;
import com.dallelix.todocanberra.db.CategoryFacilities;
import com.dallelix.todocanberra.db.EventCategories;
import com.dallelix.todocanberra.db.Events;
import com.dallelix.todocanberra.db.Facilities;
import com.dallelix.todocanberra.json.AttractionsBean;
import com.dallelix.todocanberra.json.EventsBean;
import com.dallelix.todocanberra.json.FacilitiesBean;
import com.dallelix.todocanberra.json.FacilitiesCategoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class CanberraApplicationTest {

	private CanberraApplication app;

	@Before
	public void setUp() {
		// Robolectric builds the application from the manifest, so the cast works only if the
		// manifest names CanberraApplication.
		app = (CanberraApplication) RuntimeEnvironment.getApplication();
	}

	private List<Events> cacheEventsFromFeed() throws Exception {
		// The event feed from app.json is parsed by EventsBean, which fills the lists in Settings.
		List<Events> events = new EventsBean(new JSONObject(Backend.feed("app.json", "events"))).getContent();
		app.cacheEvents(events);
		// This must follow cacheEvents, since the category list it reads is filled while the feed
		// is parsed.
		app.setEventCategories(Settings.getInstance().getmEventCategoriesList());
		return events;
	}

	private static List<String> names(List<Events> events) {
		List<String> names = new ArrayList<String>();
		for (Events event : events) {
			names.add(event.getEvent_name());
		}
		return names;
	}

	@Test
	public void eventsComeBackByDateByAttractionAndAsThirtyMinuteTours() throws Exception {
		cacheEventsFromFeed();

		assertTrue(names(app.getEventsByDate(Backend.day(0, 0))).containsAll(
				java.util.Arrays.asList("30 Minute Highlight Tour", "Senate Sitting", "Summer Art Night")));
		assertEquals("[Winter Exhibition]", names(app.getEventsByDate(Backend.firstOfMonth(1))).toString());
		// The message holds the names, so a wrong count shows which events came back.
		assertEquals(names(app.getEventsListByIdAndAttr(Backend.day(0, 0), "1")).toString(),
				2, app.getEventsListByIdAndAttr(Backend.day(0, 0), "1").size());
		assertEquals("[30 Minute Highlight Tour]", names(app.getThirtyMinutesToursByAttr("1")).toString());
		// Attraction "2" has no thirty-minute tour, so the list is empty, not null.
		assertEquals(0, app.getThirtyMinutesToursByAttr("2").size());
	}

	@Test
	public void cachedRowWithKnownKeyIsReplacedAndCategoryNamesAreKeptOnce() throws Exception {
		List<Events> events = cacheEventsFromFeed();
		// The first event is renamed and cached again alone, to check that a row with a known id
		// is replaced rather than added.
		events.get(0).setEvent_name("Renamed");
		app.cacheEvents(events.subList(0, 1));
		app.setEventCategories(Settings.getInstance().getmEventCategoriesList());

		// Still eight rows after the second cacheEvents, so the renamed row took the old one's
		// place.
		assertEquals(8, app.getCachedEvents().size());
		assertEquals("Renamed", app.getEventsById(101).getEvent_name());
		List<String> categories = new ArrayList<String>();
		for (EventCategories category : app.getEventCategories()) {
			categories.add(category.getCategoryName());
		}
		java.util.Collections.sort(categories);
		// Sorted before comparing because the cache does not promise an order, and each category
		// appears once even after setEventCategories ran twice.
		assertEquals("[Exhibitions, Music, Nature, Talks, Tours]", categories.toString());
	}

	@Test
	public void attractionsComeBackByIdWithTheirCategories() throws Exception {
		List<Attractions> attractions = new AttractionsBean(new JSONObject(Backend.feed("app.json", "attractions"))).getContent();
		app.cacheAttractions(attractions);
		// Called twice on purpose: the sorted list below must still hold each category once.
		app.setAttractionCategories(Settings.getInstance().getmAttrCategoriesList());
		app.setAttractionCategories(Settings.getInstance().getmAttrCategoriesList());

		Attractions gallery = app.getAttractionsById(2);
		assertEquals("National Gallery", gallery.getName());
		assertEquals(Long.valueOf(2), gallery.getPriority());
		// Several categories of one attraction come back joined with a comma and a space.
		assertEquals("Landmarks, Tours", app.getAttractionsById(1).getCategory());
		// An id with no cached attraction gives null rather than an exception.
		assertNull(app.getAttractionsById(4));
		List<String> categories = new ArrayList<String>();
		for (AttractionCategories category : app.getAttractionCategories()) {
			categories.add(category.getCategoryName());
		}
		java.util.Collections.sort(categories);
		assertEquals("[Galleries, Landmarks, Nature, Parks, Tours, Water]", categories.toString());
	}

	@Test
	public void facilitiesComeBackByCategoryId() throws Exception {
		List<CategoryFacilities> categories = new FacilitiesCategoryBean(new JSONObject(Backend.feed("app.json", "facility_categories"))).getContent();
		app.setCategoriesFacility(categories);
		JSONObject all = new JSONObject(Backend.data("app.json")).getJSONObject("facilities");
		for (CategoryFacilities category : categories) {
			// Each category's facilities are stored under its name with spaces replaced by
			// underscores, and they are wrapped under "results", the key FacilitiesBean reads.
			String feed = new JSONObject().put("results", all.get(category.getCategory_name().replace(' ', '_'))).toString();
			List<Facilities> facilities = new FacilitiesBean(new JSONObject(feed)).getContent();
			for (Facilities facility : facilities) {
				// Each facility is given its category's id, the key that getFacilitiesOfId(1L) and
				// getFacilitiesOfId(2L) look up below.
				facility.setCategory_id(category.getId());
			}
			app.setFacilities(facilities);
		}

		assertEquals("Swimming Pool", app.getCategoriesFacility().get(1).getCategory_name());
		assertEquals(2, app.getFacilitiesOfId(1L).size());
		assertEquals("Civic Pool", app.getFacilitiesOfId(2L).get(0).getNameFacility());
		// The three facilities come from all the categories together, because setFacilities was
		// called once per category.
		assertEquals(3, app.getAllFacilities().size());
	}
}
