/*
 * Shows the members of the user's bus group and lets a member be removed. onCreate reads the user
 * id from shared preferences, stores it under IDS and requests the user's groups. The first
 * group's id and name are kept, and that step starts the member request, whose reply refills the
 * member list behind the ListView. A removal sends the chosen member's person id with the user's
 * id and reloads the members when it succeeds. One lazily built progress dialog is shown around
 * every request.
 */
package com.peltavio.busTrack.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.busTrack.groupLists.model.response.core.GroupDetail;
import com.peltavio.busTrack.groupLists.model.response.wrapper.GroupListResponse;
import com.peltavio.busTrack.viewMembers.MemberAdapter;
import com.peltavio.busTrack.viewMembers.models.GetMembersByGroupIdModel;
import com.peltavio.busTrack.viewMembers.models.GetMembersByGroupIdResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Members of the user's bus group. The user's own person id is the user id, kept in pref "IDS"
 * for MemberAdapter; an admin's own row offers removal.
 */
public class BusTrackActivity extends AppCompatActivity implements MemberAdapter.MemberAdapterListener {

    private TextView tvGroupName, tvNoGroup;
    private ListView lvMembers;
    /**
     * Cleared and refilled in place, never reassigned, so the list object handed to MemberAdapter
     * stays the same.
     */
    private List<GetMembersByGroupIdModel> memberList = new ArrayList<>();
    private MemberAdapter memberAdapter;
    /**
     * Set from the first group in the group reply. The member and removal requests both send it,
     * so they make sense only after that reply.
     */
    private String groupId;
    /**
     * The user's id as stored in preferences, as a string, or empty when none is stored.
     */
    private String personId;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_track);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.track_bus));
        }
        tvGroupName = (TextView) findViewById(R.id.tvGroupName);
        tvNoGroup = (TextView) findViewById(R.id.tvNoGroup);
        lvMembers = (ListView) findViewById(R.id.lvMembers);
        memberAdapter = new MemberAdapter(this, memberList, this);
        lvMembers.setAdapter(memberAdapter);

        personId = AppUtils.sharedpreferences.getString("userId", "");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read made right after already sees the id.
        AppUtils.sharedpreferences.edit().putString("IDS", personId).apply();
        fetchGroups();
    }

    private void fetchGroups() {
        showProgress();
        // This endpoint takes the user id as a number, while the removal request sends it as a
        // string.
        PeltavioRestClient.getInstance().getApiService().getAllGroupDetailsByPersonId(Integer.parseInt(personId)).enqueue(new Callback<GroupListResponse>() {
            @Override
            public void onResponse(Call<GroupListResponse> call, Response<GroupListResponse> response) {
                hideProgress();
                // A non-2xx reply, ok set to false, or a missing or empty group list shows the
                // no-group text instead of members.
                if (response.isSuccessful() && response.body().isOk() && response.body().getResponseObject() != null
                        && response.body().getResponseObject().size() > 0) {
                    // the first group is the user's bus
                    GroupDetail group = response.body().getResponseObject().get(0);
                    groupId = group.getGroupId();
                    tvGroupName.setText(group.getGroupName());
                    // Members are requested only here, once the group id is known.
                    fetchMembers();
                } else {
                    tvNoGroup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GroupListResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(BusTrackActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchMembers() {
        showProgress();
        PeltavioRestClient.getInstance().getApiService().GetMembersByGroupId(groupId).enqueue(new Callback<GetMembersByGroupIdResponse>() {
            @Override
            public void onResponse(Call<GetMembersByGroupIdResponse> call, Response<GetMembersByGroupIdResponse> response) {
                hideProgress();
                // On a 2xx reply with ok set to false or no list, the server's message is shown
                // and the old members stay. Any other reply only closes the dialog.
                if (response.isSuccessful() && response.body().isOk() && response.body().getResponseObject() != null) {
                    memberList.clear();
                    memberList.addAll(response.body().getResponseObject());
                    memberAdapter.notifyDataSetChanged();
                } else if (response.isSuccessful()) {
                    Toast.makeText(BusTrackActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetMembersByGroupIdResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(BusTrackActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRemoveMemberClicked(final int memberIndex) {
        showProgress();
        // memberList.get(memberIndex) is read when the request is built, so the member id sent is
        // fixed even if the list changes while the request waits.
        PeltavioRestClient.getInstance().getApiService().removeMemberById(groupId, memberList.get(memberIndex).getPersonId(), personId).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideProgress();
                // The server's message is shown for ok and not-ok replies alike. Only an ok reply
                // reloads the members, from the server rather than by dropping the row locally.
                if (response.isSuccessful()) {
                    Toast.makeText(BusTrackActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if (response.body().isOk()) {
                        fetchMembers();
                    }
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(BusTrackActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // finish closes this screen, so the up arrow returns to the screen that launched it.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void showProgress() {
        // The dialog is built on first use and then reused, so overlapping requests share one
        // dialog and the first reply to arrive closes it.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(BusTrackActivity.this, this);
        }
        pdProgress.show();
    }

    private void hideProgress() {
        // The isShowing check lets every reply call this, even after an earlier reply has already
        // closed the dialog.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
}
