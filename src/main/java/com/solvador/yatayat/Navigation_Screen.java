/*
 * Hosts the seven booking steps in one pager and keeps the trip's state in static fields and in
 * Global, so the step fragments can move the pager and read each other's choices without
 * references. Choosing a service sets the journey and the circle flags, then a picked date leads
 * to the time page. The steps then report circle codes to changePosition, which turns to the next
 * page and, for some codes, first asks the server for cars or packages. The options menu lays the
 * booking lists over the pager, and loadSelectCity resets the trip after a booking.
 */
package com.solvador.yatayat;

import android.app.DatePickerDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import com.bralatix.yatayat.R;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.solvador.yatayat.fragments.Car_Fragment;
import com.solvador.yatayat.fragments.City_Fragment;
import com.solvador.yatayat.fragments.Current_Booking_Fragment;
import com.solvador.yatayat.fragments.Duration_Fragment;
import com.solvador.yatayat.fragments.Extended_Packages_Fragment;
import com.solvador.yatayat.fragments.Packages_Fragment;
import com.solvador.yatayat.fragments.Past_Booking_Fragment;
import com.solvador.yatayat.fragments.Time_Fragment;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

/**
 * The booking wizard: a pager of the trip's steps, 0 City, 1 Service, 2 Time, 3 Duration,
 * 4 Packages, 5 Car, 6 Extended packages. The steps move it on through changePosition, whose codes
 * name the circles of a journey: 0-3 four circles (Outstation), 5-7 three (AirportTransfer and
 * Oneway), 8-13 six (Local). 0, 5 and 8 are the first circle, where openSearchList opens the results.
 */
public class Navigation_Screen extends Base_Screen implements Time_Fragment.Callbacks, Response_Interface {

    /** The service page. City_Fragment switches its list through the inherited UpdateListView. */
    public static class Service_Fragment extends com.solvador.yatayat.fragments.Service_Fragment {
    }

    /** The journey types Search_Result_Screen switches on, by their place in the service list. */
    private static final String[] JOURNEYS = {"Outstation", "Local", "AirportTransfer", "Oneway", "Navratri"};

    /**
     * Static so that the static methods below and the steps can turn pages; it is set in onCreate
     * and is null until then.
     */
    public static ViewPager mCustomListViewPager;
    /**
     * Set elsewhere; changePosition clears it on the first first-circle code, so the results open
     * once for each time it is set.
     */
    public static boolean openSearchList = false;
    public static String selectedJourney = "";
    public static boolean isPickUpFromRecent = false;
    /**
     * Set together by moveToSelectedCity and read by openSearchResult, so a place must be chosen
     * before the results open.
     */
    public static LatLng currentLatlon, destinationLocation;
    /** The chosen journey's name as the service list shows it. */
    static String selectedTitle = "";

    private View mBookingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_screen);
        // Clears trip choices left in Global by an earlier booking; the date stays as now until
        // the date picker sets it.
        clearTripChoices();
        Global.selectedDate = new Date();

        mCustomListViewPager = (ViewPager) findViewById(R.id.pager);
        // Every step stays built: the steps reach each other's views through static fields.
        mCustomListViewPager.setOffscreenPageLimit(6);
        mCustomListViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Must match the cases in getItem; position 6 falls to the default.
                return 7;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new City_Fragment();
                    case 1:
                        return new Service_Fragment();
                    case 2:
                        return new Time_Fragment();
                    case 3:
                        return new Duration_Fragment();
                    case 4:
                        return new Packages_Fragment();
                    case 5:
                        return new Car_Fragment();
                    default:
                        return new Extended_Packages_Fragment();
                }
            }
        });

        mBookingContainer = findViewById(R.id.bookingContainer);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Each list opened from the menu adds one back-stack entry; the container shows
                // while any entry remains and hides when Back pops the last, uncovering the
                // wizard.
                boolean showsBookings = getSupportFragmentManager().getBackStackEntryCount() > 0;
                mBookingContainer.setVisibility(showsBookings ? View.VISIBLE : View.GONE);
            }
        });
        // Uses the last known position only, so no location updates are requested and no lookup is
        // made when nothing is cached.
        locateDevice();
    }

    /** Takes the device's last known position and asks the server which city it is in. */
    private void locateDevice() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // The network provider is tried only when GPS has no cached fix.
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            Global.device_CurrentLat = location.getLatitude();
            Global.device_CurrentLon = location.getLongitude();
            // With no network, the coordinates are still saved in Global but the city is not
            // looked up.
            if (isNetworkAvailable()) {
                RequestParams params = new RequestParams();
                params.add("token", Global.serverToken);
                params.add("latitude", String.valueOf(Global.device_CurrentLat));
                params.add("longitude", String.valueOf(Global.device_CurrentLon));
                new Request_AsynchTask(this, WebUrls.checkLocation_URL, params, this, false, "");
            }
        }
    }

    /** The checkcity reply: the city the device is in. */
    @Override
    public void onCompeleteRequest(Response_Object mResponse) {
        // A null reply, a reply that is not a JSON object, or a status other than 1 leaves
        // Global.currentCity unchanged.
        if (mResponse != null && mResponse.isJsonObject && getStatusCode(mResponse.jsonObject)) {
            JSONArray cities = mResponse.jsonObject.optJSONArray("Data");
            if (cities != null && cities.length() > 0) {
                // Only the first entry is read, and its value names the city; an empty array also
                // leaves the city unchanged.
                Global.currentCity = cities.optJSONObject(0).optString("value");
            }
        }
    }

    @Override
    public void onItemSelected(int id) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** The booking lists are shown in place of the wizard; Back returns to it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment bookings;
        switch (item.getItemId()) {
            case R.id.action_current_bookings:
                bookings = new Current_Booking_Fragment();
                break;
            case R.id.action_past_bookings:
                bookings = new Past_Booking_Fragment();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Each choice adds its own back-stack entry, so opening a list twice needs Back twice.
        getSupportFragmentManager().beginTransaction().replace(R.id.bookingContainer, bookings)
                .addToBackStack(null).commit();
        return true;
    }

    /**
     * A row of the service list was chosen: sets the journey and its circle flag, then asks the
     * pickup date before the time page, or, for Navratri, shows its packages.
     */
    public static void selectService(int position, String title) {
        // position indexes JOURNEYS, so it must be 0 to 4; any other value throws
        // ArrayIndexOutOfBoundsException.
        selectedJourney = JOURNEYS[position];
        selectedTitle = title;
        // At most one circle flag ends up true: four for Outstation, six for Local, three for
        // AirportTransfer and Oneway, and none for Navratri.
        Global.isFourCircle = selectedJourney.equals("Outstation");
        Global.isSixCircle = selectedJourney.equals("Local");
        Global.isThreeCircle = selectedJourney.equals("AirportTransfer") || selectedJourney.equals("Oneway");
        if (selectedJourney.equals("Navratri")) {
            // Navratri skips the date and time pages and goes straight to page 4, passing true as
            // the second argument where changePosition passes false.
            Packages_Fragment.callPackageAPI(true, true);
            mCustomListViewPager.setCurrentItem(4);
            return;
        }
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // Only year, month and day change, so the current time of day is kept;
                // DatePicker's zero-based month matches Calendar's.
                date.set(year, month, dayOfMonth);
                Global.selectedDate = date.getTime();
                Time_Fragment.clearHashMap();
                // The time page opens only once a date is set; cancelling the dialog leaves the
                // pager where it was.
                mCustomListViewPager.setCurrentItem(2);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, still today, so today can be picked and earlier
        // days cannot.
        dialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
        dialog.show();
    }

    /**
     * Turns a circle code from a step into the next page. Codes 1, 4, 6, 9 and 11, and any
     * unlisted value, do nothing.
     */
    public static void changePosition(int position) {
        switch (position) {
            case 0:
            case 5:
            case 8:
                // The first-circle codes act only while openSearchList is set, and it is cleared
                // before the results open, so a repeated code does not open them again.
                if (openSearchList) {
                    openSearchList = false;
                    openSearchResult();
                }
                break;
            case 2:
                // Code 2 moves from the time page to the duration page.
                mCustomListViewPager.setCurrentItem(3);
                break;
            case 3:
            case 7:
            case 12:
                // Code 3 closes Outstation's four circles, 7 closes the three-circle journeys, and
                // 12 is Local's fifth; each requests cars, then shows page 5.
                Car_Fragment.callCarAPI(true);
                mCustomListViewPager.setCurrentItem(5);
                break;
            case 10:
                // Local's code 10 requests packages, then shows page 4; its last code, 13, shows
                // the extended packages page.
                Packages_Fragment.callPackageAPI(true, false);
                mCustomListViewPager.setCurrentItem(4);
                break;
            case 13:
                mCustomListViewPager.setCurrentItem(6);
                break;
            default:
                break;
        }
    }

    /**
     * Sends every Global choice as it stands, so the empty strings left by clearTripChoices go
     * through unchanged. For the time, PM 02:30 gives substring(3) 02:30 and substring(0, 2) PM,
     * so get24ForTime receives 02:30 PM; an empty Global.time sends an empty pickup_time.
     * currentLatlon and destinationLocation must be set, or this throws.
     */
    private static void openSearchResult() {
        Bundle bundle = new Bundle();
        bundle.putString("title", selectedTitle);
        bundle.putString("journeytype", selectedJourney);
        bundle.putString("pickuplatitude", String.valueOf(currentLatlon.latitude));
        bundle.putString("pickuplongitude", String.valueOf(currentLatlon.longitude));
        bundle.putString("dropofflatitude", String.valueOf(destinationLocation.latitude));
        bundle.putString("dropofflongitude", String.valueOf(destinationLocation.longitude));
        // Uses the same dd-MM-yyyy pattern that parseDateToddMMyyyy reads.
        bundle.putString("date", new SimpleDateFormat("dd-MM-yyyy").format(Global.selectedDate));
        bundle.putString("car_type", Global.car);
        // The slot reads "PM 02:30"; the search takes "14:30".
        bundle.putString("pickup_time", Global.time.length() == 0 ? ""
                : Time_Fragment.get24ForTime(Global.time.substring(3) + " " + Global.time.substring(0, 2)));
        // Both addresses are the selected city's name, in line with moveToSelectedCity using one
        // point for pickup and drop-off.
        bundle.putString("pickaddress", Global.selectedCity);
        bundle.putString("dropaddress", Global.selectedCity);
        bundle.putString("days", Global.duration);
        bundle.putString("additional_hours", Global.extendedtime);
        ((Base_Screen) mContext).callActivity(Search_Result_Screen.class, bundle);
    }

    /** The trip's pickup point; with no place search, the drop-off is the same point. */
    public static void moveToSelectedCity(double latitude, double longitude) {
        // Sets both the LatLng that openSearchResult reads and the string copies in Global, so
        // every reader sees the same point.
        currentLatlon = new LatLng(latitude, longitude);
        destinationLocation = currentLatlon;
        Global.pickuplatitude = String.valueOf(latitude);
        Global.pickuplongitude = String.valueOf(longitude);
    }

    public static void moveToCurrentLocation(double latitude, double longitude) {
        // The device's own position is handled exactly like a chosen city's.
        moveToSelectedCity(latitude, longitude);
    }

    private static void clearTripChoices() {
        Global.car = "";
        Global.time = "";
        Global.duration = "";
        Global.packages = "";
        Global.extendedtime = "";
    }

    /** After a booking: forgets the trip's choices and shows the city page. */
    public static void loadSelectCity() {
        // Choices are cleared before each step resets, and page 0 is shown last;
        // Global.selectedDate is kept until the next date is picked.
        clearTripChoices();
        City_Fragment.refreshPosition(-1);
        Time_Fragment.refreshPosition(-1);
        Duration_Fragment.refreshPosition(-1);
        Packages_Fragment.refreshPosition(-1);
        Car_Fragment.refreshPosition(-1);
        Extended_Packages_Fragment.refreshPosition(-1);
        mCustomListViewPager.setCurrentItem(0);
    }
}
