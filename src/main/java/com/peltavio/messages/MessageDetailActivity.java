/*
 * Loads one message thread by id and lets the user append replies. onCreate binds the views and
 * the send button, then calls loadMessage. A successful fetch goes to showMessage, which fills the
 * header fields and rebuilds the reply rows. sendReply checks the text and the connection, then
 * posts the reply. On success it clears the input and calls loadMessage again, so the new reply
 * appears as the server returns it instead of being added locally.
 */
package com.peltavio.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.messages.models.InboxMessage;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.messages.models.SentMessageResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One message with its replies (messages/app_load_single_message); a reply is sent with
 * messages/app_save_msg_reply and the thread reloaded. Extra "messageId".
 */
public class MessageDetailActivity extends AppCompatActivity {

    /**
     * Both ids are fixed in onCreate and shared by the fetch and every reply sent from this
     * screen.
     */
    private String messageId, userId;
    private TextView txtMessageSubject, txtMessageSender, txtMessageRecipients, txtMessageBody, txtMessageTime;
    private LinearLayout llReplies;
    private EditText etReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.inbox));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Passed unchanged to both the fetch and the reply request.
        messageId = getIntent().getStringExtra("messageId");
        userId = AppUtils.sharedpreferences.getString("userId", "");
        txtMessageSubject = (TextView) findViewById(R.id.txtMessageSubject);
        txtMessageSender = (TextView) findViewById(R.id.txtMessageSender);
        txtMessageRecipients = (TextView) findViewById(R.id.txtMessageRecipients);
        txtMessageBody = (TextView) findViewById(R.id.txtMessageBody);
        txtMessageTime = (TextView) findViewById(R.id.txtMessageTime);
        llReplies = (LinearLayout) findViewById(R.id.llReplies);
        etReply = (EditText) findViewById(R.id.etReply);
        Button btnSendReply = (Button) findViewById(R.id.btnSendReply);

        btnSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        // Called last, after every view field is assigned, because showMessage writes into them.
        loadMessage();
    }

    private void loadMessage() {
        // Both kinds of error only show a toast, leaving the fields as the layout defines them.
        PeltavioRestClient.getInstance().getApiService().getMessageDetails(userId, messageId).enqueue(new Callback<MessageDetailResponse>() {
            @Override
            public void onResponse(Call<MessageDetailResponse> call, Response<MessageDetailResponse> response) {
                // Only an HTTP success whose body has isOk true is shown. A body that is not ok
                // gets the generic text, not its own message.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    showMessage(response.body().getResponseObject());
                } else {
                    Toast.makeText(MessageDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageDetailResponse> call, Throwable t) {
                Toast.makeText(MessageDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMessage(InboxMessage message) {
        txtMessageSubject.setText(message.getSubject());
        txtMessageSender.setText(message.getSenderName());
        // The recipient line is the localized 'to' word, a colon, then the names string as the
        // server sent it.
        txtMessageRecipients.setText(App.getContext().getResources().getString(R.string.to) + ": " + message.getRecipientNames());
        txtMessageBody.setText(message.getBody());
        // The timestamp is shown as received. The inbox rows, by contrast, turn it into relative
        // time.
        txtMessageTime.setText(message.getCreatedAt());
        // Clearing first stops a reload after a reply from duplicating rows already shown.
        llReplies.removeAllViews();
        // Each reply gets its own inflated row, showing the user name and time together, followed
        // by the comment text.
        for (InboxMessage.Reply reply : message.getReplies()) {
            View row = LayoutInflater.from(this).inflate(R.layout.message_reply_item, llReplies, false);
            ((TextView) row.findViewById(R.id.txtReplyUser)).setText(reply.getUserName() + ", " + reply.getCreatedAt());
            ((TextView) row.findViewById(R.id.txtReplyComment)).setText(reply.getComment());
            llReplies.addView(row);
        }
    }

    private void sendReply() {
        // Trimmed, so a reply made only of spaces counts as empty.
        String comment = etReply.getText().toString().trim();
        if (!AppUtils.stringNotEmpty(comment)) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showInternetError(this);
            return;
        }
        // This toast is the only sign that sending has started.
        Toast.makeText(this, App.getContext().getResources().getString(R.string.sending_reply), Toast.LENGTH_SHORT).show();
        PeltavioRestClient.getInstance().getApiService().sendReply(userId, messageId, comment).enqueue(new Callback<SentMessageResponse>() {
            @Override
            public void onResponse(Call<SentMessageResponse> call, Response<SentMessageResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // The input is cleared only on success, so after a failed send the text stays
                    // for another try.
                    etReply.setText("");
                    // Refetches the whole thread so the saved reply shows up.
                    loadMessage();
                } else {
                    Toast.makeText(MessageDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SentMessageResponse> call, Throwable t) {
                Toast.makeText(MessageDetailActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just finishes, returning to whatever screen started
        // this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
