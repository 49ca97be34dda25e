/*
 * Feeds an ExpandableListView in the diary member picker, with class sections as groups and their
 * student and parent rows as children. Users can tick students and parents one at a time or a
 * whole section at once. filter rebuilds a per-section list of visible rows, and the count and
 * child lookups index into that list, while the groups stay fixed. Each tick goes straight into
 * the ClassSectionName and StudentParentName objects the caller passed in, so the caller reads the
 * selection back from those same objects. Every change calls notifyDataSetChanged so the other
 * boxes redraw with the new state.
 */
package com.peltavio.createDiary.studentParentList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.databaseHelper.models.StudentParentName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class sections as groups, each with a tick for all its students and one for all its parents;
 * children are the student and parent of one row. Ticks are written straight into the models.
 */
public class StudentParentExapandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to inflate the group and child row layouts.
     */
    private Context context;
    /**
     * Stored by reference, so the section models the caller holds are the ones whose selection
     * flags the tick boxes set.
     */
    private List<ClassSectionName> classSectionNameList;
    /**
     * Holds one inner list per section, in the same order as classSectionNameList, so a group
     * position indexes both lists. An inner list is empty, not missing, when no row of that
     * section matches.
     */
    private List<List<StudentParentName>> shownChildren;
    private ExpandableListView expandableListView;

    public StudentParentExapandableListAdapter(Context context, List<ClassSectionName> classSectionNameList, ExpandableListView expandableListView) {
        this.context = context;
        this.classSectionNameList = classSectionNameList;
        this.expandableListView = expandableListView;
        // Builds shownChildren before the list first asks for counts. With an empty text every row
        // matches, because any string contains the empty string.
        filter("");
    }

    /**
     * Matches case-insensitively on either the student name or the parent name, and a null text
     * keeps every row. String.valueOf turns a null name into the text "null" before matching. For
     * example, the text "AN" keeps a row whose parent name contains "an" even if the student name
     * does not. Sections themselves are never hidden.
     */
    public void filter(String text) {
        shownChildren = new ArrayList<>();
        for (ClassSectionName classSectionName : classSectionNameList) {
            List<StudentParentName> children = new ArrayList<>();
            for (StudentParentName studentParentName : classSectionName.getStudentParentNameList()) {
                if (text == null || String.valueOf(studentParentName.getStudent_name()).toLowerCase().contains(text.toLowerCase())
                        || String.valueOf(studentParentName.getParent_name()).toLowerCase().contains(text.toLowerCase())) {
                    children.add(studentParentName);
                }
            }
            shownChildren.add(children);
        }
        // Makes the list re-query counts and views against the new shownChildren.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Counts every section, even one that filter has left with no children.
        return classSectionNameList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the filtered list, so the count shrinks while a search is active.
        return shownChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classSectionNameList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shownChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they shift whenever filter changes the visible rows.
        // hasStableIds returns false so the list does not rely on them across data changes.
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
            // Inflates a view only when the list has no recycled one to give; otherwise the old
            // view is rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.member_group_item, parent, false);
        }
        final ClassSectionName classSectionName = classSectionNameList.get(groupPosition);
        TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
        CheckBox cbGroupFirst = (CheckBox) convertView.findViewById(R.id.cbGroupFirst);
        CheckBox cbGroupSecond = (CheckBox) convertView.findViewById(R.id.cbGroupSecond);
        tvGroupName.setText(classSectionName.getClass_section_name());
        cbGroupFirst.setText(App.getContext().getResources().getString(R.string.student));
        cbGroupSecond.setText(App.getContext().getResources().getString(R.string.parent));

        // Clears the listeners before setChecked because a recycled box still carries the previous
        // group's listener. Without this, restoring the state would fire that listener and
        // overwrite another section's ticks.
        cbGroupFirst.setOnCheckedChangeListener(null);
        cbGroupSecond.setOnCheckedChangeListener(null);
        cbGroupFirst.setChecked(classSectionName.isChildGroupSelected());
        cbGroupSecond.setChecked(classSectionName.isParentGroupSelected());
        cbGroupFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticks or clears every student of the section by walking the full list, not
                // shownChildren, so rows hidden by a search change too.
                classSectionName.setChildGroupSelected(isChecked);
                for (StudentParentName studentParentName : classSectionName.getStudentParentNameList()) {
                    studentParentName.setStudentSelected(isChecked);
                }
                // Redraws the children so their boxes show the new state.
                notifyDataSetChanged();
            }
        });
        cbGroupSecond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Works like the student box, but sets the parent flag of every row in the
                // section, hidden rows included.
                classSectionName.setParentGroupSelected(isChecked);
                for (StudentParentName studentParentName : classSectionName.getStudentParentNameList()) {
                    studentParentName.setParentSelected(isChecked);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.member_child_item, parent, false);
        }
        final ClassSectionName classSectionName = classSectionNameList.get(groupPosition);
        // Takes the child from the filtered list, so childPosition counts visible rows only.
        final StudentParentName studentParentName = shownChildren.get(groupPosition).get(childPosition);
        CheckBox cbChildFirst = (CheckBox) convertView.findViewById(R.id.cbChildFirst);
        CheckBox cbChildSecond = (CheckBox) convertView.findViewById(R.id.cbChildSecond);
        cbChildFirst.setText(studentParentName.getStudent_name());
        cbChildSecond.setText(studentParentName.getParent_name());

        // Clears the listeners first for the same reason as in getGroupView: otherwise a recycled
        // box would fire into another row's model.
        cbChildFirst.setOnCheckedChangeListener(null);
        cbChildSecond.setOnCheckedChangeListener(null);
        cbChildFirst.setChecked(studentParentName.isStudentSelected());
        cbChildSecond.setChecked(studentParentName.isParentSelected());
        cbChildFirst.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                studentParentName.setStudentSelected(isChecked);
                // Unticking one student also clears the section's all-students tick, but ticking
                // does not set it back. Example: in a section of three students ticked through the
                // group box, unticking one leaves the group box empty and the other two students
                // still ticked.
                if (!isChecked) {
                    classSectionName.setChildGroupSelected(false);
                }
                notifyDataSetChanged();
            }
        });
        cbChildSecond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                studentParentName.setParentSelected(isChecked);
                // Same rule for parents: one unticked parent clears the section's all-parents
                // tick.
                if (!isChecked) {
                    classSectionName.setParentGroupSelected(false);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reports children as selectable; the ticks themselves are handled by the check box
        // listeners.
        return true;
    }
}
