/*
 * Lets the user tick recipients from the users stored in the local search table, narrowed by a
 * name search. Selections live in an insertion-ordered map from user-id text to name, so they
 * survive filtering and keep the order they were picked in. Ids passed in the selectedRecipients
 * extra start ticked. Done writes the ids comma-joined and the names as a JSON array, in matching
 * order, and closes; the up arrow closes without writing.
 */
package com.peltavio.peltavio.chatScreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.profile.model.Profile;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks message recipients from the school's users synced to the local search table. Done writes
 * the prefs ComposeNewMessage reads on resume: "recipientList" (comma-separated user ids) and
 * "recipientNames" (JSON list of names, same order).
 */
public class AddRecipients extends AppCompatActivity {

    /**
     * allUsers is loaded once. shownUsers is what the adapter shows and is replaced on every
     * search, so list positions always index shownUsers.
     */
    private List<Profile> allUsers, shownUsers;
    /**
     * Keyed by the user id as text. LinkedHashMap keeps keySet and values in the same pick order,
     * which keeps the two saved prefs aligned.
     */
    private Map<String, String> selected = new LinkedHashMap<>();
    private RecipientsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_recipients);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.add_recipients));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        EditText etSearchRecipients = (EditText) findViewById(R.id.etSearchRecipients);
        ListView listViewRecipients = (ListView) findViewById(R.id.listViewRecipients);
        TextView txtNoRecipients = (TextView) findViewById(R.id.txtNoRecipients);
        Button btnDoneRecipients = (Button) findViewById(R.id.btnDoneRecipients);

        // Read once, so rows added to the search table later appear only when the screen reopens.
        allUsers = AppUtils.databaseHandler.getAllSearchUsers(AppUtils.sharedpreferences.getString("userId", ""));
        shownUsers = new ArrayList<>(allUsers);
        // Reflects only an empty table; a search with no matches shows an empty list without this
        // message.
        txtNoRecipients.setVisibility(allUsers.size() == 0 ? View.VISIBLE : View.GONE);

        // Recipients chosen before come back selected.
        String already = getIntent().getStringExtra("selectedRecipients");
        if (AppUtils.stringNotEmpty(already)) {
            // Ids are matched as exact strings: "12,40" preselects users 12 and 40, while "12, 40"
            // matches only 12 because of the space. Ids absent from the table are dropped.
            List<String> ids = Arrays.asList(already.split(","));
            for (Profile user : allUsers) {
                if (ids.contains(String.valueOf(user.getUserId()))) {
                    selected.put(String.valueOf(user.getUserId()), user.getName());
                }
            }
        }

        adapter = new RecipientsAdapter();
        listViewRecipients.setAdapter(adapter);
        listViewRecipients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, not allUsers.
                Profile user = shownUsers.get(position);
                String userId = String.valueOf(user.getUserId());
                // A tap toggles the row: a selected id is removed, an unselected one is added with
                // its name.
                if (selected.containsKey(userId)) {
                    selected.remove(userId);
                } else {
                    selected.put(userId, user.getName());
                }
                adapter.notifyDataSetChanged();
            }
        });

        etSearchRecipients.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A fresh list is built on every keystroke, and selections are untouched because
                // they live in the map.
                shownUsers = new ArrayList<>();
                for (Profile user : allUsers) {
                    // A case-insensitive substring match on the trimmed query: "an" matches both
                    // "Anita" and "Dhan". Users with a null name never match.
                    if (user.getName() != null && user.getName().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                        shownUsers.add(user);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnDoneRecipients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                // Selections {12: Anita, 40: Ravi} give "12,40" and ["Anita","Ravi"]; an empty
                // selection gives "" and [].
                editor.putString("recipientList", android.text.TextUtils.join(",", selected.keySet()));
                editor.putString("recipientNames", new Gson().toJson(new ArrayList<>(selected.values())));
                // apply writes asynchronously, but the in-memory prefs change at once, so the
                // screen reading them on resume sees the new values.
                editor.apply();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without saving, so earlier prefs stay as they were.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads shownUsers and selected straight from the activity, so any change needs only
     * notifyDataSetChanged.
     */
    private class RecipientsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return shownUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the user id as the stable row id.
            return shownUsers.get(position).getUserId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The framework's multiple-choice row is a CheckedTextView, hence the cast below.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            Profile user = shownUsers.get(position);
            CheckedTextView row = (CheckedTextView) convertView;
            // The label reads as "name (designation)", with the designation text from
            // AppUtils.getUserDesignation.
            row.setText(user.getName() + " (" + AppUtils.getUserDesignation(user.getUserTypeId(), user.getDesignation()) + ")");
            // The tick comes from the map, not the ListView's choice state, so it stays right
            // after filtering reorders rows.
            row.setChecked(selected.containsKey(String.valueOf(user.getUserId())));
            return convertView;
        }
    }
}
