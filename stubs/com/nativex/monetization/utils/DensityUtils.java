// Stand-in for NativeX's DensityUtils (ad SDK, not served): px/dp conversion by display density.
package com.nativex.monetization.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {
	public static int convertPxToDp(int px) {
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	public static int pxToDp(Context context, int px) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
