/*
 * Turns each element of a JSON "results" array into a Facilities object. It copies the name,
 * address parts, coordinates and phone as strings and gives every facility the category id -1.
 * Unlike the attraction and event beans, it reads no id and passes nothing to Settings.
 */
package com.dallelix.todocanberra.json;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.db.Facilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacilitiesBean extends BaseBean<Facilities> {

	private String stringContent;

	public FacilitiesBean(JSONObject obj) {
		super(obj);
		parse(obj);
	}

	@Override
	protected List<Facilities> parseContent(JSONObject jsonObj) {
		List<Facilities> facilitiesList = new ArrayList<Facilities>();
		try {
			// A JSONException, such as a missing key, ends the loop, and the facilities built
			// before it are returned. No value is parsed as a number, so NumberFormatException
			// cannot arise here.
			JSONArray facilitiesArr = jsonObj.getJSONArray("results");
			for (int i = 0; i < facilitiesArr.length(); i++) {

				Facilities facility = new Facilities();

				facility.setNameFacility(facilitiesArr.getJSONObject(i)
						.getString("name"));

				facility.setAddressLineOne(facilitiesArr.getJSONObject(i)
						.getString("address_line_1"));

				facility.setAddressLineTwo(facilitiesArr.getJSONObject(i)
						.getString("address_line_2"));

				facility.setSuburbName(facilitiesArr.getJSONObject(i)
						.getString("suburb_name"));

				facility.setCityName(facilitiesArr.getJSONObject(i).getString(
						"city_name"));

				facility.setAreaName(facilitiesArr.getJSONObject(i).getString(
						"area_name"));

				facility.setStateName(facilitiesArr.getJSONObject(i).getString(
						"state_name"));

				facility.setAddressPostalCode(facilitiesArr.getJSONObject(i)
						.getString("address_postal_code"));

				facility.setLatitude(facilitiesArr.getJSONObject(i).getString(
						"latitude"));

				facility.setLongitude(facilitiesArr.getJSONObject(i).getString(
						"longitude"));

				facility.setPhone(facilitiesArr.getJSONObject(i).getString(
						"phone"));

				// The category id is fixed at -1 for each facility from this feed rather than read
				// from the JSON.
				facility.setCategory_id(-1L);
				
				facilitiesList.add(facility);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return facilitiesList;
	}

	public String getStringContent() {
		return stringContent;
	}
}
