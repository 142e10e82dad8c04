/*
 * Map overlay base class that shows one pop-up balloon view for a tapped item, and keeps balloons
 * from several such overlays on the same map from showing at once. On the first tap it creates the
 * balloon, and later taps reuse it: each tap fills it from the item, anchors it at the item's
 * point and pans the map there. A tap elsewhere hides every balloon. Subclasses supply items
 * through createItem and size, and may declare onBalloonTap, which is wired to the balloon's inner
 * area by reflection.
 */
package com.dallelix.todocanberra.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.talnelin.thecanberraguide.R;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> {

		/**
		 * Marker given to the constructor; its intrinsic height is used to offset the balloon from
		 * the item's point.
		 */
		Drawable dr;
	    protected MapView mapView;
	    protected BalloonOverlayView balloonView;
		protected View clickRegion;	    
	    protected int viewOffset;
		/**
		 * Taken once from mapView in the constructor, so mapView must not be null at construction,
		 * and used to pan to the tapped item.
		 */
		final MapController mc;
		
	    /**
	     * Create a new BalloonItemizedOverlay
	     * 
	     * @param defaultMarker - A bounded Drawable to be drawn on the map for each item in the overlay.
	     * @param mapView - The view upon which the overlay items are to be drawn.
	     */
	    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	    	super(defaultMarker);
	    	
	    	dr = defaultMarker; 
	    	this.mapView = mapView;
	    	viewOffset = 0;
	    	mc = mapView.getController();
	    }
	
		/**
		 * Stores the offset between the marker and the bottom of the information
		 * balloon. The default is 0.
		 */
		public void setBalloonBottomOffset(int pixels) {
			viewOffset = pixels;
		}
		
		/**
	     * Override this method to handle a "tap" on a balloon. By default, does nothing
	     * and returns false.
		 */
		protected boolean onBalloonTap(int index) {
			return false;
		}

		/**
		 * Depends on createItem returning a non-null item for index. The base createItem returns
		 * null, so subclasses override it.
		 */
		protected boolean onTap(int index) {
			 
			 int thisIndex = index;

		     GeoPoint point = createItem(index).getPoint();
		     
		     Point pixels = new Point();
		     // When mapView is null nothing is shown, yet the method still returns true, so the
		     // tap counts as handled.
		     if (mapView != null)
		     {
		     mapView.getProjection().toPixels(point, pixels);  
		     pixels.y -= dr.getIntrinsicHeight();  
		     
		     boolean isRecycled;
		     // The balloon view is built once per overlay and kept. clickRegion is its inner
		     // layout, which later receives the touch listener. isRecycled decides below whether
		     // to update the layout or add the view to the map.
		     if (balloonView == null) {
		    	 balloonView = new BalloonOverlayView(mapView.getContext(), -dr.getIntrinsicHeight());
		    	 clickRegion = balloonView.findViewById(R.id.balloon_inner_layout);
		    	 isRecycled = false;
		     }
		     else{
		    	 isRecycled = true;
		     }
		
		     // The balloon stays hidden while its data and listener change, and is made visible
		     // again only after that.
		     balloonView.setVisibility(View.GONE);
		     
		     List<Overlay> mapOverlays = mapView.getOverlays();
		     // With only one overlay on the map there is no other balloon to hide.
		     if (mapOverlays.size() > 1) {
		    	 hideOtherBalloons(mapOverlays);
		     }
		     
		     balloonView.setData(createItem(index));
		     
		     // Width and height wrap the content. MODE_MAP ties the position to the geo point, so
		     // the balloon moves with the map when it is panned.
		     MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
		    		 												   MapView.LayoutParams.WRAP_CONTENT, 
		    		 												   point, 
		    		 												   -dr.getIntrinsicHeight(),
		    		 												    100, 0);
		     params.mode = MapView.LayoutParams.MODE_MAP;
		     
		     setBalloonTouchListener(thisIndex);
		     
		     balloonView.setVisibility(View.VISIBLE); 
		     
		     // A reused view is already a child of mapView, so only its layout params change.
		     // Adding it again would fail, because an Android view can have only one parent.
		     if (isRecycled) {
		    	 balloonView.setLayoutParams(params);  
		     } else {
		    	 mapView.addView(balloonView, params); 
		     }
		            
		     // Pans so the tapped item's point moves to the centre of the map.
		     mc.animateTo(point);
		     }
		     return true;
		 }
		 /**
		  * The base version has no items. Subclasses override it to return the item at index, as
		  * ItemizedOverlay and onTap expect.
		  */
		 protected OverlayItem createItem(int index) {
			return null;
		}
		@Override
		/**
		 * When the user taps the map, hide
		 * any open balloons
		 */
		public boolean onTap(GeoPoint p, MapView mapView) {
			// Hides the balloons of every balloon overlay on this.mapView before the normal
			// ItemizedOverlay handling, which calls onTap(int) when an item is hit and so can show
			// a new balloon.
			hideAllBaloons(this.mapView.getOverlays());
			return super.onTap(p, mapView);
		}

		/**
		 * Reports zero items. Subclasses override it together with createItem, since
		 * ItemizedOverlay reads both when populate runs.
		 */
		public int size() {
			return 0;
		}
		/**
		 * Hide the balloon
		 */
		private void hideBalloon() {
			if (balloonView != null)
				balloonView.setVisibility(View.GONE);
		}
		
		/**
		 * Hide a balloon if it is for another 
		 * balloon overlay, otherwise ignore it
		 */
		protected void hideOtherBalloons(List<Overlay> overlays) {
			
			for (Overlay overlay : overlays) {
				// Skips this overlay, so that its own balloon, about to be refilled, is left
				// alone.
				if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
					((BalloonItemizedOverlay<?>) overlay).hideBalloon();
				}
			}
		}
		
		
		/**
		 * Hide the balloons of all balloon overlays, including this one
		 */
		public void hideAllBaloons(List<Overlay> overlays) {
			
			for (Overlay overlay : overlays) {
				if (overlay instanceof BalloonItemizedOverlay<?> ) {
					((BalloonItemizedOverlay<?>) overlay).hideBalloon();
				}
			}
		}

		/**
		 * Sets the onTouchListener for the balloon being displayed, calling the
		 * overridden onBalloonTap if implemented.
		 */
		protected void setBalloonTouchListener(final int thisIndex) {
			
			// getDeclaredMethod looks only in the runtime class itself, not in its superclasses.
			// So only a class that declares onBalloonTap gets a touch listener; otherwise
			// NoSuchMethodException ends the method. clickRegion must already be set, as both
			// onTap methods ensure.
			try {
				@SuppressWarnings("rawtypes")
				Class c = this.getClass();
				@SuppressWarnings("unchecked")
				Method m = c.getDeclaredMethod("onBalloonTap", int.class);
				
				if (m != null) {
					clickRegion.setOnTouchListener(new OnTouchListener() {
						
						public boolean onTouch(View v, MotionEvent event) {
							
							// The pressed look is drawn on balloon_main_layout, found through the
							// parent of the touched view. If that layout is missing, the touch is
							// not consumed.
							View l =  ((View) v.getParent()).findViewById(R.id.balloon_main_layout);
							if (l == null) {
								return false;
							}
							Drawable d = l.getBackground();
							
							// A down event sets the pressed state on the background and consumes
							// the event, so the matching up event also arrives here. The up event
							// clears the state and then calls onBalloonTap with the index captured
							// when this listener was set.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								int[] states = {android.R.attr.state_pressed};
								if (d.setState(states)) {
									d.invalidateSelf();
								}
								return true;
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								int newStates[] = {};
								if (d.setState(newStates)) {
									d.invalidateSelf();
								}
								// call overridden method
								onBalloonTap(thisIndex);
								return true;
							} else
								return false;
						}
						
					});
				}
			} catch (SecurityException e) {
				// The exception is only logged, and the balloon is left without a touch listener.
				Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection SecurityException");
			} catch (NoSuchMethodException e) {
				// method not overridden - do nothing
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			// super.draw always receives shadow as false, whatever the caller passes.
			super.draw(canvas, mapView, false);
		}
}
