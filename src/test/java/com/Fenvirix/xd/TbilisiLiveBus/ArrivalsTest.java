/*
 * Drives the app through a scripted Device to check the arrival table of a stop, reached from a
 * map marker, a deep link, favourites or a shortcut. Most tests start from tableOfKipiani, which
 * places the camera, adds a marker and taps it, so a table is on top. Some tests set a canned
 * answer with CannedTransit.answer before the tap, to get empty, partial, odd or timed-out
 * replies. Each test then reads the text that Device.command returns, the parsed rows in
 * PageParser, the stored preferences or the shortcut list.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Live arrivals, favourites, shortcuts, and the parsing of the arrival answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Shortcuts.class)
public class ArrivalsTest {

    /**
     * The URL handler stays installed for the rest of the JVM, so clearing the body is the only
     * way to keep one test's canned answer out of the next test's requests.
     */
    @After
    public void live() throws Exception {
        CannedTransit.body = null;
    }

    /**
     * Zoom 16 is the level at which stop markers appear (see MapTest), and tapping the info window
     * loads the table, so the Device comes back with a TableFragment on top.
     */
    static Device tableOfKipiani() throws Exception {
        Device d = Device.boot().launch();
        d.command("camera 41.7439 44.7859 16");
        d.command("marker Kipiani St");
        d.command("tap Kipiani St");
        return d;
    }

    @Test
    public void aStopsInfoWindowOpensItsArrivalTable() throws Exception {
        Device d = tableOfKipiani();
        assertTrue(d.top() instanceof TableFragment);
        assertEquals("Kipiani St", d.top().getTitle());
        // Three rows are parsed from the answer the stop gets when no canned body is set.
        assertEquals(3, PageParser.getBusTable().size());
        String screen = d.command("refresh");
        assertTrue(screen, screen.contains("№ 37") && screen.contains("Dighomi Massive") && screen.contains(" min"));
        // The absent "(refreshing)" marker shows that the refresh had finished before the screen
        // text was taken.
        assertFalse(screen, screen.contains("(refreshing)"));
    }

    @Test
    public void aDeepLinkOpensTheTableAndAnUnknownStopTheEmptyView() throws Exception {
        Device d = Device.boot().launch();
        // An unknown stop name still opens a table, titled with that name, which shows the empty
        // view instead of rows.
        String screen = d.command("open busxyz://busnum?Nowhere");
        assertTrue(screen, screen.contains("TableFragment: Nowhere"));
        assertTrue(screen, screen.contains("No arrivals for this stop"));
        screen = d.command("open busxyz://busnum?Rustaveli Metro");
        assertTrue(screen, screen.contains("№ 37") && screen.contains("№ 50"));
    }

    @Test
    public void cancelOpensNoTableAndNoNetworkSaysSo() throws Exception {
        Device d = Device.boot().launch();
        d.command("camera 41.7439 44.7859 16");
        d.command("marker Kipiani St");
        // This clicks the view directly instead of using "tap", so the progress dialog is still
        // open and its negative button can cancel the load before any table opens.
        Device.findText(d.top().getWindow().getDecorView(), "Kipiani St").performClick();
        MapLoader.getProgress().getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        d.settle(0);
        assertTrue(d.top() instanceof MainActivity);

        // With the network off, the tap leaves the map on top and only a toast reports the
        // failure.
        d.command("offline");
        String screen = d.command("tap Kipiani St");
        d.command("online");
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(screen, screen.contains("toast: No internet connection, the table could not be loaded"));
    }

    @Test
    public void answersWithMissingFieldsKeepPlaceholders() throws Exception {
        // The first entry has a null headsign and 1 minute, and the second has only a headsign; a
        // 1-minute arrival is marked "(blinks)", and each missing field shows "??".
        CannedTransit.answer("[{\"shortName\":\"37\",\"headsign\":null,\"realtimeArrivalMinutes\":1},{\"headsign\":\"Vake\"}]");
        String screen = tableOfKipiani().screen();
        assertTrue(screen, screen.contains("1 min  (blinks)"));
        assertTrue(screen, screen.contains("??\n  Vake\n  ?? min"));
    }

    @Test
    public void anEmptyOrStrangeAnswerShowsTheEmptyView() throws Exception {
        // An empty array still gives one row whose bus number is "error", which the table shows as
        // the empty view.
        CannedTransit.answer("[]");
        Device d = tableOfKipiani();
        assertEquals("error", PageParser.getBusTable().get(0).getBusNum());
        assertTrue(d.screen().contains("No arrivals for this stop"));
        // An object where an array is expected also shows the empty view, and a toast reports it
        // as unexpected.
        CannedTransit.answer("{\"message\":\"busy\"}");
        String screen = d.command("refresh");
        assertTrue(screen, screen.contains("No arrivals for this stop"));
        assertTrue(screen, screen.contains("toast: The server sent something unexpected"));
    }

    @Test
    public void aTimedOutRequestOffersTheOtherLanguageAfterATableWasLeft() throws Exception {
        // Going back first means a table was opened and left before the request that times out.
        Device d = tableOfKipiani();
        d.command("back");
        CannedTransit.answer("TIMEOUT");
        String screen = d.command("tap Kipiani St");
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(screen, screen.contains("| The server does not answer. Try the other server?"));
        // The body is cleared before OK, so the retry on the other server gets a real answer,
        // shown in Georgian.
        CannedTransit.body = null;
        screen = d.command("tap OK");
        assertTrue(screen, screen.contains("TableFragment: Kipiani St") && screen.contains("დიღმის მასივი"));
        // Tapping a row while that retry is still loading only shows a waiting toast.
        assertTrue(screen, d.command("tap № 37").contains("toast: Wait: the table is loading from the other server"));
    }

    @Test
    public void favouritesAreKeptOpenedAndRemoved() throws Exception {
        Device d = tableOfKipiani();
        assertTrue(d.command("menu Add to favourites").contains("toast: Added to favourites"));
        // Adding the same stop twice is refused, so the stored list keeps one entry.
        assertTrue(d.command("menu Add to favourites").contains("toast: Already in favourites"));

        // A second boot reads the same default preferences, so the favourite saved above is still
        // listed.
        Device again = Device.boot().launch();
        again.command("menu Favourites");
        String screen = again.command("tap Kipiani St");
        assertTrue(screen, screen.contains("TableFragment: Kipiani St") && screen.contains("№ 37"));
        again.command("back");
        again.command("hold Kipiani St");
        again.command("tap Yes");
        // Removal leaves the key holding an empty JSON array, not a missing value.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(again.app).getString("FavoritesBUS", null));
    }

    @Test
    public void shortcutsAreAddedUpToFiveAndDeleted() throws Exception {
        Device d = tableOfKipiani();
        ShortcutManager shortcuts = d.app.getSystemService(ShortcutManager.class);
        // The shortcut holds a VIEW intent with the same deep link that the deep-link test opens.
        assertTrue(d.command("menu Add shortcut").contains("toast: Added to Shortcut list.."));
        ShortcutInfo shortcut = shortcuts.getDynamicShortcuts().get(0);
        assertEquals("busxyz://busnum?Kipiani St", shortcut.getIntent().getDataString());
        assertEquals(Intent.ACTION_VIEW, shortcut.getIntent().getAction());

        assertTrue(d.command("menu Manage shortcuts").contains("| Kipiani St"));
        d.command("tap Kipiani St");
        String screen = d.command("tap Delete");
        // Delete acts at once, with no confirming dialog left on screen.
        assertFalse(screen, screen.contains("dialog:"));
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());

        // Five shortcuts are added straight through the manager; the app then refuses a sixth and
        // the count stays at five.
        for (int i = 0; i < 5; i++) {
            shortcuts.addDynamicShortcuts(List.of(new ShortcutInfo.Builder(d.app, "stop" + i).setShortLabel("stop" + i)
                    .setIntent(new Intent(Intent.ACTION_VIEW)).build()));
        }
        assertTrue(d.command("menu Add shortcut").contains("toast: Maximum allowed Shortcut Limit reached"));
        assertEquals(5, shortcuts.getDynamicShortcuts().size());
    }
}
