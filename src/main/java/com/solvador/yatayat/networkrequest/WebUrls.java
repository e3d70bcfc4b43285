/*
 * Holds app-wide static settings: an animation delay, a shared date list, the request timeout, and
 * the endpoint addresses the network classes use. The customer endpoints are all built by
 * appending a path to SERVER_BASE_URL_LIVE during class initialization.
 */
package com.solvador.yatayat.networkrequest;

import java.util.ArrayList;
import java.util.Date;

public class WebUrls {
    public static int delayAnimation = 350;

    /**
     * A single mutable list shared by every caller; nothing in this class clears it.
     */
    public static ArrayList<Date> arrListCalenderDates = new ArrayList<>();

    /**
     * 600 * 600 = 360000, passed to AsyncHttpClient.setTimeout as milliseconds, which gives six
     * minutes.
     */
    public static int DEFAULT_TIMEOUT = 600 * 600;

    public static String image_Domain = "";

    /**
     * The system property yatayat.server, when set to a server's root (e.g. http://127.0.0.1:8080),
     * points SERVER_BASE_URL_LIVE and version_check_URL at that server.
     */
    public static final String SERVER = System.getProperty("yatayat.server");

    public static String SERVER_BASE_URL_LIVE = SERVER == null ? "https://www.cabservice.example/api/v1/customer/" : SERVER + "/api/v1/customer/";

    /**
     * These concatenations run once at class initialization; reassigning SERVER_BASE_URL_LIVE
     * later does not change them.
     */
    public static String registration_URL = SERVER_BASE_URL_LIVE + "mobile_register";

    public static String verify_otp_URL = SERVER_BASE_URL_LIVE + "verifyotp";

    public static String resend_otp_URL = SERVER_BASE_URL_LIVE + "resendotp";

    public static String search_Car_URL = SERVER_BASE_URL_LIVE + "search";

    public static String promo_Code_URL = SERVER_BASE_URL_LIVE + "promocode";

    public static String city_URL = SERVER_BASE_URL_LIVE + "showcurrentcity";

    public static String station_URL = SERVER_BASE_URL_LIVE + "loadstation";

    public static String checkLocation_URL = SERVER_BASE_URL_LIVE + "checkcity";

    public static String packages_URL = SERVER_BASE_URL_LIVE + "loadpackage";

    public static String navaratri_URL = SERVER_BASE_URL_LIVE + "specialsearch";

    public static String vehicle_URL = SERVER_BASE_URL_LIVE + "vehicle/type/show/all";

    public static String booking_Add_URL = SERVER_BASE_URL_LIVE + "booking/add";

    public static String navaratri_Booking_URL = SERVER_BASE_URL_LIVE + "specialPackageBooking";

    public static String get_current_booking_URL = SERVER_BASE_URL_LIVE + "booking_detail";

    public static String cancel_Booking_URL = SERVER_BASE_URL_LIVE + "cancelbooking";

    /**
     * The trailing slash makes anything a caller appends a further path segment.
     */
    public static String sent_Email_Booking_URL = SERVER_BASE_URL_LIVE + "sendEmail/";

    public static String reSent_Email_Booking_URL = SERVER_BASE_URL_LIVE + "resendemail/";

    public static String update_device_token_URL = SERVER_BASE_URL_LIVE + "update_device_token";

    /**
     * Built from the server root rather than the customer base, so it sits under /api/ without
     * /customer/.
     */
    public static String version_check_URL = SERVER == null ? "https://cabservice.example/api/versioncheck" : SERVER + "/api/versioncheck";

    public static String FAQs = "https://www.cabservice.example/faqs/";

    public static String PRIVACY_POLICY_URL = "https://www.cabservice.example/privacy/";

    public static String TERMSOFUSE_URL = "https://www.cabservice.example/tos/";

    /**
     * Ends with & so the caller's query parameters follow directly; google_place_append starts
     * with & so it continues the same query with the key and types.
     */
    public static String google_Place = "https://maps.googleapis.com/maps/api/place/autocomplete/json?components=country:in&";

    public static String google_place_append = "&key=YOUR_GOOGLE_API_KEY&types=geocode";

    /**
     * Ends with address=, so the caller appends the address text directly to form the query.
     */
    public static String google_geocode_basedonAddress = "https://maps.google.com/maps/api/geocode/json?sensor=false&address=";

    public static String google_placeid = "https://maps.googleapis.com/maps/api/place/details/json?&components=country:in&placeid=";

    public static String google_placeid_append = "&key=YOUR_GOOGLE_API_KEY";

    public static String notification_image_URL = SERVER_BASE_URL_LIVE +"image_url";


}
