/*
 * Supplies a single sample event. parseContent builds one SingleEvent from constant strings and
 * returns it in a one-element list, and the constructor passes the input to the BaseBean
 * constructor and the inherited parse, as the other beans do.
 */
package com.dallelix.todocanberra.json;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.json.data.SingleEvent;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleEventBean extends BaseBean<SingleEvent> {
	
	private String stringContent;

	public SingleEventBean(JSONObject object) {
		super(object);
		parse(object);
	}

	// Returns fixed sample data; the JSON object is not read.
	@Override
	protected ArrayList<SingleEvent> parseContent(JSONObject obj) {
		// The list always has exactly one element, so this method never returns an empty result.
		ArrayList<SingleEvent> eventsList=new ArrayList<SingleEvent>();

		SingleEvent ev = new SingleEvent();

		ev.setImg("http://www.laparola.com.br/wp-content/uploads/2012/09/jimi-hendrix.jpg");
		// Produces the fixed title "TITLEcategory".
		ev.setTitle("TITLE"+"category");		
		ev.setDescription("The new civilian-led, but military-backed, government has enacted a series of political and social reforms, including the relaxing of media laws, the legalisation of protests and the release of hundreds of political prisoners.");
		ev.setTime("time");
		ev.setCategory("category");
		ev.setAttractionId("attraction_id");
		ev.setBuses("buses");
		ev.setFacebook("facebook");
		ev.setAddress("37 Street St Canberra City");
		ev.setCategory("category");
		ev.setAttractionStage("Stage 88");
		ev.setAttractionType("national");

		eventsList.add(ev);

		return eventsList;
	}
	
	public String getStringContent() {
		return stringContent;
	}
}
