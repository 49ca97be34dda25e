/*
 * An activity with an up button and a take-attendance title that hosts TakeGroupAttendanceFragment
 * in its container; pressing up finishes the activity.
 */
package com.peltavio.groupAttendance;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.groupAttendance.takeGroupAttendance.fragments.TakeGroupAttendanceFragment;

/**
 * Staff screen for group attendance: hosts the take-attendance page.
 */
public class GroupAttendanceTabLayout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_attendance);
        // Under a theme without an action bar this is null, so it is checked before use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.take_attendance));
        }
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.groupAttendanceContainer, new TakeGroupAttendanceFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
