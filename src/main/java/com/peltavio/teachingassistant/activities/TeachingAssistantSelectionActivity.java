/*
 * Hosts TeachingAssistantSelectionFragment in the generic module fragment layout and adds an up
 * arrow that closes the screen.
 */
package com.peltavio.teachingassistant.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.fragments.TeachingAssistantSelectionFragment;

/**
 * Shows the curated videos of the home tab on their own screen.
 */
public class TeachingAssistantSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fragment_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only on a fresh start; after a configuration change the fragment manager restores the
        // existing fragment, and replacing it again would rebuild it needlessly.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flModuleFragment, new TeachingAssistantSelectionFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this activity instead of navigating to a declared parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
