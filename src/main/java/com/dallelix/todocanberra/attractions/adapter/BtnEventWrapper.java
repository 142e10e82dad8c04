/*
 * Supplies a view inflated from the btn_events_at_this_attr layout, and sets its id to
 * BTN_EVENT_WRAPPER each time getView builds one.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dallelix.todocanberra.utils.Constants;
import com.talnelin.thecanberraguide.R;

public class BtnEventWrapper extends IWrapper{

	 private LayoutInflater inflater;
	
	public BtnEventWrapper(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(Context context) {		
		setID(Constants.BTN_EVENT_WRAPPER);		
		return inflater.inflate(R.layout.btn_events_at_this_attr, null);
	}


}
