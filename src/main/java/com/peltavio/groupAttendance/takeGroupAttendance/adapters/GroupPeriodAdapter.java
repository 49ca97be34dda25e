/*
 * Shows one row per period, each with a period name and three buttons whose selected state mirrors
 * that period's attendance code. Nothing is changed here when a button is tapped. Each tap goes to
 * the StudentAdapterListener with the student index fixed at construction and the index of the
 * tapped period. The adapter reads the list it was given on every count and bind, so edits to that
 * list appear only once the RecyclerView rebinds.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.groupAttendance.StudentAdapterListener;
import com.peltavio.groupAttendance.takeGroupAttendance.models.GroupAttendanceResponse;
import com.peltavio.utils.AppUtils;

import java.util.List;

/**
 * Lists the periods of one student's first group inside that student's row.
 */
public class GroupPeriodAdapter extends RecyclerView.Adapter<GroupPeriodAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. An empty list gives zero rows, which is what a student with
     * no groups receives from the student adapter.
     */
    private List<GroupAttendanceResponse.Period> periodList;
    private StudentAdapterListener listener;
    private Context context;
    private int studentPosition;

    public GroupPeriodAdapter(Context context, List<GroupAttendanceResponse.Period> periodList, StudentAdapterListener listener, int studentPosition) {
        this.context = context;
        this.periodList = periodList;
        this.listener = listener;
        // This is the student's row index, fixed for the adapter's life. Every tap reports it
        // together with the period position.
        this.studentPosition = studentPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_attendance_single_child_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // When AppUtils.stringNotEmpty rejects the name, the row shows the not_available string
        // instead of blank text.
        if (AppUtils.stringNotEmpty(periodList.get(position).getpName())) {
            holder.tvPeriodName.setText(periodList.get(position).getpName());
        } else {
            holder.tvPeriodName.setText(App.getContext().getResources().getString(R.string.not_available));
        }

        // Uppercase "P", "A" and "L" each select one button; "U" and anything else clear all
        // three. All three states are set every time because holders are recycled. A null
        // attendance throws NullPointerException.
        switch (periodList.get(position).getAttendance()) {
            // The codes are uppercase here, whereas the expandable adapter matches lowercase
            // codes. For example, "P" selects only tvPresent, while a lowercase "p" falls to the
            // default branch and clears all three buttons.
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
            case "U":
                holder.tvPresent.setSelected(false);
                holder.tvAbsent.setSelected(false);
                holder.tvLate.setSelected(false);
                break;
            default:
                holder.tvPresent.setSelected(false);
                holder.tvAbsent.setSelected(false);
                holder.tvLate.setSelected(false);
        }

        // Listeners are replaced on every bind, so the captured position matches the period now
        // shown.
        holder.tvPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping Present on period 1 in student row 3 calls
                // onChildPresentClick(3, 1).
                listener.onChildPresentClick(studentPosition, position);
            }
        });
        holder.tvLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildLateClick(studentPosition, position);
            }
        });
        holder.tvAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildAbsentClick(studentPosition, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return periodList.size();
    }

    /**
     * Caches the four views once per inflated row, so rebinding a recycled row needs no further
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPeriodName;
        private TextView tvPresent, tvLate, tvAbsent;

        /**
         * The child layout must contain all four ids, because onBindViewHolder calls methods on
         * each of these views.
         */
        public ViewHolder(View view) {
            super(view);
            tvPeriodName = view.findViewById(R.id.tvPeriodName);
            tvPresent = view.findViewById(R.id.tvPresent);
            tvLate = view.findViewById(R.id.tvLate);
            tvAbsent = view.findViewById(R.id.tvAbsent);
        }
    }
}
