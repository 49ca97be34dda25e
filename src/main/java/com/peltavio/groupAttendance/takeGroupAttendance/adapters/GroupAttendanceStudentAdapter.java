/*
 * Shows one RecyclerView row per student: a header with name, roll number, group count, photo and
 * three header attendance buttons, plus a nested period list built by GroupPeriodAdapter from the
 * student's first group. Header button taps reach StudentAdapterListener with the row position.
 * The same listener and that position are handed to the period adapter, so student-level and
 * period-level taps share one callback object. Tapping the group count opens a dialog listing the
 * names of all of that student's groups, built by showGroupList from getGroupNames.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.groupAttendance.StudentAdapterListener;
import com.peltavio.groupAttendance.takeGroupAttendance.models.GroupAttendanceResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.NonScrollRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupAttendanceStudentAdapter extends RecyclerView.Adapter<GroupAttendanceStudentAdapter.ViewHolder> {

    private List<GroupAttendanceResponse.ResponseObject> groupAttendanceList;
    private Context context;
    private StudentAdapterListener listener;
    /**
     * Overwritten on every onBindViewHolder, so it always holds the period adapter of the most
     * recently bound row, not of any fixed row.
     */
    private GroupPeriodAdapter adapter;

    public GroupAttendanceStudentAdapter(Context context, List<GroupAttendanceResponse.ResponseObject> groupAttendanceList, StudentAdapterListener listener) {
        this.context = context;
        this.groupAttendanceList = groupAttendanceList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout must contain the period list and the three header buttons as well as
        // the student fields, since ViewHolder looks them all up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_attendance_single_header_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (AppUtils.stringNotEmpty(groupAttendanceList.get(position).getName())) {
            holder.tvStudentName.setText(groupAttendanceList.get(position).getName());
        } else {
            holder.tvStudentName.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        // R.string.group is used only for exactly one group and R.string.groups for every other
        // count, including zero; getGroups() must be non-null here because size() is called on it.
        if (groupAttendanceList.get(position).getGroups().size() == 1) {
            holder.tvGroupCount.setText(groupAttendanceList.get(position).getGroups().size() + " " + App.getContext().getResources().getString(R.string.group));
        } else {
            holder.tvGroupCount.setText(groupAttendanceList.get(position).getGroups().size() + " " + App.getContext().getResources().getString(R.string.groups));
        }
        if (AppUtils.stringNotEmpty(groupAttendanceList.get(position).getRollNo())) {
            holder.tvRollNumber.setText(groupAttendanceList.get(position).getRollNo());
        } else {
            holder.tvRollNumber.setText(App.getContext().getResources().getString(R.string.not_available));
        }
        if (AppUtils.stringNotEmpty(groupAttendanceList.get(position).getPhoto())) {
            // As in the expandable adapter, values containing "cloudinary" or "institution" load
            // as full URLs and any other value is appended to WebServiceURLS.profilePic.
            if (groupAttendanceList.get(position).getPhoto().contains("cloudinary") ||
                    groupAttendanceList.get(position).getPhoto().contains("institution")) {
                Picasso.get()
                        .load(groupAttendanceList.get(position).getPhoto())
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                        .into(holder.civProfilePic);
            } else {
                Picasso.get()
                        .load(WebServiceURLS.profilePic + groupAttendanceList.get(position).getPhoto())
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                        .into(holder.civProfilePic);
            }
        } else {
            // An empty photo loads the placeholder drawable, clearing any image Picasso put in
            // this holder for a previous student.
            Picasso.get()
                    .load(R.drawable.profile_placeholder)
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                    .into(holder.civProfilePic);
        }

        // Uppercase "P", "A" and "L" select one header button; any other value, or none, clears
        // all three.
        if (groupAttendanceList.get(position).getPresentStatus() != null) {
            switch (groupAttendanceList.get(position).getPresentStatus()) {
                case "P":
                    holder.tvPresent.setSelected(true);
                    holder.tvAbsent.setSelected(false);
                    holder.tvLate.setSelected(false);
                    break;
                case "A":
                    holder.tvPresent.setSelected(false);
                    holder.tvAbsent.setSelected(true);
                    holder.tvLate.setSelected(false);
                    break;
                case "L":
                    holder.tvPresent.setSelected(false);
                    holder.tvAbsent.setSelected(false);
                    holder.tvLate.setSelected(true);
                    break;
                default:
                    holder.tvPresent.setSelected(false);
                    holder.tvAbsent.setSelected(false);
                    holder.tvLate.setSelected(false);
            }
        } else {
            holder.tvPresent.setSelected(false);
            holder.tvAbsent.setSelected(false);
            holder.tvLate.setSelected(false);
        }

        // A new period adapter is built on every bind and given this row's position. Period taps
        // therefore report (student position, period position) to the same listener. A student
        // without groups has no periods.
        holder.nsrPeriodList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The layout manager and animator are replaced on every bind, together with the period
        // adapter below.
        holder.nsrPeriodList.setItemAnimator(new DefaultItemAnimator());
        // The isEmpty check keeps get(0) from running for a student with no groups; a null groups
        // list would still throw here.
        adapter = new GroupPeriodAdapter(context,
                groupAttendanceList.get(position).getGroups().isEmpty() ? new ArrayList<GroupAttendanceResponse.Period>() : groupAttendanceList.get(position).getGroups().get(0).getPeriods(),
                listener, position);
        holder.nsrPeriodList.setAdapter(adapter);
        // The click listeners capture this bind's position, so each tap reports the index this row
        // had when it was last bound.
        holder.tvGroupCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The student's full groups list is passed as is; the dialog shows all group
                // names, not only the first group used for periods.
                showGroupList(groupAttendanceList.get(position).getGroups());
            }
        });
        holder.tvPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHeaderPresentClicked(position);
            }
        });
        holder.tvLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHeaderLateClicked(position);
            }
        });
        holder.tvAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHeaderAbsentClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupAttendanceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvStudentName, tvRollNumber, tvGroupCount;
        private CircleImageView civProfilePic;
        private NonScrollRecyclerView nsrPeriodList;
        private TextView tvPresent, tvLate, tvAbsent;
        private LinearLayout llRootView;

        public ViewHolder(View view) {
            super(view);
            tvStudentName = view.findViewById(R.id.tvStudentName);
            civProfilePic = view.findViewById(R.id.civProfilePic);
            tvRollNumber = view.findViewById(R.id.tvRollNumber);
            tvGroupCount = view.findViewById(R.id.tvGroupCount);
            nsrPeriodList = view.findViewById(R.id.nsrPeriodList);
            llRootView = view.findViewById(R.id.llRootView);
            tvPresent = view.findViewById(R.id.tvPresent);
            tvLate = view.findViewById(R.id.tvLate);
            tvAbsent = view.findViewById(R.id.tvAbsent);
            // Setting the placeholder at creation means a fresh row shows it before
            // onBindViewHolder starts any Picasso load.
            civProfilePic.setImageResource(R.drawable.profile_placeholder);
        }
    }

    /**
     * Reuses the dialog layout but hides its select-all row, fills its list with group names and
     * shows it under the diaries_selected title. The OK button's empty handler leaves the
     * AlertDialog's default dismiss as its only effect.
     */
    private void showGroupList(List<GroupAttendanceResponse.Group> groups) {
        LayoutInflater li = LayoutInflater.from(context);
        // Inflating with a null root is acceptable here because the AlertDialog supplies the
        // parent through setView.
        View promptsView = li.inflate(R.layout.dialog, null);

        ListView lvDiaryList = (ListView) promptsView
                .findViewById(R.id.listviewDiaryList);
        LinearLayout llSelectAll = (LinearLayout) promptsView
                .findViewById(R.id.llSelectAll);
        llSelectAll.setVisibility(View.GONE);

        // Each name string is written into the txtDiaryName text view of one
        // profile_show_diaries_list_item row.
        ArrayAdapter<String> groupNamesAdapter = new ArrayAdapter<>(
                context,
                R.layout.profile_show_diaries_list_item,
                R.id.txtDiaryName, getGroupNames(groups));

        lvDiaryList.setAdapter(groupNamesAdapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(App.getContext().getResources().getString(R.string.diaries_selected))
                .setView(promptsView)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        Dialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * A null or empty groups list yields an empty list, giving an empty dialog; otherwise names
     * are collected in the same order as the groups.
     */
    private List<String> getGroupNames(List<GroupAttendanceResponse.Group> groups) {
        List<String> groupNames = new ArrayList<String>();
        if (groups != null && groups.size() > 0) {
            for (int n = 0; n < groups.size(); n++) {
                groupNames.add(groups.get(n).getgName());
            }
        }
        return groupNames;
    }
}
