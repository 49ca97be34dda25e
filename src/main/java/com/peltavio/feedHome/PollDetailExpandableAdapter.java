/*
 * Shows poll questions as groups that are kept expanded, with their options as children showing
 * text, a tick when selected, and a percentage as text and progress bar. It reads the PollPosted
 * list given at construction without copying it, so changes to isSelected or votePercentage on
 * those objects appear once the list view redraws. After the poll has been replied to, children
 * report themselves unselectable.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavio.R;

import java.util.List;

/**
 * Poll questions as groups, their options as children with the vote share and the pick.
 */
class PollDetailExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<FeedListResponse.PollPosted> questions;
    private boolean isPollReplied;

    PollDetailExpandableAdapter(Context context, List<FeedListResponse.PollPosted> questions,
                                List<FeedListResponse.PollPosted> answers, boolean isPollReplied) {
        this.context = context;
        this.questions = questions;
        this.isPollReplied = isPollReplied;
    }

    @Override
    public int getGroupCount() {
        // A null list yields no groups, so the other methods, which index questions without a
        // check, are never asked for a position.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return questions.get(groupPosition).getPoll_options().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return questions.get(groupPosition).getPoll_options().get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The list view reuses rows, so every field is set on each call rather than only when
        // inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.poll_question_item, parent, false);
        }
        TextView tvPollQuestion = (TextView) convertView.findViewById(R.id.tvPollQuestion);
        // Numbering starts at one: the first question shows as "1. " followed by its text.
        tvPollQuestion.setText((groupPosition + 1) + ". " + questions.get(groupPosition).getPoll_question());
        // every question stays open
        if (!isExpanded) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.poll_option_item, parent, false);
        }
        FeedListResponse.PollOptions option = questions.get(groupPosition).getPoll_options().get(childPosition);
        TextView tvPollOption = (TextView) convertView.findViewById(R.id.tvPollOption);
        TextView tvPollPercentage = (TextView) convertView.findViewById(R.id.tvPollPercentage);
        ProgressBar pbPollOption = (ProgressBar) convertView.findViewById(R.id.pbPollOption);
        tvPollOption.setText(option.getOption());
        tvPollOption.setSelected(option.getIsSelected());
        // A zero resource id removes the left drawable, clearing a tick a reused row may still
        // carry.
        tvPollOption.setCompoundDrawablesWithIntrinsicBounds(option.getIsSelected() ? R.drawable.ic_checked : 0, 0, 0, 0);
        // until an option is tapped, the share of the server's votes
        int total = 0;
        boolean picked = false;
        // Sums the votes of every option of this question and notes whether any of them is
        // selected.
        for (FeedListResponse.PollOptions o : questions.get(groupPosition).getPoll_options()) {
            total = total + o.getNumber_of_votes();
            picked = picked || o.getIsSelected();
        }
        // Integer division truncates: with votes 3, 1 and 2 (total 6) the options show 50, 16 and
        // 33, so shares may not add up to 100. A zero total takes the votePercentage branch
        // instead of dividing.
        int percentage = picked || total == 0 ? option.getVotePercentage() : option.getNumber_of_votes() * 100 / total;
        tvPollPercentage.setText(percentage + "%");
        pbPollOption.setProgress(percentage);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Once the poll is replied to, no option accepts selection, so a tap cannot change the
        // answer.
        return !isPollReplied;
    }
}
