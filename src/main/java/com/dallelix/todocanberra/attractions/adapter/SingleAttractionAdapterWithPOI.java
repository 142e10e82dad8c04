/*
 * Inflates the row layout only when no recycled view is offered, and caches its title and
 * description views in a ViewHolderForPOI tag; each call then fills them from modifiedData at that
 * position. The superclass holds the caller's list, while rows come from the list made by
 * SingleAttractionAdapter.copyList. update() refreshes that list from the caller's.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallelix.todocanberra.db.PointsOfInterest;
import com.talnelin.thecanberraguide.R;

import java.util.List;

/**
 * Adapter over points of interest, like SingleAttractionAdapter: rows are drawn from a copy of the
 * caller's list, which update() takes again.
 */
public class SingleAttractionAdapterWithPOI extends ArrayAdapter<PointsOfInterest> {
    private Context context;
    private int layoutResourceId;
    private List<PointsOfInterest> originalData;
    private List<PointsOfInterest> modifiedData;

    public SingleAttractionAdapterWithPOI(Context context, int layoutResourceId, List<PointsOfInterest> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.modifiedData = SingleAttractionAdapter.copyList(data);
        originalData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolderForPOI holder;

        if (view == null) {
            // Casts the context to Activity, so the adapter must be built with an Activity or the
            // first row throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing the parent with attachToRoot false applies the row's XML layout params
            // without adding the row to the list.
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolderForPOI();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            view.setTag(holder);
        } else {
            holder = (ViewHolderForPOI) view.getTag();
        }
        // Rows come from modifiedData, but getCount uses the superclass's list, which is the
        // caller's. The two must be the same size, and update() restores that after the caller
        // changes its list.
        PointsOfInterest point = modifiedData.get(position);
        holder.title.setText(point.getAttraction_name());
        holder.description.setText(point.getAttraction_description());
        return view;
    }

    /**
     * Takes the caller's list again; callers call notifyDataSetChanged afterwards.
     */
    public void update() {
        // Clears and refills in place, so the list object itself is never replaced.
        modifiedData.clear();
        modifiedData.addAll(originalData);
    }
}
