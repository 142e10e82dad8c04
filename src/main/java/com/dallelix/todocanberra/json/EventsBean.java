/*
 * Turns a JSON object holding a "results" array into a list of Events. It copies string fields by
 * key, parses the id and priority as longs and parses centenary_event as a boolean. Each event's
 * category names are joined into one string with repeats removed. All kept names across events are
 * wrapped as EventCategories and given to the Settings singleton. The combined event_time value is
 * split into separate date and time strings.
 */
package com.dallelix.todocanberra.json;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.db.EventCategories;
import com.dallelix.todocanberra.db.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsBean extends BaseBean<Events> {
	/**
	 * As with the other beans, field initialisers finish once super(obj) returns, so save is set
	 * before the constructor calls parse.
	 */
	private Settings save = Settings.getInstance();
	private String stringContent;

	public EventsBean(JSONObject obj) {
		super(obj);
		parse(obj);
	}

	@Override
	protected List<Events> parseContent(JSONObject jObject) {
		List<Events> eventsList = new ArrayList<Events>();
		// Both formats are local to this call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		// 24-hour time, so an afternoon time keeps its hour; midnight is "00:00:00".
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		List<EventCategories> mEventCategoriesList = new ArrayList<EventCategories>();
		// Collects names across all events, and repeats are removed only within one event. A
		// category used by several events appears once per event here.
		List<String> mCategoryList = new ArrayList<String>();
		// A JSONException, such as a missing key, ends the loop. Events built so far are returned,
		// the failing one is dropped and setmEventCategoriesList is skipped. A non-numeric
		// event_id or priority raises NumberFormatException, which is not caught here.
		try {
			JSONArray eventsArr = jObject.getJSONArray("results");
			for (int i = 0; i < eventsArr.length(); i++) {

				Events event = new Events();

				event.setId(Long.parseLong(eventsArr.getJSONObject(i)
						.getString("event_id")));

				event.setAtdwEventId(eventsArr.getJSONObject(i).getString(
						"atdw_event_id"));

				event.setAttractionId(eventsArr.getJSONObject(i).getString(
						"attraction_id"));

				event.setEvent_name(eventsArr.getJSONObject(i).getString(
						"event_name"));

				JSONArray categoryEvent = eventsArr.getJSONObject(i)
						.getJSONArray("event_category");
				String category = "";
				for (int j = 0; j < categoryEvent.length(); j++) {
					// Same joining as the attractions feed: a name already among the joined names
					// is skipped, so ["Music", "Festivals", "Music"] gives "Music, Festivals".
					if (!Arrays.asList(category.split(", ")).contains(categoryEvent.getString(j))) {
						if (category.length() > 0) {
							category = category + ", ";
						}
						category = category + categoryEvent.getString(j);
						mCategoryList.add(categoryEvent.getString(j));
					}
				}
				event.setEventCategory(category);

				event.setEventDescription(eventsArr.getJSONObject(i).getString(
						"event_description"));

				event.setAddressLine1(eventsArr.getJSONObject(i).getString(
						"address_line_1"));

				event.setAddressLine2(eventsArr.getJSONObject(i).getString(
						"address_line_2"));

				event.setSuburbName(eventsArr.getJSONObject(i).getString(
						"suburb_name"));

				event.setCityName(eventsArr.getJSONObject(i).getString(
						"city_name"));

				event.setAreaName(eventsArr.getJSONObject(i).getString(
						"area_name"));

				event.setStateName(eventsArr.getJSONObject(i).getString(
						"state_name"));

				event.setAttractionName(eventsArr.getJSONObject(i).getString(
						"attraction_name"));

				event.setAddressPostalCode(eventsArr.getJSONObject(i)
						.getString("address_postal_code"));

				event.setLatitude(eventsArr.getJSONObject(i).getString(
						"latitude"));

				event.setLongitude(eventsArr.getJSONObject(i).getString(
						"longitude"));

				// parseBoolean returns true only for "true" in any case, so "1" or "yes" gives
				// false.
				event.setCentenaryEvent(Boolean.parseBoolean(eventsArr
						.getJSONObject(i).getString("centenary_event")));

				event.setPriority(Long.parseLong(eventsArr.getJSONObject(i)
						.getString("priority")));
				String time;
				// The full timestamp is parsed once and then formatted twice. A value ending in
				// 19:30:00 yields the time "19:30:00", and its leading part becomes the
				// "yyyy-MM-dd" date string.
				try {
					time = eventsArr.getJSONObject(i).getString("event_time");
					Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(time);
					event.setEventTime(timeFormat.format(date));
					event.setEventDate(dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				event.setBuses(eventsArr.getJSONObject(i).getString("buses"));

				event.setEventThumbnail(eventsArr.getJSONObject(i).getString(
						"event_thumbnail"));

				event.setEventImage(eventsArr.getJSONObject(i).getString(
						"event_image"));

				event.setEventFacebookPage(eventsArr.getJSONObject(i)
						.getString("event_facebook_page"));
				eventsList.add(event);
			}

			// Makes one EventCategories per collected name, in feed order.
			for (int i = 0; i < mCategoryList.size(); i++) {
				EventCategories mEventCategory = new EventCategories();
				mEventCategory.setCategoryName(mCategoryList.get(i));
				mEventCategoriesList.add(mEventCategory);
			}
			save.setmEventCategoriesList(mEventCategoriesList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eventsList;
	}

	public String getStringContent() {
		return stringContent;
	}
}
