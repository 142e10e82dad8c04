/*
 * Turns a JSON object holding a "results" array into a list of Attractions, one per element. It
 * copies each string field under its key and parses the id and priority as longs. The category
 * names of each attraction are joined into one comma-separated string. Every name kept is also
 * collected, in feed order, across all attractions, then wrapped as AttractionCategories and
 * handed to the Settings singleton. The constructor passes the object to the superclass and then
 * calls parse.
 */
package com.dallelix.todocanberra.json;

import android.util.Log;

import com.dallelix.androidcontrols.net.BaseBean;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.db.AttractionCategories;
import com.dallelix.todocanberra.db.Attractions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionsBean extends BaseBean<Attractions> {

	private static final long serialVersionUID = 4999420551685393496L;
	/**
	 * Field initialisers run once super(obj) returns, so save is already assigned when the
	 * constructor calls parse.
	 */
	private Settings save = Settings.getInstance();
	private String stringContent;

	public AttractionsBean(JSONObject obj) {
		super(obj);
		parse(obj);
	}

	@Override
	protected List<Attractions> parseContent(JSONObject jObject) {
		List<Attractions> attractionsList = new ArrayList<Attractions>();
		// Names are collected across all attractions, and repeats are removed only within one
		// attraction. "Parks" on two attractions therefore appears twice here and in the category
		// list given to Settings.
		List<AttractionCategories> mAttrCategoriesList = new ArrayList<AttractionCategories>();
		List<String> mCategoryList = new ArrayList<String>();
		// A JSONException, such as a missing key in any element, ends the loop. Attractions built
		// before it are returned, the failing one is dropped and the category list is never passed
		// to Settings. A non-numeric id or priority throws NumberFormatException, which this catch
		// does not handle, so it leaves the method.
		try {
			JSONArray attrArr = jObject.getJSONArray("results");
			for (int i = 0; i < attrArr.length(); i++) {

				Attractions attractions = new Attractions();

				attractions.setId(Long.parseLong(attrArr.getJSONObject(i)
						.getString("attraction_id")));

				attractions.setName(attrArr.getJSONObject(i).getString(
						"attraction_name"));

				JSONArray categoryArr = attrArr.getJSONObject(i).getJSONArray(
						"attraction_category");
				String category = "";
				for (int j = 0; j < categoryArr.length(); j++) {
					// A name is skipped when it is already among the joined names, so a repeat
					// within one attraction appears once. Example: ["Parks", "Museums", "Parks"]
					// gives "Parks, Museums".
					if (!Arrays.asList(category.split(", ")).contains(categoryArr.getString(j))) {
						if (category.length() > 0) {
							category = category + ", ";
						}
						category = category + categoryArr.getString(j);
						mCategoryList.add(categoryArr.getString(j));
					}
				}
				attractions.setCategory(category);

				attractions.setDescription(attrArr.getJSONObject(i).getString(
						"attraction_description"));

				attractions.setOpeningHours(attrArr.getJSONObject(i)
						.getString("attraction_opening_hours"));

				attractions.setAddressLine1(attrArr.getJSONObject(i).getString(
						"address_line_1"));

				attractions.setAddressLine2(attrArr.getJSONObject(i).getString(
						"address_line_2"));

				attractions.setSuburbName(attrArr.getJSONObject(i).getString(
						"suburb_name"));

				attractions.setCityName(attrArr.getJSONObject(i).getString(
						"city_name"));

				attractions.setAreaName(attrArr.getJSONObject(i).getString(
						"area_name"));

				attractions.setStateName(attrArr.getJSONObject(i).getString(
						"state_name"));

				attractions.setAddressPostalCode(attrArr.getJSONObject(i)
						.getString("address_postal_code"));

				attractions.setLatitude(attrArr.getJSONObject(i).getString(
						"latitude"));

				attractions.setLongitude(attrArr.getJSONObject(i).getString(
						"longitude"));

				attractions.setBuses(attrArr.getJSONObject(i)
						.getString("buses"));

				attractions.setFacebookUrl(attrArr.getJSONObject(i).getString(
						"attraction_facebook_page"));

				attractions.setAttractionImage(attrArr.getJSONObject(i)
						.getString("attraction_image"));

				attractions.setAttractionThumbnail(attrArr.getJSONObject(i)
						.getString("attraction_thumbnail"));

				attractions.setIsTourAttraction(attrArr.getJSONObject(i)
						.getString("is_tour_attraction"));

				attractions.setOrganisationCode(attrArr.getJSONObject(i)
						.getString("organisation_code"));
				
				// Logs the raw priority string beside its parsed value under the tag "Priority". A
				// non-numeric value throws here, before setPriority is reached.
				Log.i("Priority", attrArr.getJSONObject(i).getString("priority") + " " +Long.parseLong(attrArr.getJSONObject(i).getString("priority")));
				
				attractions.setPriority(Long.parseLong(attrArr.getJSONObject(i).getString("priority")));
				attractionsList.add(attractions);
			}

			// Wraps each collected name in its own AttractionCategories, keeping feed order and
			// any repeats between attractions.
			for (int i = 0; i < mCategoryList.size(); i++) {
				AttractionCategories mAttrCategory = new AttractionCategories();
				mAttrCategory.setCategoryName(mCategoryList.get(i));
				mAttrCategoriesList.add(mAttrCategory);
			}
			save.setmAttrCategoriesList(mAttrCategoriesList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attractionsList;
	}

	public String getStringContent() {
		return stringContent;
	}
}
