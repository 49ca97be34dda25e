/*
 * Gathers app-wide static state and helpers used by many screens. sharedpreferences and
 * databaseHandler are not assigned here and must be set before the login, exception-report and
 * video-limit helpers run. The public lists and flags hand selections from one screen to the next.
 * handleCommonLoginResponse turns a login reply into database rows and preference entries, closes
 * the progress dialog that showLoadingIndicatorDialog tracks in loadingDialog, and opens
 * MainActivity. The other methods are independent helpers for validation, Base64, dates, multipart
 * uploads, notifications and Cloudinary URLs.
 */
package com.peltavio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.User;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.login.models.core.Diaries;
import com.peltavio.login.models.core.LoginResponseDetails;
import com.peltavio.login.models.core.Modules;
import com.peltavio.login.models.core.SmsPrivileges;
import com.peltavio.login.models.core.UserDetails;
import com.peltavio.login.models.core.UserDetailsWrapper;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.retrofit.input.RecordExceptionRequest;
import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared state and helpers: the session preferences, the local database, hand-over lists between
 * screens, the blocking progress indicator and small text/date/file helpers.
 */
public class AppUtils {

    public static final String USER_PREFERENCES = "UserPreferences";
    /**
     * Both are read without null checks. Before they are set, handleCommonLoginResponse and
     * calculateVideoSizeLimit throw NullPointerException, while sendExceptionToServer catches it
     * and sends nothing.
     */
    public static SharedPreferences sharedpreferences;
    public static DatabaseHandler databaseHandler;

    // Relative picture paths from the server are appended to this.
    public static String IMAGES_BASE_URL = "http://127.0.0.1:8080/profile_photo/";

    /**
     * Static hand-over state between screens. Nothing in this class resets these fields, so a
     * value stays for the life of the process until some caller clears or replaces it.
     */
    public static List<FeedListResponse.PhotosUploaded> imagesAndCaptions = new ArrayList<>();
    public static List<String> selectedDiariesList = new ArrayList<>();
    public static List<String> selectedDiariesListNames = new ArrayList<>();
    public static String lastClickedFeedId = "";
    public static boolean isPaymentProcessCompleted = false;
    public static boolean isProfileDetailsChanged = false;
    public static boolean isFromSwitchAccount = false;

    /**
     * The progress dialog currently tracked. showLoadingIndicatorDialog dismisses it before
     * creating another, so at most one is open through this helper at a time.
     */
    private static Dialog loadingDialog;
    /**
     * Channel id for upload notifications; on Android 8 and later the channel is created under
     * this id before each notification is posted.
     */
    private static final String NOTIFICATION_CHANNEL = "uploads";

    public static boolean stringNotEmpty(String value) {
        // True only for text that has a non-space character and is not the word "null" in any
        // letter case, so a "null" or "NULL" string is handled like a missing value.
        return value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("null");
    }

    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager and a missing active network both count as offline; true
        // needs an active network that reports itself connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showInternetError(Activity activity) {
        Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity_and_try_again), Toast.LENGTH_SHORT).show();
    }

    /**
     * show=true opens a blocking progress dialog with the message; show=false closes it (if open)
     * and shows the message. May be called from any thread.
     */
    public static void showLoadingIndicatorDialog(final boolean show, final String message, final Activity activity, final boolean success) {
        // Dialogs must be touched on the main thread, so a call from another thread re-posts
        // itself there and returns at once. The dialog then appears after this method has
        // returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showLoadingIndicatorDialog(show, message, activity, success);
                }
            });
            return;
        }
        // Any open dialog is closed first. dismiss can throw once its window has gone; that is
        // ignored so the reset below still runs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        // Cleared even when nothing was showing, so a reference to a dialog of an earlier activity
        // is not kept.
        loadingDialog = null;
        // A null or finishing activity cannot host a dialog or a toast, so after closing the old
        // dialog the call stops here.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (show) {
            // The activity is both view context and owner. With cancelling off, neither back nor a
            // touch outside closes the indicator, so every show must be paired with a later
            // show=false call.
            loadingDialog = DialogHandler.getInstance().createProgress(activity, activity);
            loadingDialog.setCancelable(false);
            DialogHandler.setMessage(loadingDialog, message);
            loadingDialog.show();
        } else if (stringNotEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showAlert(String title, String message, Activity activity, DialogInterface.OnClickListener onOk) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Cancelling is off, so the dialog closes only through OK, which runs onOk; a null
        // listener just closes it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), onOk)
                .show();
    }

    /**
     * Writes the session of a successful login (the same preferences, account, user and diary rows
     * as an account switch in OthersFragment) and opens MainActivity, passing redirectTo on. When
     * finishCaller is true the calling screen is closed.
     */
    public static void handleCommonLoginResponse(LoginResponse loginResponse, SharedPreferences.Editor editor, String redirectTo,
                                                 Activity activity, String tagName, boolean finishCaller) {
        // Order matters: database rows are written first, then all preference entries in one
        // editor, and these are committed before MainActivity starts so the new screen reads a
        // complete session. The nested getters here and below are not null-checked. A reply
        // lacking user details, child details, modules or SMS privileges therefore throws before
        // the commit, leaving preferences unwritten even though earlier rows may already be
        // stored.
        LoginResponseDetails details = loginResponse.getLoginResponseDetails();
        UserDetailsWrapper wrapper = details.getUserDetails();
        UserDetails userDetails = wrapper.getUserDetails();
        // Never absent: MainActivity parses it without a null check.
        String userPrivileges = new Gson().toJson(details.getUserPrivilege() != null ? details.getUserPrivilege() : new ArrayList<UserPrivileges>());

        // The account row repeats the user id in its first two fields. The user row reads the
        // child's roll number, name and class for every user type, so those nested objects must be
        // present even for non-parents. Empty strings fill the columns the reply does not supply.
        databaseHandler.addAccount(new Account(userDetails.getUserId(), userDetails.getUserId(), userDetails.getUserName(),
                userDetails.getPassword(), userDetails.getProfileName(), userDetails.getUserProfilePicture()));
        databaseHandler.addUser(new User(userDetails.getUserId(), userDetails.getSchoolId(), userDetails.getUserTypeId(),
                userDetails.getUserName(), userDetails.getCurrentAcademicYearId(), userDetails.getPassword(),
                userDetails.getProfileName(), userDetails.getUserEmailId(), userDetails.getUserDateOfBirth(),
                "", userDetails.getUserDesignation(), "", "", "", "", "", userDetails.getMobileNumber(),
                "", userDetails.getUserProfilePicture(), userDetails.getChildClassSectionDetails().getRollNumber(), userPrivileges,
                wrapper.getParentChildDetail().getChildDetails().getName(),
                String.valueOf(userDetails.getChildClassSectionDetails().getClass_name())));

        // Each diary becomes a group row, and all rows go to addGroup in one call. The ids are
        // stored as List.toString text, e.g. ids 12 and 15 give "[12, 15]". With no diaries,
        // neither groups nor "diaryIdsList" are written, so an earlier value of that key stays.
        List<Diaries> diaryList = wrapper.getDiaries();
        if (diaryList != null && diaryList.size() != 0) {
            List<Group> groups = new ArrayList<>();
            List<String> diaryIdList = new ArrayList<>();
            for (Diaries diaries : diaryList) {
                diaryIdList.add(diaries.getDiaryDetails().getDiaryId() + "");
                groups.add(new Group(userDetails.getUserId(), userDetails.getSchoolId(),
                        diaries.getDiaryDetails().getDiaryId(), diaries.getDiaryDetails().getClassId(),
                        diaries.getDiaryDetails().getSectionId(), diaries.getDiaryDetails().getClassSectionSubjectId(),
                        diaries.getDiaryDetails().getDiaryName(), diaries.getDiaryDetails().getDescription()));
            }
            databaseHandler.addGroup(groups, true);
            editor.putString("diaryIdsList", diaryIdList.toString());
        }

        // Type 6 (labelled parent by getUserDesignation) also stores the parent-child link. It
        // adds the child as a searchable type-5 (student) user whose row carries the parent's name
        // and id, and the long child id is narrowed to int for that row.
        if (userDetails.getUserTypeId() == 6) {
            long childId = wrapper.getParentChildDetail().getStudentId();
            String childName = wrapper.getParentChildDetail().getChildDetails().getName();
            databaseHandler.addParentChild(userDetails.getUserId(), childId, userDetails.getProfileName(), childName,
                    wrapper.getUserClassSectionDetails().getClassSectionId());
            databaseHandler.addSearchUser(new User((int) childId, userDetails.getSchoolId(), 5, "", userDetails.getCurrentAcademicYearId(),
                    "", childName, "", "", "", "", "", userDetails.getProfileName(), String.valueOf(userDetails.getUserId()), "", "", "",
                    "", "", userDetails.getChildClassSectionDetails().getRollNumber(), "", childName,
                    String.valueOf(userDetails.getChildClassSectionDetails().getClass_name())));
            editor.putString("childId", String.valueOf(childId));
        }
        // Students (5) and parents (6) also get their class section. classSectionId is stored as
        // an int but classId and sectionId as strings, so readers must use the matching getter.
        if (userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) {
            editor.putInt("classSectionId", wrapper.getUserClassSectionDetails().getClassSectionId());
            editor.putString("classId", wrapper.getUserClassSectionDetails().getClassSection().getClassId());
            editor.putString("sectionId", wrapper.getUserClassSectionDetails().getClassSection().getSectionId());
        }

        // Numeric ids are stored as text through String.valueOf, e.g. school id 42 becomes "42".
        editor.putBoolean("isLoggedIn", true);
        editor.putString("login", loginResponse.getHashString());
        editor.putString("authToken", details.getAuthToken());
        editor.putString("schoolId", String.valueOf(userDetails.getSchoolId()));
        editor.putString("schoolName", userDetails.getSchoolName());
        editor.putString("academicYearId", String.valueOf(userDetails.getCurrentAcademicYearId()));
        editor.putString("userId", String.valueOf(userDetails.getUserId()));
        editor.putString("userTypeId", String.valueOf(userDetails.getUserTypeId()));
        editor.putString("profileName", userDetails.getProfileName());
        editor.putString("name", userDetails.getProfileName());
        editor.putString("userProfilePhoto", userDetails.getUserProfilePicture());
        editor.putString("username", userDetails.getUserName());
        editor.putString("password", userDetails.getPassword());
        editor.putString("mobileNumber", userDetails.getMobileNumber());
        editor.putString("designation", userDetails.getUserDesignation());
        // A blank or "null" email is stored as "" instead.
        editor.putString("emailId", stringNotEmpty(userDetails.getUserEmailId()) ? userDetails.getUserEmailId() : "");
        editor.putString("referralCodes", new Gson().toJson(userDetails.getReferralCodes()));
        editor.putString("userPrivileges", userPrivileges);
        // Reset to 0 and "" so values from an earlier session do not carry into this one.
        editor.putInt("lastViewedFeedId", 0);
        editor.putString("Shortcut", "");

        // Each module flag and SMS privilege is copied one to one to its own boolean key.
        // details.getModules() and getSmsPrivileges() must be non-null, or this throws before the
        // commit.
        Modules modules = details.getModules();
        editor.putBoolean("hasAdvancedAttendance", modules.isHasAdvanceAttendanceModule());
        editor.putBoolean("hasAssignmentModule", modules.isHasAssignmentModule());
        editor.putBoolean("hasBusTracking", modules.isHasBusTrackModule());
        editor.putBoolean("hasCelebrationsModule", modules.hasCelebrationsModule());
        editor.putBoolean("hasScholarFiles", modules.hasScholarFiles());
        editor.putBoolean("hasBirthdayModule", modules.hasBirthdayModule());
        editor.putBoolean("hasMarksModule", modules.isHasMarksModule());
        editor.putBoolean("hasFeesModule", modules.isHasPayFeeModule());
        editor.putBoolean("hasSyllabusModule", modules.hasSyllabusModule());
        editor.putBoolean("hasPlacementModule", modules.isHasPlacementModule());
        editor.putBoolean("hasLibraryModule", modules.isHasLibrary());
        editor.putBoolean("hasTeachingAssistant", modules.isHas_teachingAssistant());
        editor.putBoolean("hasTeachingAssistantTab", modules.has_teachingAssistant_tab());
        editor.putBoolean("hasVawmeTab", modules.has_vawme_tab());
        editor.putBoolean("hasCompetitionsTab", modules.has_competitions_tab());
        editor.putBoolean("hasNormalAttendance", modules.isHasNormalAttendanceModule());
        editor.putBoolean("hasFeedApproval", modules.isHasFeedApproval());
        editor.putBoolean("hasMessageApproval", modules.isHasMessageApproval());
        editor.putBoolean("hasTimeTable", modules.hasTimeTable());
        editor.putBoolean("hasElm", modules.isHas_elm());
        editor.putBoolean("hasExamination", modules.isHas_examination());
        editor.putBoolean("hasGroupAttendance", modules.isHas_group_attendance());
        editor.putBoolean("hasExpense", modules.isHas_expense());
        editor.putBoolean("hasAdmissions", modules.isHas_admissions());
        editor.putBoolean("hasLeave", modules.hasLeave());
        editor.putBoolean("hasTeacherManagement", modules.isHas_teacherManagement());
        editor.putBoolean("hasOnlinePayment", modules.has_online_payment());
        editor.putBoolean("hasRFID", modules.hasRFID());
        SmsPrivileges sms = details.getSmsPrivileges();
        editor.putBoolean("hasSmsAnnouncement", sms.isAnnouncement());
        editor.putBoolean("hasSmsPoll", sms.isPoll());
        editor.putBoolean("hasSmsEvent", sms.isEvent());
        editor.putBoolean("hasSmsLink", sms.isLink());
        editor.putBoolean("hasSmsJob", sms.isJob());
        editor.putBoolean("hasSmsHomework", sms.isAssignment());
        editor.putBoolean("hasSmsQuiz", sms.isQuiz());
        editor.putBoolean("hasSmsSimplePost", sms.isSimple_post());
        editor.putBoolean("hasSmsPhoto", sms.isPicture());
        editor.putBoolean("hasSmsVideo", sms.isVideo());
        editor.putBoolean("hasSmsFile", sms.isFile());
        // commit writes synchronously, so the entries are saved before MainActivity is started
        // below.
        editor.commit();

        // Closes the progress dialog and shows the success text as a toast; from a non-main thread
        // this is queued on the main thread.
        showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_successful), activity, true);
        Intent intent = new Intent(activity, MainActivity.class);
        // redirectTo is passed only when non-empty, so MainActivity gets no extra rather than ""
        // or "null".
        if (stringNotEmpty(redirectTo)) {
            intent.putExtra("redirectTo", redirectTo);
        }
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }

    /** Sends a caught exception with its context to the server's exception log; the reply is not read. */
    public static void sendExceptionToServer(Exception e, String extraInfo) {
        // The stack trace is rendered to text and sent with the stored user and school ids (""
        // when missing), the device model and the Android release. Any Exception while building or
        // enqueuing the request is swallowed, so reporting does not raise a second exception to
        // the caller.
        try {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            RecordExceptionRequest request = new RecordExceptionRequest(sharedpreferences.getString("userId", ""),
                    sharedpreferences.getString("schoolId", ""), String.valueOf(e), trace.toString(), extraInfo,
                    Build.MODEL + " / Android " + Build.VERSION.RELEASE);
            // enqueue sends in the background; both callbacks are empty, so a failed report is
            // dropped with no retry.
            PeltavioRestClient.getInstance().getApiService().recordException(request).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        // A null path gives a null part. Otherwise the MIME type comes from the lowercased
        // extension, e.g. "photo.JPG" gives "jpg" and image/jpeg, and a name with no known
        // extension falls back to application/octet-stream. The file is not opened here, and the
        // part carries the file's own name.
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        RequestBody body = RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "application/octet-stream"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    public static String getRealPathFromURI(Uri uri, Context context) {
        // file: URIs give their path directly. Other URIs are queried for the MediaStore DATA
        // column; when the query throws, finds no row or yields null, uri.getPath() is returned
        // instead. The cursor is closed before either return.
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        }
        return uri.getPath();
    }

    public static void showUploadProgressInNotificationBar(Context context, int notificationId, String text, int max,
                                                           boolean inProgress, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8 (API 26). Creating one again with the same id does
        // not add a second channel, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    App.getContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // With inProgress the bar is indeterminate and current progress stays 0; otherwise
        // setProgress(0, 0, false) removes the bar. An ongoing notification cannot be swiped away
        // and is not auto-cancelled, and posting again with the same notificationId replaces the
        // earlier one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.peltavio)
                .setContentTitle(App.getContext().getResources().getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setProgress(inProgress ? max : 0, 0, inProgress);
        manager.notify(notificationId, builder.build());
    }

    /** Cloudinary account settings; the school's account is not part of this build, so only the cloud name is set. */
    public static Map getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("cloud_name", "peltavio");
        return config;
    }

    /** Inserts a Cloudinary transformation (e.g. "w_200,h_200,c_fill,r_max/") after "/upload/". */
    public static String addCloudinaryPictureCodec(String url, String transformation) {
        // Null, or a URL without "/upload/", is returned as is. Every occurrence is rewritten and
        // the transformation is inserted verbatim, so it must end with "/": ".../upload/v1/a.jpg"
        // with "w_200/" gives ".../upload/w_200/v1/a.jpg".
        if (url == null || !url.contains("/upload/")) {
            return url;
        }
        return url.replace("/upload/", "/upload/" + transformation);
    }

    /**
     * Video size limit in MB from the remote settings "size|ids": the user-id level wins over the
     * user-type level, which wins over the school level; 20 when none names this user.
     */
    public static int calculateVideoSizeLimit() {
        // Each row pairs a stored "size|ids" setting with this user's id at that level; the
        // default "20|0" names only id 0.
        String[][] levels = {
                {sharedpreferences.getString("videoUploadSizeUserIdLevel", "20|0"), sharedpreferences.getString("userId", "")},
                {sharedpreferences.getString("videoUploadSizeUserTypeIdLevel", "20|0"), sharedpreferences.getString("userTypeId", "")},
                {sharedpreferences.getString("videoUploadSizeSchoolIdLevel", "20|0"), sharedpreferences.getString("schoolId", "")}};
        // Levels are tried in order, and the first whose comma-separated list contains the
        // matching id returns its size. For example, with no user-id match, "50|4,5" at the
        // user-type level and userTypeId "4" give 50. A size that is not an integer skips that id,
        // and a setting that does not split into exactly two parts skips the level.
        for (String[] level : levels) {
            String[] parts = level[0].split("\\|");
            if (parts.length == 2) {
                for (String id : parts[1].split(",")) {
                    if (id.trim().equals(level[1])) {
                        try {
                            return Integer.parseInt(parts[0].trim());
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }
        return 20;
    }

    public static String getUserDesignation(int userTypeId, String designation) {
        // Types 3, 5 and 6 always get the fixed admin, student or parent label. Type 4 prefers the
        // stored designation and falls back to the teacher label; any other type shows the
        // designation or "".
        switch (userTypeId) {
            case 3:
                return App.getContext().getResources().getString(R.string.admin);
            case 4:
                return stringNotEmpty(designation) ? designation : App.getContext().getResources().getString(R.string.teacher);
            case 5:
                return App.getContext().getResources().getString(R.string.student);
            case 6:
                return App.getContext().getResources().getString(R.string.parent);
            default:
                return stringNotEmpty(designation) ? designation : "";
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Ten digits, first 6-9 (an Indian mobile number). */
    public static boolean isValidMobile(String mobile) {
        // Surrounding spaces are trimmed, but a country code, inner spaces or separators make it
        // fail.
        return mobile != null && mobile.trim().matches("[6-9][0-9]{9}");
    }

    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone.trim()).matches();
    }

    public static ArrayList<String> pullLinks(String text) {
        // Collects every match of Android's web-URL pattern in order of appearance, duplicates
        // included; null text gives an empty list.
        ArrayList<String> links = new ArrayList<>();
        if (text == null) {
            return links;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }

    public static void setLanguageForApp(String language, Activity activity) {
        Lingver.getInstance().setLocale(activity, language);
    }

    public static String decodeBase64(String value) {
        // null gives "", and text that is not valid Base64 is returned unchanged instead of
        // throwing; decoded bytes are read as UTF-8.
        if (value == null) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    public static String encodeBase64(String value) {
        // NO_WRAP keeps the output on one line without a trailing newline; null encodes as the
        // empty string.
        return Base64.encodeToString((value == null ? "" : value).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getYoutubeVideoIdFromUrl(String url) {
        // Returns the first 11 characters from the URL-safe id alphabet after youtu.be/, v=,
        // /embed/, /v/ or /shorts/, e.g. "watch?v=abcdefghijk&t=5" gives "abcdefghijk". A longer
        // token is cut to 11, and no match gives "".
        if (url == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("(?:youtu\\.be/|v=|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Re-formats a date text from one pattern to another; "" when it is empty or does not parse. */
    public static String getFormattedDate(String fromFormat, String toFormat, String value) {
        // Both patterns use English month and day names. SimpleDateFormat is lenient by default,
        // so out-of-range fields such as month 13 roll over instead of failing; only text that
        // cannot be read at all gives "".
        if (!stringNotEmpty(value)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromFormat, Locale.ENGLISH).parse(value.trim());
            return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /** Server time stamps ("yyyy-MM-dd HH:mm:ss", or a date only); null when it does not parse. */
    public static Date convertStringToDate(String value) {
        if (value == null) {
            return null;
        }
        // Patterns are tried in order, and the first that parses wins; a date-only value fails the
        // first two and is read by the third. parse may stop before the end of the text, so
        // trailing characters such as fractional seconds are ignored.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String getTimeAgo(Date date, Context context) {
        if (date == null) {
            return "";
        }
        // Ages are cut down by integer division: 150 seconds gives 2 minutes, and 90 minutes gives
        // 1 hour with the singular string. From 7 days on, the date itself is shown as "dd MMM
        // yyyy". A future date gives a negative age, which is under 60 and reads as just now.
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return App.getContext().getResources().getString(R.string.just_now);
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + " " + App.getContext().getResources().getString(minutes == 1 ? R.string.minute_ago : R.string.minutes_ago);
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " " + App.getContext().getResources().getString(hours == 1 ? R.string.hour_ago : R.string.hours_ago);
        }
        long days = hours / 24;
        if (days < 7) {
            return days + " " + App.getContext().getResources().getString(days == 1 ? R.string.day_ago : R.string.days_ago);
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * Checks a from/to pair of date-times: 0 valid; 1 start before now; 2 end before now;
     * 3 start after end; 4 start equals end.
     */
    public static int compareDates(String from, String to, String format) {
        // Checks run in this order and the first failure is returned, so a past start gives 1 even
        // when the end is also wrong. A from or to that does not parse under format gives 3.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            Date start = dateFormat.parse(from);
            Date end = dateFormat.parse(to);
            // Minute precision: a start in the current minute is not "before now".
            long now = System.currentTimeMillis() / 60000 * 60000;
            if (start.getTime() < now) {
                return 1;
            }
            if (end.getTime() < now) {
                return 2;
            }
            if (start.after(end)) {
                return 3;
            }
            if (start.equals(end)) {
                return 4;
            }
            return 0;
        } catch (ParseException e) {
            return 3;
        }
    }
}
