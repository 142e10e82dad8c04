/*
 * Turns the "results" array of a JSON response into a list of PointsOfInterest records, one per
 * array element, copying each field as a string except the id, which is parsed to a long. The
 * constructor hands the object to the BaseBean constructor and then to the inherited parse, and
 * parseContent is the override that maps the fields. JSON errors are printed and swallowed, so the
 * returned list holds whatever was built before the failure.
 */
package com.dallelix.todocanberra.json;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.db.PointsOfInterest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsOfInterestBean extends BaseBean<PointsOfInterest> {

	/**
	 * Fixed serialization id; changing it stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = -6939643774640636181L;
	private String stringContent;

	public PointsOfInterestBean(JSONObject object) {
		super(object);
		parse(object);
	}

	@Override
	protected List<PointsOfInterest> parseContent(JSONObject jObject) {
		List<PointsOfInterest> pointsList = new ArrayList<PointsOfInterest>();

		try {
			// A missing or non-array "results" throws here, and the catch then returns the empty
			// list.
			JSONArray pointsArr = jObject.getJSONArray("results");
			for (int i = 0; i < pointsArr.length(); i++) {
				PointsOfInterest point = new PointsOfInterest();
				// Every key is read with getString, which throws when the key is absent, so one
				// missing field ends the whole loop and the half-filled point is not added. For
				// example, with three results where the second lacks "buses", only the first point
				// is returned.
				point.setId(Long.parseLong(pointsArr.getJSONObject(i).getString(
						"point_of_interest_id")));
				point.setPriority(pointsArr.getJSONObject(i).getString(
						"priority"));
				point.setAttraction_id(pointsArr.getJSONObject(i).getString(
						"attraction_id"));
				point.setAttraction_name(pointsArr.getJSONObject(i).getString(
						"attraction_name"));
				point.setAttraction_category(pointsArr.getJSONObject(i)
						.getString("attraction_category"));
				point.setAttraction_description(pointsArr.getJSONObject(i)
						.getString("attraction_description"));
				point.setAttraction_opening_hours(pointsArr.getJSONObject(i)
						.getString("attraction_opening_hours"));
				point.setAddress_line_1(pointsArr.getJSONObject(i).getString(
						"address_line_1"));
				point.setAddress_line_2(pointsArr.getJSONObject(i).getString(
						"address_line_2"));
				point.setSuburb_name(pointsArr.getJSONObject(i).getString(
						"suburb_name"));
				point.setCity_name(pointsArr.getJSONObject(i).getString(
						"city_name"));
				point.setArea_name(pointsArr.getJSONObject(i).getString(
						"area_name"));
				point.setState_name(pointsArr.getJSONObject(i).getString(
						"state_name"));
				point.setAddress_postal_code(pointsArr.getJSONObject(i)
						.getString("address_postal_code"));
				point.setLatitude(pointsArr.getJSONObject(i).getString(
						"latitude"));
				point.setLongitude(pointsArr.getJSONObject(i).getString(
						"longitude"));
				point.setBuses(pointsArr.getJSONObject(i).getString("buses"));
				point.setAttraction_thumbnail(pointsArr.getJSONObject(i)
						.getString("attraction_thumbnail"));
				point.setAttraction_image(pointsArr.getJSONObject(i).getString(
						"attraction_image"));
				point.setAttraction_facebook_page(pointsArr.getJSONObject(i)
						.getString("attraction_facebook_page"));
				point.setIs_tour_attraction(pointsArr.getJSONObject(i)
						.getString("is_tour_attraction"));
				pointsList.add(point);

			}

			return pointsList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pointsList;

	}

	public String getStringContent() {
		return stringContent;
	}

}
