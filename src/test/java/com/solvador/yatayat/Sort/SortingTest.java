/*
 * Sorts listings by vehicle name with Sorting.VehicleNameAtoZComparator and checks the whole
 * resulting order at once by joining the names with semicolons.
 */
package com.solvador.yatayat.Sort;

import static org.junit.Assert.assertEquals;

import com.solvador.yatayat.object.Search_Listing_Object;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/** The order the vehicle-name filter list is shown in. */
public class SortingTest {

    @Test
    public void vehicleNamesSortAlphabeticallyWithEmptyNamesFirst() {
        ArrayList<Search_Listing_Object> listings = new ArrayList<Search_Listing_Object>();
        for (String name : new String[]{"Toyota Innova", "", "Honda City", null, "Maruti Swift"}) {
            Search_Listing_Object listing = new Search_Listing_Object();
            listing.vehicle_name = name;
            listings.add(listing);
        }
        Collections.sort(listings, new Sorting.VehicleNameAtoZComparator());
        String order = "";
        for (Search_Listing_Object listing : listings) {
            order += listing.vehicle_name + ";";
        }
        // The empty name comes first and the null name next, ahead of the real names from A to Z;
        // string concatenation prints the null name as "null".
        assertEquals(";null;Honda City;Maruti Swift;Toyota Innova;", order);
    }
}
