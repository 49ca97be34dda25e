/*
 * Lets the user pick diary recipients, students and parents grouped by class section, and saves
 * the choice to shared preferences. onCreate builds the toolbar and search view, shows a progress
 * dialog, and starts a background thread. That thread loads the sections and their rows from the
 * local database and re-ticks ids saved by an earlier visit. It then posts back to the main
 * thread, which builds the adapter. The tick menu action writes the ticked ids and a recipient
 * count back to the same preference keys, which the next visit reads.
 */
package com.peltavio.createDiary.studentParentList.activity;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cloudinary.utils.StringUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.createDiary.studentParentList.adapter.StudentParentExapandableListAdapter;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.databaseHelper.models.StudentParentName;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudentParentActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ExpandableListView elStudentParentList;
    private MaterialSearchView searchView;
    /**
     * Null when the shared preferences object was not set up, since it is only created inside that
     * check.
     */
    private SharedPreferences.Editor editor;
    private Dialog pdProgress;
    /**
     * Stays null until setData runs on the main thread, so the search listener must check it
     * before filtering.
     */
    StudentParentExapandableListAdapter listAdapter;
    /**
     * Read and replaced by the loader thread, then handed to the adapter, so both the list and its
     * rows are shared with the adapter.
     */
    private List<ClassSectionName> classSectionNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_parent_list_layout);
        toolbar = findViewById(R.id.toolbar);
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

        // The list view must be found before setData runs, and the search view before the options
        // menu binds to it.
        initView();
        setupSearchView();
        // Starts as an empty list so the field is not null while the loader runs, and the loader
        // then swaps in a new list.
        classSectionNameList = new ArrayList<>();
        showProgress();
        // Database reads run off the main thread, and view updates are posted back to the main
        // looper at the end of the run.
        Thread getDataFromLocal = new Thread(new Runnable() {
            @Override
            public void run() {
                classSectionNameList = AppUtils.databaseHandler.getClassSectionNameList(AppUtils.sharedpreferences.getString("userId", ""));
                for (int i = 0; i < classSectionNameList.size(); i++) {
                    // One query per section fills that section's child rows before any saved
                    // selection is applied.
                    List<StudentParentName> studentParentNameList = AppUtils.databaseHandler.getStudentParentNameList(classSectionNameList.get(i).getClass_section_id());
                    classSectionNameList.get(i).setStudentParentNameList(studentParentNameList);

                }
                String selectedStudentId = AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT, "");
                String selectedParentId = AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT, "");

                // Restoring runs if either saved string has text, and both strings are still
                // tested against every row.
                if (AppUtils.stringNotEmpty(selectedStudentId) || AppUtils.stringNotEmpty(selectedParentId)) {

                    for (ClassSectionName classSectionName : classSectionNameList) {
                        boolean studentAllChild = false;
                        boolean parentAllChild = false;
                        // A section with no rows is never marked as fully selected.
                        if (classSectionName.getStudentParentNameList().size() == 0) {
                            studentAllChild = false;
                            parentAllChild = false;
                        } else {
                            // Both group flags start true and are cleared by the first row whose
                            // id is missing, so a group flag holds only when every row matches.
                            // For example, rows 1 and 2 with saved "1,2,5" set the flag, while
                            // saved "1" leaves it unset.
                            studentAllChild = true;
                            parentAllChild = true;
                            for (StudentParentName studentParentName : classSectionName.getStudentParentNameList()) {
                                // Each id is matched as a whole against the ids of the saved
                                // comma-joined string, so id 1 does not match a saved 12.
                                if (Arrays.asList(selectedStudentId.split(",")).contains("" + studentParentName.getStudent_id())) {
                                    studentParentName.setStudentSelected(true);
                                } else {
                                    studentAllChild = false;
                                }
                                if (Arrays.asList(selectedParentId.split(",")).contains("" + studentParentName.getParent_id())) {
                                    studentParentName.setParentSelected(true);
                                } else {
                                    parentAllChild = false;
                                }
                            }
                        }

                        if (studentAllChild) {
                            classSectionName.setChildGroupSelected(true);
                        }

                        if (parentAllChild) {
                            classSectionName.setParentGroupSelected(true);
                        }
                    }
                }

                // The handler is bound to the main looper so that dialog and adapter work runs on
                // the UI thread.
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
                // Typing before the load finishes does nothing, because no adapter exists yet.
                if (listAdapter != null) {
                    listAdapter.filter(newText);
                }
                // Returning false reports the change as not consumed.
                return false;
            }
        });
    }

    private void setData() {
        listAdapter = new StudentParentExapandableListAdapter(this, classSectionNameList, elStudentParentList);

        // setting list adapter
        elStudentParentList.setAdapter(listAdapter);
        // When there is only one section, it is opened at once.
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
        // Uses the search view set up in onCreate, which runs before the menu is created.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Leaves without writing anything, so the saved selection stays as it was.
                finish();
                return true;
            case R.id.actionTick:
                // holds both student and parent ids; its size is the selected recipient count
                List<String> recipientIdList = new ArrayList<>();
                List<String> selectedStudentIds = new ArrayList<>();
                List<String> parentIdList = new ArrayList<>();
                String studentString = "";
                String parentString = "";
                for (ClassSectionName classSectionName : classSectionNameList) {

                    for (StudentParentName studentParentName : classSectionName.getStudentParentNameList()) {
                        if (studentParentName.isStudentSelected()) {
                            recipientIdList.add(String.valueOf(studentParentName.getStudent_id()));
                            selectedStudentIds.add(String.valueOf(studentParentName.getStudent_id()));
                            // Re-joined on each hit, so after the loop it holds every ticked
                            // student id in list order. For example, students 3 and 7 give "3,7".
                            studentString = StringUtils.join(selectedStudentIds.toArray(), ",");
                        }
                        if (studentParentName.isParentSelected()) {
                            recipientIdList.add(String.valueOf(studentParentName.getParent_id()));
                            parentIdList.add(String.valueOf(studentParentName.getParent_id()));
                            parentString = StringUtils.join(parentIdList.toArray(), ",");
                        }

                    }

                }

                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT, studentString);
                // Counts students and parents together, with no duplicate removal. For example,
                // students 3 and 7 plus parent 9 store a count of 3.
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT, recipientIdList.size());
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT, parentString);
                editor.apply();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog is created once and reused on later calls, and the user can cancel it.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Checking isShowing first makes a second call, or a call after the user cancels, do
        // nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }


}
