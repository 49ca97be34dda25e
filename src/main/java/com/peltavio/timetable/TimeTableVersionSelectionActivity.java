/*
 * Reads the class sections for the stored user ID from the local database once, in onCreate, and
 * lists their names. A tap starts NewTimeTableActivity with the chosen section's ID under
 * CLASS_SECTION_ID. classSectionList and the names list share one order, so a row position indexes
 * classSectionList directly.
 */
package com.peltavio.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Admins pick a class section from the synced class_sections table; its week opens in
 * NewTimeTableActivity.
 */
public class TimeTableVersionSelectionActivity extends AppCompatActivity {

    /**
     * Kept as a field so the click handler can map a row position back to its section ID.
     */
    private List<ClassSectionName> classSectionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table_version_selection);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.select_class_section));
        }
        ListView lvClassSections = (ListView) findViewById(R.id.lvClassSections);
        TextView tvNoClassSections = (TextView) findViewById(R.id.tvNoClassSections);

        // userId comes from preferences as a string, defaulting to empty; the list is read only
        // here, so sections stored while the screen is open appear only when it is created again.
        classSectionList = AppUtils.databaseHandler.getClassSectionNameList(AppUtils.sharedpreferences.getString("userId", ""));
        List<String> names = new ArrayList<>();
        for (ClassSectionName classSection : classSectionList) {
            names.add(classSection.getClass_section_name());
        }
        lvClassSections.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The message replaces the list whenever names is empty.
        lvClassSections.setEmptyView(tvNoClassSections);
        lvClassSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TimeTableVersionSelectionActivity.this, NewTimeTableActivity.class);
                // The section ID travels under the key CLASS_SECTION_ID, which
                // NewTimeTableActivity must read with the same name.
                intent.putExtra("CLASS_SECTION_ID", classSectionList.get(position).getClass_section_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // After finishing, the item still goes to the superclass, whose result is returned.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
