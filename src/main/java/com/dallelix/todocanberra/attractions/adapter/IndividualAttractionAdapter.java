/*
 * Passes 0 as the layout to ArrayAdapter because getView never inflates one. Each call asks that
 * position's IWrapper for a brand-new view, built with the stored context.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter over the caller's list of rows. Each row builds its own view, so views are not reused.
 */
public class IndividualAttractionAdapter extends ArrayAdapter<IWrapper> {

	private Context context;

	public IndividualAttractionAdapter(Context context, List<IWrapper> items) {
		super(context, 0, items);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(context);
	}
}
