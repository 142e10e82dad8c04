/*
 * Binds a list of Events to list rows. Each row is inflated from the given layout, filled with the
 * event's name and description, and gets its thumbnail from the image loader. The caller's list
 * backs the ArrayAdapter base and is kept as originalData, while getView reads rows from a private
 * copy; update() refills that copy from the caller's list. A ViewHolder stored in each row's tag
 * lets recycled rows skip view lookups.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallelix.todocanberra.db.Events;
import com.talnelin.thecanberraguide.R;

import java.util.ArrayList;
import java.util.List;

public class SingleAttractionAdapter extends ArrayAdapter<Events> {
    private Context context;
    private int layoutResourceId;
    private List<Events> originalData;
    private List<Events> modifiedData;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SingleAttractionAdapter(Context context, int layoutResourceId, List<Events> data,
                                   DisplayImageOptions options, ImageLoader imageLoader) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        // Shallow copy, so later changes to the caller's list reach the displayed rows only
        // through update().
        this.modifiedData = copyList(data);
        originalData = data;
        this.options = options;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) view.findViewById(R.id.points_list_image);
            holder.txtTitle = (TextView) view.findViewById(R.id.points_list_title);
            holder.description = (TextView) view.findViewById(R.id.points_list_text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // With an empty copy, the row's views keep whatever content they already had.
        if (!modifiedData.isEmpty()) {
            Events events = modifiedData.get(position);
            holder.txtTitle.setText(events.getEvent_name());
            holder.description.setText(events.getEventDescription());

            imageLoader.displayImage(events.getEventThumbnail(), holder.imgIcon, options);

        }
        // Only the first row shows the header line, also in a row view reused from another
        view.findViewById(R.id.header_line_for_attr).setVisibility(position != 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged itself, so call that afterwards for the list to redraw.
     */
    public void update() {
        modifiedData.clear();
        modifiedData.addAll(originalData);

    }

    /**
     * Returns a new ArrayList holding the same element references in the same order; a null source
     * throws NullPointerException in the loop.
     */
    public static <T> List<T> copyList(List<T> source) {
        List<T> dest = new ArrayList<T>();
        for(T item: source) {
            dest.add(item);
        }
        return dest;
    }
}
