/*
 * Backs a list of attractions, binding each row's name, thumbnail, a colour scheme picked by
 * priority, and its distance in kilometres from the user's location. Two lists are kept:
 * originalData, which is the list passed in, and modifiedData, a separate copy that the rows,
 * getCount and getItem all read. The filter rebuilds modifiedData from a text constraint. "ALL"
 * and "A-Z" take every attraction, "Near Me" orders the current rows by distance, and any other
 * text keeps the attractions whose category contains it. Every result except "Near Me" is sorted
 * by ascending priority.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallelix.todocanberra.db.Attractions;
import com.talnelin.thecanberraguide.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttractionsAdapter extends ArrayAdapter<Attractions> {
	/**
	 * Unfiltered source, the same list object handed to the ArrayAdapter super constructor.
	 */
	public List<Attractions> originalData = null;
	/**
	 * Must be a separate list from originalData, because publishResults and update clear it;
	 * clearing a shared list would also empty the source.
	 */
	public List<Attractions> modifiedData = null;
	private int layoutResourceId;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * User position in microdegrees. When it is null, rows show a fixed message and "Near Me"
	 * produces an empty result.
	 */
	private GeoPoint myLocation;
	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		public ImageView imgIcon;
		public TextView txtTitle;
		public TextView description;
		public ImageView arrow;
		public LinearLayout llayout_attractions_item;
	}

	public AttractionsAdapter(Context context, int layoutResourceId, List<Attractions> data,DisplayImageOptions options,ImageLoader imageLoader,GeoPoint myLocation) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.originalData = data;
		modifiedData = copyList(data);
		this.options = options;
		this.imageLoader = imageLoader;
		this.myLocation = myLocation;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// Only a new row is inflated and searched for its views; a recycled convertView reuses the
		// holder stored in its tag.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.imgIcon = (ImageView) row.findViewById(R.id.events_list_image);
			holder.txtTitle = (TextView) row.findViewById(R.id.events_list_title);
			holder.description = (TextView) row.findViewById(R.id.events_list_description);
			holder.arrow = (ImageView) row.findViewById(R.id.events_list_torightarrow);
			holder.llayout_attractions_item = (LinearLayout) row.findViewById(R.id.ll_attractions_item);
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}
		if (!modifiedData.isEmpty()) {
			Attractions attractions = modifiedData.get(position);
			holder.txtTitle.setText(attractions.getName());
			Log.i("Priority", attractions.getPriority() + "");
			// Priority 99 gets a white background with black text; every other priority gets the
			// other colour with white text. Both branches set all three values, so a recycled row
			// never keeps the colours of its previous item.
			if (attractions.getPriority() == 99) {
				holder.llayout_attractions_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.txtTitle.setTextColor(Color.BLACK);
				holder.description.setTextColor(Color.BLACK);
			} else {
				holder.llayout_attractions_item.setBackgroundColor(Color.parseColor("#CD284A"));
				holder.txtTitle.setTextColor(Color.WHITE);
				holder.description.setTextColor(Color.WHITE);
			}
			if(myLocation!=null){
				Location firstLoc = new Location("");
				// Dividing by 1E6 turns GeoPoint microdegrees into the degrees that Location
				// expects.
				firstLoc.setLatitude(myLocation.getLatitudeE6()/1E6);
				firstLoc.setLongitude(myLocation.getLongitudeE6()/1E6);
	
				Location secondLoc = new Location("");
				// Attraction coordinates are strings; a non-numeric value throws
				// NumberFormatException while the row is being bound.
				secondLoc.setLatitude(Double.parseDouble(attractions.getLatitude()));
				secondLoc.setLongitude(Double.parseDouble(attractions.getLongitude()));
	
				// distanceTo returns metres, so 1534.7 m becomes 1.5347 km and is shown as "1.535
				// km"; String.format uses the default locale, so the decimal separator can differ.
				float destination = firstLoc.distanceTo(secondLoc);
				destination = destination / 1000;
				String formatted = String.format("%.3f", destination);
				String measure = "km";
				String setDestination = new StringBuilder(formatted).append(" ").append(measure).toString();
				holder.description.setText(setDestination);
			}else{
				holder.description.setText("Not available calculated is destination.");
			}
			
			
			imageLoader.displayImage(attractions.getAttractionThumbnail(), holder.imgIcon, options);
		}
		return row;

	}

	@Override
	public Filter getFilter() {
		// Created on first request and then reused for every later filter call.
		if (filter == null)
			filter = new CategoryFilter();
		return filter;
	}

	public CategoryFilter filter;

	@Override
	public int getCount() {
		// Counts the filtered rows, not the source list.
		return modifiedData.size();
	}

	@Override
	public Attractions getItem(int position) {
		return modifiedData.get(position);
	}

	private class CategoryFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The category branches read originalData, so each filter starts from the full set and
			// not from the previous result.
			List<Attractions> list = originalData;
			FilterResults results = new FilterResults();

			// Calls toString on constraint, so a null constraint throws here; callers must pass
			// text.
			String searchCategory = constraint.toString().toLowerCase();

			// Matched without regard to case. Collections.sort is stable, so items with equal
			// priority keep their source order.
			if (constraint.toString().equalsIgnoreCase("ALL")) {
				final ArrayList<Attractions> valuesList = new ArrayList<Attractions>();
				for (int i = 0; i < list.size(); i++) {
					Attractions item = list.get(i);
					valuesList.add(item);

				}

				Collections.sort(valuesList, new Comparator<Attractions>() {
					@Override
					public int compare(Attractions ev1, Attractions ev2) {
						return Long.compare(ev1.getPriority(), ev2.getPriority());
					}
				});
				results.values = valuesList;
				results.count = valuesList.size();
				return results;
			} else if (searchCategory.equalsIgnoreCase("A-Z")) {
				// Builds the same full, priority-sorted copy as the "ALL" branch.
				final ArrayList<Attractions> valuesList = new ArrayList<Attractions>();
				for (int i = 0; i < list.size(); i++) {
					Attractions item = list.get(i);
					valuesList.add(item);
				}
				Collections.sort(valuesList, new Comparator<Attractions>() {
					@Override
					public int compare(Attractions ev1, Attractions ev2) {
										return Long.compare(ev1.getPriority(), ev2.getPriority());
					}
				});

				results.values = valuesList;
				results.count = valuesList.size();
				return results;

			} else if (!searchCategory.equalsIgnoreCase("Near Me")) {
				// Keeps items whose category contains the constraint, ignoring case; "park"
				// matches "Parks & Gardens". The result is then sorted by priority.
				final ArrayList<Attractions> valuesList = new ArrayList<Attractions>();
				for (int i = 0; i < list.size(); i++) {
					Attractions item = list.get(i);
					if (item.getCategory().toLowerCase().contains(searchCategory.toLowerCase())) {
						valuesList.add(item);
					}

				}
				Collections.sort(valuesList, new Comparator<Attractions>() {
					@Override
					public int compare(Attractions ev1, Attractions ev2) {
							return Long.compare(ev1.getPriority(), ev2.getPriority());
					}
				});
				results.values = valuesList;
				results.count = valuesList.size();
				return results;

			} else {
				// Walks the currently shown rows, stores each distance in km on the item through
				// setDestination, and sorts nearest first. Because the items are shared objects,
				// the stored distance is also visible through originalData.
				if(myLocation!=null){
					final ArrayList<Attractions> valuesList = new ArrayList<Attractions>();
					for (int i = 0; i < modifiedData.size(); i++) {
						Attractions item = modifiedData.get(i);
						Location firstLoc = new Location("");
						firstLoc.setLatitude(myLocation.getLatitudeE6() / 1E6);
						firstLoc.setLongitude(myLocation.getLongitudeE6() / 1E6);
	
						Location secondLoc = new Location("");
						secondLoc.setLatitude(Double.parseDouble(item.getLatitude()));
						secondLoc.setLongitude(Double.parseDouble(item.getLongitude()));
	
						float destination = firstLoc.distanceTo(secondLoc);
						destination = destination / 1000;
						item.setDestination(destination);
						valuesList.add(item);
	
					}
					Collections.sort(valuesList, new Comparator<Attractions>() {
						@Override
						public int compare(Attractions ev1, Attractions ev2) {
							return ev1.getDestination().compareTo(ev2.getDestination());
						}
					});
					results.values = valuesList;
					results.count = valuesList.size();
					return results;
				}
			}

			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// A null results.values, as in "Near Me" without a location, leaves the list empty
			// after the clear.
			modifiedData.clear();
			if (results.values != null)
				modifiedData.addAll((List<Attractions>) results.values);
			notifyDataSetChanged();
		}
	}

	/**
	 * Shallow copy: a new list that holds the same Attractions objects.
	 */
	public static <T> List<T> copyList(List<T> source) {
		List<T> dest = new ArrayList<T>();
		for (T item : source) {
			dest.add(item);
		}
		return dest;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Restores every row from originalData in source order but does not notify the list, so
	 * callers must call notifyDataSetChanged to redraw.
	 */
	public void update() {
		modifiedData.clear();
		modifiedData.addAll(originalData);
	}
}
