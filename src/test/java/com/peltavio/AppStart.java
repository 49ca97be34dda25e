/*
 * Drives the app screen by screen inside one JUnit test. start points the base URL at a local
 * server, then loops up to six times. Each round builds the activity named by the pending Intent,
 * lets the main looper run, prints the screen's texts and saves a picture through show, and may
 * fill the login form through typeLogin. It then takes the next Intent the app started. collect
 * gives show and typeLogin the window's visible views in depth-first order, and finally stops the
 * server even when a screen throws.
 */
package com.peltavio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): runs the app as Android would, under Robolectric, against the stand-in server on
 * 127.0.0.1:8080. Launches SplashScreen through the launcher intent, grants the permissions, lets the splash timer
 * run and prints each screen that comes up, with a PNG of it under target/screens/. With -Dstart.user and
 * -Dstart.password it types those into the login screen and presses its button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port from -Dstart.port, or 8080 when unset.
        StandInServer server = StandInServer.start(Integer.getInteger("start.port", 8080));
        // Set before any activity starts, so every Retrofit client the app builds reads the local
        // server's URL.
        WebServiceURLS.setBaseUrl(server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric doesn't create the manifest's providers by itself
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.peltavio.com.squareup.picasso");
            // Granting these up front keeps the screens from stopping on permission requests.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
            // An explicit component lets the loop read the class name from this Intent just as it
            // does from later ones.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, "com.peltavio.activities.SplashScreen");
            String user = System.getProperty("start.user");
            String password = System.getProperty("start.password");
            Intent next = launcher;
            // Stops after six screens, or sooner when a screen starts no in-app activity.
            for (int screen = 1; next != null && screen <= 6; screen++) {
                // asSubclass throws if the named class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() runs the lifecycle through resume and makes the window visible, so the
                // views get a size for the picture.
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                settle();
                show(screen, activity);
                // Login is tried at most once: user is cleared after the first screen that has a
                // user field, a password field and a button, so later screens are left alone.
                if (user != null && password != null && typeLogin(activity, user, password)) {
                    user = null;
                    settle();
                }
                // Takes the oldest queued started Intent; an activity that started several leaves
                // the rest for later rounds.
                next = shadowOf(app).getNextStartedActivity();
                // Intents with no component, such as implicit ones for other apps, are printed and
                // skipped.
                while (next != null && next.getComponent() == null) {
                    System.out.println("    (outside the app: " + next + ")");
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets timers (the splash's 1.5 s) and server replies run. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms looper time give 3 s of simulated time, past the splash's 1.5 s; the
        // 30 ms real sleeps, about 0.9 s in all, give network threads time to post their replies.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        // Runs whatever those replies posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean typeLogin(Activity activity, String user, String password) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        EditText userField = null;
        EditText passwordField = null;
        Button button = null;
        for (View v : views) {
            if (v instanceof EditText) {
                // An EditText whose input type has the TYPE_TEXT_VARIATION_PASSWORD bit set counts
                // as the password field; the first other EditText is the user field.
                boolean secret = (((EditText) v).getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
                if (secret && passwordField == null) {
                    passwordField = (EditText) v;
                } else if (!secret && userField == null) {
                    userField = (EditText) v;
                }
            } else if (v instanceof Button && button == null) {
                // The first Button in tree order is pressed, whatever its label.
                button = (Button) v;
            }
        }
        // A screen without all three is treated as not being a login form.
        if (userField == null || passwordField == null || button == null) {
            return false;
        }
        userField.setText(user);
        passwordField.setText(password);
        // The password is masked in the log.
        System.out.println("    typed " + user + " / ******, pressed \"" + button.getText() + "\"");
        button.performClick();
        return true;
    }

    private static void show(int screen, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(decor, views);
        StringBuilder texts = new StringBuilder();
        for (View v : views) {
            // Collects the texts of all visible TextViews, including Buttons and EditTexts, joined
            // with " | " in tree order.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) v).getText());
            }
        }
        System.out.println("Screen " + screen + ": " + activity.getClass().getName() + " [" + activity.getTitle() + "]");
        System.out.println("    " + texts);
        // A window that has not been laid out has zero size, which createBitmap rejects, so the
        // picture is skipped.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            // Named by screen number and simple class name, such as "1-SplashScreen.png"; a rerun
            // overwrites files with the same name.
            File out = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("    saved " + out);
        }
    }

    private static void collect(View v, List<View> into) {
        // A hidden group is dropped together with all its children, so INVISIBLE and GONE views
        // never reach show or typeLogin.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
