/*
 * Runs the main tabbed screen shown after login: a ViewPager with a feed page, an inbox page, an
 * optional extra tab and an others page, plus toolbar actions for notifications and search. On
 * creation it clears cached preference data after database upgrades, sends users who are not
 * logged in to the splash screen, registers a connectivity receiver, and sends device details and
 * the push token to the server. On each resume it takes content shared from other apps (text,
 * links, documents, images, videos) and hands it to the feed posting screen, first copying stream
 * content to local files on worker threads where needed; privileges parsed from preferences decide
 * whether sharing is allowed. It also fetches Firebase Remote Config to show update prompts, force
 * a logout and store upload settings in preferences. State moves mainly through the static
 * AppUtils.sharedpreferences and the editor field, both set in onCreate before the other methods
 * use them.
 */
package com.peltavio.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.adapter.TabsAdapter;
import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;
import com.peltavio.busTrack.registerUser.server.CallCreateMinifiedPersonProfileApi;
import com.peltavio.busTrack.registerUser.viewInterfaces.CreateMinifiedPersonProfileView;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.feedHome.FeedHomeScreenFragment;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.messages.InboxFragment;
import com.peltavio.notifications.Config;
import com.peltavio.notifications.NotificationsScreen;
import com.peltavio.others.OthersFragment;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.searchUsers.activity.SearchUserActivity;
import com.peltavio.userLogs.viewInterfaces.UsersLogView;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.Filepath;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NetworkChangeReceiver;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.ObjectMoverHelper;
import com.peltavio.walkthrough.SliderActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the toolbar views and receives the user-log upload and
 * minified-profile creation results through the two view interfaces it implements.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, UsersLogView, CreateMinifiedPersonProfileView {
    /**
     * Pages are added in a fixed order by setupViewPager: feed at 0, inbox at 1, then either the
     * extra tab host and the others page, or the others page alone; onResume, onBackPressed and
     * showInboxFragment select pages by these indexes.
     */
    public ViewPager viewPager;
    private ImageView imgShowNotificationsScreen;
    /**
     * Badge on the notifications bell, hidden as soon as the bell is tapped.
     */
    private MaterialBadgeTextView mbtNotificationBatchCount;
    private TabLayout tabLayout;
    /**
     * Shown only while the feed page (position 0) is selected; the tab listener in initViews
     * toggles it.
     */
    private FloatingActionMenu fabCreate;
    private FloatingActionButton fabBottom, fabMiddle, fabTop;
    /**
     * Message bar shown only while the inbox page (position 1) is selected.
     */
    private LinearLayout llMessage;
    private TabsAdapter adapter;
    /**
     * Maps each tab position to the drawable resource used as its icon; setupTabIcons fills it and
     * setSelectedTabColor reads it, so it needs one key for every tab that setupViewPager creates.
     */
    private HashMap<Integer, Integer> tabHashMap = new HashMap<>();
    private ImageView imgCompose, imgSentMessages;
    /**
     * Created and registered in onCreate only on the logged-in path, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Editor created in onCreate and reused by most methods that write preferences; each writer
     * calls apply or commit itself, and the field stays null if the preferences were null when
     * onCreate ran.
     */
    private SharedPreferences.Editor editor;
    /**
     * Filled from ANDROID_ID by uploadDeviceInformation and by the device-data task, and sent with
     * the logout request.
     */
    private String deviceId;
    private TextView tvSearch, tvFilter;
    /**
     * Set by the first back press on the feed page and cleared 3 seconds later; a second press
     * while it is set closes the app.
     */
    private boolean isBackPressedTwice;
    /**
     * Loaded by canCreateDiaryEntry and then read by canPostLink, which does not reload it.
     */
    private List<UserPrivileges> userPrivileges;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics firebaseAnalytics;
    private Dialog pdProgress;

    /**
     * Order matters here: preferences are bound first, upgrade clean-up and analytics follow, and
     * only then does the login check decide whether the views, receiver and device registration
     * are set up at all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every later step reads preferences through this static field, so it has to be assigned
        // before anything else in this method.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        // The account table is filled from the user table once, and clearing the static flag stops
        // it from happening again while the process lives.
        if (DatabaseHandler.isAppUpgradedFromCertainVersion) {
            AppUtils.databaseHandler.fillUpAccountTableFromUserTable();
            DatabaseHandler.isAppUpgradedFromCertainVersion = false;
        }
        // After a database upgrade, each account's cached fetch entries, stored under keys of the
        // form name_userId, are removed; for two accounts with ids 7 and 9 that means
        // fetchSubjectList_7 and fetchSubjectList_9 among others. fetchPeriods is not per user and
        // is reset to an empty string.
        if (DatabaseHandler.HAS_DB_UPGRADED) {
            List<Account> accountList = AppUtils.databaseHandler.getAllAccountList();
            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
            for (Account account : accountList) {
                editor.remove("fetchGroupMembers_" + account.getUserId());
                editor.remove("fetchUserClassSectionMapping_" + account.getUserId());
                editor.remove("fetchUserClassSectionSubjectMapping_" + account.getUserId());
                editor.remove("fetchClassSectionSubjectMapping_" + account.getUserId());
                editor.remove("fetchSubjectList_" + account.getUserId());
                editor.remove("fetchParentChildMapping_" + account.getUserId());
                editor.remove("fetchUsersListBySearch_" + account.getUserId());
                editor.remove("GetUserClassSection_" + account.getUserId());
                editor.putString("fetchPeriods", "");
            }

            // One apply writes all queued removals together; with no accounts the editor has
            // nothing to write.
            editor.apply();
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        logEventToFirebase();

        // The editor field is kept for the life of the activity; this apply has no pending changes
        // yet.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        // A non-empty redirectTo extra containing fees in any letter case opens the fees tab host
        // on top; this activity still goes on with the rest of its setup below.
        if (getIntent() != null && getIntent().getStringExtra("redirectTo") != null
                && !getIntent().getStringExtra("redirectTo").equalsIgnoreCase("")
                && getIntent().getStringExtra("redirectTo").toLowerCase().contains("fees")) {
            startActivity(new Intent(this, TabHostActivity.class));
        }

        // Applies the stored language choice, falling back to en when none was saved.
        AppUtils.setLanguageForApp(AppUtils.sharedpreferences.getString("languageSelected", "en"), this);

        // When isLoggedIn is false the user gets a toast and the splash screen, and this activity
        // finishes without building its views; the email popup check and the profile thread
        // further down still run in that case.
        if (getIntent() != null && !AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)) {
            Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.please_login_and_then_share), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        } else {
            // A non-empty feed_id extra opens the notifications screen with the same id passed
            // along, on top of this screen.
            if (getIntent().getStringExtra("feed_id") != null &&
                    !getIntent().getStringExtra("feed_id").equalsIgnoreCase("")) {
                Intent intent = new Intent(this, NotificationsScreen.class);
                intent.putExtra("feed_id", getIntent().getStringExtra("feed_id"));
                startActivity(intent);
            }

            // initViews has to come before initAction because initAction attaches listeners to
            // views that initViews looks up.
            initViews();
            initAction();

            // The walkthrough is shown on the first logged-in launch only; the flag is written
            // right away so later launches skip it.
            if (!AppUtils.sharedpreferences.getBoolean("isWalkThroughShown", false)) {
                startActivity(new Intent(this, SliderActivity.class));
                editor.putBoolean("isWalkThroughShown", true);
                editor.apply();
            }
            // The receiver object is created before registration because
            // registerNetworkBroadcastForNougat registers whatever this field holds.
            broadcastReceiver = new NetworkChangeReceiver();
            registerNetworkBroadcastForNougat();

            // Device and token registration is started only when a network is available, while
            // uploadDeviceInformation below is called either way.
            if (AppUtils.isNetworkAvailable(this)) {
                new sendDeviceDataToServer().execute();
            }

            uploadDeviceInformation();

        }

        // Runs on both paths of the login check: when the emailPopUp flag is set and no email is
        // stored, the flag is cleared first so the popup appears only once, then the dialog opens.
        if (AppUtils.sharedpreferences.getBoolean("emailPopUp", false) && AppUtils.sharedpreferences.getString("emailId", "").equals("")) {
            editor.putBoolean("emailPopUp", false).apply();
            openPopupForEmailUpdate();
        }

        // createMinifiedPersonProfile reads preferences and calls the profile API helper, so it
        // runs on its own thread instead of the main one.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                createMinifiedPersonProfile();
            }
        });
        thread.start();

    }

    /**
     * Builds a dialog around the update_email_layout view. The button listeners are set after
     * show(), because AlertDialog only returns its buttons once shown, and replacing the default
     * listener keeps the dialog open while the input is invalid.
     */
    private void openPopupForEmailUpdate() {
        LinearLayout layout = new LinearLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.update_email_layout, layout);
        EditText etEmailAddress = layout.findViewById(R.id.etEmailAddress);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setPositiveButton(App.getContext().getResources().getString(R.string.update), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(layout).create();
        alertDialog.show();
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw text that is empty gets the empty-field message; text that trims to empty or
                // fails AppUtils.isValidEmail gets the invalid-address message. For example three
                // spaces pass the first check, trim to empty and get the second message. A valid
                // address closes the dialog.
                if (etEmailAddress.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.email_field_empty), Toast.LENGTH_LONG).show();
                } else if (etEmailAddress.getText().toString().trim().equalsIgnoreCase("") || !AppUtils.isValidEmail(etEmailAddress.getText().toString().trim())) {
                    Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.please_enter_valid_emailid), Toast.LENGTH_LONG).show();
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        // Cancel also gets an explicit listener, so both buttons are handled the same way after
        // show().
        Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Stores ANDROID_ID in preferences as deviceId, then sends device model, OS release and the
     * stored user, user type and school ids to the server as one JSON string.
     */
    private void uploadDeviceInformation() {
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        editor.putString("deviceId", deviceId);
        editor.apply();
        // Build.VERSION.RELEASE is the user-visible OS version string, and Build.MODEL is the
        // device model name.
        final String osVersion = Build.VERSION.RELEASE;
        final String model = Build.MODEL;
        final String userId = AppUtils.sharedpreferences.getString("userId", "");
        final String userTypeId = AppUtils.sharedpreferences.getString("userTypeId", "");
        final String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");

        // Missing preference values go into the JSON as empty strings, because each getString
        // above defaults to "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", "android_v2");
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("model", model);
            jsonObject.put("userId", userId);
            jsonObject.put("userTypeId", userTypeId);
            jsonObject.put("schoolId", schoolId);
            jsonObject.put("appVersion", "3.340000");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If one of the puts failed, the exception is printed and toString still returns the keys
        // added before the failure.
        String jsonContent = jsonObject.toString();

        // JSONObject.toString returns at least {} so the string is never empty here and the
        // jsonData key is always set before map.get reads it.
        Map<String, String> map = new HashMap<>();
        if (AppUtils.stringNotEmpty(jsonContent)) {
            map.put("jsonData", jsonContent);
        }

        try {
            Call<ResponseBody> call = PeltavioRestClient
                    .getInstance()
                    .getApiService()
                    .uploadDeviceInformation(map.get("jsonData"));

            // The request runs asynchronously through Retrofit's enqueue; neither the response nor
            // a failure changes anything in this activity.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            // Only errors thrown while building or queueing the call reach this catch; network
            // errors go to onFailure above.
            e.printStackTrace();
        }
    }

    /**
     * Builds a form-encoded body: each key and value is URL-encoded as UTF-8 and pairs are joined
     * with &, in the map's iteration order. For example keys a and b with values 1 and x y give
     * a=1&b=x+y. An empty map gives an empty string.
     */
    private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first flag keeps the separator out before the first pair, so no & leads or
            // trails.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Uses the firebaseAnalytics field, so it may only run after onCreate has assigned it, as
     * onCreate does just before calling here.
     */
    private void logEventToFirebase() {
        FirebaseEvent.sendLogToFirebase(firebaseAnalytics, this, MainActivity.class.getSimpleName(), "ScreenView");
    }

    /**
     * Search, filter and the notifications bell all go to this activity's onClick, which switches
     * on the view id.
     */
    private void initAction() {
        tvSearch.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        imgShowNotificationsScreen.setOnClickListener(this);
    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * its inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Each resume rechecks shared content and any pending notification or message click, and
     * fetches Remote Config again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The share handlers call setIntent(null) after handing content on, which makes
        // getIntent() null here on later resumes, so a share is not handled twice. A logged-out
        // user is sent to LoginActivity and this activity finishes.
        if(getIntent() != null){
            if(AppUtils.sharedpreferences.getBoolean("isLoggedIn",false)){
                handleDataSharedFromOtherApps();
            }
            else{
                Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.please_login_and_then_share), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }

        }

        // A worker thread waits 500 ms and then reads AppUtils.lastClickedFeedId in the form
        // id:kind. With kind notification it moves to the feed page if another page is showing;
        // with kind message it opens the inbox. For example 42:message splits into 42 and message
        // and selects page 1. The value is cleared afterwards, so each click is acted on once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(500);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(AppUtils.stringNotEmpty(AppUtils.lastClickedFeedId) && AppUtils.lastClickedFeedId.split(":")[1].equals("notification")
                        && viewPager.getCurrentItem() != 0){
                    // The page change is posted to the UI thread because this code runs on the
                    // worker thread.
                    runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            viewPager.setCurrentItem(0,true);
                        }
                    });

                }
                if(AppUtils.stringNotEmpty(AppUtils.lastClickedFeedId) && AppUtils.lastClickedFeedId.split(":")[1].equals("message")){
                    showInboxFragment();
                }
                // Cleared whether or not either case matched, so a stale value cannot trigger a
                // page change on a later resume.
                AppUtils.lastClickedFeedId = "";
            }
        });
        thread.start();
        // Remote Config is fetched on every resume, and its success listener runs the update and
        // logout checks each time.
        setupFireBaseForAppUpdate();

    }

    /**
     * Chooses a handler from the intent's action and MIME type; every path that accepts the
     * content finishes by opening ActivityFeedPosting, and unsupported types only show a toast.
     */
    private void handleDataSharedFromOtherApps(){
        Intent intent = getIntent();
        if(intent != null){
            String action = intent.getAction();
            String type = intent.getType();

            // Single-item shares; a null type is not handled in either branch.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                // Because && binds tighter than ||, this reads as plain text AND ((clip data
                // present AND first clip item has no URI) OR EXTRA_TEXT non-empty). Plain-text
                // shares that fail this, which carry a file URI instead, go to handleSharedFile
                // below.
                if ("text/plain".equals(type) && (intent.getClipData() != null && intent.getClipData().getItemAt(0).getUri() == null || AppUtils.stringNotEmpty(intent.getStringExtra(Intent.EXTRA_TEXT)))) {
                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    String youtubeVideoTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);

                    // When the text contains links, only the first one is kept; text with one URL
                    // among other words becomes just that URL, and text without links is used
                    // unchanged.
                    ArrayList<String> urlsList = AppUtils.pullLinks(sharedText);


                    if (urlsList.size() > 0) {
                        sharedText = urlsList.get(0);
                    }

                    // Posting shared text needs both the privilege with feature id 13 and the one
                    // with feature id 41, unless userTypeId is 3, which
                    // createMinifiedPersonProfile maps to Admin. canCreateDiaryEntry is evaluated
                    // first because it loads the list that canPostLink reads, and when it returns
                    // false, canPostLink is never called.
                    if ((canCreateDiaryEntry() && canPostLink()) || AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3")) {
                        // A non-empty subject is sent as youtubeVideoDescription together with the
                        // link in intent extras; without a subject the text is handed over through
                        // ObjectMover under the key sharedText.
                        if (AppUtils.stringNotEmpty(youtubeVideoTitle)) {
                            Intent discussFeed = new Intent(this, ActivityFeedPosting.class);
                            discussFeed.putExtra("youtubeVideoLink", sharedText);
                            discussFeed.putExtra("youtubeVideoDescription", youtubeVideoTitle);
                            discussFeed.putExtra("fromFeeds", false);
                            // NEW_TASK together with CLEAR_TASK starts the posting screen in a
                            // fresh task and clears the current one; setIntent(null) afterwards
                            // keeps onResume from handling the same share again.
                            discussFeed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(discussFeed);
                            finish();
                            setIntent(null);
                        } else {
                            Intent discussFeed = new Intent(this, ActivityFeedPosting.class);
                            ObjectMover.addObjectForKey(sharedText, "sharedText");
                            discussFeed.putExtra("fromFeeds", false);
                            discussFeed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(discussFeed);
                            finish();
                            setIntent(null);
                        }

                    } else {
                        Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                    }


                } else if ("text/plain".equals(type)) {
                    handleSharedFile(intent);
                } else if (type.startsWith("application/msword") || type.startsWith("application/pdf")
                        || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                        || type.equals("application/vnd.ms-excel") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                        || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                        || type.equals("application/vnd.ms-powerpoint") || type.equals("application/vnd.ms-excel.sheet.macroenabled.12")
                        ) {
                    handleSharedFile(intent);
                    setIntent(null);
                } else if (type.startsWith("image/")) {
                    handleSharedImage(intent);
                    setIntent(null);
                } else if (type.startsWith("video/")) {
                    handleSharedVideo(intent);
                    setIntent(null);
                }
                else{
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.unsupported_file_type), Toast.LENGTH_SHORT).show();
                }

            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    handleSharedImage(intent);
                    setIntent(null);
                } else if ("text/plain".equals(type) || type.equals("application/msword") || type.startsWith("application/pdf")
                        ||type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                        || type.equals("application/vnd.ms-excel") || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                        || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                        || type.equals("application/vnd.ms-powerpoint") || type.equals("application/vnd.ms-excel.sheet.macroenabled.12")
                        || type.equals("application/*")) {
                    handleSharedFile(intent);
                    setIntent(null);
                }
                else{
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.unsupported_file_type), Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Turns shared document items into local file paths and opens the posting screen with them.
     * Intents without clip items are ignored.
     */
    private void handleSharedFile(Intent intent) {
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            if (intent.getClipData().toString().contains("content://com.google.android.apps.docs") ||
                    ((intent.getExtras() != null && ("" + intent.getExtras().get("android.intent.extra.STREAM")).contains("content://com.whatsapp")))
                    || ("" + intent.getExtras().get("android.intent.extra.STREAM")).contains("content://0@media") ) {
                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.processing_document_please_wait), MainActivity.this, true);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        generateFileFromUri(intent);
                    }
                });
                thread.start();
            } else {
                // Other sources are resolved to paths directly. The extension is whatever follows
                // the last dot of the URI path after removing /raw/, so /storage/0/docs/report.pdf
                // gives pdf; a path with no dot returns the whole path, which matches no
                // extension, and that item is skipped.
                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    Uri fileUri = intent.getClipData().getItemAt(i).getUri();
                    String ext = fileUri.getPath().replace("/raw/", "").substring(fileUri.getPath().replace("/raw/", "").lastIndexOf(".") + 1);
                    if(ext.equals("ppt") || ext.equals("pdf") || ext.equals("pptx") || ext.equals("xls") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("docx") || ext.equals("txt") ||  ext.equals("xlsm")) {
                        String path = Filepath.getPath(this, fileUri);
                        pathList.add(path);
                    }
                }
                // Needs the feature 13 privilege or userTypeId 3. The path list, which may be
                // empty if no item matched, and the attachment type are handed over through
                // ObjectMoverHelper rather than intent extras.
                if (canCreateDiaryEntry() || AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3")) {
                    Intent sharingActivity = new Intent(this, ActivityFeedPosting.class);
                    ObjectMoverHelper.addObjectForKey(pathList, "filePathList");
                    ObjectMoverHelper.addObjectForKey("file", "attachmentType");
                    sharingActivity.putExtra("fromFeeds", false);
                    sharingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(sharingActivity);
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Only the first clip item is treated as the video; intents without clip items are ignored.
     */
    private void handleSharedVideo(Intent intent) {
        if(intent.getClipData() != null && intent.getClipData().getItemCount() > 0){
            Uri videoUri = intent.getClipData().getItemAt(0).getUri();
            // WhatsApp and Drive docs streams are copied on a worker thread after a fixed 30
            // second wait, with a loading dialog showing. requireNonNull throws a
            // NullPointerException if the extras hold no stream.
            if(intent.getExtras() != null &&  (Objects.requireNonNull(intent.getExtras().get(Intent.EXTRA_STREAM)).toString().startsWith("content://com.whatsapp" ) ||
                    Objects.requireNonNull(intent.getExtras().get(Intent.EXTRA_STREAM)).toString().startsWith("content://com.google.android.apps.docs")
            )){
                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.processing_video_please_wait), MainActivity.this, true);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        generateVideoFromUri(intent);
                    }
                });
                thread.start();
            }
            else{
                // Other sources pass the URI path, with /raw/ removed, directly as videoPath, with
                // no copy made.
                if (canCreateDiaryEntry() || AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3")) {
                    Intent sharingActivity = new Intent(this, ActivityFeedPosting.class);
                    ObjectMoverHelper.addObjectForKey(videoUri.getPath().replace("/raw/", ""), "videoPath");
                    ObjectMoverHelper.addObjectForKey("video", "attachmentType");
                    sharingActivity.putExtra("fromFeeds", false);
                    sharingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(sharingActivity);
                    finish();
                }
                else{
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }

            }


        }
    }

    /**
     * Empties the shared AppUtils.imagesAndCaptions list before the worker refills it; the worker
     * waits 3 seconds, then decodes and saves each image in generateImageFromUri. Without clip
     * items no dialog is shown and nothing happens.
     */
    private void handleSharedImage(Intent intent) {
        if(intent.getClipData() != null && intent.getClipData().getItemCount() > 0){
            AppUtils.imagesAndCaptions = new ArrayList<FeedListResponse.PhotosUploaded>();
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.processing_image_please_wait), MainActivity.this, true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    generateImageFromUri(intent);
                }
            });
            thread.start();
        }
    }

    /**
     * initializes the xml view elements
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, and the icons below are set in code after lookup.
        setSupportActionBar(toolbar);

        imgShowNotificationsScreen = (ImageView) findViewById(R.id.imgShowNotificationsScreen);
        mbtNotificationBatchCount = (MaterialBadgeTextView) findViewById(R.id.mbtNotificationBatchCount);
        fabCreate = (FloatingActionMenu) findViewById(R.id.fabCreate);
        fabCreate.getMenuIconView().setImageResource(R.drawable.ic_shortcut_new);
        llMessage = (LinearLayout) findViewById(R.id.llMessage);
        fabBottom = (FloatingActionButton) findViewById(R.id.fabBottom);
        fabMiddle = (FloatingActionButton) findViewById(R.id.fabMiddle);
        fabTop = (FloatingActionButton) findViewById(R.id.fabTop);

        imgShowNotificationsScreen.setImageResource(R.drawable.ic_normal_bell);
        imgSentMessages = (ImageView) findViewById(R.id.imgSentMessages);
        imgSentMessages.setImageResource(R.drawable.ic_sent_messages);
        imgCompose = (ImageView) findViewById(R.id.imgCompose);
        imgCompose.setImageResource(R.drawable.ic_mail_colour_new);


        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black, 0, 0, 0);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter, 0);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Pages within 3 of the current one stay alive; with at most four pages, every fragment
        // stays loaded from page 0 onward.
        viewPager.setOffscreenPageLimit(3);
        // The adapter must be in place before setupWithViewPager so the tabs are built from its
        // pages, and setupTabIcons needs those tabs to exist.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // The feed tab shows the create menu and filter; the inbox tab shows the message bar; any
        // other tab hides all three. Icons are then redrawn for the new selection.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    fabCreate.setVisibility(View.VISIBLE);
                    tvFilter.setVisibility(View.VISIBLE);
                    llMessage.setVisibility(View.GONE);
                } else {
                    fabCreate.setVisibility(View.GONE);
                    tvFilter.setVisibility(View.GONE);
                    if (position == 1) {
                        llMessage.setVisibility(View.VISIBLE);
                    } else {
                        llMessage.setVisibility(View.GONE);
                    }
                }
                setSelectedTabColor(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the feed tab scrolls its list to the top; the cast relies on position 0
            // holding the feed fragment, which setupViewPager adds first.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                FragmentManager manager = getSupportFragmentManager();
                Fragment fragment = adapter.getItem(0);
                if (fragment != null && tab.getPosition() == 0) {
                    ((FeedHomeScreenFragment) fragment).scrollToTopFeed();
                }
            }
        });
    }

    /**
     * Reloads every tab's icon from tabHashMap, inflating the selected tab's drawable with the
     * selected theme and the others with the default theme, so theme attributes inside the
     * drawables set the colour. tabHashMap needs an entry for each index up to getTabCount.
     */
    private void setSelectedTabColor(int position) {
        Context contextDefault = new ContextThemeWrapper(this, R.style.tabDefaultColor);
        Context contextSelected = new ContextThemeWrapper(this, R.style.selectedTab);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != position) {
                Drawable drawable = ResourcesCompat.getDrawable(
                        getResources(),
                        tabHashMap.get(i),
                        contextDefault.getTheme());
                tabLayout.getTabAt(i).setIcon(drawable);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(
                        getResources(),
                        tabHashMap.get(i),
                        contextSelected.getTheme());
                tabLayout.getTabAt(i).setIcon(drawable);
            }
        }
    }

    /**
     * Uses the same three preference flags as setupViewPager: with any of them set there are four
     * tabs and the others icon sits at index 3, otherwise three tabs with others at index 2. The
     * two methods have to stay in step or icons and pages do not line up.
     */
    private void setupTabIcons() {
        tabHashMap.put(0, R.drawable.feed_home_drawable);
        tabHashMap.put(1, R.drawable.inbox_drawable);

        if (AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false) ||
                AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab", false) ||
                AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab", false)) {
            tabHashMap.put(2, R.drawable.vawme_drawable);
            tabHashMap.put(3, R.drawable.others_drawable);
        } else {
            tabHashMap.put(2, R.drawable.others_drawable);
        }


        // The selection listener is added in initViews after the first tab is already selected, so
        // the initial colouring is applied here instead.
        setSelectedTabColor(0);
    }

    /**
     * Fragment order sets the page indexes used across this activity: feed, inbox, the optional
     * tab host when any of hasVawmeTab, hasTeachingAssistantTab or hasCompetitionsTab is true,
     * then the others fragment.
     */
    private void setupViewPager(ViewPager viewPager) {

        // Add Fragments to adapter one by one
        adapter = new TabsAdapter(getSupportFragmentManager());

        FeedHomeScreenFragment homeScreenFragment = new FeedHomeScreenFragment();
        InboxFragment inboxFragment = new InboxFragment();

        adapter.addFragment(homeScreenFragment);

        adapter.addFragment(inboxFragment);

        if (AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false) ||
                AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab", false) ||
                AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab", false)) {
            VawmeTabHostFragment vawmeTabHostFragment = new VawmeTabHostFragment();
            adapter.addFragment(vawmeTabHostFragment);
        }

        OthersFragment othersFragment = new OthersFragment();
        adapter.addFragment(othersFragment);
        viewPager.setAdapter(adapter);
    }

    /**
     * Registers the connectivity receiver at runtime only on API level 23 and above; on older
     * levels nothing is registered here.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught and printed so onDestroy can finish.
     */
    private void unregisterNetworkChanges() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is unregistered once the activity has been destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgShowNotificationsScreen: {
                // The badge is hidden before the notifications screen opens.
                mbtNotificationBatchCount.setVisibility(View.GONE);
                startActivity(new Intent(this, NotificationsScreen.class));
                break;
            }
            case R.id.tvSearch: {
                startActivity(new Intent(this, SearchUserActivity.class));
                break;
            }
            case R.id.tvFilter: {
                break;
            }
        }
    }

    @Override
    public void onUploadUsersLogFailure(String message) {
    }

    /**
     * Once the uploaded user logs are accepted, the local user log table is cleared.
     */
    @Override
    public void onUploadUsersLogSuccess(String message) {
        AppUtils.databaseHandler.deleteUserLogTableData();
    }


    /**
     * Sets developer mode, sets defaults, then fetches with a zero cache expiration; on success
     * the fetched values are activated and acted on.
     */
    private void setupFireBaseForAppUpdate() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Default Remote Config parameter values, used until fetched values are activated.
        Map<String, Object> map = new HashMap<>();
        // The default server version equals this build's version code, so without a fetched value
        // the check in checkAndUpdateAppIfRequired compares equal and shows no alert.
        map.put("server_app_version", BuildConfig.VERSION_CODE);
        map.put("showUpdateAlert", false);
        map.put("isUpdateAlertCancellable", false);
        map.put("forceLogoutUser", false);
        map.put("forceLogoutUserMessage", "Timepass");
        map.put("showLogoutDialog", false);
        // The default id list only matters once forceLogoutUser is true, which it is not by
        // default.
        map.put("logoutUserIds", "0,1");
        map.put("showEscortCard", false);
        map.put("isUserSpecificUpdate", false);
        map.put("userIdsForSpecificUpdate", "1,2");
        map.put("isUserSpecificUpdateCancellable", false);
        map.put("competitionsUrl", "");
        map.put("video_upload_size_school_id_level", "20|0");
        map.put("video_upload_size_user_type_id_level", "20|0");
        map.put("video_upload_size_user_id_level", "20|0");
        map.put("school_ids_for_marksheets_on_cloudinary", "0");


        mFirebaseRemoteConfig.setDefaults(map);

        long cacheExpiration = 0;
        // a cache expiration of 0 always fetches fresh values from the Remote Config service.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Activation must come first, or the reads in the two calls below would return the
                // previously active values.
                mFirebaseRemoteConfig.activateFetched();
                checkAndUpdateAppIfRequired();
                initializeFirebaseRemoteConfigValues();
            }
        });

    }

    /**
     * Copies six Remote Config values into preferences under camelCase keys; for example
     * video_upload_size_school_id_level is stored as videoUploadSizeSchoolIdLevel. Uses the editor
     * field, so onCreate must have set it.
     */
    private void initializeFirebaseRemoteConfigValues() {
        boolean showEscortCard = mFirebaseRemoteConfig.getBoolean("showEscortCard");
        String competitionsUrl = mFirebaseRemoteConfig.getString("competitionsUrl");
        String videoUploadSizeSchoolId = mFirebaseRemoteConfig.getString("video_upload_size_school_id_level");
        String videoUploadSizeUserId = mFirebaseRemoteConfig.getString("video_upload_size_user_id_level");
        String videoUploadSizeUserTypeId = mFirebaseRemoteConfig.getString("video_upload_size_user_type_id_level");
        String schoolIdForMarksheetsOnCloudinary = mFirebaseRemoteConfig.getString("school_ids_for_marksheets_on_cloudinary");

        editor.putBoolean("showEscortCard", showEscortCard);
        editor.putString("competitionsUrl", competitionsUrl);
        editor.putString("videoUploadSizeSchoolIdLevel", videoUploadSizeSchoolId);
        editor.putString("videoUploadSizeUserTypeIdLevel", videoUploadSizeUserTypeId);
        editor.putString("videoUploadSizeUserIdLevel", videoUploadSizeUserId);
        editor.putString("schoolIdsForMarksheetsOnCloudinary", schoolIdForMarksheetsOnCloudinary);
        editor.apply();

    }

    private void checkAndUpdateAppIfRequired() {
        try {
            // The remote version is read as a double and compared with the integer version code of
            // this build.
            Double remoteAppVersionOnServer = mFirebaseRemoteConfig.getDouble("server_app_version");
            boolean showUpdateAlert = mFirebaseRemoteConfig.getBoolean("showUpdateAlert");
            boolean isUpdateAlertCancellable = mFirebaseRemoteConfig.getBoolean("isUpdateAlertCancellable");
            boolean forceLogoutUser = mFirebaseRemoteConfig.getBoolean("forceLogoutUser");
            String forceLogoutUserMessage = mFirebaseRemoteConfig.getString("forceLogoutUserMessage");
            boolean showLogoutDialog = mFirebaseRemoteConfig.getBoolean("showLogoutDialog");
            String logoutUserIdsString = mFirebaseRemoteConfig.getString("logoutUserIds");
            boolean isUserSpecificUpdate = mFirebaseRemoteConfig.getBoolean("isUserSpecificUpdate");
            String userIdsForSpecificUpdateString = mFirebaseRemoteConfig.getString("userIdsForSpecificUpdate");
            boolean isUserSpecificUpdateCancellable = mFirebaseRemoteConfig.getBoolean("isUserSpecificUpdateCancellable");
            // Without user targeting, the alert shows when showUpdateAlert is set and the remote
            // version is above the build's; for example 341 against build 340 prompts, 340 does
            // not. With targeting, the current userId must also be in the comma-separated
            // userIdsForSpecificUpdate, and cancellability comes from
            // isUserSpecificUpdateCancellable.
            if (!isUserSpecificUpdate) {
                if (showUpdateAlert) {
                    if (remoteAppVersionOnServer > BuildConfig.VERSION_CODE) {
                        showAlertDialogForUpdatingTheApp(isUpdateAlertCancellable);
                    }
                }
            } else {
                boolean userIdPresentToShowUpdateAlert = checkForUserIdForUpdate(new ArrayList<>(Arrays.asList(userIdsForSpecificUpdateString.split(","))));
                if (userIdPresentToShowUpdateAlert) {
                    if (showUpdateAlert) {
                        if (remoteAppVersionOnServer > BuildConfig.VERSION_CODE) {
                            showAlertDialogForUpdatingTheApp(isUserSpecificUpdateCancellable);
                        }
                    }
                }
            }
            // Force logout only affects user ids listed in logoutUserIds; showLogoutDialog decides
            // between asking first and logging out at once.
            if (forceLogoutUser) {
                boolean userIdPresentToLogout = checkForUserIdForForceLogout(new ArrayList<String>(Arrays.asList(logoutUserIdsString.split(","))));
                if (userIdPresentToLogout) {
                    if (showLogoutDialog) {
                        showAlertDialogForLoggingOutUser(forceLogoutUserMessage);
                    } else {
                        logoutCurrentUser();
                    }
                }
            }
        } catch (Exception e) {
            // Any error while reading or acting on the values is printed and no dialog or logout
            // follows.
            e.printStackTrace();
        }

    }

    /**
     * A non-cancellable alert cannot be closed with back or an outside touch. The button opens the
     * store page through the market scheme and falls back to the web store page when no app
     * handles that scheme.
     */
    private void showAlertDialogForUpdatingTheApp(boolean isUpdateAlertCancellable) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setTitle(App.getContext().getResources().getString(R.string.update_available));
        builder.setMessage(App.getContext().getResources().getString(R.string.new_update))
                .setCancelable(isUpdateAlertCancellable)
                .setPositiveButton(App.getContext().getResources().getString(R.string.update),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                final String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs on the worker thread started by handleSharedImage. Each clip item is decoded, written
     * as a JPEG at quality 95 under a millisecond timestamp name, compressed further when large,
     * and added with an empty caption to AppUtils.imagesAndCaptions. A failing item is printed and
     * skipped.
     */
    private void generateImageFromUri(Intent intent) {
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            for (int i = 0; i < intent.getClipData().getItemCount(); i++) {

                Uri imageUri = intent.getClipData().getItemAt(i).getUri();
                try {
                    // decodeStream returns null for data it cannot decode; the compress call below
                    // then throws, the inner catch prints it, and that item is left out.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    FileOutputStream outputStream = null;
                    try {
                        // The Images folder is created on first use; mkdirs also creates missing
                        // parent folders.
                        File dirs = new File(Environment.getExternalStorageDirectory() + "/PeltavioCRM/Images/");
                        if (!dirs.exists()) {
                            dirs.mkdirs();
                        }
                        Calendar calendar = Calendar.getInstance();
                        File file = new File(dirs, "IMG_" + calendar.getTimeInMillis() + ".jpg");
                        outputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);

                        // Integer division decides compression: a 512,999 byte file gives 500 and
                        // is kept, while 513,024 bytes gives 501 and is replaced by
                        // ImageCompressor's output, with the original deleted.
                        File compressedFile = file;
                        // resize only if the file size is greater than 500KB
                        if (file.length() / 1024 > 500) {
                            ImageCompressor imageCompressor = new ImageCompressor(this);
                            File returnedFile = new File(imageCompressor.compressImage(file.getPath()));
                            file.delete();
                            compressedFile = returnedFile;
                        }

                        FeedListResponse.PhotosUploaded photosUploaded = new FeedListResponse.PhotosUploaded("", compressedFile.getPath());
                        AppUtils.imagesAndCaptions.add(photosUploaded);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The output stream is closed in finally whether or not writing succeeded.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After the loop, UI work is posted to the main looper: the loading dialog closes,
            // then the posting screen opens or the no-privilege toast shows. runOnUiThread inside
            // already runs on the main thread, so the toast shows at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showLoadingIndicatorDialog(false, "Processing Complete", MainActivity.this, true);
                    if (canCreateDiaryEntry() || AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3")) {
                        Intent discussFeed = new Intent(MainActivity.this, ActivityFeedPosting.class);
                        discussFeed.putExtra("fromFeeds", false);
                        // Only the attachment type is handed over here; the images themselves are
                        // passed through AppUtils.imagesAndCaptions.
                        ObjectMoverHelper.addObjectForKey("photo", "attachmentType");
                        discussFeed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(discussFeed);
                        finish();
                    } else {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Runs on a worker thread. Copies each clip item whose resolver MIME type is a supported
     * document type into the Documents folder and collects the paths, then opens the posting
     * screen on the main thread.
     */
    private void generateFileFromUri(Intent intent) {
        List<String> pathList = new ArrayList<>();

        for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
            Uri fileUri = intent.getClipData().getItemAt(i).getUri();

            String extension = "";
            ContentResolver cR = getContentResolver();
            String type = cR.getType(fileUri);
            // A null type is switched as an empty string, since switching on a null String throws;
            // null and unknown types leave the extension empty and that item is skipped.
            switch (type != null ? type : "") {
                case "application/pdf":
                    extension = "pdf";
                    break;
                case "application/msword":
                    extension = "doc";
                    break;
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    extension = "docx";
                    break;
                case "application/vnd.ms-excel":
                    extension = "xls";
                    break;
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    extension = "xlsx";
                    break;
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    extension = "pptx";
                    break;
                case "application/vnd.ms-powerpoint":
                    extension = "ppt";
                    break;
                case "application/vnd.ms-excel.sheet.macroenabled.12":
                    extension = "xlsm";
                    break;
                case "text/plain":
                    extension = "txt";
                    break;
            }

            // Only items with a known extension are copied; an item that fails midway is printed
            // and not added to the path list.
            if (AppUtils.stringNotEmpty(extension)) {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(fileUri);
                    File dirs = new File(Environment.getExternalStorageDirectory() + "/PeltavioCRM/Documents/");
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }
                    Calendar calendar = Calendar.getInstance();
                    // The display name is cut to its last path segment, so a/b/report.pdf saves as
                    // report.pdf; a name that reduces to empty falls back to a timestamp name.
                    String fileName = Filepath.getFileName(this, fileUri);
                    if (fileName != null) {
                        fileName = lastPathSegment(fileName);
                    }
                    File file;
                    if (AppUtils.stringNotEmpty(fileName)) {
                        // The extension is appended only when missing: report.pdf stays as is,
                        // report becomes report.pdf.
                        if (fileName.endsWith(extension)) {
                            file = new File(dirs, fileName);
                        } else {
                            file = new File(dirs, fileName + "." + extension);
                        }
                    } else {
                        file = new File(dirs, "File_" + calendar.getTimeInMillis() + "." + extension);
                    }
                    outputStream = new FileOutputStream(file);

                    // Copies in 1024 byte chunks until read returns -1; the path is added only
                    // after the whole copy, because an exception jumps past the add.
                    int read = 0;
                    byte[] bytes = new byte[1024];

                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                    pathList.add(file.getPath());

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed in finally, each in its own try so one failing close
                    // does not skip the other.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Posted to the main looper because starting activities and showing the dialog and toast
        // need the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLoadingIndicatorDialog(false, "Processing Complete", MainActivity.this, true);
                if (canCreateDiaryEntry() || AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3")) {
                    Intent sharingActivity = new Intent(MainActivity.this, ActivityFeedPosting.class);

                    ObjectMoverHelper.addObjectForKey(pathList, "filePathList");
                    ObjectMoverHelper.addObjectForKey("file", "attachmentType");
                    sharingActivity.putExtra("fromFeeds", false);
                    sharingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(sharingActivity);
                    finish();
                } else {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on a worker thread after the 30 second wait. Copies every clip item into the Videos
     * folder as an .mp4 file, then passes only the first copied path on as videoPath.
     */
    private void generateVideoFromUri(Intent intent) {
        List<String> videoPathList = new ArrayList<>();

        for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
            Uri videoUri = intent.getClipData().getItemAt(i).getUri();


            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(videoUri);
                File dirs = new File(Environment.getExternalStorageDirectory() + "/PeltavioCRM/Videos/");
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                Calendar calendar = Calendar.getInstance();
                File file;
                // The file name comes from the last path segment of EXTRA_TEXT, so holiday saves
                // as holiday.mp4; without a usable name a VID_ timestamp name is used. A missing
                // extras bundle throws here, is caught below and skips the item.
                String videoName = (String) intent.getExtras().get(Intent.EXTRA_TEXT);
                if (videoName != null) {
                    videoName = lastPathSegment(videoName);
                }
                if (AppUtils.stringNotEmpty(videoName)) {
                    file = new File(dirs, videoName + ".mp4");
                } else {
                    file = new File(dirs, "VID_" + calendar.getTimeInMillis() + ".mp4");
                }
                outputStream = new FileOutputStream(file);

                int read = 0;
                byte[] bytes = new byte[1024];

                // Same 1024 byte copy loop as for documents; the path is added only after the full
                // copy succeeds.
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
                videoPathList.add(file.getPath());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.processing_complete), MainActivity.this, true);
                if (canCreateDiaryEntry() || AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3")) {
                    Intent sharingActivity = new Intent(MainActivity.this, ActivityFeedPosting.class);

                    // When no video was copied, no videoPath is stored, but the posting screen
                    // still opens with attachment type video.
                    if (videoPathList != null && videoPathList.size() > 0) {
                        ObjectMoverHelper.addObjectForKey(videoPathList.get(0), "videoPath");
                    }
                    ObjectMoverHelper.addObjectForKey("video", "attachmentType");
                    sharingActivity.putExtra("fromFeeds", false);
                    sharingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(sharingActivity);
                    finish();
                } else {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the last name part via File.getName: x/y/z.pdf gives z.pdf, z.pdf stays z.pdf. The
     * special names . and .. become empty so callers fall back to a generated name instead of
     * naming a directory.
     */
    private static String lastPathSegment(String name) {
        String segment = new File(name).getName();
        if (segment.equals(".") || segment.equals("..")) {
            return "";
        }
        return segment;
    }

    /**
     * Back on any page other than the feed returns to the feed. On the feed, a second press within
     * 3 seconds calls finishAffinity, which finishes this activity and those below it in the task;
     * the first press shows a toast and sets the flag, which a delayed runnable clears after 3000
     * ms.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            if (isBackPressedTwice) {
                finishAffinity();
            } else {
                isBackPressedTwice = true;
                Toast.makeText(this, App.getContext().getResources().getString(R.string.tap_back_again), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBackPressedTwice = false;
                    }
                }, 3000);
            }
        }

    }

    /**
     * Parses the userPrivileges JSON from preferences into the field, where canPostLink reads it,
     * and returns true when the first entry with feature id 13 has add set to Y in any case. Later
     * entries with the same id are ignored, and with no such entry the result is false.
     */
    private boolean canCreateDiaryEntry() {
        userPrivileges = new ArrayList<>();
        Gson gson = new Gson();
        userPrivileges = gson.fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());
        for (UserPrivileges privileges : userPrivileges) {
            if (privileges.getFeatures().getFeatureId() == 13) {
                if (privileges.getFeatures().isAdd().equalsIgnoreCase("Y")) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Same rule for feature id 41, applied to the list loaded by the last canCreateDiaryEntry
     * call; it does not read preferences itself, so it has to run after that method.
     */
    private boolean canPostLink() {
        for (UserPrivileges privileges : userPrivileges) {
            if (privileges.getFeatures().getFeatureId() == 41) {
                if (privileges.getFeatures().isAdd().equalsIgnoreCase("Y")) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * The dialog is not cancellable and its only button logs out, so it closes only through
     * logoutCurrentUser.
     */
    private void showAlertDialogForLoggingOutUser(String forceLogoutUserMessage) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setTitle(App.getContext().getResources().getString(R.string.force_logout_title));
        builder.setMessage(forceLogoutUserMessage)
                .setCancelable(false)
                .setPositiveButton(App.getContext().getResources().getString(R.string.logout),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                logoutCurrentUser();
                            }
                        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a loading dialog, then sends deviceId, userId and userTypeId to the logout endpoint.
     * Only a successful HTTP response whose body reports ok clears isLoggedIn, closes the dialog
     * and opens LoginActivity; any other response or a failure shows a toast. deviceId comes from
     * the field that uploadDeviceInformation or the device-data task set.
     */
    private void logoutCurrentUser() {
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_out), this, false);
        LogoutRequest logoutRequest = new LogoutRequest(deviceId, AppUtils.sharedpreferences.getString("userId", ""), AppUtils.sharedpreferences.getString("userTypeId", ""));
        Call<RegisterUserDeviceResponse> call = PeltavioRestClient.getInstance().getApiService().logoutUser(logoutRequest);
        call.enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                if (response.isSuccessful()) {
                    RegisterUserDeviceResponse logoutResponse = response.body();
                    if (logoutResponse.isOk()) {
                        if (editor != null) {
                            editor.putBoolean("isLoggedIn", false);
                            // commit writes synchronously, so the cleared login flag is stored
                            // before LoginActivity starts.
                            editor.commit();
                        }
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.logout_successful), MainActivity.this, true);
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                Toast.makeText(MainActivity.this, App.getContext().getResources().getString(R.string.error_logging_out), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Background task that works out the device id and push token, then queues a registration call
     * with them and the stored user, user type and school ids. Only doInBackground does any work;
     * the call's response and failure are ignored.
     */
    private class sendDeviceDataToServer extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // A stored non-empty deviceId is reused; otherwise ANDROID_ID is read and saved.
            if (AppUtils.sharedpreferences.contains("deviceId") && AppUtils.sharedpreferences.getString("deviceId", "").length() != 0) {
                deviceId = AppUtils.sharedpreferences.getString("deviceId", "");
            } else {
                deviceId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (editor != null) {
                    editor.putString("deviceId", deviceId);
                    editor.commit();
                }

            }

            // Token order: the static Config.registeredDeviceToken if set, then the regId
            // preference, and only when both are empty a token from FirebaseInstanceId, which is
            // then saved as regId.
            if (!AppUtils.stringNotEmpty(Config.registeredDeviceToken)) {
                if (AppUtils.sharedpreferences.getString("regId", "").equals("")) {
                    Config.registeredDeviceToken = FirebaseInstanceId.getInstance().getToken();

                    // The editor field is replaced with a new editor from the same preferences
                    // before the token is written.
                    editor = AppUtils.sharedpreferences.edit();
                    editor.putString("regId", Config.registeredDeviceToken);
                    editor.apply();

                } else {

                    Config.registeredDeviceToken = AppUtils.sharedpreferences.getString("regId", "");

                }
            }

            Call<RegisterUserDeviceResponse> call = PeltavioRestClient.getInstance().getApiService()
                    .registerDeviceOnServer(deviceId, Config.registeredDeviceToken, "android_v2",
                            AppUtils.sharedpreferences.getString("userId", ""),
                            AppUtils.sharedpreferences.getString("userTypeId", ""),
                            AppUtils.sharedpreferences.getString("schoolId", ""));
            call.enqueue(new Callback<RegisterUserDeviceResponse>() {
                @Override
                public void onResponse(Call<RegisterUserDeviceResponse> call, retrofit2.Response<RegisterUserDeviceResponse> response) {

                }

                @Override
                public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {

                }
            });
            return "";
        }

        @Override
        protected void onPostExecute(String result) {


        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Posts to the UI thread so the onResume worker can call it; selects the inbox page when the
     * pager has been created.
     */
    public void showInboxFragment(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(viewPager!=null)
                    viewPager.setCurrentItem(1,true);
                }
            });
    }


    //***************methods to check if requesting user id is for force logout or for update check**********
    private boolean checkForUserIdForForceLogout(List<String> userIdsForLogout) {
        // True when any entry, trimmed, equals the stored userId; for example "12, 34" splits into
        // "12" and " 34", and " 34" trims to match userId 34. Returns false when the preferences
        // are not set.
        boolean isContained = false;
        if (AppUtils.sharedpreferences != null) {
            for (String s : userIdsForLogout) {
                if (s.trim().equals(AppUtils.sharedpreferences.getString("userId", ""))) {
                    isContained = true;
                }
            }
        }
        return isContained;
    }

    /**
     * Same membership test as the logout variant, applied to the ids for a targeted update.
     */
    private boolean checkForUserIdForUpdate(List<String> userIdsForUpdate) {
        boolean isContained = false;
        if (AppUtils.sharedpreferences != null) {
            for (String s : userIdsForUpdate) {
                if (s.trim().equals(AppUtils.sharedpreferences.getString("userId", ""))) {
                    isContained = true;
                }
            }
        }
        return isContained;
    }

    /**
     * Runs on the thread started in onCreate. Reads the registration token, credentials, name and
     * user type from preferences, maps userTypeId 6, 3 and 5 to Parent, Admin and Student (other
     * types keep an empty role), and calls the profile API only when token, name and user type are
     * non-empty and the institution id is non-zero. Results come back through the two callbacks
     * below.
     */
    public void createMinifiedPersonProfile() {
        String registrationId = AppUtils.sharedpreferences.getString("regId", "");
        String username = AppUtils.sharedpreferences.getString("username", "");
        String password = AppUtils.sharedpreferences.getString("password", "");
        String name = AppUtils.sharedpreferences.getString("name", "");
        String userTypeId = AppUtils.sharedpreferences.getString("userTypeId", "");
        long instituteId;
        // getLong throws ClassCastException when the key holds an Integer; the catch widens the
        // int to a long and rewrites it so later reads succeed. A missing key gives 0 on either
        // path, which stops the API call below.
        try {
            instituteId = AppUtils.sharedpreferences.getLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 0);
        } catch (Exception e) {
            // older versions stored the institution id as an int; migrate it to a long
            instituteId = AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 0);
            editor.remove(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID);
            editor.putLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, instituteId);
            editor.apply();
        }

        String role = "";
        // userTypeId defaults to "", so it cannot be null when switched on; an empty or unknown
        // value keeps the empty role, and an empty value also fails the check below.
        switch (userTypeId) {
            case "6":
                role = "Parent";
                break;
            case "3":
                role = "Admin";
                break;
            case "5":
                role = "Student";
                break;
        }
        if (!registrationId.equalsIgnoreCase("") && !name.equalsIgnoreCase("") && !userTypeId.equalsIgnoreCase("") && instituteId != 0)
            CallCreateMinifiedPersonProfileApi.handleCreateMinifiedPersonRequest(username, password, name, name, registrationId, role, "Peltavio", "8888888888", instituteId, this);
    }

    @Override
    public void onCreateMinifiedPersonProfileSuccess(CreateMinifiedPersonResponse createMinifiedPersonResponse) {
    }

    @Override
    public void onCreateMinifiedPersonProfileFailure(String message) {
    }
}
