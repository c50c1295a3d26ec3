/*
 * Stand-in for Google Play services (a host program on the device, not served by the registry):
 * the location comes from Android's own LocationManager. 
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
