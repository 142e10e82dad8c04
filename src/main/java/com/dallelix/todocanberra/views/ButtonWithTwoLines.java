/*
 * Builds a day button as a vertical LinearLayout with two bold centred TextViews: a large first
 * line and a smaller second line. The second line reads "TODAY" when the first line is today's day
 * number and the stored month is the current month. One constructor sets the month and fills the
 * parent; the other sets a fixed width and height and leaves month at 0.
 */
package com.dallelix.todocanberra.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ButtonWithTwoLines {


	/**
	 * Sizes are in sp, since setTextSize(float) uses scaled pixels.
	 */
	private final float sizeFirstLine=25;
	private final float sizeSecondLine = 14;

	private Context context;
	private String nameLineFirst;
	private String nameLineSecond;
	private ColorStateList colorText;
	private int color;
	private int month;
	private int height;
	private int width;

	public ButtonWithTwoLines(Context context,
			String nameLineFirst,
			String nameLineSecond, 
			ColorStateList colorText, 
			int color, int month) {

		this.context = context;
		this.nameLineFirst = nameLineFirst;
		this.nameLineSecond = nameLineSecond;
		this.colorText = colorText;
		this.color = color;
		this.month = month;
	}

	public ButtonWithTwoLines(Context context,
			String nameLineFirst,
			String nameLineSecond, 
			ColorStateList colorText, 
			int color, int width, int height) {

		this.context = context;
		this.nameLineFirst = nameLineFirst;
		this.nameLineSecond = nameLineSecond;
		this.colorText = colorText;
		this.color = color;
		this.height = height;
		this.width = width;
	}


	public LinearLayout getBtn(){

		LinearLayout layoutDay = new LinearLayout(context);

		LinearLayout.LayoutParams dayParams = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

		// The fixed size applies only when both dimensions are nonzero. If either is zero, the
		// first constructor's match-parent size stays.
		if((height!=0)&&(width!=0))
			dayParams = 
			new LinearLayout.LayoutParams(
					width,
					height);


		// The 3-pixel side margins keep neighbouring buttons apart.
		dayParams.setMargins(3, 0, 3, 0);

		// Both text views carry the same weight of 6, so they split the height evenly.
		LinearLayout.LayoutParams numberTextParams = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT,6);

		LinearLayout.LayoutParams abbrTextParams = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT,6);

		layoutDay.setLayoutParams(dayParams);
		layoutDay.setOrientation(LinearLayout.VERTICAL);
		layoutDay.setGravity(Gravity.CENTER_VERTICAL);


		TextView numberDay = new TextView(context);
		numberDay.setGravity(Gravity.CENTER);
		numberDay.setText(nameLineFirst);
		numberDay.setTextSize(sizeFirstLine);
		numberDay.setLayoutParams(numberTextParams);
		numberDay.setTypeface(null, Typeface.BOLD);


		// Month is zero-based, matching the month field.
		int dayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int monthNumber = Calendar.getInstance().get(Calendar.MONTH);

		TextView abbrDay = new TextView(context);

		// nameLineFirst must parse as an integer, or parseInt throws NumberFormatException. With
		// the width and height constructor, month is 0, so "TODAY" can appear only in January.
		if((dayNumber==Integer.parseInt(nameLineFirst))&&(monthNumber == month)){
			abbrDay.setText("TODAY");
		}else{
			abbrDay.setText(nameLineSecond);
		}		
		abbrDay.setGravity(Gravity.CENTER);
		abbrDay.setTextSize(sizeSecondLine);
		abbrDay.setLayoutParams(abbrTextParams);
		abbrDay.setTypeface(null, Typeface.BOLD);

		// When colorText is set, it overrides the plain color for both lines.
		if(this.colorText==null){
			abbrDay.setTextColor(color);
			numberDay.setTextColor(color);
		}else{
			abbrDay.setTextColor(colorText);
			numberDay.setTextColor(colorText);	
		}
		layoutDay.addView(numberDay);
		layoutDay.addView(abbrDay);

		return layoutDay;
	}
}
