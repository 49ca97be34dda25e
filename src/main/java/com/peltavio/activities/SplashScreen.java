/*
 * Runs the launch screen: it plays the entry animations, zeroes the stored and launcher badge
 * counts, and 1500 ms after create reapplies the saved language and routes the user onward.
 * Routing goes through openAppropriateScreenAfterSplash, which needs all six runtime permissions;
 * when any is missing it asks for them, and both the permission result and the return from app
 * settings call back into it, so the splash stays open until every permission is granted. Once
 * they are granted, legacy serialized login data, when present, decides the route ahead of the
 * current preferences. The static AppUtils.sharedpreferences and the editor field set in onCreate
 * are shared by these steps.
 */
package com.peltavio.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.backwardCompatibility.LoginData;
import com.peltavio.backwardCompatibility.ObjectSerializer;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.login.LoginActivity;
import com.peltavio.notifications.Config;
import com.peltavio.notifications.NotificationUtils;
import com.peltavio.utils.AppUtils;
import com.yariksoffice.lingver.Lingver;

import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashScreen extends AppCompatActivity {

    /**
     * Request code shared by requestPermission and onRequestPermissionsResult; results carrying
     * any other code are ignored.
     */
    private static final int RequestPermissionCode = 1;
    /**
     * One receiver handles both the registration-complete and the push-notification broadcasts; it
     * is registered in onResume and removed in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ImageView ivLogo;
    /**
     * Created in onCreate only when the preferences load; openAppropriateScreenAfterSplash writes
     * the email pop-up flag through it.
     */
    private SharedPreferences.Editor editor;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Kept as a field so onDestroy can cancel the pending routing runnable; it is created with the
     * activity on the main thread, so its runnables run there.
     */
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        setContentView(R.layout.splash_screen);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        /**
         * Set the animation to be played on splash screen
         */
        startAnimations();

        /**
         * Load the user preferences and reset the app badge count
         */
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        // Both the stored badgeCount and the launcher icon badge are reset to zero each time the
        // preferences load here.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.putInt("badgeCount", 0);
            editor.apply();
            ShortcutBadger.removeCount(this);
        }

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action string picks the branch; onResume registers this receiver for exactly
                // these two actions.
                if (intent.getAction().equals("registrationComplete")) {
                    // registration completed, subscribe to the `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    // Re-reads the token so Config.registeredDeviceToken holds whatever regId is
                    // stored at that moment.
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification"))
                {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    // Shows the message extra in a long toast, only while this screen sits between
                    // onResume and onPause.
                    Toast.makeText(getApplicationContext(),
                            "Peltavio notification: " + message, Toast.LENGTH_LONG)
                            .show();

                }
            }
        };
        // Loads whatever token is stored now into Config; it stays null when none is.
        displayFirebaseRegId();

        // 1500 ms after create, the saved language is reapplied and the user is routed.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AppUtils.sharedpreferences!=null) {

                    // Posted to the main looper while this runnable is already running there, so
                    // the locale is applied only after openAppropriateScreenAfterSplash below has
                    // returned; a missing languageSelected falls back to "en".
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            //Setting the app's Locale again here based on the choice of language made
                            // by the user
                            Lingver.getInstance().setLocale(SplashScreen.this, AppUtils.sharedpreferences.getString("languageSelected", "en"));

                        }
                    });
                }
                // Routes at once, or asks for the missing permissions first.
                openAppropriateScreenAfterSplash();

            }
        }, 1500);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    private void startAnimations() {

        // The alpha animation runs on the whole layout and the translate animation on the logo;
        // clearAnimation first stops anything still running on each view.
        Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
        alpha.reset();
        LinearLayout llSplashScreen = (LinearLayout) findViewById(R.id.linearlayoutSplashScreen);
        llSplashScreen.clearAnimation();
        llSplashScreen.startAnimation(alpha);

        Animation translate = AnimationUtils.loadAnimation(this, R.anim.translate);
        translate.reset();
        ivLogo = (ImageView) findViewById(R.id.peltavio_logo);
        ivLogo.clearAnimation();
        ivLogo.startAnimation(translate);

        // 1400 ms later, shortly before routing at 1500 ms, the logo's translate animation is
        // reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                translate.reset();

            }
        }, 1400);
    }

    private void openAppropriateScreenAfterSplash() {

        // Every route below requires all six permissions; otherwise the request is made and this
        // method is entered again from onRequestPermissionsResult or onActivityResult.
        if (checkPermission()) {

            // Backward compatibility check
            LoginData loginObj = null;
            SharedPreferences mPrefs;

            // Login data in the older format sits serialized under "LoginData" in the
            // "PrerferenceLoginDetails" file; a deserialization error leaves loginObj null, so the
            // current preferences decide the route instead.
            mPrefs = getSharedPreferences("PrerferenceLoginDetails", Context.MODE_PRIVATE);
            try {
                loginObj = (LoginData) ObjectSerializer.deserialize(mPrefs.getString("LoginData", ""));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (loginObj == null) {
                // With no legacy login, isLoggedIn decides between the login screen and going
                // straight to the main screen.
                if (!AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)) {
                    // emailPopUp is set to true on each route to LoginActivity except the one that
                    // passes legacy credentials.
                    editor.putBoolean("emailPopUp", true).apply();
                    Intent loginIntent = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {

                    // Re-registers the signed-in user in the local database from stored
                    // preferences before MainActivity opens; "userId" must hold a decimal integer,
                    // since Integer.parseInt throws on "" or other text, and the same value fills
                    // both id arguments.
                    AppUtils.databaseHandler.addAccount
                            (new Account(
                                    Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                                    Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                                    AppUtils.sharedpreferences.getString("username", ""),
                                    AppUtils.sharedpreferences.getString("password", ""),
                                    AppUtils.sharedpreferences.getString("name", ""),
                                    AppUtils.sharedpreferences.getString("userProfilePhoto", "")));

                    Intent homeIntent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(homeIntent);
                }
            } else {
                // A legacy record with a blank user name or password gets a plain login screen.
                if (loginObj.getUserName().equalsIgnoreCase("") || loginObj.getPassWord().equalsIgnoreCase("")) {
                    editor.putBoolean("emailPopUp", true).apply();
                    Intent loginActivity = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(loginActivity);
                } else {
                    // Otherwise the legacy credentials go to LoginActivity as extras, flagged with
                    // isBackwardCompatible.
                    Intent loginActivity = new Intent(SplashScreen.this, LoginActivity.class);
                    loginActivity.putExtra("isBackwardCompatible", true);
                    loginActivity.putExtra("USERNAME", loginObj.getUserName());
                    loginActivity.putExtra("PASSWORD", loginObj.getPassWord());
                    startActivity(loginActivity);
                }
            }

            // The splash finishes only after a route has started; when permissions are missing it
            // stays open for the request result.
            finish();
        } else {
            requestPermission();
        }
    }

    /**
     * Method to request listed permissions from the user
     */
    private void requestPermission() {
        // The order of this array fixes the indexes read in onRequestPermissionsResult: 0 read
        // storage, 1 camera, 2 write storage, 3 fine location, 4 coarse location, 5 phone state.
        ActivityCompat.requestPermissions(SplashScreen.this, new
                String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE}, RequestPermissionCode);
    }

    /**
     * Method to handle the response of the requested permissions
     * Continues past the splash screen if all are granted, otherwise shows the permissions dialog
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result, as when the request is interrupted, leaves the user on the
                // splash with neither the dialog nor routing.
                if (grantResults.length > 0) {
                    boolean StorageReadPermission = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean StorageWritePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean FineLocationPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean CoarseLocationPermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadPhoneStatePermission = grantResults[5] == PackageManager.PERMISSION_GRANTED;

                    // Any single denial shows the settings dialog instead of routing; for example,
                    // camera denied and the other five granted still shows it.
                    if (StorageReadPermission && CameraPermission && StorageWritePermission && FineLocationPermission && CoarseLocationPermission && ReadPhoneStatePermission) {
                        openAppropriateScreenAfterSplash();
                    } else {
                        showDialog();
                    }
                }
                break;
        }
    }

    /**
     * Method to check whether all the listed permissions are granted
     */
    private boolean checkPermission() {
        // Checks the same six permissions as requestPermission; the method returns true only when
        // each one is granted.
        int StorageReadPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        int StorageWritePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int FineLocationPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int CoarseLocationPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int ReadPhoneStatePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE);
        return StorageReadPermissionResult == PackageManager.PERMISSION_GRANTED &&
                CameraPermissionResult == PackageManager.PERMISSION_GRANTED
                && StorageWritePermissionResult == PackageManager.PERMISSION_GRANTED &&
                FineLocationPermissionResult == PackageManager.PERMISSION_GRANTED
                && ReadPhoneStatePermissionResult == PackageManager.PERMISSION_GRANTED &&
                CoarseLocationPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Method to show a dialog box if some permissions are not granted
     * Dialog box provides redirect to app setting page where the permissions can be allowed
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
        builder.setMessage(App.getContext().getResources().getString(R.string.please_grant_all_the_requested_permissions));
        // With cancelling turned off and a single button, the dialog closes only by opening
        // settings.
        builder.setCancelable(false);

        builder.setPositiveButton(
                App.getContext().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens this app's details page in system settings; request code 10 brings
                        // control back to onActivityResult.
                        Intent appSettings = new Intent();
                        appSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        appSettings.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(appSettings, 10);
                    }
                });



        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Method to handle the result from the app settings
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read: on return from settings the permissions are checked again,
        // routing when all are granted and reopening the dialog otherwise, so the cycle repeats
        // until every permission is allowed.
        switch (requestCode) {
            case 10:
                if (checkPermission())
                    openAppropriateScreenAfterSplash();
                else
                    showDialog();

                break;
        }
    }

    // Reads the stored registration token from shared preferences
    private void displayFirebaseRegId() {
        // The value lands in the static Config.registeredDeviceToken and is null when "regId" is
        // absent.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        Config.registeredDeviceToken = pref.getString("regId", null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reassigns the static preferences on each resume, including the return from app settings.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area
        // when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());



    }

    @Override
    protected void onPause() {
        // A single unregister call removes the receiver from both filters added in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // A splash closed or recreated before 1500 ms routes nothing.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void backwardCompatibilityTest() {

        Toast.makeText(this, "Backward compatibility.", Toast.LENGTH_SHORT).show();

        SharedPreferences mPrefs = getSharedPreferences("PrerferenceLoginDetails", Context.MODE_MULTI_PROCESS);

        Toast.makeText(this, "Data: " + mPrefs.getString("LoginData", ""), Toast.LENGTH_SHORT).show();


        LoginData loginObj = null;

        try {
            loginObj = (LoginData) ObjectSerializer.deserialize(mPrefs.getString("LoginData", ""));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if(loginObj == null)
        {
            Toast.makeText(this, "Object is null", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "Object has data", Toast.LENGTH_SHORT).show();

            Toast.makeText(this, "username: " + loginObj.getUserName(), Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "password: " + loginObj.getPassWord(), Toast.LENGTH_SHORT).show();
        }
    }
}
