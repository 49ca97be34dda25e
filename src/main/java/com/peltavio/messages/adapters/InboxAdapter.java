/*
 * Binds InboxMessage items to rows, deciding what to show from the isSentItems flag given at
 * construction. Each bind sets the name line, subject, body and a relative time, loads the
 * sender's photo with Picasso for inbox rows, and adds a click that starts MessageDetailActivity
 * with the message id. The list is held by reference, and InboxFragment builds a new adapter
 * whenever its data changes.
 */
package com.peltavio.messages.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.messages.MessageDetailActivity;
import com.peltavio.messages.models.InboxMessage;
import com.peltavio.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Inbox or sent-items rows: sender (or recipients when sent), subject, start of the body, date.
 * A tap opens the message with its replies.
 */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {

    private Context mContext;
    private List<InboxMessage> messageList;
    private boolean isSentItems;

    public InboxAdapter(Context mContext, List<InboxMessage> messageList, boolean isSentItems) {
        this.mContext = mContext;
        this.messageList = messageList;
        this.isSentItems = isSentItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InboxMessage message = messageList.get(position);
        // Sent rows name the recipients with the localized 'to' prefix. Inbox rows name the
        // sender.
        if (isSentItems) {
            holder.txtInboxSender.setText(App.getContext().getResources().getString(R.string.to) + ": " + message.getRecipientNames());
        } else {
            holder.txtInboxSender.setText(message.getSenderName());
        }
        holder.txtInboxSubject.setText(message.getSubject());
        holder.txtInboxBody.setText(message.getBody());
        // When stringNotEmpty rejects createdAt, the time is left blank. Otherwise the string is
        // turned into a Date and then into relative text.
        holder.txtInboxTime.setText(AppUtils.stringNotEmpty(message.getCreatedAt())
                ? AppUtils.getTimeAgo(AppUtils.convertStringToDate(message.getCreatedAt()), mContext) : "");
        // Sent rows always get the placeholder, because they name recipients rather than the
        // sender.
        if (AppUtils.stringNotEmpty(message.getSenderProfilePhoto()) && !isSentItems) {
            String photo = message.getSenderProfilePhoto();
            // A value starting with "http" is used as a full URL. Anything else is appended to
            // IMAGES_BASE_URL, so "abc.jpg" loads IMAGES_BASE_URL + "abc.jpg".
            Picasso.get().load(photo.startsWith("http") ? photo : AppUtils.IMAGES_BASE_URL + photo)
                    .placeholder(AppCompatResources.getDrawable(mContext, R.drawable.profile_placeholder)).into(holder.imgInboxSender);
        } else {
            // Set explicitly because holders are recycled. Without it, a reused row could keep an
            // earlier sender's photo.
            holder.imgInboxSender.setImageResource(R.drawable.profile_placeholder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's message, so the extra matches the tapped row.
                // mContext is the fragment's activity, so starting the activity needs no new-task
                // flag.
                mContext.startActivity(new Intent(mContext, MessageDetailActivity.class).putExtra("messageId", message.getMessageId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Looks up a row's views once when it is inflated, so each later bind skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtInboxSender, txtInboxSubject, txtInboxBody, txtInboxTime;
        CircleImageView imgInboxSender;

        public ViewHolder(View view) {
            super(view);
            txtInboxSender = (TextView) view.findViewById(R.id.txtInboxSender);
            txtInboxSubject = (TextView) view.findViewById(R.id.txtInboxSubject);
            txtInboxBody = (TextView) view.findViewById(R.id.txtInboxBody);
            txtInboxTime = (TextView) view.findViewById(R.id.txtInboxTime);
            imgInboxSender = (CircleImageView) view.findViewById(R.id.imgInboxSender);
        }
    }
}
