/*
 * Builds a MySQLiteHelper on the test application and walks one sequence of recent and favourite
 * places, where each step depends on the rows the earlier steps left behind. place gives every
 * entry the same coordinates, so the places differ only by id and description, and the city checks
 * must tell them apart by the city named in the description.
 */
package com.solvador.yatayat.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvador.yatayat.object.Google_Place_Object;
import com.solvador.yatayat.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The places store: recent places newest first, favourites, and both narrowed to the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    private static Google_Place_Object place(String id, String name) {
        Google_Place_Object place = new Google_Place_Object();
        place.place_id = id;
        place.description = name;
        place.lat = "23.03";
        place.lon = "72.58";
        return place;
    }

    private static List<String> ids(List<Google_Place_Object> places) {
        List<String> ids = new ArrayList<String>();
        for (Google_Place_Object place : places) {
            ids.add(place.place_id);
        }
        return ids;
    }

    @Test
    public void recentPlacesComeNewestFirstAndFavouritesAreKeptApartByCity() {
        MySQLiteHelper places = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        places.addToRecent(place("a", "Law Garden, Ahmedabad"));
        places.addToRecent(place("b", "Adajan, Surat"));
        places.addToRecent(place("a", "Law Garden, Ahmedabad"));
        // Adding a again moves it to the front without making a second row, so the list is a then
        // b.
        assertEquals(Arrays.asList("a", "b"), ids(places.getRecentList()));

        places.addToFavorite(place("b", "Adajan, Surat"));
        places.addToFavorite(place("c", "Airport, Ahmedabad"));
        // A new favourite, c, also joins the recent list at the front, while favouriting b,
        // already recent, leaves it where it was: c, a, b.
        assertEquals(Arrays.asList("c", "a", "b"), ids(places.getRecentList()));
        assertTrue(places.isFavorite("b"));
        assertFalse(places.isFavorite("a"));
        assertEquals(new HashSet<String>(Arrays.asList("b", "c")), places.getFavoriteHashMap().keySet());

        // The city is set in lower case while the descriptions say "Ahmedabad", so the match must
        // ignore case.
        Global.selectedCity = "ahmedabad";
        assertEquals(Arrays.asList("c", "a"), ids(places.getRecentListForPickByCity()));
        // getFavoriteList drops b as well, so it too is narrowed to the chosen city.
        assertEquals(Arrays.asList("c"), ids(places.getFavoriteList()));
        assertEquals(Arrays.asList("c"), ids(places.getFavoriteListForPickByCity()));

        // Removal returns the number of rows removed, 1, and takes b out of the favourites only;
        // it stays in the recent list.
        assertEquals(1, places.removeFromFavorite("b"));
        assertFalse(places.isFavorite("b"));
        assertTrue(places.isRecent("b"));
        assertEquals(1, places.removeFromRecent("a"));
        assertFalse(places.isRecent("a"));
    }
}
