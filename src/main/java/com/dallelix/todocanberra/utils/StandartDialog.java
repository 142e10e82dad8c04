/*
 * Builds simple dialogs and tracks the last progress dialog so it can be closed later without
 * holding a reference.
 */
package com.dallelix.todocanberra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class StandartDialog {
	/**
	 * Only the most recently created progress dialog is kept here.
	 */
	private static ProgressDialog progress;
	public static AlertDialog.Builder createDialog(Activity activity, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		// A null listener means Ok just dismisses the dialog.
		builder.setNeutralButton("Ok", null);
		return builder;
	}
	
	public static ProgressDialog createProgressDialog(Activity activity, String title, boolean cancelable){
		progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(title);
		progress.setCancelable(cancelable);
		return progress;
	}
	
	/**
	 * Does nothing if no progress dialog was ever created.
	 */
	public static void closeProgressDialog(){
		if(progress != null)
		progress.cancel();
	}
}
