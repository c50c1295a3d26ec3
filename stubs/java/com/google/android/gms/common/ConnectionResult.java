/*
 * Stand-in for Google Play services (a host program on the device, not served by the registry):
 * the location comes from Android's own LocationManager. The in-process client never fails to connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
