/*
 * Adapter base for a cover-flow widget: the standard getView forwards to an abstract overload that
 * also receives the widget's imageWidth and imageHeight, read on each call.
 */
package com.dallelix.androidcontrols;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseCoverFlowAdapter extends BaseAdapter {
    CoverFlowWidget widget;

    public BaseCoverFlowAdapter(CoverFlowWidget widget) {
        this.widget = widget;
    }
 public View getView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent, widget.imageWidth, widget.imageHeight);
    }
    public abstract View getView(int position, View convertView, ViewGroup parent, int w, int h);
}
