/*
 * Requests the events of a single day and parses the reply into an EventsBean. getRequestUrl takes
 * the day from the date field. When that field is null, it uses the current time and also stores
 * it as the selected date in the Settings singleton, so the first call changes shared state and
 * later calls reuse the same date.
 */
package com.dallelix.todocanberra.json.commands;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.json.EventsBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class EventsCommand extends Command{

	private static final long serialVersionUID = 1079710668949720180L;
	public static final long COMMAND_ALL_EVENTS = 1000;
	
	private String search;
	Date date;
	
	@Override
	public long getCommandId() {
		return COMMAND_ALL_EVENTS;
	}

	@Override
	public String getRequestUrl() {
		String date_string = "";
		// The chosen time is written back to this field as well as to Settings, so repeated calls
		// keep asking for the same day even after midnight passes.
		if (date==null){
			date = Calendar.getInstance().getTime();
	    	Settings save = Settings.getInstance();
    		save.setSelectedDate(date);
		}

		// Year, zero-padded month and day, joined by hyphens. SimpleDateFormat uses the device's
		// default time zone, so the day is the local day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		date_string = format.format(date);
		
		
		String request = "http://backend.example/api/update/getEvents.php?action=getEvents&api_key=YOUR_API_KEY&date=" + date_string + "&fullMonth=false";

		return request;
	}

	String attractionsId;
	
	public EventsCommand(String search, Date date, String attractionsId) {
		this.search = search;
		this.date = date;
		this.attractionsId = attractionsId;
	}	
	
	@Override
	public HttpEntity getEntity() throws Exception {
		return null;
	}

	@Override
	public BaseBean handleResponse(String json) throws Exception {
		EventsBean eventsBean;
		try {
			eventsBean = new EventsBean(new JSONObject(json));
		} catch (Exception e) {
			// Text that is no JSON object fails the attempt, so the receiver hears of a failure.
			e.printStackTrace();
			// Printing before rethrowing leaves a trace in the log without swallowing the error.
			throw e;
		}
		return eventsBean;
	}

}
