/*
 * Runs the booking wizard in Navigation_Screen through AppHost, whose search helper taps a city,
 * journey and options and returns the results screen, and checks the extras and listings each
 * journey hands to Search_Result_Screen. Other tests cover the city found from the device's
 * position, the Navratri packages, the time page's AM and PM grouping with its three-hour rule,
 * and the booking lists opened from the menu with their paging. Much of the state is read from
 * statics on Global, Navigation_Screen and the fragments rather than from views, and every test
 * starts from the server and a device at the same position.
 */
package com.solvador.yatayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.fragments.City_Fragment;
import com.solvador.yatayat.fragments.Current_Booking_Fragment;
import com.solvador.yatayat.fragments.Past_Booking_Fragment;
import com.solvador.yatayat.fragments.Time_Fragment;
import com.solvador.yatayat.object.Current_Booking_Data_Object;
import com.solvador.yatayat.utils.Global;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The booking wizard: each journey's steps lead to its search results. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.newDevice(23.0225, 72.5714);
    }

    /**
     * The journey extra must match exactly, and for some journeys it differs from the label
     * tapped: "Airport Transfer" arrives as "AirportTransfer" and "One Way" as "Oneway".
     */
    private static void assertResults(Search_Result_Screen results, String journey) {
        assertEquals(journey, results.getIntent().getStringExtra("journeytype"));
        assertTrue(results.isResultFound);
        assertFalse(results.arrSearchedCar.isEmpty());
    }

    @Test
    public void outstationTakesDaysAndCar() throws Exception {
        Search_Result_Screen results = AppHost.search("Outstation", "2 days", "All (4)");
        assertResults(results, "Outstation");
        assertEquals("Outstation", results.getSupportActionBar().getTitle());
        // No time is passed to search, yet the pickup time must arrive as 10:00.
        assertEquals("10:00", results.getIntent().getStringExtra("pickup_time"));
        assertEquals("2 days", results.getIntent().getStringExtra("days"));
    }

    @Test
    public void localTakesPackageCarAndExtension() throws Exception {
        // Local takes a package, a car type and an extension of extra hours, which reaches the
        // results as additional_hours.
        Search_Result_Screen results = AppHost.search("Local", "8 Hours / 80 KMs", "Sedan", "2 hours");
        assertResults(results, "Local");
        assertEquals("2 hours", results.getIntent().getStringExtra("additional_hours"));
        // Choosing Sedan as the car must narrow every listing to that vehicle type.
        for (int i = 0; i < results.arrSearchedCar.size(); i++) {
            assertEquals("Sedan", results.arrSearchedCar.get(i).vehicle_types_name);
        }
    }

    @Test
    public void airportTransferTakesACar() throws Exception {
        assertResults(AppHost.search("Airport Transfer", "All (4)"), "AirportTransfer");
    }

    @Test
    public void onewayTakesACar() throws Exception {
        assertResults(AppHost.search("One Way", "SUV"), "Oneway");
    }

    @Test
    public void theDevicesCityIsFilledInAndChoosingItPicksUpWhereTheDeviceIs() throws Exception {
        // The device is moved to a second position before the wizard opens; its city is looked up
        // from this position, and four seconds of simulated time let that lookup finish.
        AppHost.newDevice(21.1802, 72.8411);
        Navigation_Screen wizard = AppHost.wizard();
        AppHost.run(4000);
        assertEquals("Surat", Global.currentCity);
        assertEquals("Surat", City_Fragment.mEdtSearchCity.getText().toString());
        AppHost.tap(AppHost.step(wizard), "Surat");
        // Choosing the device's own city makes the device's latitude the pickup point, kept as the
        // string "21.1802".
        assertEquals("21.1802", Global.pickuplatitude);
    }

    @Test
    public void navratriListsItsPackagesAndTheirCabs() throws Exception {
        Navigation_Screen wizard = AppHost.wizard();
        AppHost.tap(AppHost.step(wizard), "Vadodara");
        Navigation_Screen.Service_Fragment.UpdateListView(true);
        AppHost.tap(AppHost.step(wizard), "Navratri");
        // Choosing Navratri moves the pager straight to page 4.
        assertEquals(4, Navigation_Screen.mCustomListViewPager.getCurrentItem());
        AppHost.run(1000);
        AppHost.tap(AppHost.step(wizard), "All 9 Nights - 6 Hours / 60 KMs each");
        Search_Result_Screen results = AppHost.next(Search_Result_Screen.class);
        assertEquals("Navratri", results.getIntent().getStringExtra("journeytype"));
        assertFalse(Global.arrNavaratriListing.isEmpty());
        for (int i = 0; i < Global.arrNavaratriListing.size(); i++) {
            assertEquals("All 9 Nights - 6 Hours / 60 KMs each", Global.arrNavaratriListing.get(i).package_name);
        }
        // The search list shows one row more than there are Navratri listings.
        assertEquals(Global.arrNavaratriListing.size() + 1, ((ListView) results.findViewById(R.id.searchList)).getCount());
    }

    @Test
    public void timePageGroupsSlotsUnderAmAndPmAndRefusesOnesWithinThreeHours() throws Exception {
        // A Chinese device, whose own AM/PM words are not the slots' AM and PM.
        Locale locale = Locale.getDefault();
        // Restored in the finally block, so a failed assertion cannot leave the Chinese locale set
        // for tests that run later in the same process.
        Locale.setDefault(Locale.CHINA);
        try {
            timePage();
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void timePage() throws Exception {
        Navigation_Screen wizard = AppHost.wizard();
        AppHost.tap(AppHost.step(wizard), "Ahmedabad");
        AppHost.tap(AppHost.step(wizard), "Outstation");
        AppHost.pickDate(1);
        // Picking the date moves the pager on to page 2, the time page.
        assertEquals(2, Navigation_Screen.mCustomListViewPager.getCurrentItem());
        GridView grid = Time_Fragment.mGridView;
        for (String marker : new String[]{"AM", "PM"}) {
            // The grid only holds views for rows on screen, so each header is scrolled into view
            // before findViewsWithText looks for it: with four header cells and then 24 AM slots,
            // the PM header starts at position 28, and selecting 24 brings it on screen.
            grid.setSelection(marker.equals("AM") ? 0 : 24);
            AppHost.run(500);
            ArrayList<View> headers = new ArrayList<View>();
            grid.findViewsWithText(headers, marker, View.FIND_VIEWS_WITH_TEXT);
            // The header must show the literal marker, not the Chinese locale's own AM and PM
            // words.
            assertEquals(marker, ((TextView) headers.get(0)).getText().toString());
        }
        // 48 slots in four columns, each group under a header row of its own.
        assertEquals(4 + 24 + 4 + 24, grid.getAdapter().getCount());

        // The chosen day goes by while the page stays open, so its slots are in the past.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A date of yesterday makes every slot lie in the past, so 11:30 is refused whatever the
        // clock reads.
        Global.selectedDate = yesterday.getTime();
        AppHost.tap(grid, "11:30");
        // A refused slot leaves Global.time empty, keeps the pager on the time page and shows the
        // three-hour message in a dialog.
        assertEquals("", Global.time);
        assertEquals(2, Navigation_Screen.mCustomListViewPager.getCurrentItem());
        assertEquals(wizard.getString(R.string.Pleaseselecttimeafterthreehour),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void bookingListsOpenFromTheMenuInPlaceOfTheWizardAndReopenAtTheirFirstPage() throws Exception {
        Navigation_Screen wizard = AppHost.wizard();
        View bookings = wizard.findViewById(R.id.bookingContainer);
        // These three arrays are read together by the index l: the menu item, the fragment class
        // it must open and the status its bookings are posted with.
        int[] menus = {R.id.action_current_bookings, R.id.action_past_bookings};
        Class<?>[] lists = {Current_Booking_Fragment.class, Past_Booking_Fragment.class};
        String[] statuses = {"Blocked", "cancelled"};
        for (int l = 0; l < 2; l++) {
            String newest = null;
            // Six bookings are posted straight to the server with the session token; newest keeps
            // the last id, which the list must show first when reopened.
            for (int i = 0; i < 6; i++) {
                newest = new JSONObject(AppHost.post("booking/add", "cab_id=101&status=" + statuses[l] + "&token=" + Global.serverToken))
                        .getJSONObject("bookingdata").getString("booking_id");
            }
            shadowOf(wizard).clickMenuItem(menus[l]);
            AppHost.run(1000);
            assertEquals(View.VISIBLE, bookings.getVisibility());
            assertTrue(lists[l].isInstance(wizard.getSupportFragmentManager().findFragmentById(R.id.bookingContainer)));
            ListView list = (ListView) wizard.findViewById(R.id.manageList);
            // Scrolling to the end loads a further page, so reopening shows whether the list
            // starts again from its first page.
            list.setSelection(list.getCount() - 1);
            AppHost.run(1000);
            wizard.onBackPressed();
            shadowOf(wizard).clickMenuItem(menus[l]);
            AppHost.run(1000);
            list = (ListView) wizard.findViewById(R.id.manageList);
            assertEquals(newest, ((Current_Booking_Data_Object) list.getAdapter().getItem(0)).booking_id);
            wizard.onBackPressed();
        }
        AppHost.run(500);
        // After both lists are closed with back, the booking container is hidden again and the
        // wizard is on its first page.
        assertEquals(View.GONE, bookings.getVisibility());
        assertEquals(0, Navigation_Screen.mCustomListViewPager.getCurrentItem());
    }

    @Test
    public void eachBookingListAsksForOnePageAtATimeAndForNoneWhileOffline() throws Exception {
        Navigation_Screen wizard = AppHost.wizard("Kiran", "kiran@example.com", "9876500077");
        ConnectivityManager network = (ConnectivityManager) wizard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        int[] menus = {R.id.action_current_bookings, R.id.action_past_bookings};
        String[] statuses = {"Blocked", "cancelled"};
        for (int l = 0; l < 2; l++) {
            // Eleven bookings, listed newest first: position 9 must hold ids[1], the tenth newest,
            // and a count of exactly 11 means the remaining row arrived once and only once.
            String[] ids = new String[11];
            for (int i = 0; i < 11; i++) {
                ids[i] = new JSONObject(AppHost.post("booking/add", "cab_id=101&status=" + statuses[l] + "&token=" + Global.serverToken))
                        .getJSONObject("bookingdata").getString("booking_id");
            }
            shadowOf(wizard).clickMenuItem(menus[l]);
            AppHost.run(1000);
            ListView list = (ListView) wizard.findViewById(R.id.manageList);
            // The fragment in the container is itself the scroll listener, so calling onScroll
            // with the last row visible stands in for the user reaching the end.
            AbsListView.OnScrollListener pages = (AbsListView.OnScrollListener) wizard.getSupportFragmentManager().findFragmentById(R.id.bookingContainer);
            // With no active network, this first end-of-list scroll must request nothing.
            shadowOf(network).setActiveNetworkInfo(null);
            pages.onScroll(list, 0, list.getCount(), list.getCount());
            shadowOf(network).setActiveNetworkInfo(online);
            // Two end-of-list scrolls in a row while online must bring in one further page, not
            // two; a second request would push the count past 11.
            pages.onScroll(list, 0, list.getCount(), list.getCount());
            pages.onScroll(list, 0, list.getCount(), list.getCount());
            AppHost.run(1000);
            assertEquals(11, list.getCount());
            assertEquals(ids[1], ((Current_Booking_Data_Object) list.getAdapter().getItem(9)).booking_id);
            wizard.onBackPressed();
        }
    }
}
