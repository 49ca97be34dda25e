/*
 * Drives an expandable list in which each group row is one student from the response list and each
 * child row is one period from that student's first group only. getGroupView fills the student
 * header with name, roll number, group count and a Picasso-loaded photo. getChildView highlights
 * one of three attendance buttons from the period's lowercase code and sends taps to
 * GroupAttendanceListener as (group, child) positions. Every method reads the list passed to the
 * constructor on each call rather than keeping its own copy.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.groupAttendance.takeGroupAttendance.models.GroupAttendanceResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ExpandableGroupAttendanceAdapter extends BaseExpandableListAdapter {

    private List<GroupAttendanceResponse.ResponseObject> groupAttendanceList;
    private Context context;
    private GroupAttendanceListener listener;

    public ExpandableGroupAttendanceAdapter(Context context, List<GroupAttendanceResponse.ResponseObject> groupAttendanceList, GroupAttendanceListener listener) {
        this.context = context;
        this.groupAttendanceList = groupAttendanceList;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groupAttendanceList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only groups.get(0) is read, so every student must have at least one group; an empty
        // groups list makes get(0) throw IndexOutOfBoundsException here and in every child lookup
        // below.
        return groupAttendanceList.get(groupPosition).getGroups().get(0).getPeriods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupAttendanceList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupAttendanceList.get(groupPosition).getGroups().get(0).getPeriods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The period's pId string is parsed as the child id, so it must be a decimal integer that
        // fits in a long, or Long.parseLong throws NumberFormatException.
        return Long.parseLong(groupAttendanceList.get(groupPosition).getGroups().get(0).getPeriods().get(childPosition).getpId());
    }

    @Override
    public boolean hasStableIds() {
        // With ids declared unstable, the list view does not rely on the group position or parsed
        // pId to match rows across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;
        GroupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_attendance_single_header_layout, parent, false);
            holder = new GroupViewHolder();
            holder.tvStudentName = view.findViewById(R.id.tvStudentName);
            holder.civProfilePic = view.findViewById(R.id.civProfilePic);
            holder.tvRollNumber = view.findViewById(R.id.tvRollNumber);
            holder.tvGroupCount = view.findViewById(R.id.tvGroupCount);

            // The holder is stored in the view's tag so a recycled convertView reuses its
            // looked-up children instead of calling findViewById again.
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        if (AppUtils.stringNotEmpty(groupAttendanceList.get(groupPosition).getName())) {
            holder.tvStudentName.setText(groupAttendanceList.get(groupPosition).getName());
        } else {
            // A null or empty name falls back to the not_available string, read through the
            // application context rather than the adapter's context.
            holder.tvStudentName.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        // The count is joined to "groups" with no space and no singular form, so a student with 2
        // groups shows "2groups" and one with 1 shows "1groups".
        holder.tvGroupCount.setText(groupAttendanceList.get(groupPosition).getGroups().size() + "groups");
        if (AppUtils.stringNotEmpty(groupAttendanceList.get(groupPosition).getRollNo())) {
            holder.tvRollNumber.setText(groupAttendanceList.get(groupPosition).getRollNo());
        } else {
            holder.tvRollNumber.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        if (AppUtils.stringNotEmpty(groupAttendanceList.get(groupPosition).getPhoto())) {
            // Photo values containing "cloudinary" or "institution" are loaded as complete URLs;
            // any other value is treated as a path and appended to WebServiceURLS.profilePic, so
            // "abc.jpg" loads profilePic + "abc.jpg".
            if (groupAttendanceList.get(groupPosition).getPhoto().contains("cloudinary") ||
                    groupAttendanceList.get(groupPosition).getPhoto().contains("institution")) {
                Picasso.get()
                        .load(groupAttendanceList.get(groupPosition).getPhoto())
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                        .into(holder.civProfilePic);
            } else {
                Picasso.get()
                        .load(WebServiceURLS.profilePic + groupAttendanceList.get(groupPosition).getPhoto())
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                        .into(holder.civProfilePic);
            }
        } else {
            // With no photo the placeholder drawable itself is loaded, which also replaces any
            // picture left in a recycled row.
            Picasso.get()
                    .load(R.drawable.profile_placeholder)
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                    .into(holder.civProfilePic);
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        View view = convertView;
        ChildViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_attendance_single_child_layout, parent, false);
            holder = new ChildViewHolder();
            holder.tvPeriodName = view.findViewById(R.id.tvPeriodName);
            holder.tvPresent = view.findViewById(R.id.tvPresent);
            holder.tvLate = view.findViewById(R.id.tvLate);
            holder.tvAbsent = view.findViewById(R.id.tvAbsent);

            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        if (AppUtils.stringNotEmpty(groupAttendanceList.get(groupPosition).getGroups().get(0).getPeriods().get(childPosition).getpName())) {
            holder.tvPeriodName.setText(groupAttendanceList.get(groupPosition).getGroups().get(0).getPeriods().get(childPosition).getpName());
        } else {
            holder.tvPeriodName.setText(App.getContext().getResources().getString(R.string.not_available));
        }

        // Switching on a String throws NullPointerException if getAttendance() returns null. Each
        // case sets all three buttons so a recycled view never keeps an earlier row's highlight;
        // "u" and any unknown code clear all three.
        switch (groupAttendanceList.get(groupPosition).getGroups().get(0).getPeriods().get(childPosition).getAttendance()) {
            case "p":
                holder.tvPresent.setSelected(true);
                holder.tvAbsent.setSelected(false);
                holder.tvLate.setSelected(false);
                break;
            case "a":
                holder.tvPresent.setSelected(false);
                holder.tvAbsent.setSelected(true);
                holder.tvLate.setSelected(false);
                break;
            case "l":
                holder.tvPresent.setSelected(false);
                holder.tvAbsent.setSelected(false);
                holder.tvLate.setSelected(true);
                break;
            case "u":
                holder.tvPresent.setSelected(false);
                holder.tvAbsent.setSelected(false);
                holder.tvLate.setSelected(false);
                break;
            default:
                holder.tvPresent.setSelected(false);
                holder.tvAbsent.setSelected(false);
                holder.tvLate.setSelected(false);
        }
        // New listeners are set on every bind so the captured groupPosition and childPosition
        // match the row now shown, replacing those of a recycled view.
        holder.tvPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildPresentClick(groupPosition, childPosition);
            }
        });
        holder.tvLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildLateClick(groupPosition, childPosition);
            }
        });
        holder.tvAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildAbsentClick(groupPosition, childPosition);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The adapter changes no attendance itself; the implementer receives positions into the same
     * list and decides what a tap does.
     */
    public interface GroupAttendanceListener {
        public void onChildPresentClick(int groupPosition, int childPosition);

        public void onChildLateClick(int groupPosition, int childPosition);

        public void onChildAbsentClick(int groupPosition, int childPosition);
    }

    /**
     * Holds the header's looked-up views; it is only kept in a view tag and read back by
     * getGroupView.
     */
    static class GroupViewHolder {
        private TextView tvStudentName, tvRollNumber, tvGroupCount;
        private CircleImageView civProfilePic;
    }

    static class ChildViewHolder {
        private TextView tvPeriodName;
        private TextView tvPresent, tvLate, tvAbsent;
    }
}
