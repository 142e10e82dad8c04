/*
 * Builds the balloon view from the balloon_map_overlay layout and then shows an OverlayItem's
 * title and snippet in it. setData can be called again to reuse one balloon for another item.
 */
package com.dallelix.todocanberra.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.talnelin.thecanberraguide.R;

/**
 * The balloon shown over a map item: its title and snippet, lifted by the given offset above the
 * item's point.
 */
public class BalloonOverlayView extends FrameLayout {

	private TextView title;
	private TextView snippet;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// Only a negative offset adds bottom padding, because Math.max clips at zero: an offset of
		// -12 gives 12 px of padding, while 0 or 8 give none.
		setPadding(0, 0, 0, Math.max(0, -balloonBottomOffset));
		LayoutInflater.from(context).inflate(R.layout.balloon_map_overlay, this);
		// These lookups work only because the layout was inflated into this view on the line
		// above.
		title = (TextView) findViewById(R.id.balloon_item_name);
		snippet = (TextView) findViewById(R.id.balloon_item_subtitle);
	}

	public void setData(OverlayItem item) {
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
	}
}
