/*
 * Implements the SDK listener interface w by showing a short toast on the given context for each
 * of its four callbacks. The callback that takes a v argument shows that argument's toString().
 */
package com.galretra.discounts.deals;

import android.content.Context;
import android.widget.Toast;

import com.woobi.v;
import com.woobi.w;

public class WoobiOffersListener implements w {
	private Context context;

	public WoobiOffersListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void a() {
		Toast.makeText(context, "Initialized Woobi", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void a(v ex) {
		Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void b() {
		Toast.makeText(context, "onShowOffers", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void c() {
		Toast.makeText(context, "onClosePopup", Toast.LENGTH_SHORT).show();
	}
}
