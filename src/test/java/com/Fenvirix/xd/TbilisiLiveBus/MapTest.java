/*
 * Checks the map side of the app: stop markers by zoom and language, stop search, the location
 * permission, and the SQLliteHeleper queries these use. Tests either script a booted Device and
 * read its screen text, markers and camera, or open the database straight away after a launch has
 * set it up. Several tests change the static locale and schedule-mode flags, which english resets
 * after each test.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.RouteModel;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Stops on the map, stop search, my location, and the queries they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * These are static, so values set by one test would otherwise stay for the next.
     */
    @After
    public void english() {
        MainActivity.locale = "eng";
        SQLliteHeleper.ScheduleModeON = false;
    }

    /**
     * Titles are in the order the map holds its markers, which the list comparisons below rely on.
     */
    static List<String> titles(Device d) {
        List<String> titles = new ArrayList<>();
        for (Marker m : d.map().getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void stopsShowFromZoom16AndALongPressZoomsThere() throws Exception {
        Device d = Device.boot().launch();
        d.command("camera 41.7439 44.7859 16");
        // At zoom 16 two stops fall in view; moving slightly keeps both, while zoom 15 shows none.
        assertEquals(List.of("Kipiani St", "Didube Bus Station"), titles(d));
        d.command("camera 41.7440 44.7859 16");
        assertEquals(List.of("Kipiani St", "Didube Bus Station"), titles(d));
        d.command("camera 41.7439 44.7859 15");
        assertTrue(titles(d).isEmpty());
        // The long press moves the camera to zoom 16 at that point, so the nearby Didube Metro
        // stop appears.
        d.command("longpress 41.7366 44.7887");
        assertEquals(16, d.map().getCameraPosition().zoom, 0);
        assertTrue(titles(d).contains("Didube Metro"));
    }

    @Test
    public void georgianStopNamesOnTheMap() throws Exception {
        // The "ka" locale is stored before launch, so the marker titles come up in Georgian.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("locale", "ka").commit();
        Device d = Device.boot().launch();
        d.command("camera 41.7439 44.7859 16");
        assertEquals(List.of("კიპიანის ქუჩა", "დიდუბის ავტოსადგური"), titles(d));
    }

    @Test
    public void searchSuggestsPicksAndRefusesAnUnknownId() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        assertEquals("suggestions:\n  1. Kipiani St", d.command("type kip"));
        assertEquals("suggestions:", d.command("type zzz"));
        // "type" with no text lists every stop, nine in all.
        assertTrue(d.command("type").contains("9. Iashvili Children's Hospital"));
        String screen = d.command("pick 7");
        assertTrue(screen, screen.contains("search box: Freedom Square"));
        assertEquals(41.6934, d.map().getCameraPosition().target.latitude, 1e-6);
        // Submitting a stop id picks that stop as picking a suggestion does.
        screen = d.command("submit 1002");
        assertTrue(screen, screen.contains("search box: Didube Metro"));
        screen = d.command("submit 9999");
        assertTrue(screen, screen.contains("toast: No stop has this id"));
        // An unknown id leaves the camera on the last stop, Didube Metro, at latitude 41.7366.
        assertEquals(41.7366, d.map().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void grantedLocationTurnsTheLayerOn() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        // 99 is the request code the app uses when it asks for location.
        assertEquals(99, shadowOf(d.top()).getLastRequestedPermission().requestCode);
        d.command("grant");
        assertTrue(d.map().isMyLocationEnabled());
    }

    @Test
    public void locationIsAskedOnlyOnce() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        d.command("deny");
        assertFalse(d.map().isMyLocationEnabled());
        Device again = Device.boot().launch();
        again.settle(0);
        // After a denial a fresh launch asks nothing, so no request is recorded.
        assertNull(shadowOf(again.top()).getLastRequestedPermission());
    }

    @Test
    public void stopsQueryInBothLanguagesAndFromTheRouteInScheduleMode() throws Exception {
        Device.boot().launch().settle(0);
        SQLliteHeleper db = new SQLliteHeleper(RuntimeEnvironment.getApplication());
        MainActivity.locale = "eng";
        // The box covers latitudes 41.74 to 41.75 and longitudes 44.78 to 44.79; Kipiani St at
        // 41.7439, 44.7859 lies inside and comes first.
        List<BUSMarker> stops = db.Query_DB__adapter(41.75, 41.74, 44.79, 44.78);
        assertEquals(2, stops.size());
        assertEquals("Kipiani St", stops.get(0).Stop_name);
        MainActivity.locale = "kat";
        assertEquals("კიპიანის ქუჩა", db.Query_DB__adapter(41.75, 41.74, 44.79, 44.78).get(0).Stop_name);

        // In schedule mode the stops come from routeModel, not from the box: Freedom Square at
        // 41.6934 is outside it yet is the one stop returned.
        SQLliteHeleper.routeModel = new Gson().fromJson("{\"RouteNumber\":\"50\",\"RouteStops\":[{\"StopId\":\"1006\",\"Name\":\"Freedom Square\","
                + "\"Lat\":\"41.6934\",\"Lon\":\"44.8015\",\"Forward\":\"true\"}]}", RouteModel.class);
        SQLliteHeleper.ScheduleModeON = true;
        stops = db.Query_DB__adapter(41.75, 41.74, 44.79, 44.78);
        assertEquals(1, stops.size());
        assertEquals(41.6934, stops.get(0).lat, 0);
    }

    @Test
    public void suggestionsTakeAQuoteAndTheEmptyBox() throws Exception {
        Device.boot().launch().settle(0);
        SQLliteHeleper db = new SQLliteHeleper(RuntimeEnvironment.getApplication());
        // The apostrophe in the query must match without breaking it; column 2 holds the stop id.
        try (Cursor c = db.SuggestQuery("children's")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("1009", c.getString(2));
        }
        // Passing SUGGEST_URI_PATH_QUERY stands for an empty search box and returns all nine
        // stops.
        try (Cursor c = db.SuggestQuery(SearchManager.SUGGEST_URI_PATH_QUERY)) {
            assertEquals(9, c.getCount());
        }
        MainActivity.locale = "ka";
        try (Cursor c = db.SuggestQuery("მეტრო")) {
            assertEquals(3, c.getCount());
        }
    }

    @Test
    public void stopIdsAreFoundByEnglishThenGeorgianName() throws Exception {
        Device.boot().launch().settle(0);
        SQLliteHeleper db = new SQLliteHeleper(RuntimeEnvironment.getApplication());
        // Query_ID matches an English name or a Georgian one to the same id, and gives null when
        // neither matches.
        assertEquals("1001", db.Query_ID("Kipiani St"));
        assertEquals("1001", db.Query_ID("კიპიანის ქუჩა"));
        assertEquals("1009", db.Query_ID("Iashvili Children's Hospital"));
        assertNull(db.Query_ID("Nowhere"));
        assertFalse(db.Query_Station_Name("1002").isEmpty());
    }
}
