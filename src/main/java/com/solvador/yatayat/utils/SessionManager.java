package com.solvador.yatayat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Used for store and retrieve values from shared preferences.
 * 
 */

public class SessionManager {


    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    Context context;
    private static final String AppIparkType = "com.solvador.yatayatApplicationDataStore";

    public SessionManager(Context context)
    {
        this.context = context;
        // Every instance opens this one shared file.
        pref = context.getSharedPreferences(AppIparkType, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    public void setGCMID(String val) {
        edit.putString("GCMid", val);
        edit.commit();
    }

    /**
     * Get stored session data
     */

    public String getGCMID() {
        // Yields an empty string when nothing is stored, including after Clear.
        return pref.getString("GCMid", "");
    }

    public void Clear() {
        edit.clear();
        edit.commit();
    }

}
