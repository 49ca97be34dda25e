/*
 * Picks a layout for each message by comparing its user id with selfUserId. Both layouts are then
 * filled through the same ViewHolder, which expects each layout to contain txtChatMessage and
 * txtChatTimestamp.
 */
package com.peltavio.chatScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.chatScreen.model.Message;

import java.util.ArrayList;

/**
 * Chat bubbles: messages whose user id is selfUserId on the right, all others on the left.
 */
public class ChatRoomThreadAdapter extends RecyclerView.Adapter<ChatRoomThreadAdapter.ViewHolder> {

    /**
     * These are view type codes only, and the two values just have to differ.
     */
    private static final int SELF = 100, OTHER = 200;
    private Context mContext;
    private ArrayList<Message> messageArrayList;
    private String selfUserId;

    public ChatRoomThreadAdapter(Context mContext, ArrayList<Message> messageArrayList, String selfUserId) {
        this.mContext = mContext;
        this.messageArrayList = messageArrayList;
        this.selfUserId = selfUserId;
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the message's user id, so each message needs a non-null user and id.
        // A null selfUserId makes every message OTHER.
        if (messageArrayList.get(position).getUser().getId().equals(selfUserId)) {
            return SELF;
        }
        return OTHER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides only which layout file is inflated; everything after inflation is
        // shared.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == SELF ? R.layout.chat_item_self : R.layout.chat_item_other, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message message = messageArrayList.get(position);
        holder.txtChatMessage.setText(message.getMessage());
        // The second line reads name, comma, time; for example, user name N and time T give "N,
        // T".
        holder.txtChatTimestamp.setText(message.getUser().getName() + ", " + message.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtChatMessage, txtChatTimestamp;

        public ViewHolder(View view) {
            super(view);
            txtChatMessage = (TextView) view.findViewById(R.id.txtChatMessage);
            txtChatTimestamp = (TextView) view.findViewById(R.id.txtChatTimestamp);
        }
    }
}
