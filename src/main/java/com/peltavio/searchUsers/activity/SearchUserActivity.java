/*
 * Fetches the school's whole user list once in onCreate, copies each user into the local database,
 * and filters that list in memory as the user types. allUsers holds the server list and shownUsers
 * the filtered subset in the same order as the ListView rows, so a clicked row index maps straight
 * into shownUsers. Opening a profile reads the cached database row back instead of using the
 * search entry directly.
 */
package com.peltavio.searchUsers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.User;
import com.peltavio.profile.UserProfile;
import com.peltavio.profile.model.Profile;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the school's users by name; a row opens that user's profile (fromOthers false).
 */
public class SearchUserActivity extends AppCompatActivity {

    private ListView lvSearchUsers;
    private TextView tvNoUsers;
    /**
     * Empty until the first successful reply, so filtering before then shows no rows.
     */
    private List<SearchUserResponse.SearchUser> allUsers = new ArrayList<>();
    /**
     * Rebuilt by every filter call; its indexes must stay in step with the adapter rows for the
     * click handler.
     */
    private List<SearchUserResponse.SearchUser> shownUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.search));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        lvSearchUsers = (ListView) findViewById(R.id.lvSearchUsers);
        tvNoUsers = (TextView) findViewById(R.id.tvNoUsers);
        EditText etSearchUser = (EditText) findViewById(R.id.etSearchUser);
        etSearchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke rather than after the edit finishes; trimming and
                // lowercasing happen inside filter.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lvSearchUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shownUsers, not allUsers, because the adapter was built from
                // the filtered names.
                openProfile(shownUsers.get(position));
            }
        });
        fetchUsers();
    }

    private void fetchUsers() {
        // Stored IDs are cast to int, so values beyond the int range would wrap; sharedpreferences
        // must already be loaded here.
        PeltavioRestClient.getInstance().getApiService().fetchUsersListBySearch((int) SP.USER_ID(), (int) SP.SCHOOL_ID(), SP.USER_TYPE_ID(),
                AppUtils.sharedpreferences.getString("login", null)).enqueue(new Callback<SearchUserResponse>() {
            @Override
            public void onResponse(@NonNull Call<SearchUserResponse> call, @NonNull Response<SearchUserResponse> response) {
                // Only HTTP success with a body and isOk true counts; every other case gets the
                // same toast as a network failure.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    allUsers = response.body().getResponseObject();
                    for (SearchUserResponse.SearchUser u : allUsers) {
                        // Each user is stored locally so openProfile can read it back by user and
                        // type ID; school and academic year come from the session, several columns
                        // are empty strings, and studentName and className are passed twice.
                        AppUtils.databaseHandler.addSearchUser(new User(u.userId, SP.SCHOOL_ID(), u.userTypeId, u.userName, SP.ACADEMIC_YEAR_ID(), "",
                                u.profileName, u.userEmailId, u.userDateOfBirth, u.className, u.userDesignation, "", u.parentName, u.parentId,
                                u.studentName, u.studentId, u.mobileNumber, "", u.userProfilePicture, u.rollNumber, "", u.studentName, u.className));
                    }
                    // An empty query matches everyone, since every string contains ""; text typed
                    // before the reply arrived is not reapplied until the next keystroke.
                    filter("");
                } else {
                    Toast.makeText(SearchUserActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SearchUserResponse> call, @NonNull Throwable t) {
                Toast.makeText(SearchUserActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void filter(String text) {
        shownUsers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SearchUserResponse.SearchUser u : allUsers) {
            // Case-insensitive substring match: a query " AN " becomes "an" and keeps any name
            // containing it; String.valueOf turns a null name into "null".
            if (String.valueOf(u.profileName).toLowerCase().contains(text.trim().toLowerCase())) {
                shownUsers.add(u);
                names.add(u.profileName + " - " + AppUtils.getUserDesignation(u.userTypeId, u.userDesignation));
            }
        }
        lvSearchUsers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // The no-users message shows only when a non-empty list was loaded and nothing matched;
        // with nothing loaded it stays hidden.
        tvNoUsers.setVisibility(names.isEmpty() && !allUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openProfile(SearchUserResponse.SearchUser u) {
        // Reads the row cached in fetchUsers; if it is absent the tap does nothing.
        Profile profile = AppUtils.databaseHandler.getSingleSearchUser(String.valueOf(u.userId), String.valueOf(u.userTypeId));
        if (profile == null) {
            return;
        }
        // Non-empty IDs are parsed to long; a non-numeric value throws NumberFormatException.
        if (AppUtils.stringNotEmpty(u.parentId)) {
            profile.setParentId(Long.parseLong(u.parentId));
        }
        if (AppUtils.stringNotEmpty(u.studentId)) {
            profile.setStudentId(Long.parseLong(u.studentId));
        }
        Intent intent = new Intent(this, UserProfile.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userDetails", profile);
        bundle.putBoolean("fromOthers", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
