/*
 * Binds events to list rows, filters them, and sorts them on request. The caller's list stays in
 * originalData, and the rows are read from a separate copy, modifiedData. CategoryFilter rebuilds
 * that copy and notifies the view. getView colours each row by priority, shows the event name and
 * a formatted date or time, and loads the thumbnail. The arrow is hidden when the adapter is built
 * with withArrow set to false.
 */
package com.dallelix.todocanberra.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallelix.todocanberra.db.Events;
import com.talnelin.thecanberraguide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EventsAdapter extends ArrayAdapter<Events> {

	private int layoutResourceId;
	private Context context;
	
	public List<Events> modifiedData;
	public List<Events> originalData;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public CategoryFilter filter;
	/**
	 * Applies to every row. When false, each row's arrow is set to GONE; when true, the arrow's
	 * visibility is left as inflated.
	 */
	private boolean withArrow;
	
	 private SimpleDateFormat mDateFormat;
	 private SimpleDateFormat mDateFormatAllDay;
	 private SimpleDateFormat mDefaultFormat;

	public EventsAdapter(Context context, int layoutResourceId,
			List<Events> data, DisplayImageOptions options,
			ImageLoader imageLoader,boolean withArrow) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;

		this.modifiedData = copyList(data);
		this.originalData = data;
		this.options = options;
		this.imageLoader = imageLoader;
		this.withArrow=withArrow;
		
		// "HH" is the 24-hour field, so an afternoon time reads as one, in the default locale.
		mDateFormat = new SimpleDateFormat("HH:mm, MMMMM dd");
		
		// Four or more 'M' characters give the full month name, so this shows the month name
		// followed by the two-digit day.
		mDateFormatAllDay = new SimpleDateFormat("MMMMM dd");
		
		// Parses eventDate + " " + eventTime, so the date must be yyyy-MM-dd and the time
		// HH:mm:ss.
		mDefaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ViewHolder holder = null;

		if (row == null) {
			// The context must be an Activity, or this cast fails.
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
			holder.llayout_events_item=(LinearLayout) row.findViewById(R.id.ll_events_item);
		
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		if (!modifiedData.isEmpty()) {
			Events attractions = modifiedData.get(position);
			try{
				// The colours are set on every bind, so a recycled row takes on the colours of its
				// new event. If this block throws a NullPointerException, the row keeps its
				// previous colours.
				Log.i("Priority", "" + attractions.getPriority());
				// Priority 99 rows are drawn on white, the rest on blue
				if (attractions.getPriority() == 99) {
					holder.llayout_events_item.setBackgroundColor(Color
							.parseColor("#FFFFFF"));
					holder.txtTitle.setTextColor(Color
							.parseColor("#000000"));
					holder.description.setTextColor(Color
							.parseColor("#000000"));
				} else {
					holder.llayout_events_item.setBackgroundColor(Color
							.parseColor("#60A6D6"));
					holder.txtTitle.setTextColor(Color
							.parseColor("#ffffff"));
					holder.description.setTextColor(Color
							.parseColor("#ffffff"));
				}
				
			}catch(NullPointerException e)
			{
				e.printStackTrace();
			}
			
			
			holder.txtTitle.setText(attractions.getEvent_name());
			
			
			try {
				

				// Events with this exact name get no date text, and neither does a date that does
				// not parse, so a reused row shows none of another event's.
				holder.description.setText("");
				if (!attractions.getEvent_name().equals(
						"30 Minute Highlight Tour")) {

					// A time of exactly midnight, "00:00:00", counts as all day, so only the month
					// and day are shown.
					if (attractions.getEventTime().equals("00:00:00")) {
						// The time part is midnight here, so only the date matters for the "All
						// Day" text.
						Date date = mDefaultFormat.parse(attractions.getEventDate()+" "+attractions.getEventTime());
						if(date!=null)
						{
							
						holder.description
						.setText("All Day "+mDateFormatAllDay.format(date));
						}

					} else {
						Date date = mDefaultFormat.parse(attractions.getEventDate()+" "+attractions.getEventTime());
						if(date!=null)
						{
							
						// A time of "14:30:00" is shown as "14:30, " followed by the full month
						// name and the day.
						holder.description
								.setText(mDateFormat.format(date));
						}
					}

				}
				 

			} catch (ParseException e) {
				// On a parse failure, the description text stays empty.
				e.printStackTrace();
			}

			// The thumbnail is loaded by the shared image loader into this row's image view with
			// the given options.
			imageLoader.displayImage(attractions.getEventThumbnail(),
					holder.imgIcon, options);

		}
		if(!withArrow){
			holder.arrow.setVisibility(View.GONE);
		}
		return row;
	}
	
	@Override
	public Filter getFilter() {
	    // Created on first request and then reused, so every call gets the same filter.
	    if (filter == null)
	        filter = new CategoryFilter();
	    return filter;
	    }
	
	@Override
	public int getCount() {
		return this.modifiedData.size();
	}

	@Override
	public Events getItem(int position) {
		return this.modifiedData.get(position);
	}

	/**
	 * Makes a shallow copy: a new list holding the same event objects.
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
		public LinearLayout llayout_events_item;
		
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Resets the visible rows to the full list without notifying the view; the caller must notify
	 * afterwards.
	 */
	public void update()
	{
		modifiedData.clear();
		modifiedData.addAll(originalData);
	}
	/**
	 * Filters by "ALL", "A-Z" or an event category name.
	 */
	private class CategoryFilter extends Filter {

	    @Override
	    protected FilterResults performFiltering(CharSequence constraint) {
	        List<Events> list = originalData;

	        FilterResults results = new FilterResults();
	        
	        String searchCategory=constraint.toString().toLowerCase();
	        if(constraint.toString().equalsIgnoreCase("ALL"))
	        {
	        	ArrayList<Events> valuesList=new ArrayList<Events>();
	        	for (int i = 0; i < list.size(); i++) {
	        	      final Events item = list.get(i);
	        	 valuesList.add(item);
	        	}
	        	// Orders by priority, lowest value first. Collections.sort is stable, so events
	        	// with equal priority keep their order from originalData.
	        	Collections.sort(valuesList, new Comparator<Events>() {
		        	   

        			@Override
        			public int compare(Events ev1, Events ev2) {
	
        				
							return Long.compare(ev1.getPriority(), ev2.getPriority());
						}
					});
	        	
              	results.values =   valuesList;
	        	results.count =    valuesList.size();
	        }else if (searchCategory.equalsIgnoreCase("A-Z")) {
	        	
	        	List<Events> valuesList=new ArrayList<Events>();
	        	for (int i = 0; i < list.size(); i++) {
	        	      final Events item = list.get(i);
	        	 valuesList.add(item);
	        	}
				
		        	Collections.sort(valuesList, new Comparator<Events>() {
		        	   

						@Override
						public int compare(Events ev1, Events ev2) {
							// Orders by event name, ignoring case.
							return ev1.getEvent_name().compareToIgnoreCase(ev2.getEvent_name());
						}
					});
	        	
             	results.values =   valuesList;
	        	results.count =    valuesList.size();

	        } else {
	        	List<Events> valuesList=new ArrayList<Events>();
	            for (int i = 0; i < list.size(); i++) {
	              final Events item = list.get(i);
	              
	              // Matches the constraint as a case-insensitive substring of the event's single
	              // category string, and then sorts the matches by priority.
	              if (item.getEventCategory().toLowerCase().contains(searchCategory.toLowerCase()) ) {
	            	  valuesList.add(item);
	              }
	            }
	        
          
							
	        	Collections.sort(valuesList, new Comparator<Events>() {
					
							   @Override
								public int compare(Events ev1, Events ev2) {
	
									return Long.compare(ev1.getPriority(), ev2.getPriority());
							   }
						});
	        	results.values =   valuesList;
	        	results.count =    valuesList.size();
	        	}
	        return results;
	    }

	    @Override
	    protected void publishResults(CharSequence constraint, FilterResults results) {
	   	
	    	// Runs on the UI thread. The visible list is refilled in place, then both change
	    	// notifications are sent so the list redraws from the new contents.
	    	modifiedData.clear();
	        if (results.values != null)
	        modifiedData.addAll((List<Events>) results.values);
	        
	        notifyDataSetChanged();
	        notifyDataSetInvalidated();
	        
	    }
}

}
