/*
 * Builds the request for the list of facility categories and parses the reply into a
 * FacilitiesCategoryBean. It has the same shape as the other commands: a fixed id, a fixed GET
 * address, a null entity, and a parser that throws on text that is not a JSON object.
 */
package com.dallelix.todocanberra.json.commands;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.androidcontrols.net.Command;
import com.dallelix.todocanberra.json.FacilitiesCategoryBean;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class CategoryFacilitiesCommand extends Command {
	public static final long COMMAND_ALL_CATEGORY_OF_FACILITIES = 100034488;
	private static final long serialVersionUID = 8326900398112517762L;
	private String search;
	
	public CategoryFacilitiesCommand(String search) {
		this.search = search;
	}
	@Override
	public long getCommandId() {
		return COMMAND_ALL_CATEGORY_OF_FACILITIES;
	}

	@Override
	public String getRequestUrl() {
		// facility=list asks for the category list, where FacilitiesCommand puts a single category
		// name in the same parameter. search must be non-null because it is passed to
		// URLEncoder.encode.
		return String.format("http://portal.example/api/getFacilities.php?facility=list" +
				"&api_key=YOUR_FACILITIES_API_KEY&action=getFacility",
				URLEncoder.encode(search)); 		
	}
	
	@Override
	public HttpEntity getEntity() throws Exception {
		return null;
	}

	@Override
	public BaseBean handleResponse(String json)	throws Exception {
		return new FacilitiesCategoryBean(new JSONObject(json));
	}

}
