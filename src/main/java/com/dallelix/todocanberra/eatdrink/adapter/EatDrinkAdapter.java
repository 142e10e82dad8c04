/*
 * Binds eat-and-drink venues to list rows and filters or sorts the visible set on request. The
 * caller's list stays in originalData, and the rows are read from the separate list modifiedData.
 * CategoryFilter rebuilds modifiedData in publishResults and then notifies the view. getView shows
 * each venue's name and thumbnail. When the device location and the venue coordinates are both
 * known, it also shows the straight-line distance from the device to the venue.
 */
package com.dallelix.todocanberra.eatdrink.adapter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallelix.todocanberra.json.EatDrink;
import com.talnelin.thecanberraguide.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EatDrinkAdapter extends ArrayAdapter<EatDrink> {

	private int layoutResourceId;
	private Context context;

	/**
	 * List the rows are drawn from and that getCount and getItem read. The filter and update()
	 * clear it and refill it in place, so the list object itself is never replaced.
	 */
	public List<EatDrink> modifiedData;
	/**
	 * The caller's list, kept by reference. Every filter except "Near Me" and update() rebuild the
	 * visible rows from this list.
	 */
	public List<EatDrink> originalData;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public CategoryFilter filter;
	/**
	 * Device position in microdegrees. When null, every row shows the fallback text, and "Near Me"
	 * yields an empty list.
	 */
	private GeoPoint myLocation;

	public EatDrinkAdapter(Context context, int layoutResourceId,
			List<EatDrink> data, DisplayImageOptions options,
			ImageLoader imageLoader, GeoPoint mGeoPoint) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;

		this.originalData = data;
		this.modifiedData = copyList(data);
		this.options = options;
		this.imageLoader = imageLoader;
		this.myLocation = mGeoPoint;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ViewHolder holder = null;

		if (row == null) {
			// Inflating through an Activity means the context passed in must be an Activity, or
			// this cast fails.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();
			holder.imgIcon = (ImageView) row
					.findViewById(R.id.events_list_image);
			holder.txtTitle = (TextView) row
					.findViewById(R.id.events_list_title);
			holder.description = (TextView) row
					.findViewById(R.id.events_list_description);
			holder.arrow = (ImageView) row
					.findViewById(R.id.events_list_torightarrow);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		if (!modifiedData.isEmpty()) {
			EatDrink attractions = modifiedData.get(position);

			holder.txtTitle.setText(attractions.getVenueName());

			if (myLocation != null
					&& !TextUtils.isEmpty(attractions.getLatitude())
					&& !TextUtils.isEmpty(attractions.getLongitude())) {

				Location mLocation1 = new Location("");
				// GeoPoint holds whole microdegrees, so dividing by 1E6 gives degrees: -35280000
				// becomes -35.28.
				mLocation1.setLatitude(myLocation.getLatitudeE6() / 1E6);
				mLocation1.setLongitude(myLocation.getLongitudeE6() / 1E6);
				Location mLocation2 = new Location("");

				mLocation2
						.setLatitude(Double.parseDouble(attractions
								.getLatitude()));
				mLocation2.setLongitude(Double.parseDouble(attractions
						.getLongitude()));

				// distanceTo returns metres, and dividing by 1000 gives kilometres. For example,
				// 2500 m becomes 2.5 and is shown as "2.500 km".
				float distance = mLocation1.distanceTo(mLocation2) / 1000;

				// String.format uses the default locale, so the decimal separator may be a comma
				// on some devices.
				String formattedDistance = String.format("%.3f", distance);

				String destStr = formattedDistance + " " + "km";
				holder.description.setText(destStr);

			} else {
				holder.description
						.setText("Not available calculated is destination.");
			}

			imageLoader.displayImage(attractions.getVenueThumbnail(),
					holder.imgIcon, options);
		}

		return row;
	}

	@Override
	public Filter getFilter() {
		// Created lazily on first request and then reused, so every call shares one filter
		// instance.
		if (filter == null)
			filter = new CategoryFilter();
		return filter;
	}

	@Override
	public int getCount() {
		return this.modifiedData.size();
	}

	@Override
	public EatDrink getItem(int position) {
		return this.modifiedData.get(position);
	}

	/**
	 * Makes a shallow copy: a new list that holds the same venue objects, so changing one venue
	 * shows in both lists.
	 */
	public static <T> List<T> copyList(List<T> source) {
		List<T> dest = new ArrayList<T>();

		for (T item : source) {
			dest.add(item);
		}

		return dest;
	}

	public class ViewHolder {
		public ImageView imgIcon;
		public TextView txtTitle;
		public ImageView arrow;
		public TextView description;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Resets the visible rows to the full list but does not notify the view; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void update() {
		modifiedData.clear();
		modifiedData.addAll(originalData);
	}

	/**
	 * Filters by "ALL", "A-Z", "Near Me" or a venue category name.
	 */
	private class CategoryFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<EatDrink> list = originalData;

			FilterResults results = new FilterResults();

			// Lowercased once here; each branch below matches case-insensitively against this
			// value.
			String searchCategory = constraint.toString().toLowerCase();

			if (constraint.toString().equalsIgnoreCase("ALL")) {
				ArrayList<EatDrink> valuesList = new ArrayList<EatDrink>();
				for (int i = 0; i < list.size(); i++) {
					final EatDrink item = list.get(i);
					valuesList.add(item);
				}
				// Groups venues by type, then orders by name within each type, ignoring case.
				Collections.sort(valuesList, new Comparator<EatDrink>() {

					@Override
					public int compare(EatDrink ev1, EatDrink ev2) {

						if (!ev1.getVenueType().equals(ev2.getVenueType())) {

							return ev1.getVenueType().compareToIgnoreCase(
									ev2.getVenueType());
						}
						return ev1.getVenueName().compareToIgnoreCase(
								ev2.getVenueName());
					}
				});

				results.values = valuesList;
				results.count = valuesList.size();

			} else if (searchCategory.equalsIgnoreCase("A-Z")) {

				ArrayList<EatDrink> valuesList = new ArrayList<EatDrink>();
				for (int i = 0; i < list.size(); i++) {
					final EatDrink item = list.get(i);
					valuesList.add(item);
				}

				Collections.sort(valuesList, new Comparator<EatDrink>() {

					@Override
					public int compare(EatDrink ev1, EatDrink ev2) {

						return ev1.getVenueName().compareToIgnoreCase(
								ev2.getVenueName());

					}
				});

				results.values = valuesList;
				results.count = valuesList.size();
			} else if (!searchCategory.equalsIgnoreCase("Near Me")) {
				// Any constraint other than the special words is treated as a category substring,
				// so "caf" matches "Cafe". An empty constraint matches every venue that has at
				// least one category.
				ArrayList<EatDrink> valuesList = new ArrayList<EatDrink>();
				for (int i = 0; i < list.size(); i++) {
					final EatDrink item = list.get(i);
					for (String category : item.getVenueCategory()) {
						if (category.toLowerCase().contains(
								searchCategory.toLowerCase())) {
							// One matching category is enough; the venue is listed once.
							valuesList.add(item);
							break;
						}
					}
				}

				Collections.sort(valuesList, new Comparator<EatDrink>() {

					@Override
					public int compare(EatDrink ev1, EatDrink ev2) {

						if (!ev1.getVenueType().equals(ev2.getVenueType())) {

							return ev1.getVenueType().compareToIgnoreCase(
									ev2.getVenueType());
						}
						return ev1.getVenueName().compareToIgnoreCase(
								ev2.getVenueName());

					}
				});

				results.values = valuesList;
				results.count = valuesList.size();
			} else {
				// Without a device location, results.values stays null, and publishResults leaves
				// the visible list empty.
				if (myLocation != null) {
					ArrayList<EatDrink> valuesList = new ArrayList<EatDrink>();
					// Starts from the rows currently shown, not originalData, so "Near Me" sorts
					// the set chosen by the previous filter.
					for (int i = 0; i < modifiedData.size(); i++) {

						EatDrink attractions = modifiedData.get(i);

						Location mLocation1 = new Location("");
						mLocation1.setLatitude(myLocation.getLatitudeE6() / 1E6);
						mLocation1.setLongitude(myLocation.getLongitudeE6() / 1E6);
						Location mLocation2 = new Location("");

						if (!TextUtils.isEmpty(attractions.getLatitude())
								&& !TextUtils.isEmpty(attractions
										.getLongitude())) {
							mLocation2.setLatitude(Double
									.parseDouble(attractions.getLatitude()));
							mLocation2.setLongitude(Double
									.parseDouble(attractions.getLongitude()));
							float distance = mLocation1.distanceTo(mLocation2) / 1000;

							// The distance is stored on the shared venue object. It is only
							// updated here, and only for venues with both coordinates.
							attractions.setDestination(distance);
						}

						valuesList.add(attractions);

					}
					// Venues without a known distance come first
					Collections.sort(valuesList, new Comparator<EatDrink>() {

						@Override
						public int compare(EatDrink ev1, EatDrink ev2) {

							if (ev1.getDestination() == null
									&& ev2.getDestination() != null) {
								return -1;
							} else if (ev1.getDestination() != null
									&& ev2.getDestination() == null) {
								return 1;
							} else if (ev1.getDestination() == null
									&& ev2.getDestination() == null) {
								return 0;
							} else {
								return ev1.getDestination().compareTo(
										ev2.getDestination());
							}

						}
					});

					results.values = valuesList;
					results.count = valuesList.size();
				}

			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Runs on the UI thread. The list is cleared first, so a null result leaves zero rows
			// rather than the old ones.
			modifiedData.clear();
			if (results.values != null)
				modifiedData.addAll((List<EatDrink>) results.values);
			notifyDataSetChanged();
		}
	}

}
