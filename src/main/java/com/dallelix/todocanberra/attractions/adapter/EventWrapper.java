/*
 * Shows a title and description in a view inflated from the points_of_interest_list layout, and
 * sets its id to EVENT_WRAPPER each time the view is built.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallelix.todocanberra.utils.Constants;
import com.talnelin.thecanberraguide.R;

public class EventWrapper extends IWrapper {

	private String mTitle;
	private String mDescription;
	private LayoutInflater inflater;
	private View mView;
	
	public EventWrapper(Context mContext,String title,String decription) {	
		this.mTitle = title;
		this.mDescription = decription;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(Context context) {
		// Each call inflates a fresh view and replaces mView. The thumbnail view is left unchanged.
		mView = inflater.inflate(R.layout.points_of_interest_list, null);
		setID(Constants.EVENT_WRAPPER);
		// Both texts are set on each new view, so every call returns a fully filled view.
		TextView mTitleTextView = (TextView) mView.findViewById(R.id.points_list_title);
		TextView mDescriptionTextView = (TextView) mView.findViewById(R.id.points_list_text);
		
		mTitleTextView.setText(mTitle);
		mDescriptionTextView.setText(mDescription);
		
		return mView;
	}


}
