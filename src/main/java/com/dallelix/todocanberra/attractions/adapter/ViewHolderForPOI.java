/*
 * Caches a row's title and description text views for reuse.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.widget.TextView;

class ViewHolderForPOI {
    public TextView title;
    public TextView description;
}
