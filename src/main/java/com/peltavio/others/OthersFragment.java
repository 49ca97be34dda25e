/*
 * Builds the expandable "others" menu and carries out the action behind each entry.
 * prepareMenuList turns stored module flags, the numeric user type and the parsed privilege list
 * into header labels and child-label lists keyed by header text. One child-click listener sends
 * each tap on to a screen, dialog or network call: group 0 goes by position, and every other group
 * goes by matching the tapped text against string resources. Account switching runs a login with
 * this fragment as the LoginView, and onLoginSuccess then rewrites the session preferences and
 * local tables and restarts MainActivity. Database work runs on plain threads, and the results
 * come back to the UI through a main-looper Handler.
 */
package com.peltavio.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.SMS.SMSActivity;
import com.peltavio.activities.AppReleaseInfoActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.activities.SplashScreen;
import com.peltavio.activities.ViewWebsiteActivity;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.adminApproval.MessageApproval.activities.UnapprovedMessageListing;
import com.peltavio.attendanceModule.advanceAttendance.activities.AdvanceAttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.ParentAdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.bugReport.BugReportActivity;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.celebrations.activities.CelebrationsTabHostActivity;
import com.peltavio.certificates.activities.CertificatesActivity;
import com.peltavio.competitions.CompetitionsActivity;
import com.peltavio.createDiary.activity.CreateDiaryActivity;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.User;
import com.peltavio.editShortcut.EditShortcutActivity;
import com.peltavio.elm.EmployeeLeaveManagementActivity;
import com.peltavio.expense.ExpenseModuleActivity;
import com.peltavio.feedHome.RegisterUserDeviceResponse;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.groupAttendance.GroupAttendanceTabLayout;
import com.peltavio.groupAttendance.groupAttendanceReport.GroupAttendanceReportActivity;
import com.peltavio.activities.AboutUsActivity;
import com.peltavio.helpSettings.facebook.FacebookLikeActivity;
import com.peltavio.helpSettings.faq.FAQActivity;
import com.peltavio.helpSettings.privacyPolicy.PrivacyPolicyActivity;
import com.peltavio.leaveApplication.activities.LeaveManagementTabHostActivity;
import com.peltavio.leaveApplication.activities.UploadLeaveApplicationActivity;
import com.peltavio.leaveApplication.activities.UserLeaveListingActivity;
import com.peltavio.library.activities.AddBookActivity;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.models.core.Diaries;
import com.peltavio.login.models.core.UserDetails;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.manageDiaries.ManageDiaryActivity;
import com.peltavio.marksModule.activities.ActivityGradeUploadFilterActivity;
import com.peltavio.marksModule.activities.AttendanceUploadFilterActivity;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.marksModule.activities.MarksUploadFilterActivity;
import com.peltavio.newexaminationmodule.activities.ExaminationListingActivity;
import com.peltavio.newexaminationmodule.activities.ResultFilterActivity;
import com.peltavio.notifications.NotificationsScreen;
import com.peltavio.onlinePayment.activities.OnlinePaymentActivity;
import com.peltavio.profile.LocalDataSync;
import com.peltavio.profile.UserProfile;
import com.peltavio.profile.model.Profile;
import com.peltavio.rateUs.activities.RateUsActivity;
import com.peltavio.referyourschool.ReferYourSchoolActivity;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.rfid.UpdateRFIDRequest;
import com.peltavio.staffManagement.DayLoggerActivity;
import com.peltavio.syllabus.activities.SyllabusSelectClassSectionActivity;
import com.peltavio.teachingassistant.activities.TeachingAssistantSelectionActivity;
import com.peltavio.timetable.NewTimeTableActivity;
import com.peltavio.timetable.TimeTableVersionSelectionActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;
import com.peltavio.viewDiaries.ViewDiariesActivity;
import com.peltavio.walkthrough.SliderActivity;
import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoginView so that the account-switch login started from the accounts group reports
 * back to onLoginSuccess or onLoginFailure on this instance.
 */
public class OthersFragment extends Fragment implements LoginView {

    /**
     * Bound in onViewCreated; prepareMenuList needs it, so that method must not run before the
     * view exists.
     */
    private ExpandableListView expListviewOthersFragment;
    /**
     * Created on the first prepareMenuList call and fed new lists through updateItems afterwards,
     * so the list view keeps one adapter for the fragment's life.
     */
    private ExpandableListAdapterOthers listAdapter;
    /**
     * Header labels in display order; the click listener uses the group position as an index into
     * this list to find the key into listDataChild.
     */
    private List<String> listDataHeader;
    /**
     * Child labels keyed by header text, so two headers with the same text would share one entry
     * and the later put would win.
     */
    private HashMap<String, List<String>> listDataChild;
    /**
     * Shared-preferences editor created in onViewCreated; it stays null when
     * AppUtils.sharedpreferences is null, and several writers check for that before using it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Host activity captured in onAttach and used as the context for intents, dialogs and toasts,
     * including inside network callbacks that may arrive later.
     */
    private Activity activity;
    /**
     * Read once in onCreateView; the numeric codes 3 to 7 gate menu entries and click routes
     * throughout, so a change of user type needs the fragment rebuilt.
     */
    private int userTypeId;
    /**
     * Privilege entries parsed from the "userPrivileges" preference JSON; hasNormalAttendance
     * replaces this list with a fresh parse each time it runs.
     */
    private List<UserPrivileges> userPrivileges;
    /**
     * Stored accounts from the local database, in the order that getAccountList turns into
     * accounts-group rows 1 onward.
     */
    private List<Account> accountList;
    /**
     * Held only between the switch-account confirmation and the login call; it stays in the
     * encoded form it had in the stored account and is decoded only when passed to the login.
     */
    private String switchedAccountPassword;
    private String switchedAccountUserName;
    public Dialog pdProgress;

    /**
     * Keeps the activity reference before any view callback runs, because onViewCreated passes it
     * to the progress dialog factory.
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.activity = mActivity;
    }

    /**
     * Inflates the layout and loads the state that prepareMenuList needs later: the account list
     * (only when the stored userId parses to a nonzero number), the user type and the privilege
     * list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_others, container, false);
        if (AppUtils.sharedpreferences != null && Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")) != 0) {
            accountList = AppUtils.databaseHandler.getAllAccountList();
        }

        userTypeId = SP.USER_TYPE_ID();
        userPrivileges = new ArrayList<>();
        // The empty ArrayList assigned just above is replaced at once by this parse, so the list's
        // content comes only from the stored JSON.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppUtils.sharedpreferences != null) {
            // Obtains the editor that later writes share; the apply here has no pending edits.
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        expListviewOthersFragment = view.findViewById(R.id.expListviewOthersFragment);

        // Creates the progress dialog up front, so showProgress only builds a new one if this
        // reference was cleared.
        pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
        // Fills the adapter before the click listener is attached; the listener reads
        // listDataHeader and listDataChild, which this call sets.
        prepareMenuList();
        // Fills the local people tables once per signed-in user (pickers and profile lookups).
        LocalDataSync.syncIfNeeded();

        expListviewOthersFragment.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {

                // Group 0 is the accounts group. Child 0 is always the "add account" row inserted
                // by getAccountList, so child n maps to accountList index n minus 1. For example,
                // tapping child 2 reads accountList.get(1).
                if (groupPosition == 0 && childPosition > 0) {

                    final long accountUserId = accountList.get(childPosition - 1).getUserId();
                    // When the tapped account is the one already signed in, the profile screen
                    // opens; any other account leads to the switch-account dialog.
                    if (Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")) == accountUserId) {
                        // Type 3 always passes; other types need feature 9 with view permission
                        // from canViewOwnProfile, otherwise a no-privilege toast is shown.
                        if (userTypeId == 3 || canViewOwnProfile()) {

                            // Shows the spinner before the database reads on the worker thread;
                            // the posted runnable hides it before starting the profile screen.
                            showProgress();
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Profile user = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(accountUserId), "" + userTypeId);
                                    if (userTypeId == 5) {
                                        // For type 5, the parent id is looked up by the current
                                        // user id, and an empty result becomes 0 rather than
                                        // reaching Long.parseLong.
                                        user.setParentId(AppUtils.databaseHandler.getParentId(AppUtils.sharedpreferences.getString("userId", "")).equals("") ? 0 : Long.parseLong(AppUtils.databaseHandler.getParentId(AppUtils.sharedpreferences.getString("userId", ""))));
                                    } else if (userTypeId == 6) {
                                        // For type 6, the student id from the database is parsed
                                        // directly; the result must be numeric text or parseLong
                                        // throws on this worker thread.
                                        user.setStudentId(Long.parseLong(AppUtils.databaseHandler.getStudentId(AppUtils.sharedpreferences.getString("userId", ""))));
                                    }
                                    // The photo comes from preferences rather than the database
                                    // row, so the profile shows the picture stored at the last
                                    // login or switch.
                                    user.setProfilePicture(AppUtils.sharedpreferences.getString("userProfilePhoto", ""));
                                    user.setDiaryList(AppUtils.databaseHandler.getDiaryListFromUserId((int) user.getUserId()));

                                    // Intent construction and startActivity are posted back to the
                                    // main looper, because the fragment API and the dialog
                                    // dismissal must run on the UI thread, not on this worker.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            Intent intent = new Intent(activity, UserProfile.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("userDetails", user);
                                            bundle.putBoolean("fromOthers", true);
                                            intent.putExtras(bundle);
                                            // The database work may finish after the user has
                                            // left; starting the screen is skipped when the host
                                            // is gone or finishing.
                                            if (activity != null && !activity.isFinishing()) {
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            });
                            // Raises the worker's priority so the profile data is ready sooner;
                            // the thread is not kept or joined.
                            t.setPriority(Thread.MAX_PRIORITY);
                            t.start();
                        } else {
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // Confirming switches to the tapped stored account by running a full login
                        // with its saved credentials; cancelling only dismisses the dialog.
                        new androidx.appcompat.app.AlertDialog.Builder(activity)

                                // Set Dialog Title
                                .setTitle(App.getContext().getResources().getString(R.string.switch_account))

                                .setPositiveButton(App.getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both the saved username and password must be non-empty;
                                        // otherwise confirming does nothing and no message is
                                        // shown.
                                        if (!accountList.get(childPosition - 1).getUserName().equalsIgnoreCase("") && !accountList.get(childPosition - 1).getPassword().equalsIgnoreCase("")) {
                                            // Without a network, an internet error is shown and
                                            // the stored credentials are not read into the switch
                                            // fields.
                                            if (activity != null && AppUtils.isNetworkAvailable(activity)) {
                                                switchedAccountUserName = accountList.get(childPosition - 1).getUserName();
                                                switchedAccountPassword = accountList.get(childPosition - 1).getPassword();

                                                // The loading indicator opened here is closed by
                                                // onLoginSuccess or onLoginFailure through the same
                                                // helper with false.
                                                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.switching_account) + " " + accountList.get(childPosition - 1).getProfileName(), activity, false);

                                                // The stored password is base64-decoded before the
                                                // call; the response arrives on this fragment
                                                // through the LoginView callbacks.
                                                CallLoginApi.handleLoginRequest(switchedAccountUserName, AppUtils.decodeBase64(switchedAccountPassword), OthersFragment.this, 0);
                                            } else {
                                                AppUtils.showInternetError(activity);
                                            }
                                        }
                                    }
                                })

                                // Set Negative Button
                                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                } else if (groupPosition == 0 && childPosition == 0) {
                    // The "add account" row opens the login screen with an extra telling it that a
                    // further account is being added.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("addAccount", "Add Account");
                    startActivity(intent);
                } else {
                    // From here on, actions are chosen by comparing the tapped label with
                    // localized string resources, so each label must come from the same resource
                    // that prepareMenuList used. If two resources have the same text in a locale,
                    // the first matching branch below wins.
                    String selected = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);

                    if (selected.equals(App.getContext().getResources().getString(R.string.create_diary))) {
                        Intent intent = new Intent(activity, CreateDiaryActivity.class);
                        startActivity(intent);

                    } else if (selected.equals(App.getContext().getResources().getString(R.string.view_diary))) {
                        Intent intent = new Intent(activity, ViewDiariesActivity.class);
                        startActivity(intent);

                    } else if (selected.equals(App.getContext().getResources().getString(R.string.manage_diaries))) {
                        Intent intent = new Intent(activity, ManageDiaryActivity.class);
                        startActivity(intent);

                    } else if (selected.equals(App.getContext().getResources().getString(R.string.track_bus))) {
                        Intent intent = new Intent(activity, BusTrackActivity.class);
                        startActivity(intent);

                    } else if (selected.equals(App.getContext().getResources().getString(R.string.fees))) {
                        Intent intent = new Intent(activity, TabHostActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.pay_your_fees)) || selected.equals(App.getContext().getResources().getString(R.string.online_fee_payment))) {
                        // Both fee-payment labels lead to the same reflective screen launch.
                        showPaymentWebPage();
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.syllabus))) {
                        Intent intent = new Intent(activity, SyllabusSelectClassSectionActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.online_payment))) {
                        Intent intent = new Intent(activity, OnlinePaymentActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.marksheet))) {
                        Intent intent = new Intent(activity, MarksSheetListingActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.upload_marks))) {
                        Intent intent = new Intent(activity, MarksUploadFilterActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.upload_activity_grades))) {
                        Intent intent = new Intent(activity, ActivityGradeUploadFilterActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.upload_attendance))) {
                        Intent intent = new Intent(activity, AttendanceUploadFilterActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.leaves))) {
                        Intent intent = new Intent(activity, UploadLeaveApplicationActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.celebrations))) {
                        Intent intent = new Intent(activity, CelebrationsTabHostActivity.class);
                        // Request code 1 is the value that onActivityResult checks to switch the
                        // pager to the first page after a celebration is posted.
                        startActivityForResult(intent, 1);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.advance_attendance))) {
                        // The flag is checked again at tap time. With it cleared, this entry falls
                        // back to the normal attendance tabs; with it set, types 5 and 6 get the
                        // report view and other types get the taking screen.
                        if (AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                            if (userTypeId == 5 || userTypeId == 6) {
                                Intent intent = new Intent(activity, ParentAdvanceAttendanceReport.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, AdvanceAttendanceTabLayout.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(activity, AttendanceTabLayout.class);
                            startActivity(intent);
                        }
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.group_attendance))) {
                        // Types 5 and 6 see the group attendance report; every other type opens
                        // the group attendance tabs.
                        if (userTypeId == 5 || userTypeId == 6) {
                            startActivity(new Intent(activity, GroupAttendanceReportActivity.class));
                        } else {
                            startActivity(new Intent(activity, GroupAttendanceTabLayout.class));
                        }
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.attendance_title))) {
                        // Types 3, 4 and 7 open the attendance tabs; every other type opens the
                        // parent attendance report.
                        if (userTypeId == 3 || userTypeId == 4 || userTypeId == 7) {
                            Intent intent = new Intent(activity, AttendanceTabLayout.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, ParentAttendanceReport.class);
                            startActivity(intent);
                        }
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.leave_application))) {
                        // Only types 3, 5 and 6 have a target here; for any other type the tap
                        // does nothing.
                        if (userTypeId == 3) {
                            Intent intent = new Intent(activity, LeaveManagementTabHostActivity.class);
                            startActivity(intent);
                        } else if (userTypeId == 5 || userTypeId == 6) {
                            Intent intent = new Intent(activity, UserLeaveListingActivity.class);
                            startActivity(intent);
                        }
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.like_on_facebook))) {
                        Intent intent = new Intent(activity, FacebookLikeActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.feed_approval))) {
                        Intent intent = new Intent(activity, UnapprovedFeedList.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.message_approval))) {
                        Intent intent = new Intent(activity, UnapprovedMessageListing.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.logout))) {
                        showLogoutDialog();
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.version))) {
                        Intent intent = new Intent(getActivity(), AppReleaseInfoActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.competitions))) {
                        Intent intent = new Intent(activity, CompetitionsActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.elm))) {
                        Intent intent = new Intent(activity, EmployeeLeaveManagementActivity.class);
                        // The same screen serves three entries, told apart by ELM_OPTION: 1 for
                        // the main entry, 2 for leave count and 3 for status approval.
                        intent.putExtra("ELM_OPTION", 1);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.view_leave_count))) {
                        Intent intent = new Intent(activity, EmployeeLeaveManagementActivity.class);
                        intent.putExtra("ELM_OPTION", 2);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.leave_status_Approval))) {
                        Intent intent = new Intent(activity, EmployeeLeaveManagementActivity.class);
                        intent.putExtra("ELM_OPTION", 3);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.expense))) {
                        Intent intent = new Intent(activity, ExpenseModuleActivity.class);
                        startActivity(intent);
                    }  else if (selected.equals(App.getContext().getResources().getString(R.string.documents))) {
                        startActivity(new Intent(activity, CertificatesActivity.class));
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.escort_card))) {
                        // Both profiles are read off the main thread, and the dialog is built on
                        // the main looper; showEscortCardDialog hides the spinner shown here.
                        showProgress();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The child record is fetched with the stored child id and the
                                // fixed type string "5".
                                final Profile childProfile = AppUtils.databaseHandler.fetchChildDetails(SP.CHILD_ID()+"","5");
                                final Profile user = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(SP.USER_ID()), "" + userTypeId);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showEscortCardDialog(childProfile,user);
                                    }
                                });
                            }
                        });
                        t.start();
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.contact_us))) {
                        // Opens a fixed messaging URI with ACTION_VIEW; startActivity throws if no
                        // installed app handles the link.
                        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=+915550100000&text=");
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(launchIntent);

                    } else if (selected.equals(App.getContext().getResources().getString(R.string.faq))) {
                        Intent intent = new Intent(activity, FAQActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.about_us))) {
                        Intent intent = new Intent(activity, AboutUsActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.watch_tutorial))) {
                        Intent intent = new Intent(activity, SliderActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.website))) {
                        Intent intent = new Intent(activity, ViewWebsiteActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.privacy_policy))) {
                        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.notifications))) {
                        Intent intent = new Intent(activity, NotificationsScreen.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.create_shortcut))) {
                        Intent intent = new Intent(activity, EditShortcutActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.library))) {
                        Intent intent = new Intent(activity, AddBookActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.bug_report))) {
                        Intent intent = new Intent(activity, BugReportActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.requst_sms_topup))) {
                        // All five SMS entries open one screen, with "position" 0 to 4 choosing
                        // the page and "title" carrying the tapped label.
                        Intent intent = new Intent(activity, SMSActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("title", App.getContext().getResources().getString(R.string.requst_sms_topup));
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.check_sms_balance))) {
                        Intent intent = new Intent(activity, SMSActivity.class);
                        intent.putExtra("title", App.getContext().getResources().getString(R.string.check_sms_balance));
                        intent.putExtra("position", 1);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.outstanding_payment))) {
                        Intent intent = new Intent(activity, SMSActivity.class);
                        intent.putExtra("position", 2);
                        intent.putExtra("title", App.getContext().getResources().getString(R.string.outstanding_payment));
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.recharge_history))) {
                        Intent intent = new Intent(activity, SMSActivity.class);
                        intent.putExtra("position", 3);
                        intent.putExtra("title", App.getContext().getResources().getString(R.string.recharge_history));
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.transaction_details))) {
                        Intent intent = new Intent(activity, SMSActivity.class);
                        intent.putExtra("position", 4);
                        intent.putExtra("title", App.getContext().getResources().getString(R.string.transaction_details));
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.english))) {
                        // Tapping the language already stored returns early, so no dialog appears;
                        // otherwise changeLangTo with false asks for confirmation first.
                        if (AppUtils.sharedpreferences != null && AppUtils.sharedpreferences.getString("languageSelected", "").equals("en")) {
                            return false;
                        } else {
                            changeLangTo("en", false);
                        }
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.hindi))) {
                        if (AppUtils.sharedpreferences != null && AppUtils.sharedpreferences.getString("languageSelected", "").equals("hi")) {
                            return false;
                        } else {
                            changeLangTo("hi", false);
                        }
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.bengali))) {
                        // This entry is listed but only shows a toast.
                        Toast.makeText(activity, "Coming soon!!", Toast.LENGTH_SHORT).show();
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.time_table))) {
                        Intent intent;
                        // Type 3 first picks a timetable version; all other types open the
                        // timetable screen directly.
                        if (userTypeId == 3) {
                            intent = new Intent(activity, TimeTableVersionSelectionActivity.class);
                        } else {
                            intent = new Intent(activity, NewTimeTableActivity.class);
                        }
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.teaching_assistant))) {
                        Intent intent = new Intent(activity, TeachingAssistantSelectionActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.examinations))) {
                        Intent intent = new Intent(activity, ExaminationListingActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.view_result))) {
                        Intent intent = new Intent(activity, ResultFilterActivity.class);
                        startActivity(intent);
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.refer_school))) {
                        startActivity(new Intent(activity, ReferYourSchoolActivity.class));
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.day_logger))) {
                        startActivity(new Intent(activity, DayLoggerActivity.class));
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.rate_us))) {
                        startActivity(new Intent(activity, RateUsActivity.class));
                    } else if (selected.equals(App.getContext().getResources().getString(R.string.rfid))) {
                        updateRFIDStatus();
                    }
                }
                // Returning false reports the click as not consumed, whichever branch ran.
                return false;
            }
        });

    }

    /**
     * Both classes are looked up by name at run time. If either lookup fails, or onPayFeeClicked
     * is absent, the exception is printed and no screen opens.
     */
    private void showPaymentWebPage() {
        try {
            Class presenterClass = Class.forName("com.peltavio.vPresenter.OnPayFeeClickedPresenter");
            // getMethod only checks that the method exists; nothing here invokes it.
            presenterClass.getMethod("onPayFeeClicked");

            Class paymentWebViewClass = Class.forName("com.peltavio.fragments.PaymentWebView");
            Intent paymentIntent = new Intent(getActivity(), paymentWebViewClass);
            startActivity(paymentIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm; on yes, changeLangTo runs again with doChange true, and on no the
     * dialog closes with nothing changed.
     */
    private void showLangChangeConfirmation(final String lang) {
        String langName = lang == "en" ? "English" : "Hindi";
        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_switch_the_language_to) + " " + langName + "?")
                .setPositiveButton(App.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmed change is posted to the main looper, so it runs after the
                        // dialog's click handling has returned.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                changeLangTo(lang, true);
                            }
                        });

                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.no), null)
                .show();
    }

    /**
     * Runs in two phases keyed by doChange: false shows the confirmation, and true applies the
     * change. Both phases need a live, non-finishing activity.
     */
    private void changeLangTo(String lang, boolean doChange) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (doChange == false) {
                showLangChangeConfirmation(lang);
            } else {
                // Saves the choice first, because the rebirth below ends the process. commit
                // writes synchronously, and apply is tried again only if commit reports failure.
                editor.putString("languageSelected", lang);
                if (!editor.commit()) {
                    editor.apply();
                }

                // Sets the locale through Lingver for the current activity before the restart.
                Lingver.getInstance().setLocale(getActivity(), lang);

                // ProcessPhoenix restarts the app process at the splash screen, so every screen is
                // rebuilt with the new language.
                ProcessPhoenix.triggerRebirth(getActivity(), new Intent(getActivity(), SplashScreen.class));
            }
        }
    }

    /**
     * Fills the escort-card layout with the child's and the current user's names, class text,
     * emails and photos, then shows it only if the activity is still running.
     */
    private void showEscortCardDialog(Profile child, Profile userDetails) {
        hideProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View v = LayoutInflater.from(activity).inflate(R.layout.layout_escort_card, null);
        builder.setView(v);
        ImageView ivStudentPic = v.findViewById(R.id.ivStudentPic);
        ImageView ivParentPic = v.findViewById(R.id.ivParentPic);
        TextView tvStudentName = v.findViewById(R.id.tvStudentName);
        TextView tvParentName = v.findViewById(R.id.tvParentName);
        TextView tvParentClassSection = v.findViewById(R.id.tvParentClassSection);
        TextView tvClassSection = v.findViewById(R.id.tvClassSection);
        TextView tvStudentEmail = v.findViewById(R.id.tvStudentEmail);
        TextView tvParentEmail = v.findViewById(R.id.tvParentEmail);

        tvStudentName.setText(child.getName());
        tvClassSection.setText(child.getClassSectionName());
        // A null email shows "NA"; an empty string is shown as it is.
        tvStudentEmail.setText(child.getEmailAddress() != null ? child.getEmailAddress() : "NA");

        tvParentName.setText(userDetails.getName());
        tvParentClassSection.setText(userDetails.getClassName());
        tvParentEmail.setText(userDetails.getEmailAddress() != null?userDetails.getEmailAddress():"NA");

        // Photo rule, applied to both images: an empty value gives the placeholder drawable; a
        // value that contains either of the two literal markers is loaded as a full URL; any other
        // value is appended to IMAGES_BASE_URL. For example, "a.jpg" loads from IMAGES_BASE_URL +
        // "a.jpg".
        if (AppUtils.stringNotEmpty(child.getProfilePicture())) {
            if (child.getProfilePicture().contains("cloudinary") || child.getProfilePicture().contains("institution")) {
                Picasso.get()
                        .load(child.getProfilePicture())
                        .placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder))
                        .into(ivStudentPic);
            } else {
                Picasso.get()
                        .load(AppUtils.IMAGES_BASE_URL + child.getProfilePicture())
                        .placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder))
                        .into(ivStudentPic);
            }
        } else {
            Picasso.get()
                    .load(R.drawable.profile_placeholder)
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder))
                    .into(ivStudentPic);
        }


        if (AppUtils.stringNotEmpty(userDetails.getProfilePicture())) {
            if (userDetails.getProfilePicture().contains("cloudinary") || userDetails.getProfilePicture().contains("institution")) {
                Picasso.get()
                        .load((userDetails.getProfilePicture()))
                        .placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder))
                        .into(ivParentPic);
            } else {
                Picasso.get()
                        .load(AppUtils.IMAGES_BASE_URL + userDetails.getProfilePicture())
                        .placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder))
                        .into(ivParentPic);
            }
        } else {
            Picasso.get()
                    .load(R.drawable.profile_placeholder)
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.profile_placeholder))
                    .into(ivParentPic);
        }

        builder.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // The dialog is built in any case but shown only while the activity is not finishing,
        // because the worker thread may finish after the user has left.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * The positive button's label shows the action that the tap will take: deactivate when the
     * stored rfidState is true, activate when it is false or missing.
     */
    private void updateRFIDStatus() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(App.getContext().getResources().getString(R.string.rfid_status))
                .setMessage(App.getContext().getResources().getString(R.string.update_rfid_status))
                .setPositiveButton(AppUtils.sharedpreferences.getBoolean("rfidState", false) ? App.getContext().getResources().getString(R.string.deactivate) : App.getContext().getResources().getString(R.string.activate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner shown here is hidden in both network callbacks of
                        // updateRFIDDataToServer.
                        showProgress();
                        updateRFIDDataToServer();
                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    private void updateRFIDDataToServer() {
        // Sends the opposite of the stored state: a stored false, or no stored value, sends true,
        // and a stored true sends false.
        UpdateRFIDRequest updateRFIDRequest = new UpdateRFIDRequest(SP.SCHOOL_ID(), !AppUtils.sharedpreferences.getBoolean("rfidState", false));
        PeltavioRestClient.getInstance().getApiService().updateRFIDState(updateRFIDRequest).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // The spinner is hidden before the result is checked, so every outcome clears it.
                hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    // The stored flag flips only when the server accepts the change; other replies
                    // and failures leave it as it was.
                    if (response.body().isOk()) {
                        editor.putBoolean("rfidState", !AppUtils.sharedpreferences.getBoolean("rfidState", false)).apply();
                        // Redraws the menu so the changed flag shows without a rebuild.
                        listAdapter.notifyDataSetChanged();
                    }

                    // On an HTTP success with a body, the server's message is shown whether or not
                    // the change was accepted.
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes the accounts rows on a worker thread, then rebuilds the whole menu on the main
     * thread. This picks up accounts added or changed while another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The refresh of account rows runs only when the menu already has an accounts
                    // group, that is after prepareMenuList has run once.
                    if (listDataChild != null && listDataChild.get(App.getContext().getResources().getString(R.string.accounts)) != null) {
                        List<Account> accountList = AppUtils.databaseHandler.getAllAccountList();

                        int i = 1;
                        for (Account account : accountList) {
                            // Each account is written back through addAccount with the values it
                            // was read with.
                            AppUtils.databaseHandler.addAccount(new Account(account.getLoginUserId(), account.getUserId(), account.getUserName(), AppUtils.stringNotEmpty(account.getPassword()) ? account.getPassword() : account.getPassword(), account.getProfileName(), account.getProfilePhoto()));

                            if (listDataChild.get(App.getContext().getResources().getString(R.string.accounts)) != null) {

                                // Row i of the accounts group is set when it exists and appended
                                // when the list is too short. For example, with "add account" plus
                                // one row (size 2) and i equal to 2, size minus 1 is 1, which is
                                // less than 2, so the entry is added at index 2.
                                if (listDataChild.get(App.getContext().getResources().getString(R.string.accounts)).size() - 1 < i) {
                                    listDataChild.get(App.getContext().getResources().getString(R.string.accounts)).add(i, account.getProfileName() + "," + account.getUserId() + "," + account.getProfilePhoto());
                                } else {
                                    listDataChild.get(App.getContext().getResources().getString(R.string.accounts)).set(i, account.getProfileName() + "," + account.getUserId() + "," + account.getProfilePhoto());
                                }
                                i++;
                            }
                        }
                    }

                    // prepareMenuList is posted to the main thread because it touches the list
                    // view; it rebuilds both lists from the database.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            prepareMenuList();
                        }
                    });

                    // Clears this flag on every resume once the refresh has run.
                    if (editor != null) {
                        editor.remove("hasUpdatedProfileDetails");
                        editor.apply();
                    }
                } catch (Exception e) {
                }
            }
        });
        t.start();
    }

    /**
     * Rebuilds both lists from current state. Headers are added in a fixed order, with the
     * staff-management and SMS headers only under their conditions. Each child list is then put
     * under its header by index, so the index branches below must mirror those conditions.
     */
    public void prepareMenuList() {
        // Reloads the accounts first, because getAccountList below reads the field this sets.
        if (AppUtils.sharedpreferences != null && Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")) != 0) {
            accountList = AppUtils.databaseHandler.getAllAccountList();
        }
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.add(App.getContext().getResources().getString(R.string.accounts));
        listDataHeader.add(App.getContext().getResources().getString(R.string.diaries));
        listDataHeader.add(App.getContext().getResources().getString(R.string.tools));
        listDataHeader.add(App.getContext().getResources().getString(R.string.upcoming_events));
        // Staff management sits at index 4 only when this flag is set, which moves every later
        // header down by one.
        if (AppUtils.sharedpreferences.getBoolean("hasTeacherManagement", false)) {
            listDataHeader.add(App.getContext().getResources().getString(R.string.staff_management));
        }
        // The SMS header exists only for type 3, which moves the language, like-us and help
        // headers down by one more.
        if (userTypeId == 3)
            listDataHeader.add(App.getContext().getResources().getString(R.string.sms));
        listDataHeader.add(App.getContext().getResources().getString(R.string.language_preference));
        listDataHeader.add(App.getContext().getResources().getString(R.string.like_us));
        listDataHeader.add(App.getContext().getResources().getString(R.string.help));


        List<String> accountsList = new ArrayList<>(getAccountList());

        List<String> diaries = new ArrayList<>();
        // Creating a diary needs type 3 or feature 43 with add permission; viewing diaries is
        // always listed.
        if (userTypeId == 3 || canCreateDiary()) {
            diaries.add(App.getContext().getResources().getString(R.string.create_diary));
        }
        diaries.add(App.getContext().getResources().getString(R.string.view_diary));
        // Managing diaries needs feature 83 with edit permission and a stored user type of 5 or 6.
        if (canManageDiary() && (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6)) {
            diaries.add(App.getContext().getResources().getString(R.string.manage_diaries));
        }

        List<String> tools = new ArrayList<>();
        boolean addedAttendance = false;
        // At most one of advanced and group attendance is listed, and advanced wins when both
        // flags are set.
        if (AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
            tools.add(App.getContext().getResources().getString(R.string.advance_attendance));
            addedAttendance = true;
        }
        if (!addedAttendance && AppUtils.sharedpreferences.getBoolean("hasGroupAttendance", false)) {
            tools.add(App.getContext().getResources().getString(R.string.group_attendance));
            addedAttendance = true;
        }
        // Because && binds before ||, the plain attendance entry is added when no other attendance
        // entry was added and the type is 3, or whenever hasNormalAttendance returns true. That
        // call also reloads userPrivileges from preferences.
        if (!addedAttendance && userTypeId == 3 || hasNormalAttendance()) {
            tools.add(App.getContext().getResources().getString(R.string.attendance_title));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasLeave", false)) {
            tools.add(App.getContext().getResources().getString(R.string.leave_application));
        }
        // With the marks module enabled, types 5 and 6 see the marksheet; the three upload entries
        // need both feature 92 with edit permission and type 3 or 4.
        if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false)) {
            if (userTypeId == 5 || userTypeId == 6) {
                tools.add(App.getContext().getResources().getString(R.string.marksheet));
            }
            if (canUploadMarks()) {
                if (userTypeId == 3 || userTypeId == 4) {
                    tools.add(App.getContext().getResources().getString(R.string.upload_marks));
                    tools.add(App.getContext().getResources().getString(R.string.upload_activity_grades));
                    tools.add(App.getContext().getResources().getString(R.string.upload_attendance));
                }
            }
        }
        // Syllabus needs the module flag and canViewSyllabus, which falls back to type 3 when
        // feature 96 is absent.
        if (AppUtils.sharedpreferences.getBoolean("hasSyllabusModule", false) && canViewSyllabus()) {
            tools.add(App.getContext().getResources().getString(R.string.syllabus));
        }

        if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false)) {
            tools.add(App.getContext().getResources().getString(R.string.fees));
        }
        // Online payment needs its flag and a stored user type of 3.
        if (AppUtils.sharedpreferences.getBoolean("hasOnlinePayment", false) && SP.USER_TYPE_ID() == 3) {
            tools.add(App.getContext().getResources().getString(R.string.online_payment));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasBusTracking", false)) {
            tools.add(App.getContext().getResources().getString(R.string.track_bus));
        }
        // The approval entries are shown only to type 3, each behind its own flag.
        if (userTypeId == 3) {
            if (AppUtils.sharedpreferences.getBoolean("hasFeedApproval", false)) {
                tools.add(App.getContext().getResources().getString(R.string.feed_approval));
            }
            if (AppUtils.sharedpreferences.getBoolean("hasMessageApproval", false)) {
                tools.add(App.getContext().getResources().getString(R.string.message_approval));
            }
        }
        // The library needs the module flag and type 3 or 7.
        if ((userTypeId == 3 || userTypeId == 7) && AppUtils.sharedpreferences.getBoolean("hasLibraryModule", false)) {
            tools.add(App.getContext().getResources().getString(R.string.library));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasTimeTable", false)) {
            tools.add(App.getContext().getResources().getString(R.string.time_table));
        }
        if (AppUtils.sharedpreferences.getBoolean("hasTeachingAssistant", false)) {
            tools.add(App.getContext().getResources().getString(R.string.teaching_assistant));
        }
        // With examinations enabled, every type sees view result, and only types 5 and 6 also see
        // the examinations list.
        if (AppUtils.sharedpreferences.getBoolean("hasExamination", false)) {
            if (userTypeId == 5 || userTypeId == 6) {
                tools.add(App.getContext().getResources().getString(R.string.examinations));
            }
            tools.add(App.getContext().getResources().getString(R.string.view_result));
        }
        // The three employee-leave entries appear only for types other than 5 and 6.
        if (AppUtils.sharedpreferences.getBoolean("hasElm", false)) {
            if (userTypeId != 5 && userTypeId != 6) {
                tools.add(App.getContext().getResources().getString(R.string.elm));
                tools.add(App.getContext().getResources().getString(R.string.view_leave_count));
                tools.add(App.getContext().getResources().getString(R.string.leave_status_Approval));
            }
        }
        if (AppUtils.sharedpreferences.getBoolean("hasExpense", false) && userTypeId == 3) {
            tools.add(App.getContext().getResources().getString(R.string.expense));
        }

        // Documents appear for types 5 and 6; the escort card needs type 6 and the showEscortCard
        // flag.
        if (userTypeId == 5 || userTypeId == 6) {
            tools.add(App.getContext().getResources().getString(R.string.documents));
        }

        if(userTypeId == 6 && AppUtils.sharedpreferences.getBoolean("showEscortCard",false)) {
            tools.add(App.getContext().getResources().getString(R.string.escort_card));
        }

        // The RFID toggle needs its flag and type 3.
        if (AppUtils.sharedpreferences.getBoolean("hasRFID", false) && userTypeId == 3) {
            tools.add(App.getContext().getResources().getString(R.string.rfid));
        }

        List<String> likeUs = new ArrayList<>();
        likeUs.add(App.getContext().getResources().getString(R.string.like_on_facebook));
        likeUs.add(App.getContext().getResources().getString(R.string.rate_us));


        List<String> upcomingEvents = new ArrayList<>();
        // Celebrations need either of the two flags together with type 3; competitions are added
        // after this without any condition.
        if (AppUtils.sharedpreferences.getBoolean("hasCelebrationsModule", false) || AppUtils.sharedpreferences.getBoolean("hasBirthdayModule", false)) {
            if (userTypeId == 3) {
                upcomingEvents.add(App.getContext().getResources().getString(R.string.celebrations));
            }
        }
        upcomingEvents.add(App.getContext().getResources().getString(R.string.competitions));

        List<String> sms = new ArrayList<>();
        sms.add(App.getContext().getResources().getString(R.string.requst_sms_topup));
        sms.add(App.getContext().getResources().getString(R.string.check_sms_balance));
        sms.add(App.getContext().getResources().getString(R.string.outstanding_payment));
        sms.add(App.getContext().getResources().getString(R.string.recharge_history));
        sms.add(App.getContext().getResources().getString(R.string.transaction_details));

        List<String> helpOptions = new ArrayList<>();
        helpOptions.add(App.getContext().getResources().getString(R.string.notifications));
        helpOptions.add(App.getContext().getResources().getString(R.string.create_shortcut));
        helpOptions.add(App.getContext().getResources().getString(R.string.privacy_policy));
        // Only type 3 gets the contact entry in help.
        if (userTypeId == 3) {
            helpOptions.add(App.getContext().getResources().getString(R.string.contact_us));
        }
        helpOptions.add(App.getContext().getResources().getString(R.string.bug_report));
        // Refer school depends on the admissions flag; the version and logout entries stay at the
        // end of help.
        if (AppUtils.sharedpreferences.getBoolean("hasAdmissions", false)) {
            helpOptions.add(App.getContext().getResources().getString(R.string.refer_school));
        }
        helpOptions.add(App.getContext().getResources().getString(R.string.watch_tutorial));
        helpOptions.add(App.getContext().getResources().getString(R.string.version));
        helpOptions.add(App.getContext().getResources().getString(R.string.logout));

        List<String> staffManagement = new ArrayList<>();
        staffManagement.add(App.getContext().getResources().getString(R.string.day_logger));

        List<String> languages = new ArrayList<>();
        languages.add(App.getContext().getResources().getString(R.string.english));
        languages.add(App.getContext().getResources().getString(R.string.hindi));
        languages.add(App.getContext().getResources().getString(R.string.bengali));


        // The first three headers are always accounts, diaries and tools, so indices 0 to 2 are
        // fixed.
        listDataChild.put(listDataHeader.get(0), accountsList);
        listDataChild.put(listDataHeader.get(1), diaries);
        listDataChild.put(listDataHeader.get(2), tools);
        if (upcomingEvents.size() > 0) {
            listDataChild.put(listDataHeader.get(3), upcomingEvents);
        }
        // Worked mapping: with the teacher-management flag and type 3 there are 9 headers, with
        // staff at 4, SMS at 5, languages at 6, like-us at 7 and help at 8. With neither there are
        // 7, with languages at 4 and help at 6.
        if (AppUtils.sharedpreferences.getBoolean("hasTeacherManagement", false)) {
            listDataChild.put(listDataHeader.get(4), staffManagement);
            if (userTypeId == 3) {
                listDataChild.put(listDataHeader.get(5), sms);
                listDataChild.put(listDataHeader.get(6), languages);
                listDataChild.put(listDataHeader.get(7), likeUs);
                listDataChild.put(listDataHeader.get(8), helpOptions);
            } else {
                listDataChild.put(listDataHeader.get(5), languages);
                listDataChild.put(listDataHeader.get(6), likeUs);
                listDataChild.put(listDataHeader.get(7), helpOptions);
            }
        } else {
            if (userTypeId == 3) {
                listDataChild.put(listDataHeader.get(4), sms);
                listDataChild.put(listDataHeader.get(5), languages);
                listDataChild.put(listDataHeader.get(6), likeUs);
                listDataChild.put(listDataHeader.get(7), helpOptions);
            } else {
                listDataChild.put(listDataHeader.get(4), languages);
                listDataChild.put(listDataHeader.get(5), likeUs);
                listDataChild.put(listDataHeader.get(6), helpOptions);
            }
        }


        // The upcoming-events header is removed by text only after the map has been filled by
        // index, so the index mapping above still counts it at position 3.
        if (upcomingEvents.size() == 0) {
            listDataHeader.remove(App.getContext().getResources().getString(R.string.upcoming_events));
        }
        // setNestedScrollingEnabled on views exists from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT > 20) {
            expListviewOthersFragment.setNestedScrollingEnabled(true);
        }
        // The first call builds and attaches the adapter; later calls pass the new lists to the
        // existing adapter.
        if (listAdapter == null) {
            listAdapter = new ExpandableListAdapterOthers(activity, listDataHeader, listDataChild, this, activity);
            expListviewOthersFragment.setAdapter(listAdapter);
        } else {
            listAdapter.updateItems(listDataHeader, listDataChild);
        }
    }

    /**
     * Local sign-out happens only after the server accepts the logout: an HTTP success whose body
     * reports ok. Any other outcome closes the loading dialog, shows a toast and leaves the session
     * and local data as they were.
     */
    private void logoutCurrentUser() {
        // The loading dialog stays up until one of the callbacks below closes it.
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.logging_out), activity, false);
        // The logout request carries the stored device id, the user id and the user type as
        // strings.
        LogoutRequest logoutRequest = new LogoutRequest(SP.strValue("deviceId"), "" + SP.USER_ID(), "" + userTypeId);
        PeltavioRestClient.getInstance().getApiService().logoutUser(logoutRequest).enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                // An HTTP success alone is not enough; the body's ok flag must also be true.
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        if (editor != null) {
                            editor.putBoolean("isLoggedIn", false);
                            editor.putString("Shortcut", "");
                            // Per-account cached sync markers are removed for every stored
                            // account; the keys end in the account's user id, so account 42 loses
                            // "fetchSubjectList_42" and the rest.
                            for (Account account : AppUtils.databaseHandler.getAllAccountList()) {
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
                            editor.apply();
                        }
                        // Local tables are cleared on a worker thread, and the login screen starts
                        // without waiting for that to finish.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.databaseHandler.truncateTables(
                                        "search_users", "groups", "classes",
                                        "sections", "class_sections", "subjects",
                                        "class_section_subject", "user_class_section_subject",
                                        "user_class_section", "periods", "parent_child_details",
                                        "groups", "group_members", "feeds", "users", "account"
                                );
                            }
                        });
                        t.start();

                        // The success message is shown, and the host activity is then replaced by
                        // the login screen and finished.
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.logout_successful), activity, true);
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, "", activity, false);
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.showLoadingIndicatorDialog(false, "", activity, false);
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, "", activity, false);
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.error_logging_out), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens this app's store listing through a market URI; if no app can handle it, the exception
     * is printed and nothing else happens.
     */
    private void openPlayStorePage() {
        try {
            final String appPackageName = activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row 0 is always the "add account" label. Each stored account then becomes
     * "profileName,userId,photo", with the literal "null" when the photo is empty; for example, an
     * account with id 42 and no photo gives "profileName,42,null".
     */
    private List<String> getAccountList() {
        List<String> accountList = new ArrayList<>();

        accountList.add(0, App.getContext().getResources().getString(R.string.add_account));

        for (int i = 0; i < this.accountList.size(); i++) {
            accountList.add(this.accountList.get(i).getProfileName() + "," + this.accountList.get(i).getUserId() + "," + (AppUtils.stringNotEmpty(this.accountList.get(i).getProfilePhoto()) ? this.accountList.get(i).getProfilePhoto() : "null"));
        }
        return accountList;
    }

    /**
     * Called by the login started from the switch-account dialog. On an ok response it saves the
     * new session on a worker thread and then restarts the main screen; on a not-ok response it
     * closes the loading dialog with the server's message.
     */
    @Override
    public void onLoginSuccess(final LoginResponse loginResponse) {
        if (loginResponse.isOk()) {
            if (editor != null) {
                // All preference and database writes for the switch run on this thread; nothing
                // happens when the editor is null.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The login hash is applied on its own, before the rest of the session
                        // keys.
                        editor.putString("login", loginResponse.getHashString());
                        editor.apply();

                        final UserDetails userDetails = loginResponse.getLoginResponseDetails().getUserDetails().getUserDetails();
                        final String userPrivileges = new Gson().toJson(loginResponse.getLoginResponseDetails().getUserPrivilege());
                        // Stores the account being switched to, with its own id as both the
                        // login-user id and the user id.
                        AppUtils.databaseHandler.addAccount(new Account(userDetails.getUserId(), userDetails.getUserId(), userDetails.getUserName(), userDetails.getPassword(), userDetails.getProfileName(), userDetails.getUserProfilePicture()));
                        // Stores the account being left under the new login-user id. It reads
                        // userId, username, password, name and photo from preferences before the
                        // puts below replace them, so this line must stay above those puts.
                        AppUtils.databaseHandler.addAccount(new Account(userDetails.getUserId(), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), AppUtils.sharedpreferences.getString("username", ""), AppUtils.sharedpreferences.getString("password", ""), AppUtils.sharedpreferences.getString("name", ""), AppUtils.sharedpreferences.getString("userProfilePhoto", "")));

                        // Saves a user row for the new account; the child name and class come from
                        // the login response's child details.
                        AppUtils.databaseHandler.addUser(new User(userDetails.getUserId(), userDetails.getSchoolId(), userDetails.getUserTypeId(),
                                userDetails.getUserName(), userDetails.getCurrentAcademicYearId(), userDetails.getPassword(),
                                userDetails.getProfileName(), userDetails.getUserEmailId(), userDetails.getUserDateOfBirth(),
                                "", userDetails.getUserDesignation(), "", "", "", "", "", userDetails.getMobileNumber(),
                                "", userDetails.getUserProfilePicture(), userDetails.getChildClassSectionDetails().getRollNumber(), userPrivileges,
                                loginResponse.getLoginResponseDetails().getUserDetails().getParentChildDetail().getChildDetails().getName(),
                                String.valueOf(userDetails.getChildClassSectionDetails().getClass_name())));

                        // Each diary in the response becomes a Group row, and its id joins
                        // diaryIdsList.
                        List<Diaries> diaryList = loginResponse.getLoginResponseDetails().getUserDetails().getDiaries();
                        List<String> diaryIdList = new ArrayList<>();
                        if (diaryList != null && diaryList.size() != 0) {
                            List<Group> groups = new ArrayList<>();
                            for (Diaries diaries : diaryList) {
                                diaryIdList.add(diaries.getDiaryDetails().getDiaryId() + "");
                                groups.add(new Group(userDetails.getUserId(), userDetails.getSchoolId(),
                                        diaries.getDiaryDetails().getDiaryId(), diaries.getDiaryDetails().getClassId(),
                                        diaries.getDiaryDetails().getSectionId(), diaries.getDiaryDetails().getClassSectionSubjectId(),
                                        diaries.getDiaryDetails().getDiaryName(), diaries.getDiaryDetails().getDescription()));
                            }
                            AppUtils.databaseHandler.addGroup(groups, false);

                            // Stored through List.toString, so two diaries with ids 3 and 7 give
                            // "[3, 7]".
                            editor.putString("diaryIdsList", diaryIdList.toString());
                        }


                        // From here on the session keys describe the new account; prepareMenuList
                        // and the other screens read these values at their next build.
                        editor.putBoolean("isLoggedIn", true);
                        editor.putString("authToken", loginResponse.getLoginResponseDetails().getAuthToken());
                        editor.putString("schoolId", String.valueOf(userDetails.getSchoolId()));
                        editor.putString("schoolName", String.valueOf(userDetails.getSchoolName()));
                        editor.putString("academicYearId", String.valueOf(userDetails.getCurrentAcademicYearId()));
                        editor.putString("userId", String.valueOf(userDetails.getUserId()));
                        editor.putString("profileName", userDetails.getProfileName());
                        editor.putString("userTypeId", String.valueOf(userDetails.getUserTypeId()));
                        editor.putString("userProfilePhoto", userDetails.getUserProfilePicture());
                        editor.putString("username", userDetails.getUserName());
                        editor.putString("password", userDetails.getPassword());
                        editor.putString("name", userDetails.getProfileName());
                        editor.putString("schoolName", userDetails.getSchoolName());
                        editor.putString("mobileNumber", userDetails.getMobileNumber());
                        editor.putString("designation", userDetails.getUserDesignation());

                        editor.putString("referralCodes", new Gson().toJson(userDetails.getReferralCodes()));


                        editor.putString("userPrivileges", userPrivileges);
                        editor.putInt("lastViewedFeedId", 0);

                        // The module flags are replaced from the new login's response, so menu
                        // entries follow the new account after the restart.
                        editor.putBoolean("hasAdvancedAttendance", loginResponse.getLoginResponseDetails().getModules().isHasAdvanceAttendanceModule());
                        editor.putBoolean("hasAssignmentModule", loginResponse.getLoginResponseDetails().getModules().isHasAssignmentModule());
                        editor.putBoolean("hasBusTracking", loginResponse.getLoginResponseDetails().getModules().isHasBusTrackModule());
                        editor.putBoolean("hasCelebrationsModule", loginResponse.getLoginResponseDetails().getModules().hasCelebrationsModule());
                        editor.putBoolean("hasScholarFiles", loginResponse.getLoginResponseDetails().getModules().hasScholarFiles());
                        editor.putBoolean("hasBirthdayModule", loginResponse.getLoginResponseDetails().getModules().hasBirthdayModule());
                        editor.putBoolean("hasMarksModule", loginResponse.getLoginResponseDetails().getModules().isHasMarksModule());
                        editor.putBoolean("hasFeesModule", loginResponse.getLoginResponseDetails().getModules().isHasPayFeeModule());
                        editor.putBoolean("hasSyllabusModule", loginResponse.getLoginResponseDetails().getModules().hasSyllabusModule());
                        editor.putBoolean("hasPlacementModule", loginResponse.getLoginResponseDetails().getModules().isHasPlacementModule());
                        editor.putBoolean("hasLibraryModule", loginResponse.getLoginResponseDetails().getModules().isHasLibrary());
                        editor.putBoolean("hasTeachingAssistant", loginResponse.getLoginResponseDetails().getModules().isHas_teachingAssistant());
                        editor.putBoolean("hasTeachingAssistantTab", loginResponse.getLoginResponseDetails().getModules().has_teachingAssistant_tab());
                        editor.putBoolean("hasVawmeTab", loginResponse.getLoginResponseDetails().getModules().has_vawme_tab());
                        editor.putBoolean("hasCompetitionsTab", loginResponse.getLoginResponseDetails().getModules().has_competitions_tab());
                        editor.putBoolean("hasNormalAttendance", loginResponse.getLoginResponseDetails().getModules().isHasNormalAttendanceModule());
                        editor.putBoolean("hasFeedApproval", loginResponse.getLoginResponseDetails().getModules().isHasFeedApproval());
                        editor.putBoolean("hasMessageApproval", loginResponse.getLoginResponseDetails().getModules().isHasMessageApproval());
                        editor.putBoolean("hasTimeTable", loginResponse.getLoginResponseDetails().getModules().hasTimeTable());
                        editor.putBoolean("hasElm", loginResponse.getLoginResponseDetails().getModules().isHas_elm());
                        editor.putBoolean("hasExamination", loginResponse.getLoginResponseDetails().getModules().isHas_examination());
                        editor.putBoolean("hasGroupAttendance", loginResponse.getLoginResponseDetails().getModules().isHas_group_attendance());
                        editor.putBoolean("hasExpense", loginResponse.getLoginResponseDetails().getModules().isHas_expense());
                        editor.putBoolean("hasAdmissions", loginResponse.getLoginResponseDetails().getModules().isHas_admissions());
                        editor.putBoolean("hasLeave", loginResponse.getLoginResponseDetails().getModules().hasLeave());
                        editor.putBoolean("hasTeacherManagement", loginResponse.getLoginResponseDetails().getModules().isHas_teacherManagement());
                        editor.putBoolean("hasOnlinePayment", loginResponse.getLoginResponseDetails().getModules().has_online_payment());
                        // The SMS privilege flags are stored the same way, one boolean per content
                        // kind.
                        editor.putBoolean("hasSmsAnnouncement", loginResponse.getLoginResponseDetails().getSmsPrivileges().isAnnouncement());
                        editor.putBoolean("hasSmsPoll", loginResponse.getLoginResponseDetails().getSmsPrivileges().isPoll());
                        editor.putBoolean("hasSmsEvent", loginResponse.getLoginResponseDetails().getSmsPrivileges().isEvent());
                        editor.putBoolean("hasSmsLink", loginResponse.getLoginResponseDetails().getSmsPrivileges().isLink());
                        editor.putBoolean("hasSmsJob", loginResponse.getLoginResponseDetails().getSmsPrivileges().isJob());
                        editor.putBoolean("hasSmsHomework", loginResponse.getLoginResponseDetails().getSmsPrivileges().isAssignment());
                        editor.putBoolean("hasSmsQuiz", loginResponse.getLoginResponseDetails().getSmsPrivileges().isQuiz());
                        editor.putBoolean("hasSmsSimplePost", loginResponse.getLoginResponseDetails().getSmsPrivileges().isSimple_post());
                        editor.putBoolean("hasSmsPhoto", loginResponse.getLoginResponseDetails().getSmsPrivileges().isPicture());
                        editor.putBoolean("hasSmsVideo", loginResponse.getLoginResponseDetails().getSmsPrivileges().isVideo());
                        editor.putBoolean("hasSmsFile", loginResponse.getLoginResponseDetails().getSmsPrivileges().isFile());

                        // The saved shortcut is cleared for the new session.
                        editor.putString("Shortcut", "");

                        // Only type 6 stores a child id; types 5 and 6 also store the
                        // class-section, class and section ids.
                        if (userDetails.getUserTypeId() == 6) {
                            editor.putString("childId", String.valueOf(loginResponse.getLoginResponseDetails().getUserDetails().getParentChildDetail().getStudentId()));
                        }

                        if (userDetails.getUserTypeId() == 5 || userDetails.getUserTypeId() == 6) {
                            editor.putInt("classSectionId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSectionId());
                            editor.putString("classId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSection().getClassId());
                            editor.putString("sectionId", loginResponse.getLoginResponseDetails().getUserDetails().getUserClassSectionDetails().getClassSection().getSectionId());
                        }

                        // One apply commits the whole batch, before the main-thread step starts
                        // MainActivity.
                        editor.apply();

                        // The dialog, the navigation and the finish must run on the UI thread, so
                        // they are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_successful),
                                        activity, true);
                                try {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    // Set before MainActivity starts, so that screen can tell it
                                    // was reached through an account switch.
                                    AppUtils.isFromSwitchAccount = true;
                                    startActivity(intent);
                                    activity.finish();
                                } catch (Exception e) {
                                    // If starting the main screen throws, a toast is shown only
                                    // when the fragment still has a live activity.
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                });
                t.setPriority(Thread.MAX_PRIORITY);
                t.start();
            }
        } else {
            // The loading dialog opened in the switch dialog closes with the server's message.
            AppUtils.showLoadingIndicatorDialog(false, loginResponse.getMessage(), activity, false);
        }

    }

    /**
     * Closes the switch loading dialog with a generic failure string; the message passed in is not
     * shown.
     */
    @Override
    public void onLoginFailure(String message) {
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.login_failed), activity, false);
    }

    /**
     * Asks for confirmation, then checks the network before calling logoutCurrentUser; with no
     * network, an internet error is shown and the session stays.
     */
    private void showLogoutDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(activity)

                // Set Dialog Title
                .setTitle(App.getContext().getResources().getString(R.string.logout))

                // Set Dialog Message
                .setMessage(App.getContext().getResources().getString(R.string.logout_confirmation))

                .setPositiveButton(App.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(AppUtils.isNetworkAvailable(activity)) {
                            logoutCurrentUser();
                        }else{
                            AppUtils.showInternetError(activity);
                        }
                    }
                })

                // Set Negative Button
                .setNegativeButton(App.getContext().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setIcon(R.drawable.ic_exit_new)
                .show();
    }

    /**
     * Creates the dialog again only if the reference is null; only a dialog created here is made
     * cancelable.
     */
    public void showProgress() {
        if(pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so extra calls do nothing.
     */
    public void hideProgress() {
        if(pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    /*
    -----------------util methods-------------------
     */
    private boolean canCreateDiary() {
        // Every privilege check below uses the first entry whose feature id matches and compares
        // its flag with "Y", ignoring case; here feature 43 with add permission. With no matching
        // entry the result is false.
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 43) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Feature 96 with view permission decides; with no matching entry, the stored user type 3 is
     * the only one allowed.
     */
    private boolean canViewSyllabus() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 96) {
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }

        return SP.USER_TYPE_ID() == 3;
    }

    /**
     * Feature 57 with add permission; false when no entry matches.
     */
    private boolean canTakeNormalAttendance() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 57) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Feature 23 with view permission; false when no entry matches.
     */
    private boolean canViewAttendance() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 23) {
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Feature 9 with view permission, used by the own-profile tap in the accounts group.
     */
    private boolean canViewOwnProfile() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 9) {
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Feature 83 with edit permission, combined in prepareMenuList with the type 5 or 6 check.
     */
    private boolean canManageDiary() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 83) {
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Feature 92 with edit permission, checked only when the marks module flag is on.
     */
    private boolean canUploadMarks() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 92) {
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Same test as canViewAttendance (feature 23, view), but it first re-parses the stored
     * privilege JSON into the field. Every check after it in the same menu build therefore uses
     * that fresh list.
     */
    private boolean hasNormalAttendance() {
        userPrivileges = new ArrayList<>();
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());

        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 23) {
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }

        return false;
    }

    /**
     * Feature 82 with view permission; false when no entry matches.
     */
    private boolean hasDailyLogger() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 82) {
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Handles the result of the celebrations screen started with request code 1. On RESULT_OK it
     * moves the host's pager to page 0 and shows a posting toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast on the next line requires the host to be a MainActivity; any other host throws
        // ClassCastException.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            ((MainActivity) getActivity()).viewPager.setCurrentItem(0);
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.posting), Toast.LENGTH_SHORT).show();
        }
    }
}
