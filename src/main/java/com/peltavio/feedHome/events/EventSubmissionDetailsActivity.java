/*
 * Shows a single event submission from values carried in the launching intent: a title, an
 * optional text comment and an optional serializable list of uploaded files. A non-empty comment
 * is shown on its own and the file block is hidden. Otherwise the file list is bound to a list
 * view through FilesDisplayAdapter, whose delete callback removes the entry from the activity's
 * list and hides the block once nothing is left. The action bar's up arrow finishes the activity.
 */
package com.peltavio.feedHome.events;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.utils.NonScrollListView;

import java.util.List;

public class EventSubmissionDetailsActivity extends AppCompatActivity {

    private String comment;
    private TextView tvResponse;
    private List<FilesList> filePathList;
    private LinearLayout llUsersFilesLayout;
    private NonScrollListView listviewUsersFilesUploaded;
    private FilesDisplayAdapter filesDisplayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_submission_details);
        initViews();
        // initViews must run first because setView and the adapter setup write to the view fields
        // it assigns, which would still be null otherwise.
        setView();
    }

    private void initViews() {
        tvResponse = findViewById(R.id.tvResponse);
        llUsersFilesLayout = findViewById(R.id.llUsersFilesLayout);
        listviewUsersFilesUploaded = findViewById(R.id.listviewUsersFilesUploaded);
    }

    private void setView() {
        if (getIntent() != null) {
            if (getSupportActionBar() != null){
                getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // When the extra is absent the cast yields null, and setUserFileUploadedAdapter then
            // binds nothing.
            filePathList = (List<FilesList>) getIntent().getSerializableExtra("filePathList");
            comment = getIntent().getStringExtra("comment");
            // Null and the empty string both count as no comment and fall through to the file
            // list.
            if (comment != null && !comment.equals("")) {
                tvResponse.setVisibility(View.VISIBLE);
                llUsersFilesLayout.setVisibility(View.GONE);
                tvResponse.setText(comment);
            } else {
                // With neither a comment nor any files, no visibility is changed, so the layout's
                // own defaults decide what shows.
                setUserFileUploadedAdapter();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setUserFileUploadedAdapter() {
        if (filePathList != null && filePathList.size() > 0) {
            tvResponse.setVisibility(View.GONE);
            llUsersFilesLayout.setVisibility(View.VISIBLE);
            // Besides binding the list, the adapter calls back here when a file's delete control
            // is pressed.
            filesDisplayAdapter = new FilesDisplayAdapter(this, filePathList, false, true, new FilesDisplayAdapter.FileClickListener() {
                @Override
                public void onDeleteFileClicked(int position) {
                    // The removal is made on the activity's list in memory and the adapter is then
                    // told to redraw; hiding the block at size zero avoids leaving an empty file
                    // section on screen.
                    filePathList.remove(position);
                    filesDisplayAdapter.notifyDataSetChanged();
                    if(filePathList.size()==0){
                        llUsersFilesLayout.setVisibility(View.GONE);
                    }
                }
            });
            listviewUsersFilesUploaded.setAdapter(filesDisplayAdapter);
        }

    }

}
