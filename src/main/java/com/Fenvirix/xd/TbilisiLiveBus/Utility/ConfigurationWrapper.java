/*
 * Static helpers that return a new Context built from a Configuration. wrapLocale first sets the
 * locale on the context's current resource configuration and then hands that configuration to
 * wrapConfiguration.
 */
package com.Fenvirix.xd.TbilisiLiveBus.Utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ConfigurationWrapper {

        /**
         * The private constructor means the class is used only through its static methods.
         */
        private ConfigurationWrapper() {
        }

        public static Context wrapConfiguration(Context context, Configuration configuration) {
                return context.createConfigurationContext(configuration);
        }

        public static Context wrapLocale(Context context, Locale locale) {
                Configuration config = context.getResources().getConfiguration();
                config.setLocale(locale);
                return wrapConfiguration(context, config);
        }
}
