/*
 * Carries the fields of one event as plain strings, each set through its own setter. It has the
 * same fields as SingleAttractions except that it has no tour flag, and its names are camelCase.
 * Being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.dallelix.todocanberra.json.data;

import java.io.Serializable;

/**
 * One event as SingleEventBean fills it.
 */
public class SingleEvent implements Serializable {

	/**
	 * Fixed at 1 so that stored serialized copies still read back while the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	private String img;
	private String title;
	private String description;
	private String time;
	private String category;
	/**
	 * The camelCase name gives setAttractionId, not the setAttraction_id of SingleAttractions, so
	 * code filling both kinds must call each by its own name.
	 */
	private String attractionId;
	private String buses;
	private String facebook;
	private String address;
	private String attractionStage;
	private String attractionType;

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

	public void setAttractionId(String attractionId) {
		this.attractionId = attractionId;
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

	public void setAttractionStage(String attractionStage) {
		this.attractionStage = attractionStage;
	}

	public void setAttractionType(String attractionType) {
		this.attractionType = attractionType;
	}
}
