/*
 * Shows a title and description in a view inflated from the poi_adapter_view layout, and sets its
 * id to POI_WRAPPER each time the view is built.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallelix.todocanberra.utils.Constants;
import com.talnelin.thecanberraguide.R;

public class POIWrapper extends IWrapper {

	private String mTitle;
	private String mDescription;
	private LayoutInflater inflater;
	
	public POIWrapper(Context mContext,String title,String decription) {	
		this.mTitle = title;
		this.mDescription = decription;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(Context context) {
		// Inflated with no parent on every call; nothing is kept, so each call returns a new,
		// fully filled view.
		View view = inflater.inflate(R.layout.poi_adapter_view, null);
		setID(Constants.POI_WRAPPER);
		TextView mTitleTextView = (TextView) view.findViewById(R.id.title);
		TextView mDescriptionTextView = (TextView) view.findViewById(R.id.description);
		
		
		mTitleTextView.setText(mTitle);
		mDescriptionTextView.setText(mDescription);
		
		return view;
	}


}
