/*
 * Supplies a teacher picker in which subjects are the groups and each subject's teachers are the
 * children, with one tick box per row. It reuses the two-box row layouts of the student and parent
 * picker and hides the second box on every bind. A search narrows the children through filter
 * while every subject stays listed. Ticks write straight into the Subject and TeacherName models
 * the caller passed in, and the list redraws after each change.
 */
package com.peltavio.createDiary.teacherList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.databaseHelper.models.TeacherName;

import java.util.ArrayList;
import java.util.List;

/**
 * Subjects as groups with a tick for all their teachers; children are single teachers. Ticks are
 * written straight into the models.
 */
public class TeacherExapandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Stored by reference, so the ticks set flags on the caller's own Subject and TeacherName
     * objects.
     */
    private List<Subject> subjectList;
    /**
     * Holds one inner list per subject, in the same order as subjectList; an inner list is empty
     * when no teacher matches.
     */
    private List<List<TeacherName>> shownChildren;
    private ExpandableListView expandableListView;

    public TeacherExapandableListAdapter(Context context, List<Subject> subjectList, ExpandableListView expandableListView) {
        this.context = context;
        this.subjectList = subjectList;
        this.expandableListView = expandableListView;
        // Builds shownChildren before the list asks for counts; an empty text keeps every teacher.
        filter("");
    }

    /**
     * Matches case-insensitively on the teacher name only. A null text keeps every teacher, and a
     * null name is matched as the text "null".
     */
    public void filter(String text) {
        shownChildren = new ArrayList<>();
        for (Subject subject : subjectList) {
            List<TeacherName> children = new ArrayList<>();
            for (TeacherName teacherName : subject.getTeacherNameList()) {
                if (text == null || String.valueOf(teacherName.getTeacherName()).toLowerCase().contains(text.toLowerCase())) {
                    children.add(teacherName);
                }
            }
            shownChildren.add(children);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Counts every subject, even one with no matching teacher.
        return subjectList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shownChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjectList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shownChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they are not stable across filter changes, and hasStableIds
        // returns false.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.member_group_item, parent, false);
        }
        final Subject subject = subjectList.get(groupPosition);
        TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
        CheckBox cbGroupFirst = (CheckBox) convertView.findViewById(R.id.cbGroupFirst);
        // The shared layout has a second box meant for parents; it is hidden here on every bind,
        // recycled views included.
        convertView.findViewById(R.id.cbGroupSecond).setVisibility(View.GONE);
        tvGroupName.setText(subject.getSubject_name());

        // Clears the listener before restoring the state so that a recycled box does not write
        // into the previous subject.
        cbGroupFirst.setOnCheckedChangeListener(null);
        cbGroupFirst.setChecked(subject.isSubjectSelected());
        cbGroupFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                subject.setSubjectSelected(isChecked);
                // Sets every teacher of the subject, including those a search currently hides.
                for (TeacherName teacherName : subject.getTeacherNameList()) {
                    teacherName.setTeacherSelected(isChecked);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.member_child_item, parent, false);
        }
        final Subject subject = subjectList.get(groupPosition);
        // Takes the teacher from the filtered list, so childPosition counts visible rows only.
        final TeacherName teacherName = shownChildren.get(groupPosition).get(childPosition);
        CheckBox cbChildFirst = (CheckBox) convertView.findViewById(R.id.cbChildFirst);
        // Hides the unused second box, as in the group row.
        convertView.findViewById(R.id.cbChildSecond).setVisibility(View.GONE);
        cbChildFirst.setText(teacherName.getTeacherName());

        cbChildFirst.setOnCheckedChangeListener(null);
        cbChildFirst.setChecked(teacherName.isTeacherSelected());
        cbChildFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                teacherName.setTeacherSelected(isChecked);
                // Unticking one teacher clears the subject's all-teachers tick; ticking every
                // teacher again does not restore it.
                if (!isChecked) {
                    subject.setSubjectSelected(false);
                }
                // Redraws the list so the group box shows the cleared tick.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
