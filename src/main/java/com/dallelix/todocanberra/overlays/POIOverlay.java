/*
 * Balloon overlay for facilities. Each addOverlay call turns a Facilities record into an
 * ExtendedOverlayItem at its coordinates, keeping the item and the record at the same index in two
 * parallel lists. Callers add items and then call callPopulate, so that ItemizedOverlay reads size
 * and createItem again. Tapping an item shows the shared balloon unless viewButton is set, records
 * an analytics event naming the facility's category, and pans the map. Tapping the balloon hides
 * all balloons and passes the record and its index to the registered onPOIItemClick listener.
 */
package com.dallelix.todocanberra.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.db.CategoryFacilities;
import com.dallelix.todocanberra.db.Facilities;
import com.talnelin.thecanberraguide.R;

import java.util.ArrayList;
import java.util.List;

public class POIOverlay extends BalloonItemizedOverlay<OverlayItem> {
	/**
	 * mItems and mOverlays are parallel: index i of both belongs to the same facility, and
	 * createItem, onTap and onBalloonTap all rely on this. Both lists only grow, since nothing
	 * here removes entries.
	 */
	List<OverlayItem> mItems = new ArrayList<OverlayItem>();
	List<Facilities> mOverlays = new ArrayList<Facilities>();
	Bitmap poi;
	onPOIItemClick onClickListener;
	private Settings save = Settings.getInstance();
	Drawable d;
	/**
	 * Read from the Settings singleton once, when the overlay is built.
	 */
	GoogleAnalyticsTracker tracker = save.getTracker();
	/**
	 * Every addOverlay call replaces this list, so it holds the category list that came with the
	 * last facility added.
	 */
	List<CategoryFacilities> categoryFacilities = new ArrayList<CategoryFacilities>();
	Paint paint=new Paint();
	public boolean viewButton = false;
	/**
	 * Hides the mapView field of BalloonItemizedOverlay. Both constructors end up setting the two
	 * fields to the same view.
	 */
	MapView mapView;
	
	public POIOverlay(MapView m, Drawable defaultMarker) {
		super(defaultMarker, m); 
		
		// populate runs while mItems is still empty, so the overlay starts with zero items. The
		// field initialisers have already run by this point, because they run right after super
		// returns.
		populate();
		
		this.mapView = m;
	    
	    paint.setTextAlign(Paint.Align.CENTER);
	    paint.setTextSize(12f);
	} 

	public POIOverlay(MapView m, Drawable defaultMarker, boolean b) {
		super(defaultMarker, m);
		populate();
		
		this.mapView = m;
	    
	    paint.setTextAlign(Paint.Align.CENTER);
	    paint.setTextSize(12f);
	}
	
	public void setOnClickListener(onPOIItemClick li){
		this.onClickListener = li;
	}
	
	public interface onPOIItemClick{
		void onPOIClick(Facilities fac, int index);
	}
	
	public OverlayItem addOverlay(String title, Facilities gp, boolean showPicker
			, List<CategoryFacilities> listCategory_id){
		
	    // Coordinates arrive as text in degrees and are scaled to microdegrees for GeoPoint, so
	    // "-35.28" becomes -35280000; the int cast truncates toward zero. Text that is not a
	    // number makes parseDouble throw NumberFormatException.
	    GeoPoint gridPoint = new GeoPoint(
				(int)(Double.parseDouble(gp.getLatitude()) * 1E6), 
				(int)(Double.parseDouble(gp.getLongitude())* 1E6));
				
		GeoPoint startPoint = gridPoint; 	
	   
		GeoPoint point = new GeoPoint(startPoint.getLatitudeE6(), startPoint.getLongitudeE6());

		// The snippet is the address text built by makeAddressStr.
		ExtendedOverlayItem extendedOverlayItem = new ExtendedOverlayItem(point, title, makeAddressStr(gp));
		extendedOverlayItem.setShowPicker(showPicker);
	    
		mItems.add(extendedOverlayItem); 
	    mOverlays.add(gp);
	    this.categoryFacilities = listCategory_id;
	    return extendedOverlayItem; 
	}
	
	private String makeAddressStr(Facilities fac){
		// Joins the address parts with ", ". Line one always comes first; line two, suburb and
		// postcode are added only when not empty. For example, "1 Main St" with an empty line two,
		// suburb "City" and postcode "2600" gives "1 Main St, City, 2600", and with an empty
		// postcode the text ends in ", ". A null part throws.
		StringBuilder address = new StringBuilder(fac.getAddressLineOne());
		address.append(", ");
		if(!fac.getAddressLineTwo().equals("")){
			address.append(fac.getAddressLineTwo()).append(", ");
		}
		if(!fac.getSuburbName().equals("")){
			address.append(fac.getSuburbName()).append(", ");
		}
		if(!fac.getAddressPostalCode().equals("")){
			address.append(fac.getAddressPostalCode());
		}

		return address.toString();
	}

	/**
	 * Short form that always sets showPicker to true.
	 */
	public OverlayItem addOverlay(String title, Facilities gp,List<CategoryFacilities> listCategoryFacilities) {
		return addOverlay(title, gp, true, listCategoryFacilities);
	}
	
    @Override 
	protected OverlayItem createItem(int index) {
	    // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
	    OverlayItem item = mItems.get(index);
        return item;
	}

	@Override
	public int size() {
		return mItems.size(); 
	}	
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow){
		super.draw(canvas, mapView, shadow);
	}
	
	public boolean onTap(GeoPoint p, MapView mapView){
		return super.onTap(p, mapView);
	}
	
	public void onTap(OverlayItem item){
		// Finds the item's position with equals, so the first equal item wins, and then shows its
		// balloon as a tap would.
		int index = mItems.indexOf(item);
		onTap(index);
	}
	 @Override
     protected boolean onBalloonTap(int index) {
		// Hides every balloon, this one included, before passing the listener the facility at the
		// tapped index.
		hideAllBaloons(this.mapView.getOverlays());
		if(onClickListener!=null){
        	onClickListener.onPOIClick(mOverlays.get(index),index);
        }
        // Returns the base result, which is false.
        return super.onBalloonTap(index);
	}

     /**
      * Replaces the base tap handling. The balloon gets a positive marker-height offset and is
      * placed bottom-centre on the point, and the tap is recorded as an analytics event. The
      * method returns true even when it shows nothing, so every tap counts as handled.
      */
     public boolean onTap(int index) {
    	 OverlayItem point = getItem(index);
	
		 int thisIndex = index;
	     
	     // Setting viewButton to true turns off balloons for taps, and a null item or map also
	     // skips everything.
	     if (!viewButton && point != null && mapView != null) {	    	 
			     GeoPoint gpoint = point.getPoint();
			     boolean isRecycled;
			     if (balloonView == null) {
			    	 balloonView = new BalloonOverlayView(mapView.getContext(), dr.getIntrinsicHeight());
			    	 clickRegion = balloonView.findViewById(R.id.balloon_inner_layout);
			    	 isRecycled = false;
			     }
			     else{
			    	 isRecycled = true;
			     }
			     
			     balloonView.setVisibility(View.GONE);
			     
			     List<Overlay> mapOverlays = mapView.getOverlays();
			     if (mapOverlays.size() > 1) {
			    	 hideOtherBalloons(mapOverlays);
			     }
			     
			     // The balloon's own layout decides the vertical offset: 0 when
			     // small_balloon_main_layout is present and 5 otherwise, aligned bottom-centre on
			     // the point in both cases.
			     View smallBalloon=balloonView.findViewById(R.id.small_balloon_main_layout);
			     balloonView.setData(createItem(index));
			     
			     MapView.LayoutParams params;
			     if(smallBalloon!=null)
			     {
			    	params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
	 											   MapView.LayoutParams.WRAP_CONTENT, 
	 											   gpoint, 0 , 0, MapView.LayoutParams.BOTTOM_CENTER); 
			     }
			     else
			     {
			    	params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
			    		 												   MapView.LayoutParams.WRAP_CONTENT, 
			    		 												   gpoint, 
			    		 												   0,
			    		 												    5, MapView.LayoutParams.BOTTOM_CENTER);
			     }
			     params.mode = MapView.LayoutParams.MODE_MAP;
			     
			     setBalloonTouchListener(thisIndex);
			     
			     balloonView.setVisibility(View.VISIBLE);
			     
			     if (isRecycled) { 
			    	 balloonView.setLayoutParams(params);
			    	 // Makes the map lay out the reused balloon again with its new params.
			    	 balloonView.requestLayout();
			     } else {
			    	 mapView.addView(balloonView, params);
			     }
			     // mOverlays holds the facilities in item order, so the tapped index finds its own.
			     Facilities fac = mOverlays.get(index);
			     CategoryFacilities cat = new CategoryFacilities();
			     if(categoryFacilities!=null){
			     	// A linear search over the category list. When several ids match, the last one
			     	// wins; with no match, cat stays the freshly made CategoryFacilities.
			     	for(int i=0;i<categoryFacilities.size();i++){
				     	if(categoryFacilities.get(i).getId().equals(fac.getCategory_id())){
				     		cat = categoryFacilities.get(i);
				     	}
			     	}
			     }
			     // The event is sent only when the address and the category name are both
			     // non-null. Its label joins them with a hyphen, so category "Parks" and address
			     // "1 Main St" give "Parks-1 Main St".
			     if (fac.getAddressLineOne()!=null && cat.getCategory_name()!=null){
			    	 tracker.trackEvent("facility", "map_view",cat.getCategory_name() + "-" + fac.getAddressLineOne(), 0);
			     }
			     GeoPoint gpoint1 = new GeoPoint(gpoint.getLatitudeE6(), gpoint.getLongitudeE6());
			     mc.animateTo(gpoint1);
	     }
		 return true;
     }
     
     public void callPopulate(){
    	 // ItemizedOverlay learns of items added through addOverlay only when populate runs again,
    	 // so callers call this after adding.
    	 populate();
     }
	
}
