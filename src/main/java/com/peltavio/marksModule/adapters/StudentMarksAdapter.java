/*
 * Binds an array of StudentMarksDetail to the shared entry row, with marks obtained in the first
 * field and the full marks shown beside it. Only the first field is used. Its edits reach
 * setMarksObtained on the same array element the screen later uploads.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.view.View;

import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

/**
 * One row per student with the marks obtained out of the subject's full marks.
 */
public class StudentMarksAdapter extends StudentEntryAdapter {
    private StudentMarksDetail[] studentMarksDetails;

    public interface RecyclerViewStudentMarksAdapterListener extends StudentImageListener {
    }

    public StudentMarksAdapter(StudentMarksDetail[] studentMarksDetails, Context context, RecyclerViewStudentMarksAdapterListener listener) {
        super(context, listener);
        this.studentMarksDetails = studentMarksDetails;
    }

    @Override
    void setFirstValue(int position, String value) {
        studentMarksDetails[position].setMarksObtained(value);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StudentMarksDetail studentMarksDetail = studentMarksDetails[position];
        holder.txtStudentName.setText(studentMarksDetail.getStudentName());
        holder.txtRollNo.setText(studentMarksDetail.getRollNo());
        // The separator carries the full marks, e.g. "/ 100" for full marks 100, so the row reads
        // as marks out of the total.
        holder.txtSeparator.setText("/ " + studentMarksDetail.getFullMarks());
        holder.etFirstValue.setText(studentMarksDetail.getMarksObtained());
        holder.etSecondValue.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return studentMarksDetails.length;
    }
}
