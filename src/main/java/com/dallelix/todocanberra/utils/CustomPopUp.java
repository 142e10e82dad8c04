/*
 * Shows the popupcategories layout in a PopupWindow hung below the given anchor view, then sets
 * its position and size to fixed values.
 */
package com.dallelix.todocanberra.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talnelin.thecanberraguide.R;

public class CustomPopUp  {
@SuppressLint("NewApi")
public static void initPop(Activity context,  View v){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Inflate the view from a predefined XML layout
        View layout = inflater.inflate(R.layout.popupcategories, (ViewGroup) context.findViewById(R.layout.tab_navigation));

        // A PopupWindow built from only a content view starts with zero width and height.
        PopupWindow pw = new PopupWindow(layout);

        pw.showAsDropDown(v);
       
        // The later update therefore gives the shown popup its size: 700 by 80 pixels at offset
        // 0,0.
        pw.update(0, 0, 700, 80);
        
    }	
}
