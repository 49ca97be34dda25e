/*
 * Runs a chat thread screen backed by an in-memory list that starts with five hard-coded sample
 * messages. Each send appends the trimmed input as a new message from sender "1" and tells the
 * adapter the list changed. The emoji library manages the input field and its emoji toggle button,
 * and the attachment icon opens a bottom sheet. The adapter is created at the end of onCreate,
 * before any click can fire, so the send handler can rely on it.
 */
package com.peltavio.chatScreen;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.chatScreen.model.Message;
import com.peltavio.chatScreen.model.User;
import com.peltavio.utils.CustomBottomSheetDialogFragment;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;

public class ChatScreenActivity extends AppCompatActivity {


    private EmojiconEditText editMessageEntered;

    /**
     * Shared with the adapter by reference: appending here and then notifying the adapter is how
     * new messages appear.
     */
    private ArrayList<Message> messageArrayList;
    private ChatRoomThreadAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_screen_main);
        final View rootView = findViewById(R.id.root_view);
        editMessageEntered = (EmojiconEditText) findViewById(R.id.editMessageEntered);
        final ImageView emojiButton = (ImageView) findViewById(R.id.imgEmoticons);
        ImageView imgAttachmentBtn = findViewById(R.id.imgButtonAttachment);
        Button btnSendMessage = (Button) findViewById(R.id.btnSendMessage);
        RecyclerView listViewChat = (RecyclerView) findViewById(R.id.listViewChat);
        messageArrayList = new ArrayList<>();
        // Sample thread alternating two senders with ids "1" and "2"; "1" is also the id given to
        // the adapter and used for sent messages.
        messageArrayList.add(new Message("1", "Hey there", "1990-06-16 12:10:10", new User("1", "Stalin", "user@mail.example")));
        messageArrayList.add(new Message("2", "Hello", "1990-06-16 12:10:10", new User("2", "Hitler", "user@mail.example")));
        messageArrayList.add(new Message("1", "Wassup!!", "1990-06-16 12:10:10", new User("1", "Stalin", "user@mail.example")));
        messageArrayList.add(new Message("2", "Just killing a few thousand innocent people", "1990-06-16 12:10:10", new User("2", "Hitler", "user@mail.example")));
        messageArrayList.add(new Message("1", "Good times bro!!", "1990-06-16 12:10:10", new User("1", "Stalin", "user@mail.example")));

        // The emoji helper is tied to the root view, the input field and the emoji button found
        // above, and is given the keyboard and smiley drawables as its toggle icons.
        final EmojIconActions emojIcon = new EmojIconActions(this, rootView, editMessageEntered, emojiButton);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);

        // Keyboard open and close events are only logged; nothing on screen depends on them.
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e("", "Keyboard opened!");
            }

            @Override
            public void onKeyboardClose() {
                Log.e("", "Keyboard closed");
            }
        });
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the check, so whitespace-only text such as "   " is
                // rejected with a toast and nothing is added.
                if (ChatScreenActivity.this.editMessageEntered.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(ChatScreenActivity.this, App.getContext().getResources().getString(R.string.please_enter_a_message_first), Toast.LENGTH_SHORT).show();
                } else {
                    // Uses sender "1" and the same fixed timestamp as the samples;
                    // notifyDataSetChanged redraws the whole list, and clearing the field
                    // afterwards readies the next entry.
                    messageArrayList.add(new Message("1", ChatScreenActivity.this.editMessageEntered.getText().toString().trim(), "1990-06-16 12:10:10", new User("1", "Stalin", "user@mail.example")));
                    mAdapter.notifyDataSetChanged();
                    ChatScreenActivity.this.editMessageEntered.setText("");
                }
            }
        });

        imgAttachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bottom sheet is created on each tap; it has no tag before it is shown, so
                // it is shown with a null tag.
                BottomSheetDialogFragment bottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });

        // The third argument "1" is the same sender id used for sent messages and for the first
        // sample sender.
        mAdapter = new ChatRoomThreadAdapter(ChatScreenActivity.this, messageArrayList, "1");
        listViewChat.setLayoutManager(new LinearLayoutManager(this));
        listViewChat.setItemAnimator(new DefaultItemAnimator());
        listViewChat.setAdapter(mAdapter);
    }
}
