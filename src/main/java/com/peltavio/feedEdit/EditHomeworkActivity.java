package com.peltavio.feedEdit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.homeworkFragment.HomeworkFragment;

/**
 * Hosts HomeworkFragment in edit mode for the assignment set in the static feed before the start.
 * The fragment sends the edit and closes this screen with RESULT_OK and "feedId" (long).
 */
public class EditHomeworkActivity extends AppCompatActivity {

    public static FeedListResponse.FeedArrayList feed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // feed and editMode are plain fields, so a fresh fragment is put in on every create
        HomeworkFragment homeworkFragment = new HomeworkFragment();
        homeworkFragment.feed = feed;
        homeworkFragment.editMode = true;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, homeworkFragment).commit();
    }
}
