/*
 * Builds a walking-directions request for the directions service from an ordered list of points of
 * interest, and parses the reply into a RoadBean. The first point is the origin, the last is the
 * destination, and the points from index 1 onward are sent as waypoints separated by encoded pipe
 * characters.
 */
package com.dallelix.todocanberra.json.commands;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.todocanberra.db.PointsOfInterest;
import com.dallelix.todocanberra.json.RoadBean;

import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RouteCommand extends Command {
	private static final long serialVersionUID = 2883320226026391974L;
	private String search;
	public static final long COMMAND_GET_ROUTES = 50000 ;
	
	/**
	 * The list is stored by reference, so changes the caller makes to it afterwards show up in the
	 * next getRequestUrl.
	 */
	private List<PointsOfInterest> listWayPoints;
	@Override
	public long getCommandId() {
		return COMMAND_GET_ROUTES;
	}
	@Override
	public String getRequestUrl() {
		// The list must hold at least one point, because an empty list makes get(0) throw. With a
		// single point the origin and the destination are the same.
		String origin = listWayPoints.get(0).getLatitude()+"" +
							"," +
						listWayPoints.get(0).getLongitude()+"";
		
		String destination = listWayPoints.get(listWayPoints.size()-1).getLatitude()+"" +
				"," +
				listWayPoints.get(listWayPoints.size()-1).getLongitude()+""; 
		
		String waypoints = "";
		// at most 7 waypoints after the origin, "%7C" is an encoded '|'
		for(int i=1;i<8 && i<listWayPoints.size();i++)
		{
			waypoints+="%7C";
			waypoints+=listWayPoints.get(i).getLatitude() + "," + listWayPoints.get(i).getLongitude(); 	
		}
		
		// With one point the loop never runs, and waypoints= is sent with an empty value.
		String url_address = "http://maps.googleapis.com/maps/api/directions/json?origin="
						+ origin + 
						"&destination="
						+ destination +
						"&waypoints="
						+ waypoints+
						"&sensor=false&mode=walking";
		return url_address;
		
	}
	
	public RouteCommand(String search, List<PointsOfInterest> listWayPoints){
		this.search=search;
		this.listWayPoints = listWayPoints;
	}
	
	@Override
	public HttpEntity getEntity() throws Exception {
		return null;
	}

	@Override
	public BaseBean handleResponse(String json) throws Exception {
		RoadBean roadBean = new RoadBean(new JSONObject(json));
		return roadBean;
	}

}
