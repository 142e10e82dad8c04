/*
 * Holds app-wide static constants: four integer codes for wrapper kinds, plus string keys for
 * Twitter, Facebook, a generic API and Google Maps.
 */
package com.dallelix.todocanberra.utils;

public class Constants {
	
	/**
	 * The four wrapper codes take distinct values 1 to 4, so any comparison against them picks out
	 * exactly one kind.
	 */
	public static final int CALENDAR_WRAPPER = 1;
	public static final int EVENT_WRAPPER = 2;
    public static final int POI_WRAPPER = 3;
    public static final int BTN_EVENT_WRAPPER = 4;
    
    //Twitter Keys
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET ="YOUR_TWITTER_CONSUMER_SECRET";
    
    //Facebook Keys
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String FACEBOOK_APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";
	
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String APP_ID =  "YOUR_APP_ID";
	
	//Key for GoogleMaps API
	public static final String MAP_API_KEY = "YOUR_MAP_API_KEY";
		
	

}
