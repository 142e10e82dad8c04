/*
 * Requests the points of interest that belong to one attraction, chosen by the id given to the
 * constructor, and parses the reply into a PointsOfInterestBean.
 */
package com.dallelix.todocanberra.json.commands;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.todocanberra.json.PointsOfInterestBean;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PointsOfInterestCommand extends Command {
	private static final long serialVersionUID = 1079710668949720180L;
	private String search;
	public static final long COMMAND_ALL_POINTS_OF_INTERESTS = 300002222;
	private String id;
	
	@Override
	public long getCommandId() {
		return COMMAND_ALL_POINTS_OF_INTERESTS;
	}
	
	@Override
	public String getRequestUrl() {
		// The id is appended as it stands; string concatenation turns a null id into the text
		// "null". search must be non-null because URLEncoder.encode receives it.
		return String.format("http://portal.example/api/getPOI.php?api_key=YOUR_API_KEY&action=getPOI&attraction_id="+id,
				URLEncoder.encode(search)); 
	}
	
	public PointsOfInterestCommand(String search, String id) {
		this.search = search;
		this.id = id;
	}

	@Override
	public HttpEntity getEntity() throws Exception {
		return null;
	}

	@Override
	public BaseBean handleResponse(String json) throws Exception {
		// Text that is not a JSON object makes the JSONObject constructor throw, and the exception
		// goes to the caller.
		return new PointsOfInterestBean(new JSONObject(json));
	}
	

}
