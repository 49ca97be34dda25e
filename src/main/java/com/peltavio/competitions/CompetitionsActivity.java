/*
 * Hosts CompetitionsFragment in a single container, with an up arrow that closes the screen.
 */
package com.peltavio.competitions;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.fragments.CompetitionsFragment;

/**
 * Shows the competitions page of the home tab on its own screen.
 */
public class CompetitionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fragment_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs only on first creation. After a configuration change the fragment manager restores
        // the existing fragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flModuleFragment, new CompetitionsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes, returning to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
