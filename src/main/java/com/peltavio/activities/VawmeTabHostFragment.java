/*
 * Hosts a tabbed pager whose pages depend on boolean flags in the shared preferences:
 * CompetitionsFragment as "PARTICIPATE", VawmeFragment as "KNOW" and
 * TeachingAssistantSelectionFragment as "LEARN", added in that order when enabled. The inflated
 * root view is cached in a field, so the pager and tabs are built only on the first onCreateView
 * of this fragment instance and later calls return the same view. The adapter keeps
 * competitionsFragment pointing at the instance the pager actually shows, and selecting page 0
 * asks that instance to reload its views.
 */
package com.peltavio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.R;
import com.peltavio.fragments.CompetitionsFragment;
import com.peltavio.fragments.TeachingAssistantSelectionFragment;
import com.peltavio.fragments.VawmeFragment;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VawmeTabHostFragment extends Fragment {

    View view;
    private List<UserPrivileges> userPrivileges;
    private ViewPager viewPager;
    private CompetitionsFragment competitionsFragment;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because building happens only while view is null, the tabs reflect the flags read on
        // first creation; changed flags take effect only in a new fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_vawme_tab_host, container, false);

            initViews();
            initActions();
        }
        return view;
    }

    private void initViews() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<UserPrivileges>>() {
        }.getType();
        String userPrivilegesJson = AppUtils.sharedpreferences.getString("userPrivileges", "");
        userPrivileges = gson.fromJson(userPrivilegesJson, type);

        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        setupViewPager(viewPager, tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // This runs after setupViewPager, so the final offscreen limit is 3 rather than the tab
        // count set there.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initActions() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The competitions page is the only one ever added first, so position 0 is that
                // page whenever competitionsFragment is set; without that tab the field stays null
                // and nothing reloads.
                if (position == 0) {
                    if (competitionsFragment != null) {
                        competitionsFragment.reloadViews();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupViewPager(ViewPager viewPager, TabLayout tabLayout) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Add order fixes tab order; "LEARN" needs both the teaching-assistant flag and its tab
        // flag.
        if (AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab", false)) {
            competitionsFragment = new CompetitionsFragment();
            adapter.addFrag(competitionsFragment, "PARTICIPATE");
        }
        if (AppUtils.sharedpreferences.getBoolean("hasVawmeTab", false)) {
            adapter.addFrag(new VawmeFragment(), "KNOW");
        }
        if (AppUtils.sharedpreferences.getBoolean("hasTeachingAssistant", false) && AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab", false)) {
            adapter.addFrag(new TeachingAssistantSelectionFragment(), "LEARN");
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Exactly one tab hides the tab strip; with zero or several tabs it stays visible.
        if (adapter.getCount() == 1) {
            tabLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Holds fragments and titles in two parallel lists indexed by position, filled through addFrag
     * before setAdapter is called.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the pager shows the restored fragment, not the one added here.
            Object fragment = super.instantiateItem(container, position);
            // Capturing the returned instance keeps onPageSelected's reload aimed at the fragment
            // that is actually on screen.
            if (fragment instanceof CompetitionsFragment) {
                competitionsFragment = (CompetitionsFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {


            // Defers to the default, which keeps existing pages in place when the data set
            // changes.
            return super.getItemPosition(object);
        }
    }
}
