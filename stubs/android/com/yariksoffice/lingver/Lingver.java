// Stand-in for Lingver 1.3 (com.yariksoffice.lingver): keeps the app's chosen language and applies it to the app and its screens.
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Holds one shared locale, taken from the saved language at init, set as the JVM default, and
 * pushed into the app's resources and each newly created activity's. Unlike the library, this stub
 * does not reapply the locale on configuration changes. Its getInstance also creates an instance
 * rather than failing when init has not run.
 */
public class Lingver {
    private static final String PREFS = "lingver_preference";
    private static final String KEY_LANGUAGE = "language_key";
    private static Lingver instance;
    private Locale locale = Locale.getDefault();

    private Lingver() {
    }

    public static Lingver getInstance() {
        if (instance == null) {
            instance = new Lingver();
        }
        return instance;
    }

    /** Applies the stored language (or the default one) now and to every screen created later. */
    public static Lingver init(Application application, String defaultLanguage) {
        Lingver lingver = getInstance();
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        lingver.apply(application, new Locale(prefs.getString(KEY_LANGUAGE, defaultLanguage)));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                update(activity, instance.locale);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return lingver;
    }

    public void setLocale(Context context, String language) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_LANGUAGE, language).apply();
        apply(context, new Locale(language));
    }

    public Locale getLocale() {
        return locale;
    }

    private void apply(Context context, Locale newLocale) {
        locale = newLocale;
        Locale.setDefault(newLocale);
        update(context, newLocale);
        if (context.getApplicationContext() != null && context.getApplicationContext() != context) {
            update(context.getApplicationContext(), newLocale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void update(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
