/*
 * Opens the results screen through an Outstation search and exercises it as a user would:
 * scrolling to the end to fetch the next page, tapping the price header to flip the sort, and
 * applying operator and cab type filters from the filter panel. Each test reads both the screen's
 * own arrSearchedCar list and the adapter behind searchList, and gives AppHost.run simulated time
 * after every tap so the screen's loading and sorting finish before anything is checked.
 */
package com.solvador.yatayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.object.Search_Listing_Object;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/** The search results: paging from the server, sorting by price, and the cab type filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    private Search_Result_Screen results;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.newDevice(23.0225, 72.5714);
        results = AppHost.search("Outstation", "2 days", "All (4)");
        list = (ListView) results.findViewById(R.id.searchList);
    }

    /**
     * Reads the fare string of the adapter item at a position and parses it; a fare that is not a
     * number throws NumberFormatException and fails the test.
     */
    private double fare(int position) {
        return Double.parseDouble(((Search_Listing_Object) list.getAdapter().getItem(position)).getPrice().getAvailable_km_without_garage_fare());
    }

    @Test
    public void theNextPageLoadsWhenTheListEndsAndKeepsTheChosenOrder() throws Exception {
        // The first reply reports two pages, so one scroll to the end should load the second and
        // last.
        assertEquals(2, results.last_page);
        // One click sorts highest fare first, as the next test shows, before the second page
        // arrives.
        results.findViewById(R.id.linPrice).performClick();
        AppHost.run(500);
        // Selecting the last row is what reaches the end of the list and starts the load of the
        // next page.
        list.setSelection(list.getCount() - 1);
        AppHost.run(2000);
        assertEquals(2, results.current_page);
        HashSet<String> cabs = new HashSet<String>();
        for (Search_Listing_Object listing : results.arrSearchedCar) {
            cabs.add(listing.getCab_id());
        }
        // Distinct cab ids are counted so a repeated row cannot inflate the total; eight is what
        // both pages together must hold.
        assertEquals(8, cabs.size());
        // The highest-first order chosen before the load must still hold after the new page is
        // merged in.
        for (int i = 1; i < results.arrSearchedCar.size(); i++) {
            assertTrue(fare(i - 1) >= fare(i));
        }
    }

    @Test
    public void priceSortsHighestFirstThenLowestFirst() throws Exception {
        results.findViewById(R.id.linPrice).performClick();
        AppHost.run(500);
        for (int i = 1; i < results.arrSearchedCar.size(); i++) {
            assertTrue(fare(i - 1) >= fare(i));
        }
        // A second click on the same header reverses the order to lowest first.
        results.findViewById(R.id.linPrice).performClick();
        AppHost.run(500);
        for (int i = 1; i < results.arrSearchedCar.size(); i++) {
            assertTrue(fare(i - 1) <= fare(i));
        }
    }

    @Test
    public void anOperatorFilterKeepsOnlyTheOperatorChosenAndNotOneWhoseNameItContains() throws Exception {
        // The first listing's operator is the one chosen; for a two-word name, the first different
        // operator found is renamed to just the second word, a name contained in the chosen one,
        // which the filter must not match. A chosen name with no space would make indexOf return
        // -1 and the rename copy the whole name.
        String chosen = results.arrSearchedCar.get(0).company_name;
        String other = null;
        for (Search_Listing_Object listing : results.arrSearchedCar) {
            // other is fixed at the first listing whose operator differs from chosen; later
            // listings leave it unchanged.
            other = other == null && !listing.company_name.equals(chosen) ? listing.company_name : other;
            // Every listing of that other operator is renamed, not only the first one met.
            if (listing.company_name.equals(other)) {
                listing.company_name = chosen.substring(chosen.indexOf(' ') + 1);
            }
        }
        shadowOf(results).clickMenuItem(R.id.action_filter);
        AppHost.run(500);
        AppHost.tap((ListView) results.findViewById(R.id.serviceList), "Operator");
        AppHost.tap((ListView) results.findViewById(R.id.serviceListFilter), chosen);
        results.findViewById(R.id.tvApplyFilters).performClick();
        AppHost.run(1000);
        assertTrue(list.getAdapter().getCount() > 1);
        // The adapter's last row is not checked, since the search list holds one row more than its
        // listings, as the Navratri test in WizardTest counts.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertEquals(chosen, ((Search_Listing_Object) list.getAdapter().getItem(i)).company_name);
        }
    }

    @Test
    public void cabTypeFilterShowsItsChipsAndAsksTheServerForThoseTypes() throws Exception {
        shadowOf(results).clickMenuItem(R.id.action_filter);
        AppHost.run(500);
        AppHost.tap((ListView) results.findViewById(R.id.serviceList), "Cab type");
        ListView types = (ListView) results.findViewById(R.id.serviceListFilter);
        AppHost.tap(types, "Hatchback");
        AppHost.tap(types, "Sedan");
        AppHost.tap(types, "Tempo Traveller");
        assertEquals(1, ((ViewGroup) results.findViewById(R.id.flowLayoutFilter)).getChildCount());
        results.findViewById(R.id.tvApplyFilters).performClick();
        // Applying sends the chosen types to the server and reloads the results, so more simulated
        // time is given than for a sort.
        AppHost.run(2000);
        assertTrue(results.arrSearchedCar.size() > 0);
        for (Search_Listing_Object listing : results.arrSearchedCar) {
            assertEquals("SUV", listing.vehicle_types_name);
        }
        View clearFilters = results.findViewById(R.id.linClearFilters);
        assertEquals(View.VISIBLE, clearFilters.getVisibility());
        // The list must end at or above the top of the clear-filters bar, so the bar does not
        // cover the last rows.
        assertTrue(list.getBottom() <= clearFilters.getTop());
    }
}
