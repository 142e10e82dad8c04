/*
 * Produces attraction data for display without reading the response. The constructor calls the
 * BaseBean constructor and parse like the other beans, and parseContent returns a one-element list
 * filled with constant strings and a true tour flag.
 */
package com.dallelix.todocanberra.json;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.json.data.SingleAttractions;

import java.util.ArrayList;

import org.json.JSONObject;

public class SingleAttractionBean extends BaseBean<SingleAttractions>{


	/**
	 * Serialization id kept fixed so that previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -135002300083930700L;
	private String stringContent;


	public SingleAttractionBean(JSONObject object) {
		super(object);
		parse(object);
	}

	// Returns fixed sample data; the JSON object is not read.
	@Override
	protected ArrayList<SingleAttractions> parseContent(JSONObject obj) {
		// The list always holds exactly one SingleAttractions, whatever the input.
		ArrayList<SingleAttractions> attractionsList=new ArrayList<SingleAttractions>();

		SingleAttractions ev = new SingleAttractions();

		ev.setImg("http://upload.wikimedia.org/wikipedia/commons/thumb/4/46/Leadenhall_Market_In_London_-_Feb_2006_rotated.jpg/800px-Leadenhall_Market_In_London_-_Feb_2006_rotated.jpg");
		// The concatenation yields the literal title "TITLEcategory".
		ev.setTitle("TITLE"+"category");		
		ev.setDescription("The new civilian-led, but military-backed, government has enacted a series of political and social reforms, including the relaxing of media laws, the legalisation of protests and the release of hundreds of political prisoners.");
		ev.setTime("time");
		ev.setCategory("category");
		ev.setAttraction_id("attraction_id");
		ev.setBuses("buses");
		ev.setFacebook("facebook");
		ev.setAddress("37 Street St Canberra City");
		ev.setCategory("category");
		ev.setAttraction_stage("Stage 88");
		ev.setAttractionType("national");
		// This is the only boolean set here, so every instance from this bean has its tour flag
		// true.
		ev.setTour(true);

		attractionsList.add(ev);

		return attractionsList;
	}


	public String getStringContent() {
		return stringContent;
	}	

}
