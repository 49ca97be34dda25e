/*
 * Lets the user pick teachers, grouped by subject, as diary recipients and saves the choice to
 * shared preferences. It follows the same flow as the student and parent picker, and reuses its
 * layout with a different title. A background thread loads every subject's teachers and adds a
 * final "Unmapped" group. It then ticks the saved teacher ids and posts back to the main thread to
 * build the adapter. The tick menu action stores the distinct ticked ids and their count, then
 * closes.
 */
package com.peltavio.createDiary.teacherList.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cloudinary.utils.StringUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.createDiary.teacherList.adapter.TeacherExapandableListAdapter;
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.databaseHelper.models.TeacherName;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeacherListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * The list view from the shared layout, here filled with subject groups of teachers.
     */
    private ExpandableListView elStudentParentList;
    private MaterialSearchView searchView;
    private SharedPreferences.Editor editor;
    private Dialog pdProgress;
    private TeacherExapandableListAdapter listAdapter;
    /**
     * Filled on the loader thread and then passed to the adapter, which works on the same list and
     * rows.
     */
    private List<Subject> subjectList;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student_parent_list_layout);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tvTitle);
        // The layout is shared with the student and parent picker, so only the title text is
        // changed here.
        tvTitle.setText(App.getContext().getResources().getString(R.string.add_teacher));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        initView();
        setupSearchView();
        subjectList = new ArrayList<>();
        showProgress();
        // Database reads and selection restore run off the main thread, and only the result is
        // posted back to the UI thread.
        Thread getDataFromLocal = new Thread(new Runnable() {
            @Override
            public void run() {
                subjectList = AppUtils.databaseHandler.getAllSubject(AppUtils.sharedpreferences.getString("userId", ""));
                for (int i = 0; i < subjectList.size(); i++) {
                    // Each subject's teachers come from a separate query keyed by its subject id.
                    List<TeacherName> teacherNameList = AppUtils.databaseHandler.getTeacherNameList(subjectList.get(i).getSubject_id(), 4);
                    subjectList.get(i).setTeacherNameList(teacherNameList);
                }
                // A group with id 0 is appended last to hold teachers from getUnmappedTeacherList,
                // so it always sits below the real subjects.
                Subject subject = new Subject();
                subject.setSubject_id(0);
                subject.setSubject_name("Unmapped");
                subject.setTeacherNameList(AppUtils.databaseHandler.getUnmappedTeacherList());
                subjectList.add(subject);

                String selectedTeacherIds = AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER, "");
                if (AppUtils.stringNotEmpty(selectedTeacherIds)) {

                    for (Subject subjectGroup : subjectList) {
                        boolean allTeachersSelected = false;
                        // An empty group has its flag set to false explicitly and is never marked
                        // selected.
                        if (subjectGroup.getTeacherNameList().size() == 0) {
                            allTeachersSelected = false;
                            subjectGroup.setSubjectSelected(allTeachersSelected);
                        } else {
                            // The flag starts true and any teacher missing from the saved ids
                            // clears it. For example, teachers 4 and 8 with saved "4,8" mark the
                            // subject, while saved "4" leaves it unmarked.
                            allTeachersSelected = true;
                            for (TeacherName teacherName : subjectGroup.getTeacherNameList()) {
                                // Every row is tested against the same saved ids, whole ids only,
                                // so a teacher listed under several subjects is ticked in each of them.
                                if (Arrays.asList(selectedTeacherIds.split(",")).contains("" + teacherName.getTeacherId())) {
                                    teacherName.setTeacherSelected(true);
                                } else {
                                    allTeachersSelected = false;
                                }

                            }
                        }

                        if (allTeachersSelected) {
                            subjectGroup.setSubjectSelected(true);
                        }
                    }
                }

                // The handler posts to the main looper so the dialog and adapter are touched only
                // on the UI thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        setData();
                    }
                });
            }
        });
        getDataFromLocal.setPriority(Thread.MAX_PRIORITY);
        getDataFromLocal.start();


    }

    private void setupSearchView() {
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering is skipped until the loader has built the adapter.
                if (listAdapter != null) {
                    listAdapter.filter(newText);
                }
                return false;
            }
        });
    }

    private void setData() {
        listAdapter = new TeacherExapandableListAdapter(this, subjectList, elStudentParentList);

        // setting list adapter
        elStudentParentList.setAdapter(listAdapter);
        // A single group is opened at once. This includes the case where only the Unmapped group
        // exists.
        if (listAdapter.getGroupCount() == 1) {
            elStudentParentList.expandGroup(0);
        }

    }

    private void initView() {
        elStudentParentList = findViewById(R.id.elStudentParentList);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_user_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Needs the search view that onCreate set up before the menu was inflated.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Closes without saving, so the earlier selection stays stored.
                finish();
                return true;
            case R.id.actionTick:
                // A set is used because a teacher can be ticked under several subjects. For
                // example, teacher 5 ticked under two subjects is stored once and counted as 1.
                Set<String> teacherIdList = new HashSet<>();
                for (Subject subject : subjectList) {

                    for (TeacherName teacherName : subject.getTeacherNameList()) {
                        if (teacherName.isTeacherSelected()) {
                            teacherIdList.add(String.valueOf(teacherName.getTeacherId()));
                        }
                    }

                }
                // Ids are joined in the set's iteration order, not in list order.
                String teacherIds = StringUtils.join(teacherIdList.toArray(), ",");

                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER, teacherIds);
                // The count stored is the number of distinct teacher ids.
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER_COUNT, teacherIdList.size());
                editor.apply();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the cancelable dialog only on the first call and shows it again on later calls.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or is already closed, for example after the
        // user cancelled it.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }


}
