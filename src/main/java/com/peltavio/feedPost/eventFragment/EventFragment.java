/*
 * An event post that adds a start date, an end date and a location to the common post form;
 * JobFragment reuses it, changing only the type string. The inherited pickDateTime fills the date
 * views, checkDates checks the two together, and fillPost copies the views' tags into the post.
 */
package com.peltavio.feedPost.eventFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feedPost.PostFragment;
import com.peltavio.feedPost.models.core.FeedPost;

/**
 * An event: start and end date-time and a place; members reply yes / no / maybe.
 */
public class EventFragment extends PostFragment {

    private TextView txtFromDate, txtToDate;
    private EditText etLocation;

    @Override
    protected String postType() {
        return "event";
    }

    @Override
    protected void addExtras(LayoutInflater inflater, LinearLayout llPostExtras) {
        // Attaching to llPostExtras is what lets the lookups below find the new views in that
        // container.
        inflater.inflate(R.layout.post_event_extras, llPostExtras, true);
        txtFromDate = (TextView) llPostExtras.findViewById(R.id.txtFromDate);
        txtToDate = (TextView) llPostExtras.findViewById(R.id.txtToDate);
        etLocation = (EditText) llPostExtras.findViewById(R.id.etLocation);
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDateTime(txtFromDate);
            }
        });
        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDateTime(txtToDate);
            }
        });
    }

    @Override
    protected String checkExtras() {
        return checkDates(txtFromDate, txtToDate);
    }

    @Override
    protected void fillPost(FeedPost feedPost) {
        // The dates sent are the views' tags, not their displayed text.
        feedPost.setFromDate(txtFromDate.getTag().toString());
        feedPost.setToDate(txtToDate.getTag().toString());
        feedPost.setLocation(etLocation.getText().toString().trim());
    }
}
