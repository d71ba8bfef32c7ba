package com.nativex.monetization.mraid;

import android.graphics.Rect;
import android.widget.ImageView;

/**
 * This class contains the Rect which determines the size and position of the 
 * close button.  It also can clamp itself to an area defined by another Rect.
 * The rect contains a default rect and an optional customRect.
 */
class CloseButtonRect 
{
	/**
	 * The default Rect used for this close button
	 */
	private Rect rect;
	
	/**
	 * A custom Rect used for this close button
	 */
	private Rect customRect;
	
	/**
	 * Constructs a CloseButtonRect with default rect values
	 * @param defaultRect the default values to use for this rect
	 */
	public CloseButtonRect(Rect defaultRect) 
	{
		rect = defaultRect;
	}
	
	/**
	 * Returns the custom Rect if one was set, otherwise the Rect which was
	 * passed in during construction or set using setRect.
	 * @return the rect used
	 */
	public Rect getRect(int id) 
	{
		// The id argument is not used; a custom rect always wins over the default.
		return (customRect != null ? customRect : rect);
	}
	
	/**
	 * Sets the Rect values of this CloseButtonRect
	 * @param rect the rect values to use
	 */
	public void setRect(Rect rect) 
	{
		this.rect = rect;
	}
	
	/**
	 * Clamps the dimensions of a Rect to within a bounding Rect.
	 * Forces the rect left, top, right, bottom to be within the bounding rect, 
	 * and ensures the dimensions of the Rect are at least the same 
	 * as the view's measured dimensions.
	 * @param view the view that will draw itself with the clamped rect
	 * @param boundingRect the bounding rect which clamps the rect being drawn
	 */
	public void clampToBounds(ImageView view, Rect boundingRect) 
	{
		// Only the default rect is clamped; a custom rect is left as is.
		if (rect != null) 
		{	
			// Forces width/height to be at least as big as view
			// Shifts the rectangle to be inside the bounding rect
			if (rect.width() < view.getMeasuredWidth()) 
				rect.right = rect.left + view.getMeasuredWidth();
			if (rect.height() < view.getMeasuredHeight()) 
				rect.bottom = rect.top + view.getMeasuredHeight();
			// Moving the rect left by its overflow keeps its width, e.g. right 120 with bound 100
			// moves left from 80 to 60.
			if (rect.right > boundingRect.right) 
			{
				rect.left -= rect.right - boundingRect.right;
				rect.right = boundingRect.right;
			}
			if (rect.bottom > boundingRect.bottom) 
			{
				rect.top -= rect.bottom - boundingRect.bottom;
				rect.bottom = boundingRect.bottom;
			}
			// Run after the shift, so a rect wider than the bounds ends up clipped to the bounding
			// width.
			if (rect.left < boundingRect.left)
				rect.left = boundingRect.left;
			if (rect.top < boundingRect.top) 
				rect.top = boundingRect.top;
					
		}
	}

	/**
	 * Sets the custom close button rect values
	 * @param rect the rect values to use
	 */
	public void setCustomRect(Rect rect) 
	{
		this.customRect = rect;
	}

}
