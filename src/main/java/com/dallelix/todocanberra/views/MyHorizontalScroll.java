/*
 * A horizontal scroll view that, after every layout pass, scrolls so that a chosen button in its
 * inner LinearLayout sits 10 pixels from the left edge.
 */
package com.dallelix.todocanberra.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MyHorizontalScroll extends HorizontalScrollView {

	/**
	 * A value of -1 turns off the automatic scroll.
	 */
	private int showChildIndex = -1;
	
	public MyHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public int getShowChildIndex() {
		return showChildIndex;
	}

	public void setShowChildIndex(int showChildIndex) {
		this.showChildIndex = showChildIndex;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The layout runs first so that the child positions are known before reading the hit
		// rectangle.
		super.onLayout(changed, l, t, r, b);
		if(showChildIndex != -1) {			
			try {
				LinearLayout btnContainer = (LinearLayout) getChildAt(0);
				Rect rct = new Rect();
				View v = btnContainer.getChildAt(showChildIndex);
				v.getHitRect(rct);
				scrollTo(rct.left-10, 0);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}	
}
