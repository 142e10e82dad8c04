/*
 * Displays a map bitmap in a zoomable touch view with tag bitmaps placed over it, and reports
 * which tag a single tap lands on. setTagHolder drives setup: setBackMap loads the background
 * through the subclass's loadBitmapFromFile, then initOverlays builds one OverlayInfo per tag,
 * centred at the tag's x and y scaled by the background's size, and finally hands the background
 * to the view. onSingleTap hit-tests the overlays list against the current view matrix, and
 * dispose recycles the overlay bitmaps and empties that list.
 */
package com.dallelix.androidcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dallelix.androidcontrols.data.MapTag;
import com.dallelix.androidcontrols.data.RouteCoord;
import com.dallelix.androidcontrols.data.TagHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MapOverlayView extends ImageViewTouch {

	List<MapTag> tags;
	/**
	 * Background map bitmap; overlay centres and tap rectangles are computed in its pixel space.
	 */
	Bitmap bmp;
	
	private Matrix mapMatrix;
	Paint mPaint;
	TagHolder map;
	List<OverlayInfo> overlays;
	Context mContext;
	/**
	 * Receives the tag of the overlay that a single tap hit.
	 */
	public static interface OnOverlayClickListener {
		public void onClick(MapTag tag);
	}
	
	OnOverlayClickListener clickListener;
	public void setClickListener(OnOverlayClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	
	public MapOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMapView(context); 
	}

	public MapOverlayView(Context context) {
		super(context);
		initMapView(context); 
	}
	private void initMapView(Context context)
	{
		mPaint = new Paint();
		mContext=context;
		overlays=new ArrayList<MapOverlayView.OverlayInfo>();
	}
 
	 
	
	/**
	 * map must be non-null. The background loads first because initOverlays does nothing while bmp
	 * is null. The overlays of a map set before are released first, so taps find only this map's
	 * tags.
	 */
	public void setTagHolder(TagHolder map)
	{
		for (OverlayInfo ov : overlays)
			if (ov.bmp != null && !ov.bmp.isRecycled())
				ov.bmp.recycle();
		overlays.clear();
		this.map=map;
		this.tags = map.getTags(); 
		setBackMap();
		initOverlays();
	}

	private void initOverlays( )
	{
		
		// Without a background nothing is built: no overlays are created and no image is set, so
		// taps fall through to the parent.
		if (bmp == null)
			return;

		RouteCoord bl = map.getBottomLeft();
		RouteCoord br = map.getBottomRight();
		RouteCoord tl = map.getTopLeft();

		// Determinant of the 3x3 matrix whose rows are (longitude, latitude, 1) for bl, tl and br;
		// the nine values below are its adjugate in row order, so scaling them by d gives the
		// inverse. Collinear corners make det 0 and d infinite.
		double det = bl.getLongitude()  * (tl.getLatitude() - br.getLatitude()) - bl.getLatitude()  * (tl.getLongitude() - br.getLongitude()) + (tl.getLongitude() * br.getLatitude() - br.getLongitude() * tl.getLatitude());
		double d = 1.0 / det;

		double[] inverse = {
				tl.getLatitude() - br.getLatitude(), br.getLatitude() - bl.getLatitude(), bl.getLatitude() - tl.getLatitude(),
				br.getLongitude() - tl.getLongitude(), bl.getLongitude() - br.getLongitude(), tl.getLongitude() - bl.getLongitude(),
				tl.getLongitude() * br.getLatitude() - tl.getLatitude() * br.getLongitude(), bl.getLatitude() * br.getLongitude() - bl.getLongitude() * br.getLatitude(), bl.getLongitude() * tl.getLatitude() - bl.getLatitude() * tl.getLongitude() };

		for (int i = 0; i < inverse.length; i++)
			inverse[i] *= d;
		
		float ta = (float) (inverse[2] * bmp.getWidth());
		float tb = (float) (inverse[1] * bmp.getHeight());
		float tc = (float) (inverse[5]  * bmp.getWidth());
		float td = (float) (inverse[4]  * bmp.getHeight());
		float tx = (float) (inverse[8]  * bmp.getWidth());
		float ty = (float) (inverse[7]  * bmp.getHeight());

		mapMatrix = new Matrix();
		float[] matrixData = { ta, tb, 0, tc, td, 0, tx, ty, 1 };
		mapMatrix.setValues(matrixData);
  
		// A null tag list leaves the overlay list empty while the background is still shown.
		if(map.getTags()!=null){
			for (MapTag t : map.getTags()) {
				// Each tag is loaded on its own: an exception skips only that tag and the loop
				// goes on.
				try {

					// Tag coordinates are fractions of the background, e.g. x 0.5 and y 0.25 on an
					// 800x600 map give the centre (400, 150).
					PointF pnt = new PointF(t.getX()  * bmp.getWidth(), t.getY()* bmp.getHeight());
					OverlayInfo ol = new OverlayInfo();
					
					ol.bmp = loadBitmapFromFile(t.getFileName());
					 
					ol.center = pnt;
					ol.tag = t;
					overlays.add(ol);
					System.runFinalization();
					System.gc();

				} catch (Exception e) {
					e.printStackTrace( );
				}
			}
		}
		
		this.setImageBitmapReset(bmp, true);
		
		
		
	}
	private void setBackMap()
	{
		String imagePath=map.getFileName();
		try {
			// If loading throws, the trace is printed and bmp keeps whatever it held before this
			// call.
			bmp=loadBitmapFromFile(imagePath);
		} catch (Exception e) {
			e.printStackTrace( );
		}
	}
	/**
	 * Pairs an overlay bitmap with its centre in background pixels and the tag it stands for.
	 */
	class OverlayInfo {
		/**
		 * Hit test in the overlay's own pixel coordinates: a point off the bitmap, or on a pixel
		 * whose ARGB value is 0, counts as outside.
		 */
		public boolean isInside(float x2, float y2)
		{
			int x=(int) x2,y=(int) y2;

			int pix=0;
			if (x >= 0 && y >=0 && x<=bmp.getWidth()-1 && y <=bmp.getHeight()-1)
			   pix=bmp.getPixel(x, y);
			
			return pix!=0;
		}

		Bitmap bmp;

		PointF center;

		MapTag tag;
	}
	
	


	public  abstract Bitmap loadBitmapFromFile(String fileName);
	

	
	
 @Override
protected void onDraw(Canvas canvas) {
	 super.onDraw(canvas);
}
@Override
public boolean onSingleTap(MotionEvent e) {
	// One rectangle is reused for every overlay; each pass rewrites all four sides before mapping
	// it.
	RectF dest=new RectF(0,0,0,0);
	Matrix mat=getImageViewMatrix();
		for (OverlayInfo ol:overlays)
		{
			 // Overlay bounds in background pixels, centred on ol.center, which mapRect then turns
			 // into screen coordinates through the current view matrix.
			 dest.left=ol.center.x-ol.bmp.getWidth()/2;
			 dest.right=ol.center.x+ol.bmp.getWidth()/2;
			 dest.top=ol.center.y-ol.bmp.getHeight()/2;
			 dest.bottom=ol.center.y+ol.bmp.getHeight()/2;
			 
			   mat.mapRect(dest);
			  
			   // map the tap back into the overlay bitmap and hit-test on its opaque pixels
			   float dsc=dest.width()/ol.bmp.getWidth();      
			   // dsc is the on-screen scale: a 20x20 overlay at (100, 50) under a 2x matrix with
			   // no offset gives dest (180, 80)-(220, 120) and dsc 2, so a tap at (190, 100) reads
			   // pixel (5, 10).
			   int x=(int) ((e.getX()-dest.left)/dsc);
			   int y=(int) ((e.getY()-dest.top)/dsc);
			   int pix=0;
			   if (x>=0 && y>=0 && x<=ol.bmp.getWidth()-1 && y<=ol.bmp.getHeight()-1)
				   pix=ol.bmp.getPixel(x, y);
			   
			   	// Overlays are tested in tag order and the first non-zero pixel hit wins; it
			   	// consumes the tap even when no listener is set.
			   	if (pix!=0)
				{
			   		if (clickListener!=null)
							clickListener.onClick(ol.tag);
				   	return true;
				}
		}
	
	// A tap that hits no overlay goes to the parent's handling.
	return super.onSingleTap(e);
}

@Override
public void dispose()
	{
	super.dispose();
	this.setImageBitmap(null);
		// Clears the shown image, then recycles each overlay bitmap not already recycled and
		// empties the list so later taps find nothing.
		if (overlays!=null)
		{

			for (OverlayInfo ov:overlays)
			{
				if (ov.bmp!=null
						&& !ov.bmp.isRecycled()
						)
					ov.bmp.recycle();
				
			}
			overlays.clear();
		}
		
		System.runFinalization();
		System.gc();
	}

}
