package com.dalbemex.serenityspa.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleManager {

    /**
     * Applies the stored locale ("en" when none is stored) to the resources of the context.
     */
    public static void loadLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(SPM.getCurrentLocale(context)));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
