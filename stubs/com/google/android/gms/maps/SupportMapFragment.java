/*
 * Stand-in for Google Maps Android API v2's SupportMapFragment (Play services, not served here):
 * a support fragment, usable from a <fragment> tag, whose view is a plain surface for its map.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here; the library's getMap gives null when Google Play services is not available.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout surface = new FrameLayout(inflater.getContext()) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				post(new Runnable() {
					@Override
					public void run() {
						map.render();
					}
				});
			}
		};
		surface.setBackgroundColor(Color.rgb(0xcd, 0xe6, 0xc8));
		map.attach(surface);
		return surface;
	}

	@Override
	public void onDestroyView() {
		map.attach(null);
		super.onDestroyView();
	}
}
