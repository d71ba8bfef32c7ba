/*
 * Subclass of the SDK listener type j, built with the main activity. The two no-argument callbacks
 * do nothing, and the error callback shows the error's text in a short toast on that activity.
 */
package com.galretra.discounts.deals.a;

import android.widget.Toast;

import com.galretra.discounts.deals.MainFragmentActivity;
import com.galtafen.sdk.j;
import com.galtafen.sdk.k;

public class AdErrorListener extends j {
    private MainFragmentActivity activity;

    public AdErrorListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public boolean a(k error) {
        String errorMessage = error.toString();
        Toast.makeText(activity, "Error: " + errorMessage, Toast.LENGTH_SHORT).show();
        return true;
    }
}
