/*
 * Describes one request for the full list of attractions: getCommandId tags it with a fixed id,
 * getRequestUrl gives a fixed GET address, getEntity returns null, and handleResponse parses the
 * reply text into an AttractionsBean.
 */
package com.dallelix.todocanberra.json.commands;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.todocanberra.json.AttractionsBean;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AttractionsCommand extends Command {

	private static final long serialVersionUID = 1079710668949720180L;
	/**
	 * This value differs from the ids of the other command classes here, so a caller comparing
	 * getCommandId can tell the replies apart.
	 */
	public static final long COMMAND_ALL_ATTRACTIONS = 30000;
	
	private String search;
	
	
	@Override
	public long getCommandId() {
		return COMMAND_ALL_ATTRACTIONS;
	}

	@Override
	public String getRequestUrl() {
		return String.format("http://backend.example/api/update/getAttractions.php?api_key=YOUR_API_KEY&action=getAttractions", 
				URLEncoder.encode(search)); 
	}

	public AttractionsCommand(String search) {
		this.search = search;
	}
	
	@Override
	public HttpEntity getEntity() throws Exception {
		return null;
	}

	@Override
	public BaseBean handleResponse(String json) throws Exception {
		// Text that is not a JSON object makes the JSONObject constructor throw, and the exception
		// passes to the caller unchanged.
		return new AttractionsBean(new JSONObject(json));
	}

}
