/*
 * Caches one list row's image and text views, kept in the row's tag for reuse.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView txtTitle;
    public TextView description;
    public TextView description2;
    public ImageView imgIcon;
}
