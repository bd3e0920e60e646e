/*
 * Drives the app through a Device harness under Robolectric to check the minibus route list and
 * its search, drawing a picked minibus route, and the route planner that finds minibuses between
 * two map points. Each test starts a fresh Device with Device.boot().launch() and sends text
 * commands, then searches the returned screen dump for toasts, rows and buttons.
 * MainActivity.locale is static and outlives a test, so the @After method sets it back to English.
 * The planner tests share planner(), and RouteTest.rows counts the rows of the list on the top
 * activity.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.Fenvirix.xd.TbilisiLiveBus.MiniBus.MiniBusList;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Minibus routes and the route planner. */
@RunWith(RobolectricTestRunner.class)
public class MiniBusTest {

    @After
    public void english() {
        // A test that switches language leaves this static value changed, so resetting it keeps
        // the tests that follow in English.
        MainActivity.locale = "eng";
    }

    @Test
    public void aPickedMinibusPathIsReadAfterAnonymousSignInAndDrawn() throws Exception {
        Device d = Device.boot().launch();
        d.command("menu Minibus routes");
        // The full list has four minibus routes, and a search for 401 narrows it to two rows.
        assertEquals(4, RouteTest.rows(d));
        d.command("submit 401");
        assertEquals(2, RouteTest.rows(d));
        // A search with no hit answers with a toast; closing the search brings back all four rows.
        assertTrue(d.command("submit xyz").contains("toast: Nothing found"));
        d.command("closesearch");
        assertEquals(4, RouteTest.rows(d));

        d.command("tap 310");
        // After the tap, FirebaseAuth has a current user and the first polyline holds the route's
        // six points, first at 41.7560,44.7630 and last at latitude 41.7216. A delta of 0 demands
        // exact equality.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        List<LatLng> path = d.map().getPolylines().get(0).getOptions().getPoints();
        assertEquals(6, path.size());
        assertEquals(41.7560, path.get(0).latitude, 0);
        assertEquals(44.7630, path.get(0).longitude, 0);
        assertEquals(41.7216, path.get(5).latitude, 0);
    }

    @Test
    public void georgianEndsAndNoNetworkKeepsTheList() throws Exception {
        // The locale preference is written before boot so the app starts in Georgian, and the list
        // then shows both ends of a route in Georgian.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("locale", "ka").commit();
        Device d = Device.boot().launch();
        assertTrue(d.command("menu Minibus routes").contains("დიღმის მასივი\n  სადგურის მოედანი"));
        // With the network off, tapping a route toasts and leaves the minibus list on top. The
        // network is restored before the checks so later commands are not affected.
        d.command("offline");
        String screen = d.command("tap 310");
        d.command("online");
        assertTrue(d.top() instanceof MiniBusList);
        assertTrue(screen, screen.contains("toast: No internet connection"));
    }

    /**
     * Opens the minibus list, then the route planner, checks that the Start, End and Find buttons
     * are shown, and returns the device ready for placing points.
     */
    static Device planner() throws Exception {
        Device d = Device.boot().launch();
        d.command("menu Minibus routes");
        String screen = d.command("menu Route planner");
        assertTrue(screen, screen.contains("[Start]\n  [End]\n  [Find]"));
        return d;
    }

    @Test
    public void thePlannerFindsMinibusesBetweenTwoPointsAndDrawsOne() throws Exception {
        Device d = planner();
        // Each point is chosen by moving the camera there and then tapping Start or End. Find with
        // only the start set refuses with a toast.
        d.command("camera 41.7439 44.7859 14");
        d.command("tap Start");
        assertTrue(d.command("tap Find").contains("toast: Set both the start and the end first"));
        d.command("camera 41.7216 44.7947 14");
        d.command("tap End");
        String screen = d.command("tap Find");
        // Exactly one minibus, 310, runs between these two points, and it is listed with its two
        // ends.
        assertTrue(screen, screen.contains("(list of 1)\n  310\n  Dighomi Massive\n  Station Square"));
        d.command("tap 310");
        assertEquals(6, d.map().getPolylines().get(0).getOptions().getPoints().size());
        // Close ends the planner: its buttons disappear and the map is left with no markers and no
        // lines.
        screen = d.command("tap Close");
        assertFalse(screen, screen.contains("[Start]"));
        assertTrue(d.map().getMarkers().isEmpty() && d.map().getPolylines().isEmpty());
    }

    @Test
    public void noMinibusBetweenThePointsShowsNoSheet() throws Exception {
        Device d = planner();
        // No minibus serves both of these points, so Find only toasts and shows no result list.
        d.command("camera 41.7216 44.7947 14");
        d.command("tap Start");
        d.command("camera 41.7010 44.7960 14");
        d.command("tap End");
        String screen = d.command("tap Find");
        assertTrue(screen, screen.contains("toast: No Result"));
        assertFalse(screen, screen.contains("(list of"));
    }

    @Test
    public void eachPlannerOptionIsANumberAndItsDirection() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        MapLoader map = (MapLoader) MainActivity.manager.findFragmentByTag("map");
        // The argument holds comma-separated codes. The checks show "4011" as route 401, direction
        // 1, in the second row, so here the last digit is the direction and the digits before it
        // are the number.
        map.UpdateBottomSheet("3100,4011");
        d.settle(0);
        assertEquals("401", map.adapter.getItem(1).getBus_num());
        assertEquals("1", map.adapter.getItem(1).getDirection());
        assertTrue(d.screen().contains("310\n  Dighomi Massive\n  Station Square\n  401\n  Freedom Square\n  Kipiani St"));
    }
}
