/* Stand-in for Google Mobile Ads' PublisherAdView (an ad service, not rebuilt): a plain banner. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PublisherAdView extends TextView {

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("Advertisement");
	}

	/**
	 * Loads nothing here; the library fetches an ad into the view.
	 */
	public void loadAd(PublisherAdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
