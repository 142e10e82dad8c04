/*
 * Converts a directions JSON response into a tree of Routes, each holding Legs, whose LegsItem
 * entries hold lists of Steps. getListRoutes walks the routes, getListLegs walks the legs and
 * getListSteps walks the steps. The distance, duration, location and polyline helpers are shared
 * by the leg and step levels because both carry the same sub-objects. Each level catches
 * JSONException itself, prints it and returns what it has, so a bad node yields default or partial
 * objects instead of stopping the whole parse.
 */
package com.dallelix.todocanberra.json;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.beans.Legs;
import com.dallelix.todocanberra.beans.LegsItem;
import com.dallelix.todocanberra.beans.Routes;
import com.dallelix.todocanberra.beans.Steps;
import com.dallelix.todocanberra.beans.steps.Distance;
import com.dallelix.todocanberra.beans.steps.Duration;
import com.dallelix.todocanberra.beans.steps.EndLocation;
import com.dallelix.todocanberra.beans.steps.StartLocation;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * JSON response structure
 * +-routes: [...]
	|	  +-[0]: object {...}
	|	  |   +-legs: [...]
	|	  |   |   +-[0]: object {...}
	|	  |   |   |   +-distance: object {...}
	|	  |   |   |   |   +-text: string
	|	  |   |   |   |   +-value: number
	|	  |   |   |   +-duration: object {...}
	|	  |   |   |   |   +-text: string
	|	  |   |   |   |   +-value: number
	|	  |   |   |   +-end_address: string
	|	  |   |   |   +-start_address: string
	|	  |   |   |   +-start_location: object {...}
	|	  |   |   |   |   +-lat: number
	|	  |   |   |   |   +-lng: number
	|	  |   |   |   +-end_location: object {...}
	|	  |   |   |   |   +-lat: number
	|	  |   |   |   |   +-lng: number
	|	  |   |   |   +-steps: [...]
	|	  |   |   |   |   +-[0]: object {...}
	|	  |   |   |   |   |   +-distance: object {...}
	|	  |   |   |   |   |   |   +-text: string
	|	  |   |   |   |   |   |   +-value: number
	|	  |   |   |   |   |   +-duration: object {...}
	|	  |   |   |   |   |   |   +-text: string
	|	  |   |   |   |   |   |   +-value: number
	|	  |   |   |   |   |   +-start_location: object {...}
	|	  |   |   |   |   |   |   +-lat: number
	|	  |   |   |   |   |   |   +-lng: number
	|	  |   |   |   |   |   +-end_location: object {...}
	|	  |   |   |   |   |   |   +-lat: number
	|	  |   |   |   |   |   |   +-lng: number
	|	  |   |   |   |   |   +-polyline: object {...}
	|	  |   |   |   |   |   |   +-points: string
	|	  |   |   |   |   |   +-html_instructions: string
	|	  |   |   |   |   |   +-travel_mode: string
	 *
	*/
public class RoadBean extends BaseBean<Routes> {
	String stringContent;
	public RoadBean(JSONObject object) {
		super(object);
		parse(object);
	}

	@Override
	protected List<Routes> parseContent(JSONObject jObject) {
		// The returned list is built entirely by getListRoutes; a response without "routes" gives
		// an empty list.
		return getListRoutes(jObject);
	}
	
	/**
	 * Reads the "distance" sub-object; if it is missing, the exception is caught and an unfilled
	 * Distance is returned. The value is read as a string and then parsed, so "1234" becomes 1234.
	 */
	private Distance getDistance(JSONObject jObject){
		Distance distance=new Distance();
		try {
			JSONObject tempObject=jObject.getJSONObject("distance");
			if(tempObject != null){
				distance.setText(tempObject.getString("text"));
				distance.setValue(Integer.parseInt(tempObject.getString("value")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return distance;
	}
	
	/**
	 * Follows the same pattern as getDistance for the "duration" sub-object; a value such as "560"
	 * becomes the int 560.
	 */
	private Duration getDuration(JSONObject jObject){
		Duration duration=new Duration();
		try {
			JSONObject tempObject=jObject.getJSONObject("duration");
			if(tempObject != null){
				duration.setText(tempObject.getString("text"));
				duration.setValue(Integer.parseInt(tempObject.getString("value")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return duration;
	}
	
	/**
	 * Parses "lat" and "lng" from "start_location" into doubles, so "-35.5" becomes -35.5; a
	 * missing object leaves the StartLocation unset.
	 */
	private StartLocation getStartLocation(JSONObject jObject){
		StartLocation startLocation = new StartLocation();
		try {
			JSONObject tempObject=jObject.getJSONObject("start_location");
			if(tempObject!=null){
				startLocation.setLatitude(Double.parseDouble(tempObject.getString("lat")));
				startLocation.setLongitude(Double.parseDouble(tempObject.getString("lng")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return startLocation;
	}
	
	/**
	 * Mirrors getStartLocation for "end_location"; both are called at the leg level and at the
	 * step level.
	 */
	private EndLocation getEndLocation(JSONObject jObject){
		EndLocation endLocation = new EndLocation();
		try {
			JSONObject tempObject=jObject.getJSONObject("end_location");
			if(tempObject!=null){
				endLocation.setLatitude(Double.parseDouble(tempObject.getString("lat")));
				endLocation.setLongitude(Double.parseDouble(tempObject.getString("lng")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return endLocation;
	}
	
	/**
	 * Returns the encoded "points" string unchanged, or an empty string when "polyline" is absent.
	 */
	private String getPolyLine(JSONObject jObject){
		String points = new String();
		try {
			JSONObject tempObject=jObject.getJSONObject("polyline");
			if(tempObject != null){
				points=tempObject.getString("points");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return points;
	}
	
	/**
	 * Builds a LinkedList of routes; if reading element i fails, the routes before i are kept and
	 * the rest are dropped.
	 */
	private List<Routes> getListRoutes(JSONObject jObject){
		List<Routes> listRoutes = new LinkedList<Routes>();
		try {
			JSONArray jArray = jObject.getJSONArray("routes");
			if(jArray != null){
				for(int i=0; i<jArray.length(); ++i){
					Routes routes = getRoutes(jArray.getJSONObject(i));
					listRoutes.add(routes);
				}
			}
			return listRoutes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listRoutes;
	}
	
	/**
	 * Only the "legs" array of each route is copied; other route keys are ignored.
	 */
	private Routes getRoutes(JSONObject jObject){ 
		Routes routes = new Routes();
		routes.setLegs(getLegs(jObject));
		return routes;
	}
	
	private Legs getLegs(JSONObject jObject){
		Legs legs = new Legs();
		try {
			JSONArray jArray = jObject.getJSONArray("legs");
			legs.setListLegsItem(getListLegs(jArray));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return legs;
	}
	
	/**
	 * The try wraps the whole loop, so one unreadable leg ends the loop and only the earlier legs
	 * are returned.
	 */
	private List<LegsItem> getListLegs(JSONArray jArray){
		List<LegsItem> listLegsItem= new LinkedList<LegsItem>();
		if(jArray!=null){
			try {
				for(int i=0; i<jArray.length(); ++i){
					JSONObject jObject=jArray.getJSONObject(i);
					LegsItem legsItem = getLegsItem(jObject);
					listLegsItem.add(legsItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listLegsItem;
	}
	
	/**
	 * Fields are set in this order, and the first exception skips everything after it. If
	 * "end_address" is missing, distance and duration are already filled, but the start address,
	 * both locations and the steps stay unset.
	 */
	private LegsItem getLegsItem(JSONObject jObject){
		LegsItem legsItem = new LegsItem();
		try {
			legsItem.setDistance(getDistance(jObject));
			legsItem.setDuration(getDuration(jObject));
			legsItem.setEndAddress(jObject.getString("end_address"));
			legsItem.setStartAddress(jObject.getString("start_address"));
			legsItem.setStartLocation(getStartLocation(jObject));
			legsItem.setEndLocation(getEndLocation(jObject));
			legsItem.setListSteps(getListSteps(jObject.getJSONArray("steps")));			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return legsItem;
	}
	
	/**
	 * Unlike getListLegs, the try sits inside the loop, so a bad step is skipped and later steps
	 * are still read. With three steps where the second is not an object, steps one and three are
	 * returned.
	 */
	private List<Steps> getListSteps(JSONArray jArray){
		List<Steps> listSteps = new LinkedList<Steps>();
		if(jArray != null){
			for(int i=0; i<jArray.length(); ++i){
				try {
					JSONObject jStep = jArray.getJSONObject(i);
					Steps step = getSteps(jStep);
					listSteps.add(step);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else return listSteps;
		return listSteps;
	}
	
	/**
	 * As in getLegsItem, a missing "html_instructions" leaves the polyline points and travel mode
	 * unset, while distance, duration and both locations are already filled.
	 */
	private Steps getSteps(JSONObject jObject){
		Steps step = new Steps();
		try {
			step.setDistance(getDistance(jObject));
			step.setDuration(getDuration(jObject));
			step.setEndLocation(getEndLocation(jObject));
			step.setStartLocation(getStartLocation(jObject));
			step.setHtmlIntructions(jObject.getString("html_instructions"));
			step.setPoints(getPolyLine(jObject));
			step.setTravelMode(jObject.getString("travel_mode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return step;
	}

	public String getStringContent() {
		return stringContent;
	}
	
}
