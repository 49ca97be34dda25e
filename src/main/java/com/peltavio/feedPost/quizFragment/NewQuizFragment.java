/*
 * A quiz post: the poll form with its radio group shown, so one option can be marked as right. The
 * check adds a rule that the marked option's field must not be blank. fillPost turns the marked
 * field position into an index within the non-blank options.
 */
package com.peltavio.feedPost.quizFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.feedPost.pollFragment.NewPollFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A quiz of one question: options as in a poll, plus which of them is right.
 */
public class NewQuizFragment extends NewPollFragment {

    private RadioGroup rgCorrectOption;

    @Override
    protected String postType() {
        return "quiz";
    }

    @Override
    protected void addExtras(LayoutInflater inflater, LinearLayout llPostExtras) {
        // The parent inflates the shared layout first; only after that can the radio group be
        // found and shown.
        super.addExtras(inflater, llPostExtras);
        rgCorrectOption = (RadioGroup) llPostExtras.findViewById(R.id.rgCorrectOption);
        rgCorrectOption.setVisibility(View.VISIBLE);
    }

    private int correctOption() {
        // Gives the index of the checked button among the group's children, or -1 when none is
        // checked. It lines up with etOptions only if the buttons are the group's direct children
        // in the same order as the fields.
        return rgCorrectOption.indexOfChild(rgCorrectOption.findViewById(rgCorrectOption.getCheckedRadioButtonId()));
    }

    @Override
    protected String checkExtras() {
        String message = super.checkExtras();
        // The < 0 test comes first, so etOptions is never indexed with -1.
        if (message == null && (correctOption() < 0 || etOptions[correctOption()].getText().toString().trim().equals(""))) {
            return App.getContext().getResources().getString(R.string.please_select_an_option_first);
        }
        return message;
    }

    @Override
    protected void fillPost(FeedPost feedPost) {
        FeedQuiz feedQuiz = new FeedQuiz();
        feedQuiz.setQuestion(etQuestion.getText().toString().trim());
        List<String> options = new ArrayList<>();
        int correct = 0;
        for (int i = 0; i < etOptions.length; i++) {
            if (!etOptions[i].getText().toString().trim().equals("")) {
                // For example, with fields A, empty, C, D and the third button checked: at i = 2
                // the list holds only A, so correct becomes 1 and the options sent are [A, C, D].
                if (i == correctOption()) {
                    correct = options.size();
                }
                options.add(etOptions[i].getText().toString().trim());
            }
        }
        feedQuiz.setOptions(options);
        feedQuiz.setCorrectOption(correct);
        List<FeedQuiz> feedQuizList = new ArrayList<>();
        feedQuizList.add(feedQuiz);
        feedPost.setFeedQuizList(feedQuizList);
    }
}
