/*
 * Loads the birthday list once in onCreate, keeps it in birthdays, and maps the single-choice row
 * the user taps to an index into that list. Posting checks the pick and the text, shows a loading
 * dialog, then sends the wish with ids from SP plus the picked birthday's user and class section.
 * The screen closes only on a positive reply. The birthdays list and selectedPosition are shared
 * by the fetch callback, the tap listener and postWish.
 */
package com.peltavio.celebrations.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.birthdays.BirthdayListResponse;
import com.peltavio.birthdays.BirthdayPostingResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the school's birthdays and posts a wish for the one picked; a posted wish returns
 * RESULT_OK so the caller can show the feed.
 */
public class CelebrationsTabHostActivity extends AppCompatActivity {

    private ListView lvBirthdays;
    private EditText etBirthdayMessage;
    /**
     * Starts empty so postWish never meets a null list. The server list replaces it wholesale, and
     * the adapter rows are built from it in the same order.
     */
    private List<BirthdayListResponse.Birthday> birthdays = new ArrayList<>();
    /**
     * The value -1 means nothing is picked, and postWish refuses to send until a row tap sets a
     * real index.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebrations);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        lvBirthdays = (ListView) findViewById(R.id.lvBirthdays);
        etBirthdayMessage = (EditText) findViewById(R.id.etBirthdayMessage);
        Button btnPostWish = (Button) findViewById(R.id.btnPostWish);

        lvBirthdays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position indexes both the adapter rows and birthdays, because both come
                // from the same list in the same order.
                selectedPosition = position;
                // Marks the row in the single-choice layout so the pick is visible, not just
                // stored.
                lvBirthdays.setItemChecked(position, true);
            }
        });
        btnPostWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postWish();
            }
        });
        fetchBirthdays();
    }

    private void fetchBirthdays() {
        // All three ids are sent as strings; the school, academic year and current user come from
        // SP.
        PeltavioRestClient.getInstance().getApiService().getBirthdayList(String.valueOf(SP.SCHOOL_ID()), String.valueOf(SP.ACADEMIC_YEAR_ID()),
                String.valueOf(SP.USER_ID())).enqueue(new Callback<BirthdayListResponse>() {
            @Override
            public void onResponse(@NonNull Call<BirthdayListResponse> call, @NonNull Response<BirthdayListResponse> response) {
                // If any check fails, the previous list and adapter stay untouched and nothing is
                // shown; only a transport failure shows a toast.
                if (response.isSuccessful() && response.body() != null && response.body().isOk() && response.body().getResponseObject() != null) {
                    birthdays = response.body().getResponseObject();
                    List<String> names = new ArrayList<>();
                    for (BirthdayListResponse.Birthday birthday : birthdays) {
                        // Row text is the name followed by the date in brackets; for example,
                        // profileName X and dateOfBirth Y give "X (Y)".
                        names.add(birthday.profileName + " (" + birthday.dateOfBirth + ")");
                    }
                    // A single-choice layout is used so that setItemChecked can display the pick.
                    lvBirthdays.setAdapter(new ArrayAdapter<String>(CelebrationsTabHostActivity.this, android.R.layout.simple_list_item_single_choice, names));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BirthdayListResponse> call, @NonNull Throwable t) {
                Toast.makeText(CelebrationsTabHostActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postWish() {
        // Both a picked row and non-blank text are required. Text made only of whitespace counts
        // as empty because it is trimmed first, and one hint toast covers both cases.
        if (selectedPosition < 0 || etBirthdayMessage.getText().toString().trim().equals("")) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.birthday_message_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        // selectedPosition is a row index from the adapter built on this list, so it points into
        // birthdays.
        BirthdayListResponse.Birthday birthday = birthdays.get(selectedPosition);
        // Shown before the call; each callback path calls the same helper again with false and a
        // result message.
        AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.posting), this, false);
        // Argument order is school, academic year, the birthday person's user id, the current
        // user, the trimmed message, then the class section.
        PeltavioRestClient.getInstance().getApiService().postBirthdayMessage(String.valueOf(SP.SCHOOL_ID()), String.valueOf(SP.ACADEMIC_YEAR_ID()),
                String.valueOf(birthday.userId), String.valueOf(SP.USER_ID()), etBirthdayMessage.getText().toString().trim(),
                birthday.classSectionId).enqueue(new Callback<BirthdayPostingResponse>() {
            @Override
            public void onResponse(@NonNull Call<BirthdayPostingResponse> call, @NonNull Response<BirthdayPostingResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), CelebrationsTabHostActivity.this, true);
                    // The result must be set before finish so it reaches the caller.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // HTTP errors, empty bodies and replies with ok false all end up here. The
                    // screen stays open, so the user can try again.
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CelebrationsTabHostActivity.this, false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BirthdayPostingResponse> call, @NonNull Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CelebrationsTabHostActivity.this, false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without setting a result, so the
        // caller gets the default cancelled result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
