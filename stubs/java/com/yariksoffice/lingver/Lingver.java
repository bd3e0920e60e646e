// Stand-in for the Lingver library (not served by any registry): applies a language to the app.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

public class Lingver {
    public static Lingver init(Application application, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(application.getResources().getConfiguration());
        config.setLocale(locale);
        application.getResources().updateConfiguration(config, application.getResources().getDisplayMetrics());
        return new Lingver();
    }
}
