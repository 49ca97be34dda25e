/*
 * Binds pending messages to unapproved_message_item rows and sends each approve or reject tap
 * through UnapprovedMessageClient. The user and school ids are read as strings from the
 * preferences in AppUtils. On a successful reply the message leaves the caller's list, and the
 * listener is told once the list empties. Any failure leaves the row in place and shows a generic
 * error.
 */
package com.peltavio.adminApproval.MessageApproval.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.adminApproval.MessageApproval.models.UnapprovedMessage;
import com.peltavio.adminApproval.MessageApproval.server.UnapprovedMessageClient;
import com.peltavio.utils.AppUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pending messages with approve / reject buttons; a decided message leaves the list.
 */
public class UnapprovedMessageListAdapter extends RecyclerView.Adapter<UnapprovedMessageListAdapter.ViewHolder> {

    /**
     * Called only after a successful decision empties messageList, never for a list that starts
     * empty.
     */
    public interface UnapprovedMessageListener {
        void noMessage();
    }

    private Context mContext;
    /**
     * The caller's list itself; removals made here change the caller's data too.
     */
    private List<UnapprovedMessage> messageList;
    private UnapprovedMessageListener listener;

    public UnapprovedMessageListAdapter(Context mContext, List<UnapprovedMessage> messageList, UnapprovedMessageListener listener) {
        this.mContext = mContext;
        this.messageList = messageList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unapproved_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured as final so each button decides on the message bound now; rebinding a recycled
        // holder replaces both listeners.
        final UnapprovedMessage message = messageList.get(position);
        holder.tvMessageSender.setText(message.getSenderName());
        holder.tvMessageRecipients.setText(message.getRecipientNames());
        holder.tvMessageSubject.setText(message.getSubject());
        holder.tvMessageBody.setText(message.getBody());
        holder.tvMessageTime.setText(message.getCreatedAt());
        holder.btnApproveMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decide(message, "1");
            }
        });
        holder.btnRejectMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decide(message, "0");
            }
        });
    }

    private void decide(final UnapprovedMessage message, String isApproved) {
        // No request is sent offline, and the row stays.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity_and_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        UnapprovedMessageClient.getInstance().getUnApprovedMessageService().approveMessage(
                AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""),
                message.getMessageId(), isApproved).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // Only a 2xx reply whose body has isOk true removes the row; any other reply shows
                // a generic error.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // Looked up again because rows may have shifted since binding. -1 means an
                    // earlier reply already removed it, so nothing changes.
                    int index = messageList.indexOf(message);
                    if (index >= 0) {
                        messageList.remove(index);
                        notifyItemRemoved(index);
                    }
                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if (messageList.size() == 0) {
                        listener.noMessage();
                    }
                } else {
                    Toast.makeText(mContext, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                // Reached on network errors, timeouts or an unparseable body; the row stays.
                Toast.makeText(mContext, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessageSender, tvMessageRecipients, tvMessageSubject, tvMessageBody, tvMessageTime;
        Button btnApproveMessage, btnRejectMessage;

        public ViewHolder(View view) {
            super(view);
            tvMessageSender = (TextView) view.findViewById(R.id.tvMessageSender);
            tvMessageRecipients = (TextView) view.findViewById(R.id.tvMessageRecipients);
            tvMessageSubject = (TextView) view.findViewById(R.id.tvMessageSubject);
            tvMessageBody = (TextView) view.findViewById(R.id.tvMessageBody);
            tvMessageTime = (TextView) view.findViewById(R.id.tvMessageTime);
            btnApproveMessage = (Button) view.findViewById(R.id.btnApproveMessage);
            btnRejectMessage = (Button) view.findViewById(R.id.btnRejectMessage);
        }
    }
}
