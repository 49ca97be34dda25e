/*
 * Shows one user's profile, passed in as a serialized Profile extra, and lets the viewer edit it
 * where their own user type and privileges allow. onCreate reads the extras and the privilege list
 * from shared preferences, binds views and click handlers, then calls setData. setData fills the
 * common fields, hides all edit controls, and hands off to the populateFor method for the viewer's
 * type id, which decides which controls and shortcuts come back. Name, contact, account and
 * picture edits each open a dialog or picker and send a Retrofit request. On success they write
 * the change into userDetails, the local database and preferences.
 */
package com.peltavio.profile;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rilixtech.CountryCodePicker;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.attendanceModule.advanceAttendance.activities.AdvanceAttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.ParentAdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.competitions.CompetitionsActivity;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.login.models.core.DiaryDetails;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.profile.model.Profile;
import com.peltavio.profile.model.UpdateProfileAboutDetailsRequest;
import com.peltavio.profile.model.UpdateProfileAccountDetailsRequest;
import com.peltavio.profile.model.UpdateProfileNameRequest;
import com.peltavio.profile.model.UpdateProfilePicRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every tappable control except the phone, email and linked-user texts is routed through the
 * single onClick below, which switches on the view id; initActions registers this activity as the
 * listener for each of them.
 */
public class UserProfile extends AppCompatActivity implements View.OnClickListener {

    private TextView tvProfileName, tvDesignation, tvMobileNumber, tvEmailAddress, tvAdmissionNumber, tvUserName, tvPassword, tvStudentParentDetails, marksTitle, tvDateOfBirth, txtSchoolName;
    private LinearLayout llAdmissionNumber, llDobContainer;
    private ImageView ivEditProfileName, ivEditAboutUser, ivEditUserAccount, userDesignation, imgPhone, imgEmail, imgAdmissionNumber, imgUser, imgPassword,imgOpenAttendance;
    private NonScrollListView listViewShowDiaries;
    /**
     * loggedInUserType and userTypeId are both read from SP.USER_TYPE_ID(), the viewer's type.
     * userTypeId is the one sent in the name and about update requests.
     */
    private int loggedInUserType, academicYearId, userTypeId;
    private String selectedDesignation;
    private CircleImageView civProfilePicture;
    /**
     * Parsed from the JSON string stored under the "userPrivileges" preference. Every canEdit,
     * canCompose and canViewPhone check scans this list for the first entry with a given feature
     * id.
     */
    private List<UserPrivileges> userPrivileges;
    /**
     * Read from the "fromOthers" extra. When true, the message button is hidden and the title
     * comes from the "name" preference. The class line uses the class name rather than the class
     * section name, and the account dialog treats the stored password as Base64.
     */
    private boolean fromOthers;
    private RelativeLayout rlEditProfilePicture;
    private CountryCodePicker countryCodePicker;
    private FloatingActionButton fabMessage;
    private Dialog pdProgress;
    /**
     * loggedInUserId and userId both hold SP.USER_ID(). Comparing them with
     * userDetails.getUserId() decides whether the viewer is looking at their own profile.
     */
    private long loggedInUserId, schoolId, userId;
    private RelativeLayout rlEditUserAccount, rlEditAboutUser;
    private LinearLayout llFees, llMarks, llAttendance, linearlayoutShortcutKeys;
    /**
     * cameraIntent stores the MediaStore row created for the camera here, and onActivityResult
     * reads it back for request code 100. It must therefore stay set between those two calls.
     */
    private Uri outputFileUri;
    private ImageView imgOpenFees, imgOpenMarks;
    /**
     * Taken once in onCreate and shared by every network callback. Values put into it reach
     * storage only when apply is called on it. It stays null if the preferences object was null,
     * which is why most callbacks test it first.
     */
    private SharedPreferences.Editor editor;
    /**
     * The profile on screen. Tapping the linked parent or child text replaces it with a record
     * from the local database and redraws everything via setData.
     */
    private Profile userDetails;
    /**
     * Path of the compressed, cropped image that updateProfilePic sends as the "photo" part. It is
     * set to null when the user chooses to remove the picture.
     */
    private String selectedFilePath;
    /**
     * Sent with every picture update. Removing the photo clears it, and UploadToCloudinary sets it
     * to the uploaded file's secure_url.
     */
    private String publicId = "";
    /**
     * "Y" only for the single request that removes the picture. updateProfilePic copies it into
     * the request and then resets it to "N", so later uploads are not read as removals.
     */
    private String profilePicRemoved = "N";


    /**
     * Set-up runs in a fixed order. Preferences must be assigned before anything reads them, and
     * views must be bound before initActions and setData use them. Only after that is the profile
     * drawn for the viewer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        // AppUtils.sharedpreferences is shared static state. It is assigned here before any
        // preference read in this activity, including those inside setData and the privilege
        // checks.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        if (getIntent().getExtras() != null) {
            userDetails = (Profile) getIntent().getExtras().getSerializable("userDetails");
            fromOthers = getIntent().getExtras().getBoolean("fromOthers");
            // Without a profile nothing on the screen can be filled, so the activity shows an
            // error and closes. The return keeps the rest of onCreate from running after finish().
            if (userDetails == null) {
                Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            selectedDesignation = userDetails.getDesignation();
        }

        if (AppUtils.sharedpreferences != null) {
            // One editor is kept for the whole activity so the update callbacks can put values
            // into it and commit them later.
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        userPrivileges = new ArrayList<>();
        // A TypeToken is needed because a generic List type cannot be passed to Gson directly. The
        // empty ArrayList assigned just before is replaced by whatever this parse returns.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());

        // These two ids come from the logged-in session. The shortcut row, the message button and
        // the username masking all compare them with the shown profile's id.
        loggedInUserId = SP.USER_ID();
        loggedInUserType = SP.USER_TYPE_ID();

        // initValues must run before any update request is built. initViews must come before
        // initActions and setData, since both use the bound view fields.
        initValues();
        initViews();
        initActions();

        // A profile opened from elsewhere never offers the message button. In that case the action
        // bar title comes from the stored "name" preference rather than the profile.
        if (fromOthers) {
            fabMessage.setVisibility(View.GONE);
            setData(AppUtils.sharedpreferences.getString("name", ""));
        } else {
            // The button appears only if the viewer may message this profile's user type
            // (showHideMessageButton returns 1) and the profile is not their own. For example,
            // type 4 viewing another type 4 passes when feature 36 has compose rights.
            if (showHideMessageButton(String.valueOf(userDetails.getUserTypeId())) == 1 && (int) userDetails.getUserId() != SP.USER_ID()) {
                fabMessage.setVisibility(View.VISIBLE);
            } else
                fabMessage.setVisibility(View.GONE);
            setData(userDetails.getName());
        }

        // Tapping the number opens the dialer, unless the number is absent or is being shown
        // masked.
        tvMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userDetails != null) {
                    if (userDetails.getMobileNumber() != null && !userDetails.getMobileNumber().equalsIgnoreCase("")) {
                        // A masked number means the user may not see or dial it
                        if (tvMobileNumber.getText().toString().trim().contains("*")) {
                            Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.sorry_you_dont_have_privilege_for_this_feature), Toast.LENGTH_SHORT).show();

                        } else {
                            // ACTION_DIAL only opens the dialer with the number filled in. The
                            // user still has to place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + userDetails.getMobileNumber()));
                            startActivity(callIntent);
                        }
                    } else {
                        Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.phone_number_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the address opens a chooser of apps that can send to it, or shows a toast when
        // no address is stored.
        tvEmailAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetails != null && userDetails.getEmailAddress() != null && !userDetails.getEmailAddress().equalsIgnoreCase("")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped
                    // in a one-element array.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{userDetails.getEmailAddress()});
                    startActivity(Intent.createChooser(emailIntent, ""));
                } else {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.email_address_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Caches the session ids that the name and about requests send as numbers. The account and
     * picture requests read their ids from preference strings instead.
     */
    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
        userTypeId = SP.USER_TYPE_ID();
    }

    /**
     * Called from onCreate and again whenever the linked parent or child is opened, so it redraws
     * the whole screen from userDetails. The switch picks the handler by the viewer's type, not
     * the profile's. A viewer type outside 3 to 7 leaves all edit controls hidden.
     */
    private void setData(String name) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        populateCommonFields();
        // Each profile shown shows its own edit controls, none left from the one before.
        hideEditViews();

        // Viewer type picks the handler, and inside each handler the profile's type picks the
        // rule. For example, viewer 4 opening a type 5 profile goes to populateForTeacher, case
        // "5", and edit controls appear only if canEditStudentProfile() is true.
        switch (SP.USER_TYPE_ID()) {
            case 3:
                populateForAdmin();
                break;
            case 4:
                populateForTeacher();
                break;
            case 5:
                populateForStudent();
                break;
            case 6:
                populateForParent();
                break;
            case 7:
                populateForOther();
                break;
        }
    }

    /**
     * Viewer type 6. The shortcut row is shown only on the viewer's own profile, with the marks
     * tile labelled as marks. Edit rights then depend on the shown profile's type, and the
     * viewer's own type 6 profile is governed by the own-profile privilege.
     */
    private void populateForParent() {
        // The shortcuts open the viewer's own fees, marks and attendance, so they are hidden on
        // anyone else's profile.
        if (userDetails.getUserId() != (SP.USER_ID())) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
                imgOpenMarks.setImageResource(R.drawable.ic_diploma);
                marksTitle.setText(App.getContext().getResources().getString(R.string.marks));
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            // Attendance shows if either the normal-attendance privilege (feature 23, view flag)
            // or the "hasAdvancedAttendance" preference is present.
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }
        // The int type id is turned into a string with + "" so it can be matched against string
        // cases. A type outside 3 to 7 falls through with no designation line and no edit
        // controls.
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;
            case "4":
                if (canEditTeacherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
            case "5":
                if (canEditStudentProfile()) {
                    showEditViews();
                }
                showStudentFields();
                break;
            case "6":
                // A parent viewing their own profile needs the own-profile privilege (feature 9).
                // Viewing another parent needs the parent-profile privilege (feature 47).
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentFields();
                break;
            case "7":
                if (canEditOtherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Fills the designation line and, for profile types 5 and 6, appends the class in brackets
     * with the roll number after a dash. For example, class "5A" with roll "12" gives "(<class
     * label>: 5A - 12)". With no class the not-available text is used, and with no roll number the
     * dash part is left out.
     */
    private void setTextForClassSection() {
        tvDesignation.setText(AppUtils.getUserDesignation(userDetails.getUserTypeId(), userDetails.getDesignation()));
        if (userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) {
            // A profile opened from elsewhere carries its class in getClassName. Otherwise
            // getClassSectionName is used.
            if (fromOthers) {
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + (AppUtils.stringNotEmpty(userDetails.getClassName()) ? userDetails.getClassName() : App.getContext().getResources().getString(R.string.not_available)) + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") + ")");
            } else {
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + (AppUtils.stringNotEmpty(userDetails.getClassSectionName()) ? userDetails.getClassSectionName() : App.getContext().getResources().getString(R.string.not_available)) + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") + ")");
            }
        }
    }

    /**
     * Fills the designation line from AppUtils.getUserDesignation. For profile types 5 and 6 it
     * adds the class section in brackets, but only when that section is non-empty, and it never
     * adds a roll number.
     */
    private void setTextForDesignation() {
        tvDesignation.setText(AppUtils.getUserDesignation(userDetails.getUserTypeId(), userDetails.getDesignation()));
        if (userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) {
            if (userDetails.getClassSectionName() != null && !userDetails.getClassSectionName().equalsIgnoreCase(""))
                tvDesignation.append(" (" + App.getContext().getResources().getString(R.string.classs) + ": " + userDetails.getClassSectionName() + ")");
        }
    }

    /**
     * Viewer type 4. Same shortcut handling as the other viewer types, except the marks tile is
     * relabelled to competitions. A type 4 viewer on their own profile needs the own-profile
     * privilege rather than the teacher-profile one.
     */
    private void populateForTeacher() {
        if (userDetails.getUserId() != (SP.USER_ID())) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
                imgOpenMarks.setImageResource(R.drawable.ic_competition);
                marksTitle.setText(App.getContext().getResources().getString(R.string.competitions));
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;
            case "4":
                // Own profile uses feature 9; another type 4 profile uses feature 46.
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else if (canEditTeacherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
            case "5":
                if (canEditStudentProfile()) {
                    showEditViews();
                }
                showStudentFields();
                break;
            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentFields();
                break;
            case "7":
                if (canEditOtherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Viewer type 5. The marks tile keeps its marks label. On a type 5 profile, the viewer's own
     * goes through feature 9 and anyone else's through feature 48.
     */
    private void populateForStudent() {
        if (userDetails.getUserId() != (SP.USER_ID())) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
                imgOpenMarks.setImageResource(R.drawable.ic_diploma);
                marksTitle.setText(App.getContext().getResources().getString(R.string.marks));
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }

        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;
            case "4":
                if (canEditTeacherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
            case "5":
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else if (canEditStudentProfile()) {
                    showEditViews();
                }
                showStudentFields();
                break;
            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentFields();
                break;
            case "7":
                if (canEditOtherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Viewer type 7. Unlike the type 4, 5 and 6 handlers, this one does not change the marks
     * tile's icon or label, so it keeps what initViews and initActions set. Its own type 7 profile
     * is governed by feature 9, and other type 7 profiles by feature 49.
     */
    private void populateForOther() {
        if (userDetails.getUserId() != (SP.USER_ID())) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            if (hasNormalAttendance() || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                llAttendance.setVisibility(View.VISIBLE);
            } else {
                llAttendance.setVisibility(View.GONE);
            }
        }
        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;
            case "4":
                if (canEditTeacherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
            case "5":
                if (canEditStudentProfile()) {
                    showEditViews();
                }
                showStudentFields();
                break;
            case "6":
                if (canEditParentProfile()) {
                    showEditViews();
                }
                showParentFields();
                break;
            case "7":
                if (loggedInUserId == userDetails.getUserId()) {
                    if (canEditOwnProfile()) {
                        showEditViews();
                    }
                } else if (canEditOtherProfile()) {
                    showEditViews();
                }
                setTextForDesignation();
                break;
        }
    }

    /**
     * Viewer type 3. On its own profile the attendance tile is shown with no privilege check. The
     * switch below only fills the designation line or the student and parent details.
     */
    private void populateForAdmin() {
        if (userDetails.getUserId() != (SP.USER_ID())) {
            linearlayoutShortcutKeys.setVisibility(View.GONE);
        } else {
            linearlayoutShortcutKeys.setVisibility(View.VISIBLE);
            if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
                llMarks.setVisibility(View.VISIBLE);
            } else {
                llMarks.setVisibility(View.GONE);
            }
            if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
                llFees.setVisibility(View.VISIBLE);
            } else {
                llFees.setVisibility(View.GONE);
            }
            // No privilege is consulted here. The onClick handler also lets viewer type 3 through
            // to the normal attendance screens.
            llAttendance.setVisibility(View.VISIBLE);
        }
        //all fields editable for admin whatever the profile's user type
        showEditViews();

        switch (userDetails.getUserTypeId() + "") {
            case "3":
                setTextForDesignation();
                break;
            case "4":
                setTextForDesignation();
                break;
            case "5":
                showStudentFields();
                break;
            case "6":
                showParentFields();
                break;
            case "7":
                setTextForDesignation();
                break;
        }
    }

    /**
     * Fills the fields every profile type shares: name, phone, email, admission number, username,
     * school, password mask, picture and diaries. It then adds the student or parent details for
     * profile types 5 and 6.
     */
    private void populateCommonFields() {
        tvProfileName.setText(AppUtils.stringNotEmpty(userDetails.getName()) ? userDetails.getName() : getString(R.string.not_available));
        // Selecting the TextView is what lets a single-line marquee ellipsize start scrolling a
        // long name.
        tvProfileName.setSelected(true);
        // The number is shown in full only when showHidePhoneNumber returns 1 for this profile's
        // type. Otherwise each character becomes an asterisk, which is what the tap handler on the
        // number looks for.
        if(showHidePhoneNumber(String.valueOf(userDetails.getUserTypeId()))==1)
            tvMobileNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? userDetails.getMobileNumber() : App.getContext().getResources().getString(R.string.not_available));
        else tvMobileNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? hidePhoneNumber(userDetails.getMobileNumber()) : App.getContext().getResources().getString(R.string.not_available));
        tvEmailAddress.setText(AppUtils.stringNotEmpty(userDetails.getEmailAddress()) ? userDetails.getEmailAddress() : App.getContext().getResources().getString(R.string.not_available));
        // The admission number is fetched from the server every time the screen is drawn,
        // separately from the profile extra. Its row is made visible only when the response is ok,
        // and a failure leaves the row as it was.
        PeltavioRestClient.getInstance().getApiService().fetchAdmissionNumber(userDetails.getUserId()).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<DefaultResponse> call, @NonNull Response<DefaultResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        // An ok response carries the admission number in its message field. An
                        // empty message shows the literal "Not Available".
                        tvAdmissionNumber.setText(AppUtils.stringNotEmpty(response.body().getMessage()) ? response.body().getMessage() : "Not Available");
                        tvAdmissionNumber.setVisibility(View.VISIBLE);
                        llAdmissionNumber.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DefaultResponse> call, Throwable t) {

            }
        });
        // Only the viewer's own username is shown in plain text. Others see one asterisk per
        // character, for example "jsmith" becomes "******".
        if (userDetails.getUserId() == SP.USER_ID()) {
            tvUserName.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? userDetails.getUserName() : getString(R.string.not_available));
        } else {
            tvUserName.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? hideUsernameField(userDetails.getUserName()) : getString(R.string.not_available));
        }
        // Type 3 profiles show an empty school line. Other types show the "schoolName" preference,
        // or the not-available text when it is empty.
        if (userDetails.getUserTypeId() == 3) {
            txtSchoolName.setText("");
        } else {
            txtSchoolName.setText(AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString("schoolName", "")) ? AppUtils.sharedpreferences.getString("schoolName", "") : getString(R.string.not_available));
        }

        // The stored password is Base64, so it is decoded only to measure its length and one
        // asterisk is shown per decoded character. For example, a password that decodes to "abc1"
        // shows "****". A null value, or one that decodes to an empty string, shows not available.
        if (userDetails.getPassword() != null) {
            if (AppUtils.stringNotEmpty(AppUtils.decodeBase64(userDetails.getPassword()))) {
                String password = "";
                for (int i = 0; i < AppUtils.decodeBase64(userDetails.getPassword()).length(); i++) {
                    password = password + "*";
                }
                tvPassword.setText(password);
            } else {
                tvPassword.setText(App.getContext().getResources().getString(R.string.not_available));
            }
        } else {
            tvPassword.setText(App.getContext().getResources().getString(R.string.not_available));
        }


        // The stored picture may be the literal text "null", a full URL containing "cloudinary" or
        // "institution", or a relative path. A relative path is appended to
        // AppUtils.IMAGES_BASE_URL before loading. An empty value falls to the placeholder in the
        // final else.
        if (AppUtils.stringNotEmpty(userDetails.getProfilePicture())) {
            if (userDetails.getProfilePicture().equalsIgnoreCase("null")) {
                Picasso.get()
                        .load(R.drawable.profile_placeholder)
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder))
                        .into(civProfilePicture);
            } else if (userDetails.getProfilePicture().contains("cloudinary")) {
                Picasso.get()
                        .load(userDetails.getProfilePicture())
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder))
                        .into(civProfilePicture);
            } else if (userDetails.getProfilePicture().contains("institution")) {
                Picasso.get()
                        .load(userDetails.getProfilePicture())
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder))
                        .into(civProfilePicture);
            } else {
                Picasso.get()
                        .load(AppUtils.IMAGES_BASE_URL + userDetails.getProfilePicture())
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder))
                        .into(civProfilePicture);
            }
        } else {
            Picasso.get()
                    .load(R.drawable.profile_placeholder)
                    .placeholder(AppCompatResources.getDrawable(this, R.drawable.profile_placeholder))
                    .into(civProfilePicture);
        }

        // Each diary name is placed in the txtDiaryName view of the list item layout. The list
        // comes from getDiaryNames, which prefers the local database.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.profile_show_diaries_list_item, R.id.txtDiaryName, getDiaryNames());
        listViewShowDiaries.setAdapter(adapter);

        // Student and parent details are filled here for every viewer. The populate handlers run
        // after this and may call the same methods again, which redraws the same views.
        switch (userDetails.getUserTypeId()) {
            case 5:
                showStudentFields();
                break;
            case 6:
                showParentFields();
                break;
        }
    }

    /**
     * Reads the privilege list from preferences again and replaces the field on each call. Then
     * the first privilege with feature id 23 decides the result by its view flag being "Y",
     * ignoring case. If no privilege has that id, the result is false.
     */
    private boolean hasNormalAttendance() {
        userPrivileges = new ArrayList<>();
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());

        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 23)
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Runs before setData. The marks-tile icon and label set here are therefore overwritten by the
     * type 4, 5 and 6 handlers on the viewer's own profile.
     */
    private void initActions() {
        rlEditUserAccount.setOnClickListener(this);
        rlEditAboutUser.setOnClickListener(this);
        imgOpenFees.setOnClickListener(this);
        imgOpenAttendance.setOnClickListener(this);
        imgOpenMarks.setOnClickListener(this);
        rlEditProfilePicture.setOnClickListener(this);
        ivEditProfileName.setOnClickListener(this);
        fabMessage.setOnClickListener(this);
        // The "hasFeedApproval" preference takes precedence over the viewer type. A type 4 viewer
        // gets the competitions label only when feed approval is off.
        if (AppUtils.sharedpreferences.getBoolean("hasFeedApproval", false)) {
            imgOpenMarks.setImageResource(R.drawable.ic_feed_approve);
            marksTitle.setText(App.getContext().getResources().getString(R.string.feed_approval));
        } else if (SP.USER_TYPE_ID() == 4) {
            imgOpenMarks.setImageResource(R.drawable.ic_competition);
            marksTitle.setText(App.getContext().getResources().getString(R.string.competitions));
        }

    }


    /**
     * Binds every view this activity uses. It also sets the icons in code, so the drawables used
     * here override whatever the layout declares.
     */
    private void initViews() {
        civProfilePicture = findViewById(R.id.civProfilePicture);
        rlEditProfilePicture = findViewById(R.id.rlEditProfilePicture);

        tvProfileName = findViewById(R.id.tvProfileName);
        ivEditProfileName = findViewById(R.id.ivEditProfileName);

        tvDesignation = findViewById(R.id.tvDesignation);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvEmailAddress = findViewById(R.id.tvEmailAddress);
        tvAdmissionNumber = findViewById(R.id.tvAdmissionNumber);
        llAdmissionNumber = findViewById(R.id.llAdmissionNumber);
        tvUserName = findViewById(R.id.tvUserName);
        tvPassword = findViewById(R.id.tvPassword);
        tvStudentParentDetails = findViewById(R.id.tvStudentParentDetails);
        llDobContainer = findViewById(R.id.llDobContainer);
        tvDateOfBirth = findViewById(R.id.tvDateOfBirth);
        imgOpenFees = findViewById(R.id.imgOpenFees);
        imgOpenAttendance = findViewById(R.id.imgOpenAttendance);
        imgOpenMarks = findViewById(R.id.imgOpenMarks);

        ivEditAboutUser = findViewById(R.id.ivEditAboutUser);
        ivEditUserAccount = findViewById(R.id.ivEditUserAccount);

        linearlayoutShortcutKeys = findViewById(R.id.linearlayoutShortcutKeys);

        llFees = findViewById(R.id.llFees);
        llMarks = findViewById(R.id.llMarks);
        llAttendance = findViewById(R.id.llAttendance);

        rlEditAboutUser = findViewById(R.id.rlEditAboutUser);
        rlEditUserAccount = findViewById(R.id.rlEditUserAccount);

        listViewShowDiaries = findViewById(R.id.listViewShowDiaries);

        txtSchoolName = findViewById(R.id.txtSchoolName);
        fabMessage = findViewById(R.id.fabMessage);
        marksTitle = findViewById(R.id.marksTitle);

        userDesignation = findViewById(R.id.userDesignation);
        imgPhone = findViewById(R.id.imgPhone);
        imgEmail = findViewById(R.id.imgEmail);
        imgAdmissionNumber = findViewById(R.id.imgAdmissionNumber);
        imgUser = findViewById(R.id.imgUser);
        imgPassword = findViewById(R.id.imgPassword);


        fabMessage.setImageResource(R.drawable.ic_floating);
        imgOpenFees.setImageResource(R.drawable.ic_wallet_new);
        imgOpenMarks.setImageResource(R.drawable.ic_diploma);
        userDesignation.setImageResource(R.drawable.ic_designation);
        imgPhone.setImageResource(R.drawable.ic_phone_profile);
        imgEmail.setImageResource(R.drawable.ic_e_mail);
        imgAdmissionNumber.setImageResource(R.drawable.ic_certificate);
        imgUser.setImageResource(R.drawable.ic_user_id);
        imgPassword.setImageResource(R.drawable.ic_password_profile);
        imgOpenAttendance.setImageResource(R.drawable.ic_attendance);

    }

    /**
     * Lets the viewer change the shown profile's username and password. Each field is enabled
     * according to the viewer's type and privileges.
     */
    private void showChangeAccountDialog() {
        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater.from(this).inflate(R.layout.edit_profile_account_custom_dialog, linearLayout);
        EditText etUsername = linearLayout.findViewById(R.id.etUsername);
        EditText etPassword = linearLayout.findViewById(R.id.etPassword);
        // The positive button is given a null listener here and a real one after show(). That way
        // a failed check leaves the dialog open, because AlertDialog dismisses itself only through
        // its own button handling.
        final androidx.appcompat.app.AlertDialog dialog =
                new androidx.appcompat.app.AlertDialog
                        .Builder(this)
                        .setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null)
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                        .setView(linearLayout)
                        .create();
        // Viewer type 3 may edit both fields. Everyone else is checked field by field: username
        // needs feature 50 with edit "Y", password needs feature 51 with edit "Y". The last branch
        // disables both fields.
        if (SP.USER_TYPE_ID() == 3) {
            etPassword.setEnabled(true);
            etUsername.setEnabled(true);
        } else if (canEditUsername() && canEditPassword()) {
            etPassword.setEnabled(true);
            etUsername.setEnabled(true);
        } else if (canEditUsername() && !canEditPassword()) {
            etPassword.setEnabled(false);
            etUsername.setEnabled(true);
        } else if (canEditPassword() && !canEditUsername()) {
            etPassword.setEnabled(true);
            etUsername.setEnabled(false);
        } else {
            etPassword.setEnabled(false);
            etUsername.setEnabled(false);
        }
        etUsername.setText(AppUtils.stringNotEmpty(userDetails.getUserName()) ? userDetails.getUserName() : "");
        etPassword.setText(AppUtils.stringNotEmpty(userDetails.getPassword()) ? (fromOthers ? AppUtils.decodeBase64(userDetails.getPassword()) : userDetails.getPassword()) : "");
        if (userDetails.getUserName() != null && !userDetails.getUserName().equalsIgnoreCase("")) {
            // Puts the cursor after the last character so typing continues the existing name.
            etUsername.setSelection(userDetails.getUserName().length());
        }
        // A null transformation method shows the password as plain text instead of as dots.
        etPassword.setTransformationMethod(null);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed and must be non-empty. The username is checked first, so
                // only one toast appears per tap.
                if (etUsername.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.username_field_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                } else if (etPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.password_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserProfile.this, false);
                        // Unlike the name and about requests, this one takes the school, type and
                        // academic year ids as strings from preferences, not from the fields set
                        // in initValues.
                        UpdateProfileAccountDetailsRequest updateProfileAccountDetailsRequest = new UpdateProfileAccountDetailsRequest(String.valueOf(userDetails.getUserId()),
                                AppUtils.sharedpreferences.getString("schoolId", ""),
                                AppUtils.sharedpreferences.getString("userTypeId", ""),
                                AppUtils.sharedpreferences.getString("academicYearId", ""),
                                etUsername.getText().toString().trim(),
                                etPassword.getText().toString().trim());
                        PeltavioRestClient.getInstance().getApiService().updateProfileAccountDetails(updateProfileAccountDetailsRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Response<RegisterUserDeviceResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().isOk()) {
                                        // The flag is only put here. It reaches storage when apply
                                        // is next called on the same editor.
                                        if (editor != null) {
                                            editor.putBoolean("hasUpdatedProfileDetails", true);
                                        }
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, true);
                                        dialog.dismiss();
                                        userDetails.setUserName(etUsername.getText().toString().trim());
                                        userDetails.setPassword(fromOthers ? AppUtils.encodeBase64(etPassword.getText().toString().trim()) : etPassword.getText().toString().trim());
                                        // A char array of length n is filled with '\0', and
                                        // replacing each '\0' with '*' gives n asterisks. For
                                        // example, "pass12" gives "******".
                                        tvPassword.setText(new String(new char[etPassword.getText().toString().trim().length()]).replace("\0", "*"));
                                        // Writing the edited profile to the local database keeps
                                        // later loads, such as the linked-user lookup, in step
                                        // with the server.
                                        AppUtils.databaseHandler.updateUserProfile(userDetails);

                                        // Same masking rule as populateCommonFields: full text on
                                        // the viewer's own profile, asterisks otherwise.
                                        if (userDetails.getUserId() == SP.USER_ID()) {
                                            tvUserName.setText(etUsername.getText().toString().trim());
                                        } else {
                                            tvUserName.setText(hideUsernameField(etUsername.getText().toString().trim()));
                                        }

                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                                    }
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<RegisterUserDeviceResponse> call, Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserProfile.this);
                    }
                }
            }
        });
    }

    /**
     * Edits the display name of the shown profile. It uses the same deferred positive-button
     * pattern as the account dialog, so the dialog stays open on an empty name or a failed
     * request.
     */
    private void showChangeProfileNameDialog() {
        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater.from(this).inflate(R.layout.edit_profile_name_custom_dialog, linearLayout);
        EditText etProfileName = linearLayout.findViewById(R.id.etProfileName);
        final androidx.appcompat.app.AlertDialog dialog =
                new androidx.appcompat.app.AlertDialog
                        .Builder(this)
                        .setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null)
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                        .setView(linearLayout)
                        .create();
        etProfileName.setText(AppUtils.stringNotEmpty(userDetails.getName()) ? userDetails.getName() : "");
        if (userDetails.getName() != null && !userDetails.getName().equalsIgnoreCase("")) {
            etProfileName.setSelection(userDetails.getName().length());
        }
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etProfileName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.name_field_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserProfile.this, false);
                        // Sends the shown profile's id together with the school, viewer type and
                        // academic year cached in initValues.
                        UpdateProfileNameRequest updateProfileNameRequest = new UpdateProfileNameRequest(userDetails.getUserId(), schoolId, userTypeId, academicYearId, etProfileName.getText().toString().trim());
                        PeltavioRestClient.getInstance().getApiService().updateProfileName(updateProfileNameRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Response<RegisterUserDeviceResponse> response) {
                                if (response.isSuccessful() && response.body().isOk()) {
                                    if (editor != null) {
                                        editor.putBoolean("hasUpdatedProfileDetails", true);
                                    }
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, true);
                                    dialog.dismiss();
                                    tvProfileName.setText(etProfileName.getText().toString().trim());
                                    // Viewer type 3 renaming its own profile also stores the new
                                    // name as "schoolName" and hides the school line. This matches
                                    // populateCommonFields, which leaves that line empty for type
                                    // 3 profiles.
                                    if (SP.USER_TYPE_ID() == 3 && userDetails.getUserId() == SP.USER_ID()) {
                                        txtSchoolName.setVisibility(View.GONE);
                                        editor.putString("schoolName", etProfileName.getText().toString().trim());
                                    }
                                    userDetails.setName(etProfileName.getText().toString().trim());
                                    // Sets the shared AppUtils.isProfileDetailsChanged flag, as
                                    // the picture update also does.
                                    AppUtils.isProfileDetailsChanged = true;
                                    AppUtils.databaseHandler.updateUserProfile(userDetails);
                                    // The "name" preference is changed only for the viewer's own
                                    // profile. onCreate reads that key for the title when the
                                    // screen is opened from elsewhere.
                                    if (userDetails.getUserId() == SP.USER_ID()) {
                                        if (editor != null) {
                                            editor.putString("name", etProfileName.getText().toString().trim());
                                        }
                                    }
                                    if (getSupportActionBar() != null) {
                                        getSupportActionBar().setTitle(etProfileName.getText().toString().trim());
                                    }
                                    // One apply commits every value put above, including the flag
                                    // and any schoolName or name change.
                                    editor.apply();
                                } else {
                                    // A failure without a message in the body shows nothing here.
                                    if (response.body() != null && response.body().getMessage() != null) {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<RegisterUserDeviceResponse> call, Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserProfile.this);
                    }
                }
            }
        });

    }

    /**
     * Edits phone, email and, for type 5 profiles, date of birth. The new phone number is sent
     * with the country code chosen in the dialog's picker.
     */
    private void showChangeAboutDialog() {
        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater.from(this).inflate(R.layout.edit_profile_about_custom_dialog, linearLayout);
        LinearLayout llBirthday = linearLayout.findViewById(R.id.llBirthdayContainer);
        EditText editProfilePhoneNumber = linearLayout.findViewById(R.id.editProfilePhoneNumber);
        EditText editProfileEmail = linearLayout.findViewById(R.id.editProfileEmail);
        TextView tvDateOfBirth = linearLayout.findViewById(R.id.tvDateOfBirth);
        // The field is reassigned to each new dialog's picker so the submit and response code read
        // the picker currently on screen.
        countryCodePicker = linearLayout.findViewById(R.id.countryCodePicker);

        // The birthday row is shown only for type 5 profiles. For other types the date is still
        // sent, taken unchanged from the hidden text.
        if (userDetails.getUserTypeId() == 5) {
            llBirthday.setVisibility(View.VISIBLE);
        }
        final androidx.appcompat.app.AlertDialog dialog =
                new androidx.appcompat.app.AlertDialog
                        .Builder(this)
                        .setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null)
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                        .setView(linearLayout)
                        .create();

        tvDateOfBirth.setText(userDetails.getDateOfBirth());
        // Formats the chosen day as "dd MMM, yyyy" in English, the same pattern parsed below. For
        // example, year 2010, month 2 (zero-based) and day 7 give "07 Mar, 2010".
        final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
                tvDateOfBirth.setText(simpleDateFormat.format(newDate.getTime()));
            }
        };
        tvDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String dob = tvDateOfBirth.getText().toString();
                    // With no birth date yet the picker starts at today.
                    Date date = AppUtils.stringNotEmpty(dob) ? new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).parse(dob) : new Date();
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(date);
                    // The picker opens on the date currently shown. If that text cannot be parsed,
                    // the exception is caught and printed and no picker appears.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(UserProfile.this, datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                    // Capping the picker at the current time keeps a birth date from being set in
                    // the future.
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the last ten characters are shown for editing, so a stored country-code prefix is
        // dropped. For example, "+15551234567" (12 characters) shows "5551234567", and the picker
        // supplies the code again on save.
        editProfilePhoneNumber.setText(AppUtils.stringNotEmpty(userDetails.getMobileNumber()) ? getPhoneNumberWithCountryCodeRemoved(userDetails.getMobileNumber()) : "");
        if (userDetails.getMobileNumber() != null && !userDetails.getMobileNumber().equalsIgnoreCase("")) {
            editProfilePhoneNumber.setSelection(getPhoneNumberWithCountryCodeRemoved(userDetails.getMobileNumber()).length());
        }
        editProfileEmail.setText(AppUtils.stringNotEmpty(userDetails.getEmailAddress()) ? userDetails.getEmailAddress() : "");
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One of phone and email may be left empty, but not both. A non-empty phone must
                // pass isValidMobile and then isValidPhoneNumber, and a non-empty email must pass
                // isValidEmail. Only the first failing check shows a toast.
                if (editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && editProfileEmail.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.both_fields_cannot_be_empty), Toast.LENGTH_SHORT).show();
                } else if (!editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidMobile(editProfilePhoneNumber.getText().toString().trim())) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.please_enter_valid_phone_number), Toast.LENGTH_LONG).show();
                } else if (!editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidPhoneNumber(editProfilePhoneNumber.getText().toString().trim())) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.please_enter_valid_phone_number), Toast.LENGTH_LONG).show();
                } else if (!editProfileEmail.getText().toString().trim().equalsIgnoreCase("") && !AppUtils.isValidEmail(editProfileEmail.getText().toString().trim())) {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                } else {
                    if (AppUtils.isNetworkAvailable(UserProfile.this)) {

                        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_your_personal_info), UserProfile.this, false);
                        // The displayed date is converted from "dd MMM, yyyy" to "yyyy-MM-dd" for
                        // the request. For example, "07 Mar, 2010" is sent as "2010-03-07".
                        UpdateProfileAboutDetailsRequest updateProfileAboutDetailsRequest = new UpdateProfileAboutDetailsRequest(userDetails.getUserId(), schoolId, userTypeId, academicYearId,
                                countryCodePicker.getSelectedCountryCodeWithPlus(), editProfilePhoneNumber.getText().toString().trim(),
                                editProfileEmail.getText().toString().trim(), AppUtils.getFormattedDate("dd MMM, yyyy", "yyyy-MM-dd", tvDateOfBirth.getText().toString()));
                        PeltavioRestClient.getInstance().getApiService().updateProfileAboutDetails(updateProfileAboutDetailsRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<RegisterUserDeviceResponse> call, @NonNull Response<RegisterUserDeviceResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().isOk()) {
                                        if (editor != null) {
                                            editor.putBoolean("hasUpdatedProfileDetails", true);
                                            editor.apply();
                                        }
                                        // An empty phone is stored empty. Otherwise the picker's
                                        // code is prefixed, for example "+1" and "5551234567" give
                                        // "+15551234567".
                                        userDetails.setMobileNumber(editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") ? editProfilePhoneNumber.getText().toString().trim() : countryCodePicker.getSelectedCountryCodeWithPlus() + editProfilePhoneNumber.getText().toString().trim());
                                        if (editProfileEmail.getText().toString().trim().equalsIgnoreCase("")) {
                                            userDetails.setEmailAddress("");
                                        } else {
                                            userDetails.setEmailAddress(editProfileEmail.getText().toString().trim());
                                        }
                                        userDetails.setDateOfBirth(tvDateOfBirth.getText().toString());
                                        UserProfile.this.tvDateOfBirth.setText(userDetails.getDateOfBirth());

                                        AppUtils.databaseHandler.updateUserProfile(userDetails);
                                        // The refreshed number is shown in full here, without the
                                        // masking rule that populateCommonFields applies.
                                        tvMobileNumber.setText(editProfilePhoneNumber.getText().toString().trim().equalsIgnoreCase("") ? App.getContext().getResources().getString(R.string.not_available) : countryCodePicker.getSelectedCountryCodeWithPlus() + editProfilePhoneNumber.getText().toString().trim());
                                        if (editProfileEmail.getText().toString().trim().equalsIgnoreCase(""))
                                            tvEmailAddress.setText(App.getContext().getResources().getString(R.string.not_available));
                                        else
                                            tvEmailAddress.setText(editProfileEmail.getText().toString().trim());
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, true);
                                        dialog.dismiss();
                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                                    }
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<RegisterUserDeviceResponse> call, Throwable t) {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), UserProfile.this, false);
                            }
                        });
                    } else {
                        AppUtils.showInternetError(UserProfile.this);
                    }
                }
            }
        });

    }

    /**
     * The up arrow enabled in setData simply closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Central click handler for the controls registered in initActions.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabMessage:
                openComposeMessage();
                break;
            case R.id.imgOpenFees:
                startActivity(new Intent(UserProfile.this, TabHostActivity.class));
                break;
            // The target depends only on the viewer's type: 3 opens the unapproved feed list, 4
            // opens competitions, and any other type opens the marks sheets. This matches the
            // labels that initActions and the populate handlers give the tile.
            case R.id.imgOpenMarks:
                if (SP.USER_TYPE_ID() == 3) {
                    Intent intent = new Intent(UserProfile.this, UnapprovedFeedList.class);
                    startActivity(intent);
                } else if (SP.USER_TYPE_ID() == 4) {
                    startActivity(new Intent(UserProfile.this, CompetitionsActivity.class));
                } else {
                    startActivity(new Intent(UserProfile.this, MarksSheetListingActivity.class));
                }
                break;
            case R.id.imgOpenAttendance:
                // Normal attendance is used when the viewer is type 3 or holds the feature 23 view
                // privilege. Otherwise advanced attendance is used when its preference is set.
                // Types 3 and 4 get the tab screens and other types the report screens. If neither
                // applies, the tap does nothing.
                if( (SP.USER_TYPE_ID()==3 || hasNormalAttendance())) {
                    if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID()== 4) {
                        startActivity(new Intent(UserProfile.this, AttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(UserProfile.this, ParentAttendanceReport.class));
                    }
                }else if(AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance",false)){
                    if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID()== 4) {
                        startActivity(new Intent(UserProfile.this, AdvanceAttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(UserProfile.this, ParentAdvanceAttendanceReport.class));
                    }
                }
                break;
            case R.id.ivEditProfileName:
                showChangeProfileNameDialog();
                break;
            case R.id.rlEditAboutUser:
                showChangeAboutDialog();
                break;
            case R.id.rlEditProfilePicture:
                // The picture dialog is offered only with a network connection, since every choice
                // in it ends in an upload request.
                if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                    showFilesUploadDialog();
                } else {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlEditUserAccount:
                // Uses the same gate as the field enabling in showChangeAccountDialog. The dialog
                // opens when at least one of the two fields could be edited.
                if (SP.USER_TYPE_ID() == 3 || canEditUsername() || canEditPassword()) {
                    showChangeAccountDialog();
                } else {
                    Toast.makeText(UserProfile.this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Opens the compose screen with this profile as the only recipient. The id is sent as a string
     * and the name as a one-item list.
     */
    private void openComposeMessage() {
        Intent intent = new Intent(UserProfile.this, ComposeNewMessage.class);
        List<String> recipientName = new ArrayList<>();
        recipientName.add(userDetails.getName());
        intent.putExtra("fromUserProfile", true);
        intent.putExtra("recipientId", String.valueOf(userDetails.getUserId()));
        // The cast holds because recipientName was created as an ArrayList.
        intent.putStringArrayListExtra("recipientNames", (ArrayList<String>) recipientName);
        startActivity(intent);
    }


    /**
     * Hides each given view. A null array, an empty array or null entries are all skipped, so
     * views missing from a layout cause no error.
     */
    private void hideViews(View... views) {
        if (views == null)
            return;
        if (views.length == 0)
            return;

        for (View view : views)
            if (view != null)
                view.setVisibility(View.GONE);
    }

    /**
     * Counterpart of hideViews with the same null and empty handling.
     */
    private void showViews(View... views) {
        if (views == null)
            return;
        if (views.length == 0)
            return;

        for (View view : views)
            if (view != null)
                view.setVisibility(View.VISIBLE);
    }

    /**
     * Local database groups for this user take precedence. The diary list inside the profile is
     * used only when the database returns none. If both are empty, the result is an empty list and
     * the list view shows nothing.
     */
    private List<String> getDiaryNames() {
        List<String> diaryNames = new ArrayList<>();
        // The long user id is narrowed to int for the database lookup.
        List<Group> diaryLists = AppUtils.databaseHandler.getDiaryLists((int) userDetails.getUserId());
        if (diaryLists != null && diaryLists.size() > 0) {
            for (Group diary : diaryLists) {
                diaryNames.add(diary.getGroupName());
            }
        } else if (userDetails.getDiaryList() != null && userDetails.getDiaryList().size() > 0) {
            for (DiaryDetails diary : userDetails.getDiaryList()) {
                diaryNames.add(diary.getDiaryName());
            }
        }
        return diaryNames;
    }

    /**
     * The picture, about, account and name edit controls are always shown or hidden together.
     */
    private void showEditViews() {
        showViews(rlEditProfilePicture, rlEditAboutUser, rlEditUserAccount, ivEditProfileName);
    }

    private void hideEditViews() {
        hideViews(rlEditProfilePicture, rlEditAboutUser, rlEditUserAccount, ivEditProfileName);
    }

    /**
     * Like every canEdit check below, the first privilege with the given feature id decides the
     * answer by its edit flag being "Y", ignoring case. No matching id gives false. Here the id is
     * 46.
     */
    private boolean canEditTeacherProfile() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 46)
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 47, edit flag.
     */
    private boolean canEditParentProfile() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 47)
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 48, edit flag.
     */
    private boolean canEditStudentProfile() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 48)
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 49, edit flag.
     */
    private boolean canEditOtherProfile() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 49)
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 9, edit flag. The populate handlers consult it only when the profile is the viewer's
     * own.
     */
    private boolean canEditOwnProfile() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 9)
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * For a type 6 profile, writes "parent of" plus the child's name and roll number, with the
     * name coloured through Html.fromHtml. When opened from elsewhere, a missing child uses
     * child_name_not_available. For viewers other than types 5 and 6 it uses not_available, and
     * type 5 or 6 viewers get the line hidden.
     */
    private void showParentFields() {
        if (fromOthers) {
            tvStudentParentDetails.setVisibility(View.VISIBLE);
            tvStudentParentDetails.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.parent_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getStudentName()) ? userDetails.getStudentName() + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") : App.getContext().getResources().getString(R.string.child_name_not_available)) + "</font>"));
        } else if (SP.USER_TYPE_ID() != 5 && SP.USER_TYPE_ID() != 6) {
            tvStudentParentDetails.setVisibility(View.VISIBLE);
            tvStudentParentDetails.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.parent_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getStudentName()) ? userDetails.getStudentName() + (AppUtils.stringNotEmpty(userDetails.getRollNumber()) ? " - " + userDetails.getRollNumber() : "") : App.getContext().getResources().getString(R.string.not_available)) + "</font>"));
        } else {
            tvStudentParentDetails.setVisibility(View.GONE);
        }
        // The listener is attached even when the text is hidden. Tapping it swaps userDetails for
        // the linked record from the local database and redraws the screen.
        tvStudentParentDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup takes the linked user's own type: a student's parent is 6, a parent's child 5.
                if (userDetails.getUserTypeId() == 5) {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getParentId()), "6");
                } else {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getStudentId()), "5");
                }
                setData(userDetails.getName());
            }
        });
        // The class line is refreshed after the link text so the designation matches the profile
        // now shown.
        setTextForClassSection();
    }

    /**
     * For a type 5 profile, shows the date of birth and a coloured "child of" line with the
     * parent's name. Visibility follows the same rules as showParentFields.
     */
    private void showStudentFields() {
        llDobContainer.setVisibility(View.VISIBLE);
        tvDateOfBirth.setText(userDetails.getDateOfBirth());
        if (fromOthers) {
            tvStudentParentDetails.setVisibility(View.VISIBLE);
            tvStudentParentDetails.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.child_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getParentName()) ? userDetails.getParentName() : App.getContext().getResources().getString(R.string.parent_name_not_available)) + "</font>"));
        } else if (SP.USER_TYPE_ID() != 5 && SP.USER_TYPE_ID() != 6) {
            tvStudentParentDetails.setVisibility(View.VISIBLE);
            tvStudentParentDetails.setText(Html.fromHtml(App.getContext().getResources().getString(R.string.child_of) + " <font color='#3166b0'>" + (AppUtils.stringNotEmpty(userDetails.getParentName()) ? userDetails.getParentName() : App.getContext().getResources().getString(R.string.parent_name_not_available)) + "</font>"));
        } else {
            tvStudentParentDetails.setVisibility(View.GONE);
        }
        tvStudentParentDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup takes the linked user's own type: a student's parent is 6, a parent's child 5.
                if (userDetails.getUserTypeId() == 5) {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getParentId()), "6");
                } else {
                    userDetails = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(userDetails.getStudentId()), "5");
                }
                // setData never hides the birth-date row itself, so it is hidden before moving to
                // the parent profile. Otherwise the student's date would stay on the parent's
                // screen.
                llDobContainer.setVisibility(View.GONE);
                setData(userDetails.getName());
            }
        });
        setTextForClassSection();
    }

    /**
     * Reuses the shared upload-type layout. Its file and video options and divider are hidden,
     * leaving gallery, camera and, when a picture exists, remove.
     */
    private void showFilesUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);
        TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos = dialog.findViewById(R.id.txtUploadVideos);
        TextView txtRemovePhoto = dialog.findViewById(R.id.txtRemovePhoto);
        // The remove option is offered only when a picture value is stored.
        if (AppUtils.stringNotEmpty(userDetails.getProfilePicture())) {
            txtRemovePhoto.setVisibility(View.VISIBLE);
        }
        dialog.findViewById(R.id.viewLine).setVisibility(View.GONE);
        txtUploadFiles.setVisibility(View.GONE);
        txtUploadVideos.setVisibility(View.GONE);
        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows one image and no camera, since the camera has its own option.
                // Its result returns to onActivityResult with FilePickerConst.REQUEST_CODE_PHOTO.
                FilePickerBuilder.getInstance()
                        .setActivityTheme(R.style.LibAppTheme)
                        .enableImagePicker(true)
                        .enableDocSupport(false)
                        .enableCameraSupport(false)
                        .enableVideoPicker(false)
                        .setMaxCount(1)
                        .pickPhoto(UserProfile.this);
                dialog.dismiss();
            }
        });
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });

        txtRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal sends the update at once with no file path and an empty publicId.
                // profilePicRemoved is set to "Y" for this one request.
                publicId = "";
                selectedFilePath = null;
                profilePicRemoved = "Y";
                updateProfilePic();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Inserts an empty MediaStore image row titled "image" and asks the camera to write the
     * full-size photo to that URI. The row is kept in outputFileUri for when request code 100
     * returns.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        outputFileUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, 100);
    }


    /**
     * Both image sources go to cropping first, and the crop result is what gets compressed and
     * uploaded. Any exception during handling ends it with nothing shown to the user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // a photo picked from the gallery, or taken with the camera (100): both go to cropping first
            // unless the user cancelled
            if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
                // Only the first path is used, which matches the picker's maximum of one. The crop
                // library is handed a FileProvider content URI for that file rather than the raw
                // path.
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                CropImage.activity(FileProvider.getUriForFile(UserProfile.this, "com.olivia.peltavio.fileprovider", new File(photoPaths.get(0))))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            } else if (requestCode == 100 && resultCode == RESULT_OK) {
                CropImage.activity(outputFileUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
            // A separate if rather than else-if. A single result carries one request code, so the
            // crop result is handled here on a later call.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        // The compressor writes a smaller copy of the cropped image. The path it
                        // returns becomes the file sent by updateProfilePic.
                        selectedFilePath = new ImageCompressor(this).compressImage(resultUri.getPath());
                        try {
                            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_profile_picture), this, false);
                            updateProfilePic();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uploads selectedFilePath to Cloudinary on a background thread and stores the returned
     * secure_url in publicId. Back on the main thread it sends the picture update when a network
     * is available. An upload exception is printed and publicId keeps its previous value.
     */
    @SuppressLint("StaticFieldLeak")
    public class UploadToCloudinary extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (AppUtils.isNetworkAvailable(UserProfile.this)) {
                updateProfilePic();
            } else {
                AppUtils.showInternetError(UserProfile.this);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Shows an upload notification with id 101. updateProfilePic later updates that same
            // id when the response arrives.
            AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.updating_profile_picture), 100, true, true);

            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
            try {
                Map response = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.emptyMap());
                publicId = response.get("secure_url").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds the request from the shown profile, publicId and the removal flag, and attaches
     * selectedFilePath as the multipart "photo" part. On an ok response it shows the new image
     * from the local file, or the placeholder after a removal. It then records the server's
     * picture value in the profile, the database and, for the viewer's own profile, the
     * "userProfilePhoto" preference.
     */
    private void updateProfilePic() {
        UpdateProfilePicRequest request = new UpdateProfilePicRequest(String.valueOf(userDetails.getUserId()), String.valueOf(userDetails.getUserTypeId()), AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""), publicId, profilePicRemoved);
        // Reset straight after being copied into the request, so only the removal request carries
        // "Y".
        profilePicRemoved = "N";
        MultipartBody.Part imagePart = AppUtils.prepareFilePart("photo", selectedFilePath);
        PeltavioRestClient.getInstance().getApiService().updateProfilePic(request, imagePart).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(@NonNull Call<FeedDefaultResponse> call, @NonNull Response<FeedDefaultResponse> response) {
                // The notification is updated with the success text as soon as any response
                // arrives, before its result is checked.
                AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.profile_picure_update_success), 100, false, false);
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    if (editor != null) {
                        editor.putBoolean("hasUpdatedProfileDetails", true);
                        editor.apply();
                    }
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.profile_picure_update_success), UserProfile.this, true);
                    // The screen shows the local file instead of downloading the returned picture.
                    // An empty path means the picture was removed.
                    if (AppUtils.stringNotEmpty(selectedFilePath))
                        civProfilePicture.setImageURI(FileProvider.getUriForFile(UserProfile.this, "com.olivia.peltavio.fileprovider", new File(selectedFilePath)));
                    else civProfilePicture.setImageDrawable(AppCompatResources.getDrawable(UserProfile.this, R.drawable.profile_placeholder));

                    userDetails.setProfilePicture(response.body().getProfilePic());
                    AppUtils.databaseHandler.updateUserProfile(userDetails);
                    AppUtils.isProfileDetailsChanged = true;
                    if (userDetails.getUserId() == loggedInUserId) {
                        if (editor != null) {
                            editor.putString("userProfilePhoto", response.body().getProfilePic());
                            editor.apply();
                        }
                    }
                }else if(response.body()!=null && AppUtils.stringNotEmpty(response.body().getMessage())){
                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), UserProfile.this, false);
                }
                else {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.update_profile_failed_message), UserProfile.this, false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<FeedDefaultResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.update_profile_failed_message), UserProfile.this, false);
            }
        });

    }

    /**
     * The progress dialog is created once on first use and reused afterwards. It can be cancelled
     * by the user.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(UserProfile.this, UserProfile.this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that is showing, and not while the activity is finishing.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Feature 50, edit flag. Gates the username field and, together with canEditPassword, whether
     * the account dialog opens.
     */
    private boolean canEditUsername() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 50)
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 51, edit flag. Gates the password field.
     */
    private boolean canEditPassword() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 51)
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Returns 1 when the viewer may message a user of the given type and 0 otherwise. Viewer type
     * 3 gets 1 for types 3 to 7. Other viewers depend on the compose flag of feature 35 to 39 for
     * that type, and a type outside 3 to 7 gives 0.
     */
    private int showHideMessageButton(String userType) {
        boolean flag = false;
        switch (userType) {
            case "3":
                flag = SP.USER_TYPE_ID() == 3 || canComposeMessageAdmin();
                break;
            case "4":
                flag = SP.USER_TYPE_ID() == 3 || canComposeMessageTeacher();
                break;
            case "5":
                flag = SP.USER_TYPE_ID() == 3 || canComposeMessageStudent();
                break;
            case "6":
                flag = SP.USER_TYPE_ID() == 3 || canComposeMessageParent();
                break;
            case "7":
                flag = SP.USER_TYPE_ID() == 3 || canComposeMessageOthers();
                break;
        }
        return flag ? 1 : 0;
    }

    /**
     * Like the other compose checks, the first privilege with the feature id decides by its
     * compose flag being "Y", ignoring case. No matching id gives false. Here the id is 36.
     */
    private boolean canComposeMessageTeacher() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 36)
                return privilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 37, compose flag.
     */
    private boolean canComposeMessageStudent() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 37)
                return privilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 38, compose flag.
     */
    private boolean canComposeMessageParent() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 38)
                return privilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 39, compose flag.
     */
    private boolean canComposeMessageOthers() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 39)
                return privilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Reads the same feature ids as the compose checks, 36 here, but tests the phone flag instead.
     */
    private boolean canViewPhoneTeacher() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 36)
                return privilege.getFeatures().isPhone().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 37, phone flag.
     */
    private boolean canViewPhoneStudent() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 37)
                return privilege.getFeatures().isPhone().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 38, phone flag.
     */
    private boolean canViewPhoneParent() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 38)
                return privilege.getFeatures().isPhone().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Feature 39, phone flag.
     */
    private boolean canViewPhoneOthers() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 39)
                return privilege.getFeatures().isPhone().equalsIgnoreCase("Y");
        }
        return false;
    }

    /**
     * Mirrors showHideMessageButton using the phone flags. Viewer type 3 sees every number in
     * full. Other viewers see it only if the privilege for that profile type allows it, and
     * unknown types give 0.
     */
    private int showHidePhoneNumber(String userType) {
        boolean flag = false;
        switch (userType) {
            case "3":
                flag = SP.USER_TYPE_ID() == 3 || canViewPhoneAdmin();
                break;
            case "4":
                flag = SP.USER_TYPE_ID() == 3 || canViewPhoneTeacher();
                break;
            case "5":
                flag = SP.USER_TYPE_ID() == 3 || canViewPhoneStudent();
                break;
            case "6":
                flag = SP.USER_TYPE_ID() == 3 || canViewPhoneParent();
                break;
            case "7":
                flag = SP.USER_TYPE_ID() == 3 || canViewPhoneOthers();
                break;
        }
        return flag ? 1 : 0;
    }

    /**
     * One asterisk per character, so the masked text is as long as the number. For example,
     * "+15551234567" gives twelve asterisks, and the tap handler on the number detects the mask by
     * its "*".
     */
    private String hidePhoneNumber(String phoneNumber) {
        String hiddenNumber = "";
        for (int i = 0; i < phoneNumber.length(); i++) {
            hiddenNumber = hiddenNumber + "*";
        }
        return hiddenNumber;
    }

    /**
     * Keeps only the last ten characters of a longer number and returns shorter numbers unchanged.
     * For example, "+15551234567" gives "5551234567". Callers pass it only non-empty numbers.
     */
    private String getPhoneNumberWithCountryCodeRemoved(String number) {
        if (number.length() > 10)
            number = number.substring(number.length() - 10);
        return number;
    }

    /**
     * Same masking as hidePhoneNumber, applied to usernames on profiles other than the viewer's
     * own.
     */
    private String hideUsernameField(String username) {
        String hiddenUsername = "";
        for (int i = 0; i < username.length(); i++) {
            hiddenUsername = hiddenUsername + "*";
        }
        return hiddenUsername;
    }

    /**
     * Feature 35, compose flag, used for type 3 profiles.
     */
    private boolean canComposeMessageAdmin() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 35)
                return privilege.getFeatures().isComposeMail().equalsIgnoreCase("Y");
        }
        return false;
    }
    /**
     * Feature 35, phone flag, used for type 3 profiles.
     */
    private boolean canViewPhoneAdmin() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 35)
                return privilege.getFeatures().isPhone().equalsIgnoreCase("Y");
        }
        return false;
    }
}
