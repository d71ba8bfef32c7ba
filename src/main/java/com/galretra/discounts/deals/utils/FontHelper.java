/*
 * Applies bundled typefaces to TextViews, and most variants also rescale the text by a multiplier
 * read from MojoPrefs. Each typeface is loaded from assets on first use and cached in a static
 * field shared by every call in the process.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.galretra.discounts.deals.R;

public class FontHelper {
	/**
	 * Lazily created and static, so one Typeface object is reused by all Bebas variants.
	 */
	static Typeface bebasTypeface=null;	
	static Typeface titilliumTypeface=null;
	public static void applyBebasFont(TextView tv,Context c)
	{
		MojoPrefs prefs=new MojoPrefs(c);
		if(bebasTypeface==null)
			bebasTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/bebas.ttf");
		if(tv!=null)
			tv.setTypeface(bebasTypeface);
		// getTextSize returns pixels, while the one-argument setTextSize takes sp. The new size is
		// therefore the pixel size times the multiplier, read as sp. For example, 16px with
		// multiplier 1.5 becomes 24sp.
		tv.setTextSize(tv.getTextSize()*prefs.getFontMult2());
	}
	
	public static void applyBebasButtonFont(TextView tv,Context c)
	{
		MojoPrefs prefs=new MojoPrefs(c);
		if(bebasTypeface==null)
			bebasTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/bebas.ttf");
		if(tv!=null)
			tv.setTypeface(bebasTypeface);
		// Button size starts from a dimension resource in pixels plus 2 and is halved after
		// scaling. For example, 28px + 2 = 30, and with multiplier 1 the result is 15sp.
		float tSize=c.getResources().getDimension(R.dimen.abc_text_size_button_material)+2;
		tv.setTextSize(tSize*prefs.getFontMult2()/2);
	}
	
	public static void applyBebasScaledFont(TextView tv,Context c)
	{		
		MojoPrefs prefs=new MojoPrefs(c);
		if(bebasTypeface==null)
			bebasTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/bebas.ttf");
		if(tv!=null)
			tv.setTypeface(bebasTypeface);
		// Sets the size in dip: pixel size times getFontMult divided by 4. For example, 40px with
		// multiplier 2 gives 20dip.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,tv.getTextSize()*prefs.getFontMult()/4);
	}
	
	/**
	 * Sets only the typeface and leaves the size unchanged.
	 */
	public static void applyTitilliumFont(TextView tv,Context c)
	{
		if(titilliumTypeface==null)
			titilliumTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/titilliumreg.ttf");
		if(tv!=null){
			tv.setTypeface(titilliumTypeface);
		}
	}
	
	public static void applyTitilliumButtonFont(TextView tv,Context c)
	{
		MojoPrefs prefs=new MojoPrefs(c);
		if(titilliumTypeface==null)
			titilliumTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/titilliumreg.ttf");
		if(tv!=null){
			tv.setTypeface(titilliumTypeface);
			// Unlike the Bebas button variant, this adds no 2 and resizes only a non-null view.
			float tSize=c.getResources().getDimension(R.dimen.abc_text_size_button_material);
			tv.setTextSize(tSize*prefs.getFontMult2()/2);
		}
	}
}
