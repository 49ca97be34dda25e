/*
 * Binds each SubjectDetail to a row of subject name and detail, showing the free period label
 * instead when no subject is set.
 */
package com.peltavio.timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;

import java.util.List;

/**
 * One day's subjects, one row per period; an entry without a subject shows as a free period.
 */
public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.MyViewHolder> {
    private Context context;
    private List<TimeTableWeekDeatail.SubjectDetail> subjectList;

    public SubjectsAdapter(Context context, List<TimeTableWeekDeatail.SubjectDetail> subjectList) {
        this.context = context;
        this.subjectList = subjectList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.timetable_subject_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeTableWeekDeatail.SubjectDetail subject = subjectList.get(position);
        // When stringNotEmpty rejects the name, the row takes the free-period branch below.
        if (AppUtils.stringNotEmpty(subject.getSubjectName())) {
            holder.tvSubjectName.setText(subject.getSubjectName());
            holder.tvSubjectDetail.setText(subject.getDetail());
        } else {
            // The label comes from the application context's resources, not the adapter's context.
            holder.tvSubjectName.setText(App.getContext().getResources().getString(R.string.free_period));
            // Detail is cleared explicitly because holders are recycled; without this, a free
            // period could keep the text of a row bound earlier.
            holder.tvSubjectDetail.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never reached without data.
        return subjectList == null ? 0 : subjectList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectName, tvSubjectDetail;

        MyViewHolder(View view) {
            super(view);
            tvSubjectName = (TextView) view.findViewById(R.id.tvSubjectName);
            tvSubjectDetail = (TextView) view.findViewById(R.id.tvSubjectDetail);
        }
    }
}
