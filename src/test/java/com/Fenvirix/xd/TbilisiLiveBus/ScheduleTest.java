/*
 * Checks timetables: opening one from a stop's arrival table, saving it, reopening it from the
 * saved list and deleting it; turning a route's stops into map markers that open their timetable;
 * how ScheduleParser spreads day ranges over weekdays, Saturday and Sunday; and how
 * ScheduleDbHandler stores a timetable. parse runs a ScheduleParser for a bus, a stop id and a
 * destination, lets queued work settle, and returns the first BusSchedule in the parser's static
 * result. rows dumps the Schedule table as "ID DAYID TIME" strings in ID order, and times builds
 * the mutable lists that BusSchedule's constructor takes. The @After method resets the static
 * locale that one test changes.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.database.Cursor;

import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.BusSchedule;
import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleActivity;
import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleDB.ScheduleDbHandler;
import com.Fenvirix.xd.TbilisiLiveBus.BusSchedule.ScheduleParser;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Timetables, a route's stops with their timetable, and the parsing and saving they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @After
    public void english() {
        MainActivity.locale = "eng";
    }

    static BusSchedule parse(Device d, String bus, String stop, String destination) throws Exception {
        // The top activity fills both the first and last parameters. settle(0) lets the work begun
        // by start() reach the screen before the result is read.
        new ScheduleParser(d.top(), bus, stop, destination, d.top()).start();
        d.settle(0);
        return ScheduleParser.getBusScheduleObj().get(0);
    }

    @Test
    public void aTimetableIsShownSavedReopenedAndRemoved() throws Exception {
        Device d = ArrivalsTest.tableOfKipiani();
        // A long press on the 61 row opens the menu whose Schedule item shows that stop's
        // timetable toward Station Square.
        d.command("hold № 61");
        String screen = d.command("menu Schedule");
        assertTrue(screen, screen.contains("ScheduleActivity: № 61 ➡ Station Square"));
        assertTrue(screen, screen.contains("Weekdays Timetable (Monday-Friday)\n07:00  07:15"));
        assertTrue(d.command("tap Save").contains("toast: Timetable saved"));
        d.command("back");
        d.command("back");
        screen = d.command("menu Saved timetables");
        // The saved entry shows the route and destination above the stop name. Reopened from the
        // list, the timetable has no Save button and also shows the Sunday rows.
        assertTrue(screen, screen.contains("N 61 ➡ Station Square\n  Kipiani St"));
        screen = d.command("tap Kipiani St");
        assertTrue(screen, screen.contains("ScheduleActivity: № 61 ➡ Station Square") && !screen.contains("Save"));
        assertTrue(screen, screen.contains("Sunday Timetable\n09:00  09:30"));
        d.command("back");
        d.command("hold Kipiani St");
        screen = d.command("tap Yes");
        // Holding the entry and confirming with Yes removes it, leaving the empty-list text.
        assertTrue(screen, screen.contains("No saved timetables"));
    }

    @Test
    public void aRoutesStopsBecomeTheMapsStopsAndOpenTheirTimetable() throws Exception {
        Device d = Device.boot().launch();
        d.command("menu Bus routes");
        d.command("tap Station Square");
        // With schedule mode on and the camera over the route, the titled markers are the route's
        // stops in order from Station Square to Kipiani St. The route's end markers have no title
        // and are left out.
        d.command("menu Schedule");
        d.command("camera 41.7439 44.7859 16");
        List<String> titles = new ArrayList<>();
        for (Marker m : d.map().getMarkers()) if (m.getTitle() != null) titles.add(m.getTitle());
        assertEquals(Arrays.asList("Station Square", "Tsereteli Metro", "Didube Metro", "Didube Bus Station", "Kipiani St"), titles);
        // Clicking the marker shows its info window, and tapping the window opens that stop's
        // timetable toward Kipiani St.
        d.command("marker Didube Metro");
        String screen = d.command("tap Didube Metro");
        assertTrue(screen, screen.contains("ScheduleActivity: № 61 ➡ Kipiani St"));
        assertTrue(screen, screen.contains("Weekdays Timetable (Monday-Friday)\n07:06  07:21"));
        d.command("back");
        d.command("tap Clear");
        // Clear also switches off the static schedule mode flag.
        assertFalse(SQLliteHeleper.ScheduleModeON);
    }

    @Test
    public void eachDayRangeFillsItsDays() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        BusSchedule weekdaysAndEachWeekendDay = parse(d, "61", "1001", "Station Square");
        // Route 61 has 61 weekday times, and Saturday and Sunday each get their own lists,
        // starting at 08:00 and 09:00. The timetable activity opens on success.
        assertEquals(61, weekdaysAndEachWeekendDay.getWorkDaysSched().size());
        assertEquals("08:00", weekdaysAndEachWeekendDay.getSatSched().get(0));
        assertEquals("09:00", weekdaysAndEachWeekendDay.getSunSched().get(0));
        assertTrue(d.top() instanceof ScheduleActivity);
        d.command("back");

        BusSchedule everyDay = parse(d, "37", "1001", "Freedom Square");
        // Route 37 has one range for every day, so all three lists are equal, with 120 times each.
        assertEquals(120, everyDay.getWorkDaysSched().size());
        assertEquals(everyDay.getWorkDaysSched(), everyDay.getSatSched());
        assertEquals(everyDay.getWorkDaysSched(), everyDay.getSunSched());
        d.command("back");

        // Under the Georgian locale the destination is matched by its Georgian name. Route 50
        // toward it is direction B and has no weekday times, and Saturday and Sunday share one
        // list starting 09:10, 10:10. The screen shows both the no-timetable toast and the
        // Georgian Saturday heading.
        MainActivity.locale = "ka";
        BusSchedule weekendThenUnknown = parse(d, "50", "1009", "იაშვილის ბავშვთა საავადმყოფო");
        assertEquals("B", weekendThenUnknown.getDirectionChar());
        assertTrue(weekendThenUnknown.getWorkDaysSched().isEmpty());
        assertEquals(Arrays.asList("09:10", "10:10"), weekendThenUnknown.getSatSched().subList(0, 2));
        assertEquals(weekendThenUnknown.getSatSched(), weekendThenUnknown.getSunSched());
        String screen = d.screen();
        assertTrue(screen, screen.contains("toast: No timetable for this route"));
        assertTrue(screen, screen.contains("შაბათი დღის განრიგი"));
    }

    @Test
    public void aRouteWithoutTimetablesOpensNothing() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        new ScheduleParser(d.top(), "99", "1001", "Nowhere", d.top()).start();
        d.settle(0);
        // Route 99 has no timetable, so the main activity stays on top with only a toast and no
        // dialog, and the requested orientation is SCREEN_ORIENTATION_USER.
        assertTrue(d.top() instanceof MainActivity);
        String screen = d.screen();
        assertTrue(screen, screen.contains("toast: No timetable for this route") && !screen.contains("dialog:"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, d.top().getRequestedOrientation());
    }

    static List<String> rows(ScheduleDbHandler db) {
        List<String> rows = new ArrayList<>();
        // Ordering by ID lets the expected lists follow insertion order, so replaced rows show up
        // as new IDs.
        try (Cursor c = db.getReadableDatabase().rawQuery("select ID, DAYID, TIME from Schedule order by ID", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        return rows;
    }

    static ArrayList<String> times(String... times) {
        return new ArrayList<>(Arrays.asList(times));
    }

    @Test
    public void savingInsertsUpdatesInPlaceOrReplaces() throws Exception {
        Device d = Device.boot().launch();
        d.settle(0);
        ScheduleDbHandler db = new ScheduleDbHandler(d.app, ScheduleDbHandler.DB_NAME, null, ScheduleDbHandler.DB_VERSION);
        // On the first save each time becomes one row, with DAYID 1 for weekdays, 2 for Saturday
        // and 3 for Sunday, and IDs 1 to 4.
        db.AddToDB(new BusSchedule("37", "Freedom Square", "1001", times("08:00", "09:00"), times("10:00"), times("11:00"), "A"));
        assertEquals(Arrays.asList("1 1 08:00", "2 1 09:00", "3 2 10:00", "4 3 11:00"), rows(db));
        // Same bus and stop with the same number of times on each day, so the rows are updated in
        // place and keep IDs 1 to 4.
        db.AddToDB(new BusSchedule("37", "Freedom Square", "1001", times("08:05", "09:05"), times("10:05"), times("11:05"), "A"));
        assertEquals(Arrays.asList("1 1 08:05", "2 1 09:05", "3 2 10:05", "4 3 11:05"), rows(db));
        // The counts differ this time (one weekday time, no Saturday), so the old rows are
        // replaced: IDs continue at 5 and 6, and day 2 has no row.
        db.AddToDB(new BusSchedule("37", "Freedom Square", "1001", times("08:10"), times(), times("11:10"), "A"));
        assertEquals(Arrays.asList("5 1 08:10", "6 3 11:10"), rows(db));
        // GetExactSchedule finds the stored timetable by bus number and stop id.
        assertNotEquals(null, db.GetExactSchedule("37", "1001"));
    }
}
