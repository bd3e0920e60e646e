/*
 * Checks the work done at first start: copying the bundled stops database and recording version
 * 2.17 under DbVer, replacing an existing database whose stored version differs, and reaching the
 * ad and analytics services. Each test boots a fresh Device, and the replacement test plants an
 * old database file and an old version preference before booting.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.Fenvirix.xd.TbilisiLiveBus.Utility.analytics;

import java.io.File;
import java.lang.reflect.Field;

/** The first start installs the bundled stops database; a stored version other than 2.17 replaces it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCopiesTheDatabaseAndStoresItsVersion() throws Exception {
        Device device = Device.boot().launch();
        device.settle(0);
        assertEquals("2.17", PreferenceManager.getDefaultSharedPreferences(device.app).getString("DbVer", null));
        // Finding stop 1001 shows that the bundled data is in place.
        assertNotNull(new SQLliteHeleper(device.app).Query_ID_search("1001"));
        assertTrue(device.screen().contains("toast: Stops database installed"));
    }

    /** Banners and the interstitial ask the ads service (which never fills), analytics has its instance. */
    @Test
    public void adsAndLogsGoThroughTheirServices() throws Exception {
        Device device = Device.boot().launch();
        // Opening a busxyz link, going back and opening the minibus list trigger the ads. The
        // interstitial's load error message is logged under tag ad, and two banner loads are
        // logged under tag ads.
        device.command("open busxyz://busnum?Kipiani St");
        device.command("back");
        device.command("menu Minibus routes");
        assertEquals("No fill.", ShadowLog.getLogsForTag("ad").get(0).msg);
        assertEquals(2, ShadowLog.getLogsForTag("ads").size());
        // get(null) reads a static field, which must already hold the analytics instance after
        // launch.
        Field instance = analytics.class.getDeclaredField("mFirebaseAnalytics");
        instance.setAccessible(true);
        assertNotNull(instance.get(null));
    }

    @Test
    public void anOlderStoredVersionReplacesTheDatabase() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("bus_tables.db");
        db.getParentFile().mkdirs();
        // The old database has a stops table but no rows, so stop 1001 can be found only after the
        // database is replaced.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(db, null);
        old.execSQL("create table stops(stop_id text, latitude text, longitude text)");
        old.close();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("DbVer", "2.16").commit();

        Device device = Device.boot().launch();
        device.settle(0);
        assertEquals("2.17", PreferenceManager.getDefaultSharedPreferences(device.app).getString("DbVer", null));
        assertNotNull(new SQLliteHeleper(device.app).Query_ID_search("1001"));
    }
}
