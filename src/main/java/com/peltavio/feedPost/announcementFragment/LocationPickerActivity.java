/*
 * Lets the user type a place and, when the submit menu item is pressed, hands it back to the
 * caller as a result extra.
 */
package com.peltavio.feedPost.announcementFragment;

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
 * Asks for the place of a post and returns it as "ADDRESS".
 */
public class LocationPickerActivity extends AppCompatActivity {

    private EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.add_location));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etAddress = (EditText) findViewById(R.id.etAddress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit_button) {
            // Blank or whitespace-only input keeps the screen open and shows a toast that reuses
            // the add_location string.
            if (etAddress.getText().toString().trim().equals("")) {
                Toast.makeText(this, App.getContext().getResources().getString(R.string.add_location), Toast.LENGTH_SHORT).show();
                return true;
            }
            Intent intent = new Intent();
            // The trimmed text goes back under the key ADDRESS with RESULT_OK, so the caller must
            // read that key.
            intent.putExtra("ADDRESS", etAddress.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Leaving by the up arrow sets no result, so the caller gets RESULT_CANCELED and no
            // extra.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
