/*
 * Reads the image size from the CoverflowWidget styleable once, in the constructor, into
 * package-visible fields. Changing the attributes later does not update them.
 */
package com.dallelix.androidcontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.dallelix.androidcontrolslibrary.R;

/**
 * Gallery of its adapter's items, each shown at the image size given by the imageWidth and
 * imageHeight attributes.
 */
@SuppressWarnings("deprecation")
public class CoverFlowWidget extends Gallery {

	/**
	 * Pixel fallback for either dimension when the layout leaves that attribute out.
	 */
	private static final int DEFAULT_IMAGE_SIZE = 100;

	int imageWidth;
	int imageHeight;

	public CoverFlowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverflowWidget);
		imageWidth = a.getDimensionPixelSize(R.styleable.CoverflowWidget_imageWidth, DEFAULT_IMAGE_SIZE);
		imageHeight = a.getDimensionPixelSize(R.styleable.CoverflowWidget_imageHeight, DEFAULT_IMAGE_SIZE);
		// Both values are read before this line because the TypedArray may not be used once it is
		// recycled.
		a.recycle();
	}
}
