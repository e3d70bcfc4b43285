/*
 * Static helpers for three jobs: checking Play services availability, keeping the GCM registration
 * id in private shared preferences, and comparing dates by calendar day. The getter and the setter
 * share one preferences file and one key.
 */
package com.solvador.yatayat.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solvador.yatayat.GcmIntentService;

import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * The getter and the setter both use this file name, so they read and write the same store.
     */
    private static final String GCM_PREFERENCES = "com.solvador.yatayatGcm";

    /**
     * Any result other than SUCCESS returns false, including one the user could resolve, and no
     * error dialog is shown here.
     */
    public static boolean checkPlayServices(Activity activity) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /** The stored GCM registration id, or "" when none is stored. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(GCM_PREFERENCES, Context.MODE_PRIVATE)
                .getString(GcmIntentService.PROPERTY_REG_ID, "");
    }

    public static void storeRegistrationId(Context context, String regId) {
        // commit() writes synchronously on the calling thread, and its boolean result is not
        // looked at.
        context.getSharedPreferences(GCM_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(GcmIntentService.PROPERTY_REG_ID, regId).commit();
    }

    /** True when both dates fall on the same calendar day. */
    public static boolean comparesDate(Date date, Date other) {
        // Both calendars use the default time zone, so the same two instants can fall on different
        // days elsewhere. Checking YEAR as well as DAY_OF_YEAR keeps 1 January 2023 apart from 1
        // January 2024, which share day 1.
        Calendar first = Calendar.getInstance();
        first.setTime(date);
        Calendar second = Calendar.getInstance();
        second.setTime(other);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** True when date falls on nextDate's day, the day after today as the grid adapter builds it. */
    public static boolean IsNextDate(Date date, Date nextDate) {
        // This delegates entirely to comparesDate, so the order of the two arguments does not
        // matter.
        return comparesDate(date, nextDate);
    }
}
