/*
 * Sets up process-wide state once at startup. It stores itself as the static instance behind
 * getInstance and getContext, and initializes Firebase. It opens the private preferences file and
 * the database handler kept in AppUtils, then starts Lingver with the saved language.
 */
package com.peltavio;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.utils.AppUtils;
import com.yariksoffice.lingver.Lingver;

import io.github.inflationx.viewpump.ViewPump;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws a NullPointerException if called before onCreate has assigned instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        // Must be assigned before the Lingver call below, which reads the saved language from it.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, MODE_PRIVATE);
        AppUtils.databaseHandler = new DatabaseHandler(this);
        // With no saved choice, the language defaults to "en".
        Lingver.init(this, AppUtils.sharedpreferences.getString("languageSelected", "en"));
        ViewPump.init(ViewPump.builder().build());
    }
}
