/*
 * Starts up to four independent asynchronous fetches that fill local tables. Nothing runs unless
 * prefs and the database handler exist and isLoggedIn is true. A fetch is skipped when its
 * per-user key is present. On a successful, ok reply it writes every returned row and then sets
 * that key. Failures and non-ok replies leave the key absent, so the next call retries. The four
 * calls run in parallel with no ordering between them.
 */
package com.peltavio.profile;

import android.content.SharedPreferences;

import com.peltavio.databaseHelper.models.User;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the local tables that the profile lookups and the diary member pickers read (school users,
 * parent-child links, class sections, teacher subjects), once per signed-in user. Each fetch is
 * marked done by its "fetchX_<userId>" preference, which logout, account removal and upgrades clear.
 */
public class LocalDataSync {

    public static void syncIfNeeded() {
        // Without prefs, a database handler or a login, nothing is fetched or marked.
        if (AppUtils.sharedpreferences == null || AppUtils.databaseHandler == null
                || !AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)) {
            return;
        }
        // The user id is part of every key, so another account on the same device gets fresh
        // fetches.
        final long userId = SP.USER_ID();
        // One request object is shared by the three calls below the first.
        AllUserClassSectionRequest request = new AllUserClassSectionRequest(userId, SP.SCHOOL_ID(), SP.USER_TYPE_ID(), SP.ACADEMIC_YEAR_ID());

        // Only the key's presence is checked, so any stored value counts as done.
        if (!AppUtils.sharedpreferences.contains("fetchUsersListBySearch_" + userId)) {
            // The user and school ids are narrowed to int for this call; a value above 2147483647
            // would wrap.
            PeltavioRestClient.getInstance().getApiService().fetchUsersListBySearch((int) userId, (int) SP.SCHOOL_ID(), SP.USER_TYPE_ID(),
                    AppUtils.sharedpreferences.getString("login", null)).enqueue(new Callback<SearchUserResponse>() {
                @Override
                public void onResponse(Call<SearchUserResponse> call, Response<SearchUserResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                        for (SearchUserResponse.SearchUser searchUser : response.body().getResponseObject()) {
                            // Each search user becomes one User row, with fields the reply doesn't
                            // carry passed as empty strings.
                            AppUtils.databaseHandler.addSearchUser(new User(searchUser.userId, SP.SCHOOL_ID(), searchUser.userTypeId, searchUser.userName, SP.ACADEMIC_YEAR_ID(), "",
                                    searchUser.profileName, searchUser.userEmailId, searchUser.userDateOfBirth, searchUser.className, searchUser.userDesignation, "", searchUser.parentName, searchUser.parentId,
                                    searchUser.studentName, searchUser.studentId, searchUser.mobileNumber, "", searchUser.userProfilePicture, searchUser.rollNumber, "", searchUser.studentName, searchUser.className));
                        }
                        // Marked only after every row is written, so an interrupted loop leads to
                        // a full refetch next time.
                        markDone("fetchUsersListBySearch_" + userId);
                    }
                }

                // No retry or message here; the absent key makes the next syncIfNeeded call try
                // again.
                @Override
                public void onFailure(Call<SearchUserResponse> call, Throwable t) {
                }
            });
        }

        if (!AppUtils.sharedpreferences.contains("fetchParentChildMapping_" + userId)) {
            // The request carries the user, school, user type and academic year read from SP.
            PeltavioRestClient.getInstance().getApiService().fetchStudentParentIds(request).enqueue(new Callback<StudentParentIdsListResponse>() {
                @Override
                public void onResponse(Call<StudentParentIdsListResponse> call, Response<StudentParentIdsListResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                        for (StudentParentIdsListResponse.StudentParent studentParent : response.body().getResponseObject()) {
                            // One row per parent-student link, with its class-section id.
                            AppUtils.databaseHandler.addParentChild(studentParent.parentId, studentParent.studentId, studentParent.parentName, studentParent.studentName, studentParent.classSectionId);
                        }
                        // Marked done only after every link is written.
                        markDone("fetchParentChildMapping_" + userId);
                    }
                }

                @Override
                public void onFailure(Call<StudentParentIdsListResponse> call, Throwable t) {
                }
            });
        }

        if (!AppUtils.sharedpreferences.contains("fetchUserClassSectionMapping_" + userId)) {
            // Same request object; it fills the class-section table.
            PeltavioRestClient.getInstance().getApiService().fetchUserClassSectionMapping(request).enqueue(new Callback<AllUserClassSectionResponse>() {
                @Override
                public void onResponse(Call<AllUserClassSectionResponse> call, Response<AllUserClassSectionResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                        for (AllUserClassSectionResponse.UserClassSection classSection : response.body().getResponseObject()) {
                            // One row per class section: section id, class id, section id and
                            // display name.
                            AppUtils.databaseHandler.addClassSection(classSection.classSectionId, classSection.classId, classSection.sectionId, classSection.classSectionName);
                        }
                        markDone("fetchUserClassSectionMapping_" + userId);
                    }
                }

                @Override
                public void onFailure(Call<AllUserClassSectionResponse> call, Throwable t) {
                }
            });
        }

        if (!AppUtils.sharedpreferences.contains("fetchUserClassSectionSubjectMapping_" + userId)) {
            // Same request object; it fills the user-subject table.
            PeltavioRestClient.getInstance().getApiService().fetchUserClassSectionSubjectMapping(request).enqueue(new Callback<AllUserClassSectionSubjectResponse>() {
                @Override
                public void onResponse(Call<AllUserClassSectionSubjectResponse> call, Response<AllUserClassSectionSubjectResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                        for (AllUserClassSectionSubjectResponse.UserClassSectionSubject classSectionSubject : response.body().getResponseObject()) {
                            // One row per user, class-section subject and subject name.
                            AppUtils.databaseHandler.addUserClassSectionSubject(classSectionSubject.userId, classSectionSubject.classSectionSubjectId, classSectionSubject.subjectId, classSectionSubject.subjectName);
                        }
                        markDone("fetchUserClassSectionSubjectMapping_" + userId);
                    }
                }

                @Override
                public void onFailure(Call<AllUserClassSectionSubjectResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * apply saves asynchronously; the stored "done" is never read back, only the key's presence.
     */
    private static void markDone(String key) {
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        editor.putString(key, "done");
        editor.apply();
    }
}
