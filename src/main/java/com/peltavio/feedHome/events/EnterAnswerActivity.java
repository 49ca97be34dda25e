/*
 * Lets the user edit a text answer, prefilled from the launching intent, and hands the trimmed
 * text back to the caller as the activity result. Submitting blank text only shows a toast and
 * keeps the screen open. Leaving through the up arrow finishes without setting a result, so the
 * caller receives RESULT_CANCELED and no data.
 */
package com.peltavio.feedHome.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;

/**
 * Text answer of an assignment: starts from "submittedAnswer" and returns it under the same key.
 */
public class EnterAnswerActivity extends AppCompatActivity {

    private EditText etAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_answer);
        // The action bar can be absent, depending on the theme, so it is checked before use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.response));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etAnswer = (EditText) findViewById(R.id.etAnswer);
        // Without the extra the field starts empty.
        if (getIntent().getStringExtra("submittedAnswer") != null) {
            etAnswer.setText(getIntent().getStringExtra("submittedAnswer"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_button, menu);
        // Returning true makes the inflated submit item show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit_button) {
            String answer = etAnswer.getText().toString().trim();
            // Whitespace-only input trims to an empty string and is refused here.
            if (answer.equals("")) {
                Toast.makeText(this, App.getContext().getResources().getString(R.string.submitting_an_empty_post), Toast.LENGTH_SHORT).show();
                // Returning true marks the tap as handled, so the screen stays open for more
                // typing.
                return true;
            }
            Intent intent = new Intent();
            intent.putExtra("submittedAnswer", answer);
            // RESULT_OK together with this intent reaches the caller's onActivityResult once
            // finish runs.
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Closes without a result, discarding any edits.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
