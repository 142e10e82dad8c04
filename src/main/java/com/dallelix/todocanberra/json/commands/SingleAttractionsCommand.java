/*
 * Requests one attraction chosen by id and parses the reply into the same AttractionsBean used for
 * the full list, so a receiver tells the two apart by getCommandId rather than by bean type.
 */
package com.dallelix.todocanberra.json.commands;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.todocanberra.json.AttractionsBean;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SingleAttractionsCommand extends Command {

	private static final long serialVersionUID = 5405533389992451288L;
	private String search;
	public static final long COMMAND_SINGLE_ATTRACTIONS = 30000122;
	private String id;
	
	@Override
	public long getCommandId() {
		return COMMAND_SINGLE_ATTRACTIONS;
	}

	@Override
	public String getRequestUrl() {
		// The id is appended as it stands, and a null id becomes the text "null". search must be
		// non-null because URLEncoder.encode receives it.
		return String.format("http://portal.example/api/getAttractions.php?api_key=YOUR_API_KEY&action=getAttractions&attraction_id="+id, 
				URLEncoder.encode(search)); 
	}

	/**
	 * Leaves search and id null, so getRequestUrl throws on such an instance until search is set.
	 */
	public SingleAttractionsCommand() {}

	public SingleAttractionsCommand(String search,String id) {
		this.search = search;
		this.id = id;
	}
	
	@Override
	public HttpEntity getEntity() throws Exception {
		return null;
	}

	@Override
	public BaseBean handleResponse(String json) throws Exception {
		// Text that is not a JSON object makes the constructor throw, and the exception reaches
		// the caller.
		return new AttractionsBean(new JSONObject(json));
	}

}
