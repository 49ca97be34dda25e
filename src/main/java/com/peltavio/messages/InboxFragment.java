/*
 * Shows one list that is either the user's inbox or their sent items, switched by the host
 * toolbar's sent icon. showMessages records the wanted mode, checks the network, reads the user,
 * school and academic-year ids from shared preferences, and queues the matching request. Replies
 * for the still-current mode, and all failures, go through populate, which hides the spinner,
 * shows the empty text and rebuilds the adapter. onResume reloads the current mode, so coming back
 * to the fragment refreshes the list.
 */
package com.peltavio.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.chatScreen.ChatScreenActivity;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.messages.adapters.InboxAdapter;
import com.peltavio.messages.models.FetchInboxRequest;
import com.peltavio.messages.models.InboxMessage;
import com.peltavio.messages.models.sentItems.SentItemRequest;
import com.peltavio.messages.models.sentItems.SentItemResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab 1 of MainActivity: the inbox (V2Messages/fetchInbox). The toolbar's llMessage icons open
 * ComposeNewMessage and switch between the inbox and the sent items; the menu opens the chat.
 */
public class InboxFragment extends Fragment {

    private RecyclerView rvInbox;
    private TextView txtInboxTitle, txtNoMessages;
    private ProgressBar progressBarInbox;
    /**
     * Replaced wholesale by populate. It starts as an empty list, so it is never null.
     */
    private List<InboxMessage> messageList = new ArrayList<>();
    /**
     * Set at the start of showMessages, before any request, so replies for an older mode can be
     * recognised and ignored.
     */
    private boolean isSentItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, so the chat menu item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        rvInbox = (RecyclerView) rootView.findViewById(R.id.rvInbox);
        txtInboxTitle = (TextView) rootView.findViewById(R.id.txtInboxTitle);
        txtNoMessages = (TextView) rootView.findViewById(R.id.txtNoMessages);
        progressBarInbox = (ProgressBar) rootView.findViewById(R.id.progressBarInbox);
        rvInbox.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvInbox.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The compose and sent icons belong to the host activity's layout, not this fragment's.
        // That is why they are looked up through getActivity(), and either may be missing, hence
        // the null checks.
        ImageView imgCompose = (ImageView) getActivity().findViewById(R.id.imgCompose);
        ImageView imgSentMessages = (ImageView) getActivity().findViewById(R.id.imgSentMessages);
        if (imgCompose != null) {
            imgCompose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ComposeNewMessage.class));
                }
            });
        }
        if (imgSentMessages != null) {
            imgSentMessages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the mode. From the inbox (false) a tap loads the sent items (true),
                    // and the next tap goes back.
                    showMessages(!isSentItems);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whichever list was showing each time the fragment resumes, for example after
        // returning from ComposeNewMessage or MessageDetailActivity.
        showMessages(isSentItems);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.inbox_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuChat) {
            startActivity(new Intent(getActivity(), ChatScreenActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the inbox, or the sent items when sent is true, into the one list.
     */
    public void showMessages(final boolean sent) {
        // Stored before the network check, so the toggle and onResume follow the new mode even if
        // this load stops early.
        isSentItems = sent;
        txtInboxTitle.setText(App.getContext().getResources().getString(sent ? R.string.sent_items : R.string.inbox));
        // When offline, only the title and mode change. The previous list, its adapter and the
        // progress bar are left as they were.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity_and_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        // Missing preferences are sent as empty strings rather than stopping the request.
        String userId = AppUtils.sharedpreferences.getString("userId", "");
        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        String academicYearId = AppUtils.sharedpreferences.getString("academicYearId", "");
        progressBarInbox.setVisibility(View.VISIBLE);
        if (sent) {
            PeltavioRestClient.getInstance().getApiService().fetchSentMessages(new SentItemRequest(userId, schoolId, academicYearId, 0)).enqueue(new Callback<SentItemResponse>() {
                @Override
                public void onResponse(Call<SentItemResponse> call, Response<SentItemResponse> response) {
                    // Drops a reply if the mode has changed since this request started. For
                    // example, tap sent (true), then tap again (false) before the reply: the true
                    // reply arrives while isSentItems is false and is ignored. The newer request
                    // then fills the list.
                    if (isSentItems == sent) {
                        populate(response.isSuccessful() && response.body() != null && response.body().isOk() ? response.body().getResponseObject() : null);
                    }
                }

                @Override
                public void onFailure(Call<SentItemResponse> call, Throwable t) {
                    // Any failure shows the error toast followed by an empty list.
                    populate(null);
                }
            });
        } else {
            PeltavioRestClient.getInstance().getApiService().fetchInboxList(new FetchInboxRequest(userId, schoolId, academicYearId, 0)).enqueue(new Callback<InboxResponse>() {
                @Override
                public void onResponse(Call<InboxResponse> call, Response<InboxResponse> response) {
                    if (isSentItems == sent) {
                        populate(response.isSuccessful() && response.body() != null && response.body().isOk() ? response.body().getResponseObject() : null);
                    }
                }

                @Override
                public void onFailure(Call<InboxResponse> call, Throwable t) {
                    populate(null);
                }
            });
        }
    }

    private void populate(List<InboxMessage> messages) {
        // A reply can arrive after the fragment is detached. Without this guard, getActivity()
        // could be null for the toast and the adapter.
        if (!isAdded()) {
            return;
        }
        progressBarInbox.setVisibility(View.GONE);
        // A null list covers both a failed call and a reply that was not ok. The user gets the
        // toast, and the list is then treated as empty.
        if (messages == null) {
            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            messages = new ArrayList<>();
        }
        messageList = messages;
        // After an error the empty-state text also shows, because the null was replaced by an
        // empty list.
        txtNoMessages.setVisibility(messageList.size() == 0 ? View.VISIBLE : View.GONE);
        // A new adapter is built on every load. isSentItems is passed so that rows name the
        // recipients instead of the sender.
        rvInbox.setAdapter(new InboxAdapter(getActivity(), messageList, isSentItems));
    }
}
