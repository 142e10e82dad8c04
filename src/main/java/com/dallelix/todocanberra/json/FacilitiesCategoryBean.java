/*
 * Turns each element of a JSON "results" array into a CategoryFacilities object. The id is parsed
 * as a long from facility_id, and the name comes from facility_name with underscores turned into
 * spaces.
 */
package com.dallelix.todocanberra.json;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.db.CategoryFacilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacilitiesCategoryBean extends BaseBean<CategoryFacilities> {

	private static final long serialVersionUID = -7800452146592584239L;
	private String stringContent;

	public FacilitiesCategoryBean(JSONObject obj) {
		super(obj);
		parse(obj);
	}

	@Override
	protected List<CategoryFacilities> parseContent(JSONObject jObject) {
		List<CategoryFacilities> listOfCategory = new ArrayList<CategoryFacilities>();
		try {
			JSONArray categoryArr = jObject.getJSONArray("results");
			for (int i = 0; i < categoryArr.length(); i++) {
				CategoryFacilities category = new CategoryFacilities();
				// A non-numeric facility_id throws NumberFormatException, which the JSONException
				// handler below does not catch.
				category.setId(Long.parseLong(categoryArr.getJSONObject(i)
						.getString("facility_id")));

				String mNameCategory = categoryArr.getJSONObject(i).getString(
						"facility_name");
				// Every underscore becomes a space, so "Public_Toilets" becomes "Public Toilets".
				mNameCategory = mNameCategory.replace("_", " ");
				category.setCategory_name(mNameCategory);

				listOfCategory.add(category);
			}
		} catch (JSONException e) {
			// Categories built before a missing key are still returned.
			e.printStackTrace();
		}
		return listOfCategory;
	}

	public String getStringContent() {
		return stringContent;
	}
}
