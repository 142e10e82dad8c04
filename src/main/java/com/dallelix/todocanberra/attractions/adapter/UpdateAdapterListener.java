/*
 * Declares a single no-argument update() callback; implementers decide what it does.
 */
package com.dallelix.todocanberra.attractions.adapter;

public interface UpdateAdapterListener {
    public void update();
}
