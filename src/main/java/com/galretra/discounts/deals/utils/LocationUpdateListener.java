/*
 * Adapts LocationListener to the resolver: only onLocationChanged passes anything on, and the
 * resolver decides what each fix does.
 */
package com.galretra.discounts.deals.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each new fix to the resolver, which acts on the first one only.
 */
final class LocationUpdateListener implements LocationListener {
    final LocationResolver resolver;

    LocationUpdateListener(LocationResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onLocationChanged(Location location) {
        resolver.resolveLocation(location);
    }

    /**
     * Provider status and on/off events are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
