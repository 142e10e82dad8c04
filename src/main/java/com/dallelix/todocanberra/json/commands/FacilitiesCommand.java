/*
 * Requests the facilities of one category and parses the reply into a FacilitiesBean. Each time
 * getRequestUrl runs, it turns the category given to the constructor into the name sent to the
 * server. Three known display names containing spaces are swapped for their underscored forms, and
 * anything else is sent as given after trimming.
 */
package com.dallelix.todocanberra.json.commands;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.todocanberra.json.FacilitiesBean;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class FacilitiesCommand extends Command{
	public static final long COMMAND_ALL_FACILITIES = 100033333;
	private static final long serialVersionUID = 5188222778117198716L;
	private final String coachTerminals = "COACH TERMINALS";
	private final String swimmingPool = "SWIMMING POOL";
	private final String touristInformation = "TOURIST INFORMATION";
	private String search;
	private String category;
	
	@Override
	public long getCommandId() {
		return COMMAND_ALL_FACILITIES;
	}

	@Override
	public String getRequestUrl() {
		// Matching ignores case, so "swimming pool" becomes SWIMMING_POOL. The result overwrites
		// the field, so a later call no longer matches and leaves it as it is. A null category
		// throws NullPointerException here.
		if(category.equalsIgnoreCase(coachTerminals)){
			category = "COACH_TERMINALS";
		}else if(category.equalsIgnoreCase(swimmingPool)){
			category = "SWIMMING_POOL";
		}else if(category.equalsIgnoreCase(touristInformation)){
			category = "TOURIST_INFORMATION"; 
		}
		
		// trim drops outer spaces, so " PARKS " is sent as PARKS.
		String request = "http://portal.example/api/getFacilities.php?facility=" + category.trim() + "&api_key=YOUR_FACILITIES_API_KEY&action=getFacility";
		return String.format(request,
				URLEncoder.encode(search)); 
	}
	
	public FacilitiesCommand(String search, String category) {
		this.search = search;
		this.category = category;
	}
	
	@Override
	public HttpEntity getEntity() throws Exception {
		return null;
	}

	@Override
	public BaseBean handleResponse(String json)	throws Exception {
		return new FacilitiesBean(new JSONObject(json));
	}

}
