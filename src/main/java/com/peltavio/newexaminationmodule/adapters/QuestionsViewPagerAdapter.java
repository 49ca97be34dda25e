/*
 * Builds all question fragments up front in the constructor and hands them to the ViewPager by
 * index. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in view reaches the resumed
 * state.
 */
package com.peltavio.newexaminationmodule.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltavio.newexaminationmodule.activities.TakeExamActivity;
import com.peltavio.newexaminationmodule.fragments.QuestionsFragment;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsData;

import java.util.ArrayList;
import java.util.List;

/**
 * One QuestionsFragment per question, in the order of the list.
 */
public class QuestionsViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Public and filled once, so callers can reach the fragment of a question by its page index.
     */
    public List<QuestionsFragment> fragmentList = new ArrayList<>();

    public QuestionsViewPagerAdapter(List<ExamQuestionsData> questions, FragmentManager fragmentManager, TakeExamActivity takeExamActivity) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (ExamQuestionsData question : questions) {
            fragmentList.add(QuestionsFragment.newInstance(question));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance; FragmentPagerAdapter calls this only when no fragment is
        // attached yet for the position.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
