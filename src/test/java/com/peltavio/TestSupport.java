package com.peltavio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.server.StandInServer;

import java.util.function.BooleanSupplier;

/** Shared by the tests: one stand-in server per JVM, and waiting for work that ends on the main looper. */
public final class TestSupport {

    private static StandInServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once and points the app at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        WebServiceURLS.setBaseUrl(server.baseUrl());
        return server;
    }

    /**
     * Logs in through the real LoginActivity against the stand-in server and waits until the session
     * is written (prefs isLoggedIn with this username). Returns the login screen, whose next started
     * activity is MainActivity.
     */
    public static com.peltavio.login.LoginActivity loginAs(String user, String password) {
        server();
        com.peltavio.login.LoginActivity login = org.robolectric.Robolectric.buildActivity(com.peltavio.login.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(com.peltavio.R.id.etUsername)).setText(user);
        ((android.widget.EditText) login.findViewById(com.peltavio.R.id.etPassword)).setText(password);
        login.findViewById(com.peltavio.R.id.btnLogin).performClick();
        final String name = user;
        if (!idleUntil(() -> com.peltavio.utils.AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)
                && name.equalsIgnoreCase(com.peltavio.utils.AppUtils.sharedpreferences.getString("username", "")), 10000)) {
            throw new IllegalStateException("login as " + user + " did not complete");
        }
        return login;
    }

    /** Idles the main looper (where Retrofit callbacks land) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
