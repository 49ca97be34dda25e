/*
 * Binds an array of StudentActivityGradeDetail to the shared entry row, using only the first value
 * field for the grade. Edits to that field are written back into the same array element through
 * setFirstValue. setSecondValue is left as the base no-op and the second field is hidden, so
 * nothing else is stored.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.view.View;

import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;

/**
 * One row per student with the activity's grade.
 */
public class StudentActivityGradesAdapter extends StudentEntryAdapter {
    private StudentActivityGradeDetail[] studentActivityGradeDetails;

    /**
     * Lets the screen supply a listener for image taps; it adds no methods of its own.
     */
    public interface RecyclerViewStudentActivityGradesAdapterListener extends StudentImageListener {
    }

    public StudentActivityGradesAdapter(StudentActivityGradeDetail[] studentActivityGradeDetails, Context context, RecyclerViewStudentActivityGradesAdapterListener listener) {
        super(context, listener);
        this.studentActivityGradeDetails = studentActivityGradeDetails;
    }

    @Override
    void setFirstValue(int position, String value) {
        // Writes into the caller's array, so the screen sees the edit without any copying.
        studentActivityGradeDetails[position].setScore(value);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StudentActivityGradeDetail studentActivityGradeDetail = studentActivityGradeDetails[position];
        holder.txtStudentName.setText(studentActivityGradeDetail.getStudentName());
        holder.txtRollNo.setText(studentActivityGradeDetail.getRollNo());
        // The separator and the second field are hidden because a grade is a single value.
        holder.txtSeparator.setVisibility(View.GONE);
        holder.etFirstValue.setText(studentActivityGradeDetail.getScore());
        holder.etSecondValue.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return studentActivityGradeDetails.length;
    }
}
