/*
 * Stand-in for Google Play services (a host program on the device, not served by the registry):
 * the location comes from Android's own LocationManager. 
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Activity activity;

    FusedLocationProviderClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Location> getLastLocation() {
        return new Task<>(LocationServices.lastLocation(activity));
    }
}
