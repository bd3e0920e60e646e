/*
 * Checks the bus watcher, which follows one route at a stop and notifies when its arrival reaches
 * a chosen number of minutes. The tests cover adding a watch from the arrivals table, the
 * threshold comparison, several watches running side by side, stopping them one at a time or from
 * the notification, network failures, and the limit of three. Tests call
 * TableFragment.DialogWrapper with a stop id, a bus number and a minutes value, and read each
 * watch's status from the static TableFragment.watch_list in the order the watches were added. The
 * watch service is expected to be gone once no watch is running. The Device.Sounds and
 * Device.Sound shadows are installed for every test.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalTime;

/** The bus watcher. Route 37 reaches Kipiani at least every 12 minutes, so 15 minutes is met at the first check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Sounds.class, Device.Sound.class})
public class WatchTest {

    /** The minutes of the first row of route 37, which the watcher compares, away from a minute's end. */
    static int firstArrivalOf37(Device d) throws Exception {
        while (LocalTime.now().getSecond() > 45) Thread.sleep(1000);
        // Refreshing fills PageParser's static table. The first route 37 row's time is then parsed
        // as whole minutes, and the method throws if route 37 is missing.
        d.command("refresh");
        for (BTable row : PageParser.getBusTable()) if (row.getBusNum().equals("37")) return Integer.parseInt(row.getBusTime());
        throw new AssertionError("no 37 at Kipiani");
    }

    @Test
    public void aWatchedBusIsAnnouncedWhenItIsClose() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        // Choosing 15 minutes toasts, notifies at once, marks the watch done and leaves no service
        // running.
        assertTrue(d.command("tap № 37").contains("| 15 min"));
        String screen = d.command("tap 15 min");
        assertTrue(screen, screen.contains("toast: 37 added to the watch list"));
        assertTrue(d.notifications().contains("№ 37: 37 is arriving in"));
        assertEquals("done", TableFragment.watch_list.get(0).status);
        assertNull(d.watchService);
        d.command("back");
        assertTrue(d.command("menu Watch list").contains("№ 37  done"));
    }

    @Test
    public void theThresholdIsMetAtOrBelowItByARealtimeValue() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        TableFragment table = (TableFragment) d.top();
        // The canned transit answer applies only to the first watch and is cleared in finally,
        // because the static body would otherwise answer later requests, including those in other
        // tests.
        CannedTransit.answer("[{\"shortName\":\"37\",\"headsign\":\"Freedom Square\"}]");
        try {
            table.DialogWrapper("1001", "37", -1);
            d.settle(0);
        } finally {
            CannedTransit.body = null;
        }
        // With -1 the watch is still running after its first check.
        assertEquals("working...", TableFragment.watch_list.get(0).status);
        int minutes = firstArrivalOf37(d);
        // One minute below the current arrival is not met, so that watch keeps running and the
        // notification lists the running watches. The exact arrival minutes is met, so that watch
        // ends as done. For example, if 37 arrives in 7 minutes, 6 keeps the watch going and 7
        // ends it.
        table.DialogWrapper("1001", "37", minutes - 1);
        d.settle(0);
        assertEquals("working...", TableFragment.watch_list.get(1).status);
        assertTrue(d.notifications(), d.notifications().contains("Bus watcher: Watching: 37, 37 ... [Stop]"));
        table.DialogWrapper("1001", "37", minutes);
        d.settle(0);
        assertEquals("done", TableFragment.watch_list.get(2).status);
    }

    @Test
    public void oneWatchEndingLeavesTheOthersRunning() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        TableFragment table = (TableFragment) d.top();
        table.DialogWrapper("1001", "37", -1);
        table.DialogWrapper("1001", "61", -1);
        d.settle(0);
        // With the network off, only the new watch for 50 fails with network error; the two
        // watches already running keep working.
        d.command("offline");
        table.DialogWrapper("1001", "50", -1);
        d.settle(0);
        d.command("online");
        assertEquals("network error", TableFragment.watch_list.get(2).status);
        assertEquals("working...", TableFragment.watch_list.get(0).status);
        table.DialogWrapper("1002", "61", -1);
        d.settle(0);
        // Raising the first watch's check_count to 59 makes its next check, within the 31 seconds
        // waited, end it as timed out.
        TableFragment.watch_list.get(0).check_count = 59;
        d.command("back");
        d.command("menu Watch list");
        // Tapping a running watch in the list removes it, as the next test shows, so the entries
        // after it move up one place.
        d.command("tap № 61  working...");
        d.command("wait 31");
        assertEquals("timed out", TableFragment.watch_list.get(0).status);
        // The entry now at index 2 is still working, and the service stays up for the watches
        // still running.
        assertEquals("working...", TableFragment.watch_list.get(2).status);
        assertNotNull(d.watchService);
    }

    @Test
    public void stoppingTheLastWatchStopsTheService() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        ((TableFragment) d.top()).DialogWrapper("1001", "37", -1);
        d.settle(0);
        d.command("back");
        d.command("menu Watch list");
        String screen = d.command("tap № 37  working...");
        // Removing the only watch empties the list and ends the service.
        assertTrue(TableFragment.watch_list.isEmpty());
        assertNull(d.watchService);
        assertTrue(screen, !screen.contains("№ 37"));
    }

    @Test
    public void theNotificationsStopEndsEveryWatch() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        ((TableFragment) d.top()).DialogWrapper("1001", "37", -1);
        d.settle(0);
        // The notification's Stop action marks the watch stopped and ends the service.
        d.command("notify Stop");
        assertNull(d.watchService);
        assertEquals("stopped", TableFragment.watch_list.get(0).status);
    }

    @Test
    public void aFailedRequestEndsTheWatchWithTheNetworkError() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        d.command("offline");
        ((TableFragment) d.top()).DialogWrapper("1001", "37", 15);
        d.settle(0);
        d.command("online");
        assertEquals("network error", TableFragment.watch_list.get(0).status);
        // A failed request ends the watch at once with network error, posts a no-connection
        // notification and leaves no service running.
        assertTrue(d.notifications().contains("№ 37: 37 no connection"));
        assertNull(d.watchService);
    }

    @Test
    public void aFourthRunningWatchIsRefused() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        // Three running watches reach the limit, so a fourth request, for 61, toasts and opens no
        // dialog.
        for (int i = 0; i < 3; i++) ((TableFragment) d.top()).DialogWrapper("1001", "37", -1);
        d.settle(0);
        String screen = d.command("tap № 61");
        assertTrue(screen, screen.contains("toast: At most 3 buses can be watched at once"));
        assertTrue(screen, !screen.contains("dialog:"));
    }
}
