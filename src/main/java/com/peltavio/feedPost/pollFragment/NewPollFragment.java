/*
 * A poll post that adds one question and four option fields to the post form, at least two of
 * which must be filled. Blank options are dropped, and the rest go into a single FeedPoll in field
 * order. NewQuizFragment extends this class and reuses its fields, layout and check.
 */
package com.peltavio.feedPost.pollFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedPost.PostFragment;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll of one question with two to four options.
 */
public class NewPollFragment extends PostFragment {

    /**
     * These are protected so NewQuizFragment can read the same views.
     */
    protected EditText etQuestion;
    protected EditText[] etOptions;
    protected LinearLayout llExtras;

    @Override
    protected String postType() {
        return "poll";
    }

    @Override
    protected void addExtras(LayoutInflater inflater, LinearLayout llPostExtras) {
        inflater.inflate(R.layout.post_options_extras, llPostExtras, true);
        llExtras = llPostExtras;
        etQuestion = (EditText) llPostExtras.findViewById(R.id.etQuestion);
        // This fixed order of the four fields is what both options() and the quiz's correct-answer
        // index rely on.
        etOptions = new EditText[]{(EditText) llPostExtras.findViewById(R.id.etOption1), (EditText) llPostExtras.findViewById(R.id.etOption2),
                (EditText) llPostExtras.findViewById(R.id.etOption3), (EditText) llPostExtras.findViewById(R.id.etOption4)};
        // The layout is shared with quizzes. A poll has no right answer, so the radio group is
        // hidden.
        llPostExtras.findViewById(R.id.rgCorrectOption).setVisibility(View.GONE);
    }

    protected List<String> options() {
        List<String> options = new ArrayList<>();
        for (EditText etOption : etOptions) {
            // Blank fields are skipped and order is kept, so fields filled as A, empty, C give [A,
            // C].
            if (!etOption.getText().toString().trim().equals("")) {
                options.add(etOption.getText().toString().trim());
            }
        }
        return options;
    }

    @Override
    protected String checkExtras() {
        // Requires a non-blank question and two or more non-blank options. Returns the message if
        // the check fails and null otherwise.
        if (etQuestion.getText().toString().trim().equals("") || options().size() < 2) {
            return App.getContext().getResources().getString(R.string.enter_question_and_two_options);
        }
        return null;
    }

    @Override
    protected void fillPost(FeedPost feedPost) {
        FeedPoll feedPoll = new FeedPoll();
        feedPoll.setQuestion(etQuestion.getText().toString().trim());
        feedPoll.setOptions(options());
        List<FeedPoll> feedPollList = new ArrayList<>();
        feedPollList.add(feedPoll);
        feedPost.setFeedPollList(feedPollList);
    }
}
