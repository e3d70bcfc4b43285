package com.solvador.yatayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.fragments.Current_Booking_Fragment;
import com.solvador.yatayat.fragments.Past_Booking_Fragment;
import com.solvador.yatayat.fragments.Time_Fragment;
import com.solvador.yatayat.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

/** The booking wizard: each journey's steps lead to its search results. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.newDevice(23.0225, 72.5714);
    }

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
        assertEquals("10:00", results.getIntent().getStringExtra("pickup_time"));
        assertEquals("2 days", results.getIntent().getStringExtra("days"));
    }

    @Test
    public void localTakesPackageCarAndExtension() throws Exception {
        Search_Result_Screen results = AppHost.search("Local", "8 Hours / 80 KMs", "Sedan", "2 hours");
        assertResults(results, "Local");
        assertEquals("2 hours", results.getIntent().getStringExtra("additional_hours"));
        for (int i = 0; i < results.arrSearchedCar.size(); i++) {
            assertEquals("Sedan", results.arrSearchedCar.get(i).vehicle_types_name);
        }
    }

    @Test
    public void airportTransferAndOnewayTakeACar() throws Exception {
        assertResults(AppHost.search("Airport Transfer", "All (4)"), "AirportTransfer");
        assertResults(AppHost.search("One Way", "All (4)"), "Oneway");
    }

    @Test
    public void timePageGroupsSlotsUnderAmAndPmAndRefusesOnesWithinThreeHours() throws Exception {
        Navigation_Screen wizard = AppHost.wizard();
        AppHost.tap(AppHost.step(wizard), "Ahmedabad");
        AppHost.tap(AppHost.step(wizard), "Outstation");
        AppHost.pickDate(1);
        assertEquals(2, Navigation_Screen.mCustomListViewPager.getCurrentItem());
        GridView grid = Time_Fragment.mGridView;
        ArrayList<View> headers = new ArrayList<View>();
        grid.findViewsWithText(headers, "AM", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("AM", ((TextView) headers.get(0)).getText().toString());
        assertTrue(grid.getAdapter().getCount() > grid.getAdapter().getViewTypeCount() + 48);

        // The page stayed open until the trip's day came: midnight is now less than three hours ahead.
        Global.selectedDate = new Date();
        AppHost.tap(grid, "12:00");
        assertEquals("", Global.time);
        assertEquals(2, Navigation_Screen.mCustomListViewPager.getCurrentItem());
        assertEquals(wizard.getString(R.string.Pleaseselecttimeafterthreehour),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void bookingListsOpenFromTheMenuInPlaceOfTheWizard() throws Exception {
        Navigation_Screen wizard = AppHost.wizard();
        View bookings = wizard.findViewById(R.id.bookingContainer);
        shadowOf(wizard).clickMenuItem(R.id.action_current_bookings);
        AppHost.run(1000);
        assertEquals(View.VISIBLE, bookings.getVisibility());
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.bookingContainer) instanceof Current_Booking_Fragment);
        shadowOf(wizard).clickMenuItem(R.id.action_past_bookings);
        AppHost.run(1000);
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.bookingContainer) instanceof Past_Booking_Fragment);
        wizard.onBackPressed();
        wizard.onBackPressed();
        AppHost.run(500);
        assertEquals(View.GONE, bookings.getVisibility());
        assertEquals(0, Navigation_Screen.mCustomListViewPager.getCurrentItem());
    }
}
