/*
 * Lists messages awaiting admin approval. onCreate binds the views and, when the network is up,
 * posts one request built from the user, school and academic-year ids in shared preferences. A
 * non-empty reply is merged with any messages already held and bound to the RecyclerView by
 * setAdapter. A progress dialog, created once and reused, spans the request. The adapter calls
 * noMessage to switch to the empty-state panel.
 */
package com.peltavio.adminApproval.MessageApproval.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.MessageApproval.adapters.UnapprovedMessageListAdapter;
import com.peltavio.adminApproval.MessageApproval.models.FetchUnapprovedMessageRequest;
import com.peltavio.adminApproval.MessageApproval.models.UnApprovedMessageListResponse;
import com.peltavio.adminApproval.MessageApproval.server.UnapprovedMessageClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnapprovedMessageListing extends AppCompatActivity implements UnapprovedMessageListAdapter.UnapprovedMessageListener {

    private RecyclerView rvUnapprovedMessageList;
    private TextView errorTv;
    /**
     * Starts as an empty response object, and each accepted server response replaces it. The merge
     * below checks its list for null and size before reading it.
     */
    private UnApprovedMessageListResponse messageListResponse = new UnApprovedMessageListResponse();
    private UnapprovedMessageListAdapter messageListAdapter;
    private Dialog pdProgress;
    /**
     * Sent in every request; nothing here changes it from 0.
     */
    private int lastMessageId = 0;
    private RelativeLayout rlNoMessage;
    private ImageView ivNoMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unapproved_message_listing);
        initViews();
        if (AppUtils.isNetworkAvailable(this)) {
            fetchUnapprovedMessageListFromServer();
        } else {
            AppUtils.showInternetError(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.unapproved_messages));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void fetchUnapprovedMessageListFromServer(
    ) {
        showProgress();
        // Each id falls back to an empty string when the preference is missing, and the request is
        // still sent.
        String userId = AppUtils.sharedpreferences.getString("userId", "");
        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        String academicYearId = AppUtils.sharedpreferences.getString("academicYearId", "");
        FetchUnapprovedMessageRequest messageRequest = new FetchUnapprovedMessageRequest(userId, schoolId, academicYearId, lastMessageId);
        UnapprovedMessageClient.getInstance().getUnApprovedMessageService().fetchUnapprovedMessageList(messageRequest)
                .enqueue(new Callback<UnApprovedMessageListResponse>() {
                    @Override
                    public void onResponse(Call<UnApprovedMessageListResponse> call, Response<UnApprovedMessageListResponse> response) {
                        // Unsuccessful, empty-body, not-ok and empty-list responses all show the empty
                        // state. A network failure only hides progress.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk() &&
                                response.body().getResponseObjectList() != null && response.body().getResponseObjectList().size() > 0) {
                            // Previously held messages go after the new ones: holding [M1, M2] and
                            // receiving [M3] yields [M3, M1, M2], and that response object becomes
                            // the held one.
                            if (messageListResponse.getResponseObjectList() != null && messageListResponse.getResponseObjectList().size() > 0) {
                                response.body().getResponseObjectList().addAll(messageListResponse.getResponseObjectList());
                            }
                            messageListResponse = response.body();
                            setAdapter();
                        } else {
                            // The empty panel is made visible, but the list itself is not hidden
                            // here.
                            rlNoMessage.setVisibility(View.VISIBLE);
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Call<UnApprovedMessageListResponse> call, Throwable t) {
                        // A failure only closes the dialog; no message or empty state is shown.
                        hideProgress();
                    }
                });
    }

    /**
     * Reached only from onResponse with a non-empty list, so the list is non-null here. The size
     * branch still decides whether the list or the empty panel shows.
     */
    private void setAdapter() {
        if (messageListResponse.getResponseObjectList().size() == 0) {
            rlNoMessage.setVisibility(View.VISIBLE);
            rvUnapprovedMessageList.setVisibility(View.GONE);
        } else {
            rlNoMessage.setVisibility(View.GONE);
            rvUnapprovedMessageList.setVisibility(View.VISIBLE);
        }
        // A new adapter and layout manager are created on every call, so the whole list rebinds
        // rather than updating in place.
        messageListAdapter = new UnapprovedMessageListAdapter(this, messageListResponse.getResponseObjectList(), this);
        rvUnapprovedMessageList.setAdapter(messageListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(UnapprovedMessageListing.this);
        rvUnapprovedMessageList.setLayoutManager(layoutManager);
        rvUnapprovedMessageList.setItemAnimator(new DefaultItemAnimator());
        // The divider follows the layout manager's orientation, which is vertical by default for
        // LinearLayoutManager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvUnapprovedMessageList.getContext(), layoutManager.getOrientation());
        rvUnapprovedMessageList.addItemDecoration(itemDecoration);
        rvUnapprovedMessageList.setAdapter(messageListAdapter);
    }

    private void initViews() {
        rvUnapprovedMessageList = findViewById(R.id.rvUnapprovedMessageList);
        errorTv = findViewById(R.id.errorTv);
        rlNoMessage = findViewById(R.id.rlNoMessage);
        ivNoMessage = findViewById(R.id.ivNoMessage);
        // Hidden until a response or noMessage shows it.
        rlNoMessage.setVisibility(View.GONE);
    }

    public void showProgress() {
        // Created on first use and reused, so each request shows the same dialog.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog was created or it is already closed.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is consumed; other items return false so the framework can handle
        // them.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void noMessage() {
        rlNoMessage.setVisibility(View.VISIBLE);
        rvUnapprovedMessageList.setVisibility(View.GONE);
    }
}
