/*
 * A ViewPager adapter that gives one page per day of the timetable. Each page inflates the
 * single-day layout, shows the day's name and lists that day's subjects in a vertical RecyclerView
 * through a SubjectsAdapter. The inflated view itself is returned as the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view from the pager.
 */
package com.peltavio.timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.peltavio.R;

import java.util.List;

public class TimeTableViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<TimeTableWeekDeatail.DayDetail> dayDetailList;
    /**
     * Holds only the adapter of the most recently created page; each page keeps its own adapter
     * through its RecyclerView.
     */
    private SubjectsAdapter subjectsAdapter;
    LayoutInflater mLayoutInflater;


    public TimeTableViewPagerAdapter(Context context, List<TimeTableWeekDeatail.DayDetail> dayDetailList) {
        this.context = context;
        this.dayDetailList = dayDetailList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dayDetailList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without attaching it and added explicitly below, as PagerAdapter
        // requires.
        View itemView = mLayoutInflater.inflate(R.layout.single_day_periods, container, false);
        TextView tvDayOfWeek = (TextView) itemView.findViewById(R.id.tvDayOfWeek);
        RecyclerView rvSubject = (RecyclerView) itemView.findViewById(R.id.rvSubject);
        rvSubject.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSubject.setItemAnimator(new DefaultItemAnimator());
        tvDayOfWeek.setText(dayDetailList.get(position).getDayOfTheWeek());
        subjectsAdapter = new SubjectsAdapter(context, dayDetailList.get(position).getSubjectList());
        rvSubject.setAdapter(subjectsAdapter);

        container.addView(itemView);


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of the single-day layout to be a RelativeLayout; any other
        // root type throws a ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
