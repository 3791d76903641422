package com.lansalia.kids1;

import android.graphics.Rect;
import android.util.Log;

/**
 * Hotspot
 *
 */
public class Hotspot 
{
	private Rect mHotspot = new Rect();
	
	// The game mode the hot spot is in
	private int mWhichGameMode;
	
	// The return gamemode after the hotspot has been clicked
	private int mReturnHotSpot;

	/**
	 * Constructor
	 * 
	 * @param whichGameMode   Game mode this hot spot is in
	 * @param returnHotSpot   Return value after pressed
	 * @param LEFT    left edge
	 * @param TOP     top edge
	 * @param RIGHT   right edge
	 * @param BOTTOM  bottom edge
	 */
	public Hotspot(final int whichGameMode,
				   final int returnHotSpot,
			 	   final int LEFT,			
			 	   final int TOP,		
			 	   final int RIGHT,		
			 	   final int BOTTOM)
	{
		// Edge order is not checked. With left greater than right, or top greater than bottom, no
		// point matches.
		mHotspot.left = LEFT;
		mHotspot.right = RIGHT;
		mHotspot.top = TOP;
		mHotspot.bottom = BOTTOM;
		mWhichGameMode = whichGameMode;
		mReturnHotSpot = returnHotSpot;
	}

	/**
	 * Determine if this hot spot is pressed. 
	 * 
	 * @param whichGameMode
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isHot(final int whichGameMode, 
					  final int x, 
					  final int y)
	{
		Log.w("DEBUG", "y="+ String.valueOf(y) + ", hotspot.top=" + String.valueOf(mHotspot.top));
		// Matches only in its own game mode. All four edges are inclusive, so a point on the right
		// or bottom edge counts, unlike with Rect.contains.
		if ((whichGameMode == mWhichGameMode) &&
			(x >= mHotspot.left) && (x <= mHotspot.right) &&
			(y >= mHotspot.top) && (y <= mHotspot.bottom)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getReturnHotspot()
	 * 
	 * @return The return hotspot on next screen
	 */
	public int getReturnHotSpot()
	{
		return mReturnHotSpot;
	}

	/**
	 * scalePoints
	 * 
	 * Scale the points of this hotspot by multiplier
	 * 
	 * @param multiplier  multiplier
	 */
	public void scalePoints(float multiplier)
	{
		// scale points
		mHotspot.left   *= multiplier;
		// Each compound assignment truncates back to int, so a left of 15 scaled by 1.5 becomes
		// 22. Repeated calls compound the scaling.
		mHotspot.right  *= multiplier;
		mHotspot.top    *= multiplier;
		mHotspot.bottom *= multiplier;
	}
}
