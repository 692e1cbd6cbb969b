/*
 * start registers this listener with the network provider and stop removes it. Each fix overwrites
 * the preference location with "latitude,longitude", e.g. "31.2,121.5". Readers get only the last
 * stored fix, or "" if none has come yet.
 */
package com.core.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.base.lib.util.PreferencesTools;

/** Follows the device's position while started and keeps the last one in the preferences. */
public class LocationService implements LocationListener {
    private final LocationManager locationManager;

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Callers check the location permission first. */
    @SuppressLint("MissingPermission")
    public void start() {
        // Updates come no more often than about every 60 seconds and 100 metres. This overload
        // delivers on the calling thread's Looper, so start needs a thread that has one, such as
        // the main thread.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, this);
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        PreferencesTools.getInstance().putString("location", location.getLatitude() + "," + location.getLongitude());
    }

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
