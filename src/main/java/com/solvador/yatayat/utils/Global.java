/*
 * Holds application-wide state as public static fields with no methods, so any class can read or
 * overwrite a value and every other class sees the change. Nothing here synchronizes access or
 * resets values, so each field keeps its initializer until some caller assigns it.
 */
package com.solvador.yatayat.utils;

import android.app.Activity;

import com.solvador.yatayat.Search_Result_Screen;
import com.solvador.yatayat.object.Search_Listing_Object;
import com.solvador.yatayat.object.Vehicle_Object;

import java.util.ArrayList;
import java.util.Date;

/**
 * Manage and globalize some variables from application.
 * 
 */

public class Global {
    public static String selectedCity = "";

    public static int height_Device = 0;
    public static int width_Device = 0;

    public static Global isFirstTimeOpenApp;
    public static String time;
    public static String duration;
    public static String extendedtime;

    public static String packages;
    public static String packages_id;

    public static String airportGC;
    public static String car;
    public static String pickuplongitude;
    public static String pickuplatitude;

    /**
     * Starts as null, while deviceToken starts as an empty string, so code checking for "no token"
     * must test each one its own way.
     */
    public static String serverToken = null;
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static boolean appLiveMode = true;
    public static double device_CurrentLat = 0, device_CurrentLon = 0;
    /**
     * The three lists are built once when the class loads and are plain ArrayLists, so callers
     * share one instance and get no thread safety.
     */
    public static ArrayList<Vehicle_Object> arrGlobalVehicle = new ArrayList<Vehicle_Object>();
    public static ArrayList<Search_Listing_Object> arrNavaratriListing = new ArrayList<Search_Listing_Object>();
    public static ArrayList<Activity> arrActivity = new ArrayList<Activity>();
    public static String journeyType;
    public static Date selectedDate;
    public static int isGoing = 0;
    public static Search_Result_Screen search_Result_Screen;
    public static String sbooking_id = "";

    public static int height = 0;

    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static String deviceToken = "";

    public static String currentCity = "";

    public static int circle_Width_Height = 0;

    /**
     * These three flags are set independently, and nothing here clears one when another is set, so
     * more than one may be true at once.
     */
    public static boolean isFourCircle = false;
    public static boolean isThreeCircle = false;
    public static boolean isSixCircle = false;

    public static boolean wantCircleHide = false;

}
