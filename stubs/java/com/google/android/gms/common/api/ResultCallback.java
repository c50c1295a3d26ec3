/*
 * Stand-in for Google Play services (a host program on the device, not served by the registry):
 * the location comes from Android's own LocationManager. 
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
