package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the Play services APK is not on this host):
 * only the constant the app compares with.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
