/*
 * Shows a vertical list of Voter rows in a fragment whose public fields the creator sets before
 * the view is built. pageType and fromQuiz decide the behaviour: on page 0 of a quiz the adapter
 * switches to its quiz-report mode, while on page 0 otherwise tapping a row opens
 * EventSubmissionDetailsActivity with that person's name, comment and files. Any other page shows
 * the list without a tap handler.
 */
package com.peltavio.feedHome.events.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.events.EventSubmissionDetailsActivity;
import com.peltavio.feedHome.events.VoterAdapter;
import com.peltavio.feedHome.events.VoterAdapterListener;
import com.peltavio.feedHome.models.Voter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of EventSubmissionsTabHost: pageType 0 lists who submitted (a tap opens the submission),
 * pageType 1 who is still due.
 */
public class EventResponseListing extends Fragment {

    public int pageType;
    public FeedListResponse.FeedArrayList feed;
    public List<Voter> voters;
    public boolean fromQuiz;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.voter_details_dialog_screen, container, false);
        // A missing list is replaced by an empty one, so the adapter and the tap handler both get
        // a non-null list.
        if (voters == null) {
            voters = new ArrayList<>();
        }
        RecyclerView rvMembers = (RecyclerView) rootView.findViewById(R.id.rvMembers);
        rvMembers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        VoterAdapter voterAdapter = new VoterAdapter(getActivity(), voters, false);
        // Quiz-report mode applies only on the first page of a quiz.
        voterAdapter.fromQuizReport = fromQuiz && pageType == 0;
        // Example: pageType 0 with fromQuiz false gets the listener; pageType 0 with fromQuiz
        // true, or pageType 1, does not.
        if (pageType == 0 && !fromQuiz) {
            voterAdapter.listener = new VoterAdapterListener() {
                @Override
                public void onClick(int position) {
                    // Reads from the same list the adapter shows, so adapter positions match.
                    Voter voter = voters.get(position);
                    Intent intent = new Intent(getActivity(), EventSubmissionDetailsActivity.class);
                    intent.putExtra("name", voter.getName());
                    intent.putExtra("comment", voter.getComment());
                    // The cast selects the Serializable overload of putExtra for the files list.
                    intent.putExtra("filePathList", (Serializable) voter.getFiles());
                    startActivity(intent);
                }

                // Selection has no effect on this page.
                @Override
                public void onVoterSelected(int position) {
                }
            };
        }
        rvMembers.setAdapter(voterAdapter);
        return rootView;
    }
}
