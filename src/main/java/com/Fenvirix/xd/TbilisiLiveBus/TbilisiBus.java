/*
 * Reads the saved "locale" preference at process start, defaulting to the device's three-letter
 * language code, and initialises Lingver with it so the whole app uses that language.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yariksoffice.lingver.Lingver;

import java.util.Locale;

public class TbilisiBus extends Application {

@Override
public void onCreate() {
    super.onCreate();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String locale = sp.getString("locale", Locale.getDefault().getISO3Language());
        Lingver.init((Application) getApplicationContext(), locale);
        }
        }
