/*
 * Shows the questions of a poll post in an expandable list, lets the user pick one option per
 * question, updates vote percentages on screen, and sends the answers to the server. onCreate
 * reads the poll, feed id, poster and flags from the intent extras, fills pollQuestionAnswered
 * with one placeholder per question, and attaches the adapter; the child click handler then
 * overwrites the placeholder at that question's index. The submit item builds a PollAnswered
 * request from shared preferences plus those answers and posts it with Retrofit. The info item
 * lists the distinct users who replied. Home, back and a successful reply each finish with
 * RESULT_OK and the feed id.
 */
package com.peltavio.feedHome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.events.VoterAdapter;
import com.peltavio.feedHome.models.PollAnswered;
import com.peltavio.feedHome.models.Voter;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollDetailScreen extends AppCompatActivity {

    private ExpandableListView expListviewPollDetail;

    /**
     * Set from the "pollDetails" extra; it stays an empty list without extras and becomes null if
     * the extra is absent, which the setup methods check for.
     */
    private List<FeedListResponse.PollPosted> pollPostedArrayList;
    private HashMap<String, List<FeedListResponse.PollOptions>> listDataChild;
    private List<String> listDataHeader;
    private PollDetailExpandableAdapter pollDetailExpandableAdapter;
    /**
     * Holds exactly one entry per question in question order, first placeholders and later real
     * answers, so indexes match group positions.
     */
    private List<PollAnswer> pollQuestionAnswered;
    private List<FeedListResponse.PollOptions> listOfOptionsForIndividualQuestion;
    private PollAnswered pollAnswered;
    private String feedId;
    /**
     * Stores groupPosition plus that question's option count from the previous click and feeds
     * into the next scroll target.
     */
    private int lastClickedPosition;
    private FeedListResponse.UserDetails userDetails;
    private boolean isFromFeedApproval;
    private boolean isPollReplied;
    private MenuItem menuSubmit;
    private MenuItem menuInfo;
    private Dialog pdProgress;
    private List<Voter> voterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poll_detail_screen);
        lastClickedPosition = 0;
        pollPostedArrayList = new ArrayList<>();
        pollQuestionAnswered = new ArrayList<>();
        // Without extras, feedId and userDetails stay null and both flags stay false.
        if (getIntent().getExtras() != null) {
            voterList = new ArrayList<>();
            pollPostedArrayList = (ArrayList<FeedListResponse.PollPosted>) getIntent().getSerializableExtra("pollDetails");
            feedId = getIntent().getStringExtra("FEED_ID");
            userDetails = (FeedListResponse.UserDetails) getIntent().getSerializableExtra("userDetails");
            isPollReplied = getIntent().getBooleanExtra("isPollReplied", false);
            isFromFeedApproval = getIntent().getBooleanExtra("isFromFeedApproval", false);

        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.poll));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        expListviewPollDetail = (ExpandableListView) findViewById(R.id.expListviewPollDetail);
        // Must run before the click listener can fire, because the listener uses
        // set(groupPosition, ...), which needs an entry already at that index.
        setUpPollReply();
        setupPollListing();
        // The same list is passed for both list arguments, so option flags and percentages changed
        // in the click handler are what the adapter draws.
        pollDetailExpandableAdapter = new PollDetailExpandableAdapter(PollDetailScreen.this, pollPostedArrayList, pollPostedArrayList, isPollReplied);
        expListviewPollDetail.setAdapter(pollDetailExpandableAdapter);

        // On the approval screen options cannot be picked, so no child click handler is installed.
        if (!isFromFeedApproval) {
            expListviewPollDetail.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {

                    // Scrolls to lastClickedPosition + groupPosition + optionCount + 1, e.g. after
                    // a click that saved 3, clicking group 1 with 4 options scrolls to 3 + 1 + 4 +
                    // 1 = 9, over 500 ms.
                    expListviewPollDetail.smoothScrollToPositionFromTop(lastClickedPosition + groupPosition + pollPostedArrayList.get(groupPosition).getPoll_options().size() + 1, 0, 500);
                    //In order to save last clicked position
                    lastClickedPosition = groupPosition + pollPostedArrayList.get(groupPosition).getPoll_options().size();

                    // Only one option per question stays selected: all flags are cleared and then
                    // the clicked one is set.
                    pollPostedArrayList.get(groupPosition).setQuestionAttempted(true);
                    for (int i = 0; i < pollPostedArrayList.get(groupPosition).getPoll_options().size(); i++) {
                        pollPostedArrayList.get(groupPosition).getPoll_options().get(i).setIsSelected(false);
                    }
                    pollPostedArrayList.get(groupPosition).getPoll_options().get(childPosition).setIsSelected(true);

                    // finalCount is the total of stored votes plus one for the vote just cast.
                    // With votes 3, 1, 0 and option 1 clicked, finalCount is 5, giving 3*100/5 =
                    // 60, (1+1)*100/5 = 40 and 0.
                    int finalCount = 0;
                    for (int i = 0; i < pollPostedArrayList.get(groupPosition).getPoll_options().size(); i++) {
                        finalCount = finalCount + pollPostedArrayList.get(groupPosition).getPoll_options().get(i).getNumber_of_votes();
                    }

                    finalCount = finalCount + 1; //to handle the case of if someone has just voted now

                    // Integer division truncates, so shares may sum below 100; votes 1 and 1 with
                    // option 0 clicked give finalCount 3, so 66 and 33.
                    for (int i = 0; i < pollPostedArrayList.get(groupPosition).getPoll_options().size(); i++) {
                        if (pollPostedArrayList.get(groupPosition).getPoll_options().get(i).getIsSelected()) {
                            pollPostedArrayList.get(groupPosition).getPoll_options().get(i).setVotePercentage(((pollPostedArrayList.get(groupPosition).getPoll_options().get(i).getNumber_of_votes() + 1) * 100) / finalCount);
                        } else {
                            pollPostedArrayList.get(groupPosition).getPoll_options().get(i).setVotePercentage((pollPostedArrayList.get(groupPosition).getPoll_options().get(i).getNumber_of_votes() * 100) / finalCount);
                        }
                    }
                    pollDetailExpandableAdapter.notifyDataSetChanged();
                    // The poll id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException here.
                    PollAnswer pollAnswer = new PollAnswer(pollPostedArrayList.get(groupPosition).getPoll_options().get(childPosition).getId(), Integer.parseInt(pollPostedArrayList.get(groupPosition).getPoll_id()));
                    pollQuestionAnswered.set(groupPosition, pollAnswer);
                    if (pollPostedArrayList.size() == 0) {
                        buildJsonForPolReply();
                    }

                    // Returning false leaves the click unconsumed, so the list's default
                    // child-click handling still runs.
                    return false;
                }
            });
        }
    }


    /**
     * Each placeholder has an empty option id and poll id 1; the submit check relies on the empty
     * id to tell whether an answer was picked.
     */
    private void setUpPollReply() {
        if (pollPostedArrayList != null) {
            for (int i = 0; i < pollPostedArrayList.size(); i++) {
                PollAnswer pollAnswer = new PollAnswer("", 1);
                pollQuestionAnswered.add(pollAnswer);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("singleFeedId", feedId);
                setResult(RESULT_OK, intent);
                finish();
                return true;

            case R.id.submit_button:

                if (AppUtils.isNetworkAvailable(this)) {
                    // Only the first question's answer is checked; later questions can still hold
                    // placeholders when the request is built.
                    if (pollQuestionAnswered.size() > 0 && AppUtils.stringNotEmpty(pollQuestionAnswered.get(0).getOptionId())) {
                        buildJsonForPolReply();
                    } else {
                        Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_an_option_first), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.showInternetError(this);
                }


                return true;

            case R.id.info:
                fetchVoterList();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void fetchVoterList() {
        showResponsesDialog();
    }

    /**
     * Gathers repliers across all options of all questions, keeping each user id once in the order
     * first met, e.g. a user who answered two questions appears once.
     */
    private void showResponsesDialog() {
        voterList = new ArrayList<>();
        List<String> setOfUserId = new ArrayList<>();

        for (FeedListResponse.PollPosted pollPosted : pollPostedArrayList) {

            for (FeedListResponse.PollOptions options : pollPosted.getPoll_options()) {

                // Requires getRepliedDetails to return a list, since size() is called on it
                // directly.
                if (options.getRepliedDetails().size() > 0) {

                    for (Voter voter : options.getRepliedDetails()) {
                        if (!setOfUserId.contains(voter.getUserId()))
                        {
                            setOfUserId.add(voter.getUserId());
                            voterList.add(voter);
                        }
                    }
                }
            }
        }
        // With no repliers a toast is shown and no dialog is built.
        if(voterList.size()==0)
        {
            Toast.makeText(PollDetailScreen.this, App.getContext().getResources().getString(R.string.nobody_replied_on_the_poll), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(App.getContext().getResources().getString(R.string.responded_by));
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.voter_details_dialog_screen, null);
        builder.setView(dialogView);
        VoterAdapter voterAdapter = new VoterAdapter(this, voterList, true);
        RecyclerView rvMembers = (RecyclerView) dialogView.findViewById(R.id.rvMembers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMembers.setLayoutManager(linearLayoutManager);
        // Item animations are turned off for the voter list inside the dialog.
        rvMembers.setItemAnimator(null);
        rvMembers.setAdapter(voterAdapter);
        builder.setPositiveButton(App.getContext().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * School, user and academic year ids come from shared preferences and default to an empty
     * string when missing.
     */
    private void buildJsonForPolReply() {
        pollAnswered = new PollAnswered();
        pollAnswered.setFeedId(feedId);
        pollAnswered.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        pollAnswered.setType("poll");
        pollAnswered.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
        pollAnswered.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        // The answer list is passed by reference, so it must not change between here and the
        // request being serialized.
        pollAnswered.setOptionAnswered(pollQuestionAnswered);
        sendPollReplyToServer();
    }


    private void sendPollReplyToServer() {
        showProgress();

        // On success the screen closes with RESULT_OK and the feed id. A body that is not ok shows
        // the server message, or a generic one when the body is null or the status is an error.
        PeltavioRestClient.getInstance().getApiService().replyToPoll(pollAnswered).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isOk()) {

                        hideProgress();
                        Toast.makeText(PollDetailScreen.this, App.getContext().getResources().getString(R.string.poll_replied_successfully), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("singleFeedId", feedId);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        hideProgress();
                        Toast.makeText(PollDetailScreen.this, response.body() != null ? response.body().getMessage() : App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(PollDetailScreen.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(PollDetailScreen.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * listDataHeader gets one question text per question; keys in listDataChild are question
     * texts, so two questions with the same text share one entry.
     */
    private void setupPollListing() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listOfOptionsForIndividualQuestion = new ArrayList<>();
        // Without a poll list both collections stay empty.
        if (pollPostedArrayList != null) {
        } else {
            return;
        }
        for (int i = 0; i < pollPostedArrayList.size(); i++) {
            listOfOptionsForIndividualQuestion.clear();
            FeedListResponse.PollPosted pollPostQuestion = pollPostedArrayList.get(i);

            listDataHeader.add(pollPostQuestion.getPoll_question());

            listOfOptionsForIndividualQuestion.addAll(pollPostQuestion.getPoll_options());
            listDataChild.put(pollPostQuestion.getPoll_question(), listOfOptionsForIndividualQuestion);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submit_button, menu);
        menuSubmit = menu.findItem(R.id.submit_button);
        // The submit button is hidden once the user has replied or when the screen was opened from
        // feed approval.
        if (isPollReplied || isFromFeedApproval) {
            menuSubmit.setVisible(false);
        }

        menuInfo = menu.findItem(R.id.info);
        // Info is shown for user type "3" or when the current user is the poll's poster; this
        // needs userDetails to be non-null.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("3") || AppUtils.sharedpreferences.getString("userId", "").equals(userDetails.getId())) {
            menuInfo.setVisible(true);
        }

        return true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through onBackPressed so the result intent is set before the activity
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("singleFeedId", feedId);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * One progress dialog is created lazily and reused on later calls; it can be cancelled by the
     * user.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Dismissal is skipped once the activity is finishing, which is the case after finish() in
        // the success path.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing())
            pdProgress.dismiss();
    }


    /**
     * One answer to one question; pollId is sent as the question number and pollOptionId as the
     * chosen option.
     */
    public class PollAnswer {
        String pollOptionId;
        int pollId;

        public PollAnswer(String pollOptionId, int pollId) {
            this.pollOptionId = pollOptionId;
            this.pollId = pollId;
        }

        public String getOptionId() {
            return pollOptionId;
        }

        public void setOptionId(String optionId) {
            this.pollOptionId = optionId;
        }

        public int getQuestionNo() {
            return pollId;
        }

        public void setQuestionNo(int questionNo) {
            this.pollId = questionNo;
        }
    }
}
