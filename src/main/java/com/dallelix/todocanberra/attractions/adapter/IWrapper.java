/*
 * Subclasses build a row's view on demand and record the row's type through setID, which is
 * protected so only they can set it. The id stays 0 until setID runs.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.content.Context;
import android.view.View;

/**
 * One row of IndividualAttractionAdapter. getView sets the ID that tells the row's type: 1
 * calendar, 2 event, 3 point of interest, 4 button.
 */
public abstract class IWrapper {

	private int id;

	public abstract View getView(Context context);

	public int getID() {
		return id;
	}

	protected void setID(int id) {
		this.id = id;
	}
}
