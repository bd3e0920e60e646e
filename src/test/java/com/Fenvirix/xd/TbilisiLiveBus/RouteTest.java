/*
 * Checks bus routes on the map: the route list and its search, drawing a picked route with its end
 * markers, live bus markers from the tracker parser, the route line parser's handling of answers
 * it cannot draw, and the route database queries. The static helpers are also used by the other
 * tests. rows counts the list on top, trackers picks out the markers drawn with the tracker icon,
 * and file writes a canned server answer to a temporary file and returns its file URI for a parser
 * to read.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.BusTracker.BusTrackerService;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.Bus_Route;
import com.Fenvirix.xd.TbilisiLiveBus.RealTimeBus.RouteService;
import com.Fenvirix.xd.TbilisiLiveBus.Utility.MapUtilHelper;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Bus routes on the map, live bus positions, and the route queries and parsers. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    static int rows(Device d) {
        // Finds the RecyclerView under the top activity's window and returns its adapter's item
        // count.
        return Device.find(d.top().getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount();
    }

    static List<Marker> trackers(Device d) {
        List<Marker> buses = new ArrayList<>();
        for (Marker m : d.map().getMarkers()) {
            // Resource icons carry the source "resource " followed by the id in hex, which singles
            // out markers drawn with bus_icon_tracker and skips the route end markers.
            if (m.getIcon().source.equals("resource " + Integer.toHexString(R.drawable.bus_icon_tracker))) buses.add(m);
        }
        return buses;
    }

    static String file(String json) throws Exception {
        // createTempFile gives a new name on each call, so one answer never overwrites another,
        // and the file URI lets a parser that takes a URL open it.
        File f = File.createTempFile("answer", ".json");
        Files.writeString(f.toPath(), json);
        return f.toURI().toString();
    }

    @Test
    public void aPickedRouteIsDrawnWithItsEndsAndCleared() throws Exception {
        Device d = Device.boot().launch();
        d.command("menu Bus routes");
        assertEquals(6, rows(d));
        d.command("submit dighomi");
        assertEquals(2, rows(d));
        assertTrue(d.command("submit xyz").contains("toast: Nothing found"));
        // A failed search toasts and keeps the two rows already shown.
        assertEquals(2, rows(d));
        d.command("closesearch");
        assertEquals(6, rows(d));

        String screen = d.command("tap Station Square");
        // Tapping the row sets the static RouteDirection to "1". The screen then shows Clear and
        // Track, a default marker with hue 120 (green) at one end, the finish_line icon at the
        // other end, and a five-point line.
        assertEquals("1", MapUtilHelper.RouteDirection);
        assertTrue(screen, screen.contains("  Clear\n  Track"));
        assertTrue(screen, screen.contains("marker  at 41.72160,44.79470 (default marker hue 120.0)"));
        assertTrue(screen, screen.contains("marker  at 41.74390,44.78590 (resource " + Integer.toHexString(R.drawable.finish_line) + ")"));
        assertTrue(screen, screen.contains("line of 5 points"));
        screen = d.command("tap Clear");
        // Clear empties the map and hides Track.
        assertTrue(d.map().getMarkers().isEmpty() && d.map().getPolylines().isEmpty());
        assertFalse(screen, screen.contains("Track"));
    }

    @Test
    public void trackPutsTheRoutesBusesOnTheMapAndReplacesThem() throws Exception {
        Device d = Device.boot().launch();
        d.command("menu Bus routes");
        // Lays out the view tree so that the RecyclerView creates view holders; without a layout
        // pass findViewHolderForAdapterPosition finds none. The row at position 1 gives direction
        // "0".
        Device.layout(d.top().getWindow().getDecorView());
        Device.find(d.top().getWindow().getDecorView(), RecyclerView.class).findViewHolderForAdapterPosition(1).itemView.performClick();
        d.settle(0);
        assertEquals("0", MapUtilHelper.RouteDirection);
        d.command("tap Track");
        List<Marker> first = trackers(d);
        assertFalse(first.isEmpty());
        d.command("tap Track");
        Set<Marker> second = new HashSet<>(trackers(d));
        assertFalse(second.isEmpty());
        // Each Track replaces the previous tracker markers instead of adding to them: no marker
        // from the first round is still present after the second.
        for (Marker m : first) assertFalse(second.contains(m));

        d.command("tap Clear");
        d.command("menu Minibus routes");
        // A minibus route offers Clear but no Track.
        String screen = d.command("tap 401");
        assertTrue(screen, screen.contains("Clear") && !screen.contains("Track"));
    }

    @Test
    public void oneBusOrManyAreTracked() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        // Parser is an inner class, so it needs a BusTrackerService instance. The answer's bus
        // field may be a single object or an array, and each entry gives one tracker marker.
        new BusTrackerService().new Parser(file("{\"bus\":{\"lat\":\"41.73\",\"lon\":\"44.79\"}}"), d.top()).start();
        d.settle(0);
        assertEquals(1, trackers(d).size());
        new BusTrackerService().new Parser(file("{\"bus\":[{\"lat\":\"41.73\",\"lon\":\"44.79\"},{\"lat\":\"41.74\",\"lon\":\"44.78\"}]}"), d.top()).start();
        d.settle(0);
        assertEquals(2, trackers(d).size());
    }

    @Test
    public void aLineOfOnePointOrAnUnreadableAnswerIsNotDrawn() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        for (String answer : new String[]{"{\"encodedValue\":\"_p~iF~ps|U\"}", "<html>busy</html>"}) {
            // The progress dialog is shown first, so the check proves that the parser also
            // dismisses it when it refuses an answer. Neither answer may draw a line, and each
            // must raise the toast.
            MainActivity.progress.show();
            new RouteService.Parser(file(answer), d.top()).start();
            String screen = d.command("screen");
            assertTrue(d.map().getPolylines().isEmpty());
            assertFalse(MainActivity.progress.isShowing());
            assertTrue(screen, screen.contains("toast: The server sent something unexpected"));
        }
    }

    @Test
    public void routesPairTheirDirectionsAndDirectionsAreFoundByName() throws Exception {
        Device.boot().launch().settle(0);
        SQLliteHeleper db = new SQLliteHeleper(RuntimeEnvironment.getApplication());
        Set<String> pairs = new HashSet<>();
        for (Bus_Route r : db.getRoutes()) pairs.add(r.getBus_num() + ":" + r.getStart_locat() + ">" + r.getFinal_locat());
        // There are six distinct number:start>end pairs, and route 61 appears in both directions
        // with its ends swapped.
        assertEquals(6, pairs.size());
        assertTrue(pairs.contains("61:Station Square>Kipiani St") && pairs.contains("61:Kipiani St>Station Square"));
        // Query_Route_Direction also matches part of a stop name (Kipiani, Children's) and returns
        // the direction letter, or an empty string when the route has no such stop.
        assertEquals("A", db.Query_Route_Direction("37", "Freedom Square"));
        assertEquals("B", db.Query_Route_Direction("61", "Kipiani"));
        assertEquals("B", db.Query_Route_Direction("50", "Children's"));
        assertEquals("", db.Query_Route_Direction("37", "Kipiani"));
    }
}
