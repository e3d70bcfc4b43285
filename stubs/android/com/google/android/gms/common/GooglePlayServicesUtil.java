package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (the Play services APK is not on this
 * host): this device reports Play services as present.
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; the real check inspects the device.
        return ConnectionResult.SUCCESS;
    }
}
