/*
 * Works out the device's country, region, locality and address line from a location fix. It stores
 * the country in preferences, then sends message 0 to the main activity's helper handler. The
 * constructor checks the GPS and network providers. With neither enabled, with no cached fix, or
 * on any error, it falls back at once to the locale's country. Otherwise it resolves a cached fix
 * or waits for a GPS update. The resolved flag makes resolveLocation ignore any fix after the
 * first accepted one.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Message;
import android.provider.Settings;

import com.galretra.discounts.deals.MainFragmentActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A utility class responsible for providing device id and current location
 */

public class LocationResolver {
    /**
     * These are static, so every instance shares them, and each new instance resets country,
     * adminArea, locality and address in its constructor.
     */
    private static String deviceId = "12345",
            fallbackPhone = "9999999999", country, locality, adminArea, address;
    /**
     * Set true before the store-and-notify step, on every path. resolveLocation skips any location
     * while it is true.
     */
    public boolean resolved;
    private MojoPrefs preferences;
    private Context context;
    /**
     * Registered only when GPS is on, network is off and GPS has no cached fix. It is removed by
     * resolveLocation for a GPS fix, or by stopUpdates.
     */
    LocationListener locationListener = new LocationUpdateListener(this);
    private LocationManager locationManager;

    /**
     * Try to resolve current location
     *
     * @param context Application context
     */
    public LocationResolver(Context context) {
        this.context = context;
        preferences = new MojoPrefs(context); // Preference storage
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Each instance starts from the configured locale's country code. That value is the result
        // unless geocoding finds a better one.
        country = "";
        if (country == null || country.length() == 0) {
            country = context.getApplicationContext().getResources().getConfiguration().locale.getCountry();
        }
        adminArea = "";
        locality = "";
        address = "";
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With neither provider on there is nothing to wait for, so the locale country is
            // stored and the flow starts at once.
            if (!isGPSEnabled && !isNetworkEnabled) {
                resolved = true; // No providers
                preferences.setLocalCountry(country);
                // calling main helper to start flow
                Message.obtain(MainFragmentActivity.getMainHelper(), 0).sendToTarget();
            } else {
                // GPS is tried first. The network fix is consulted only when GPS has none and the
                // network provider is on.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (isNetworkEnabled && location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    // resolved is still false at this point, so a null network fix always takes
                    // the fallback.
                    if (location == null && !resolved) {
                        resolved = true; // No known location
                        preferences.setLocalCountry(country);
                        // calling main helper to start flow
                        Message.obtain(MainFragmentActivity.getMainHelper(), 0).sendToTarget();
                    } else if (!resolved){
                        resolveLocation(location);
                    }
                } else {
                    // With no cached fix, the first GPS fix reaches resolveLocation through the
                    // listener.
                    if (location == null)
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    // For a null location this call does nothing, and the instance stays
                    // unresolved until a fix arrives.
                    resolveLocation(location);
                }
            }
        } catch (Exception e) {
            // Any exception during lookup or registration also stores the locale country and
            // starts the flow.
            e.printStackTrace();
            resolved = true;
            preferences.setLocalCountry(country);
            // calling main helper to start flow
            Message.obtain(MainFragmentActivity.getMainHelper(), 0).sendToTarget();
        }
    }

    final void resolveLocation(Location location) {
        if (location != null && !resolved) {
            // Set before the slow geocoding so that later fixes, including further GPS updates,
            // are ignored.
            resolved = true;
            try {
                // only remove GPS updates
                if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                    locationManager.removeUpdates(locationListener);
                }
            } catch (Exception e) {}
            List<Address> address1;
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                try {
                    address1 = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1); // get current location Info
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed first lookup is retried once. An IOException from the retry is
                    // caught below, which keeps the locale country.
                    address1 = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1); // get current location Info
                }
                // Only the first address is used. On an empty list, the locale country stays.
                if (address1.size() > 0) {
                    // update local variables
                    locality = address1.get(0).getLocality();
                    adminArea = address1.get(0).getAdminArea();
                    // The code is replaced by the full country name when that name is non-blank.
                    // The stored value may therefore be either form, e.g. "FR" or "France".
                    country = address1.get(0).getCountryCode();
                    address = address1.get(0).getAddressLine(0);
                    String countryName = address1.get(0).getCountryName();
                    if (countryName != null && countryName.trim().length() > 0) {
                        country = countryName;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Also runs after a geocoding IOException, so an accepted fix still leads to the
            // helper being notified.
            preferences.setLocalCountry(country);
            // calling main helper to start flow
            Message.obtain(MainFragmentActivity.getMainHelper(), 0).sendToTarget();
        }
    }

    public String getCountry() {
        return country;
    }

    public String getAdminArea2() {
        return adminArea;
    }

    public String getLocality2() {
        return locality;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFallbackPhone() {
        return fallbackPhone;
    }

    /**
     * Any exception from removal is ignored, so this can be called whether or not updates were
     * requested.
     */
    public void stopUpdates() {
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {}
    }
}
