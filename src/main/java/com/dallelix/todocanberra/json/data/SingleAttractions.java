/*
 * Carries the fields of one attraction as plain strings, plus a tour flag. Each field has its own
 * setter, so a caller fills the object field by field. Being Serializable, an instance can be put
 * into an Intent extra or a Bundle.
 */
package com.dallelix.todocanberra.json.data;

import java.io.Serializable;

/**
 * One attraction as SingleAttractionBean fills it.
 */
public class SingleAttractions implements Serializable {

	/**
	 * Kept at 1 so that stored serialized copies still read back. If the fields change without
	 * changing this number, reading older copies can fail.
	 */
	private static final long serialVersionUID = 1L;
	private String img;
	private String title;
	private String description;
	private String time;
	private String category;
	/**
	 * The underscore name gives the setter setAttraction_id, which differs from SingleEvent's
	 * setAttractionId.
	 */
	private String attraction_id;
	private String buses;
	private String facebook;
	private String address;
	private String attraction_stage;
	private String attractionType;
	/**
	 * The only non-String field, so an instance never given setTour reads as false rather than
	 * null.
	 */
	private boolean tour;

	public void setImg(String img) {
		this.img = img;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAttraction_id(String attraction_id) {
		this.attraction_id = attraction_id;
	}

	public void setBuses(String buses) {
		this.buses = buses;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAttraction_stage(String attraction_stage) {
		this.attraction_stage = attraction_stage;
	}

	public void setAttractionType(String attractionType) {
		this.attractionType = attractionType;
	}

	public void setTour(boolean tour) {
		this.tour = tour;
	}
}
