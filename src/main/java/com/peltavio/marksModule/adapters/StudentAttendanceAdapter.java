/*
 * Binds an array of StudentAttendanceDetail to the shared entry row and uses both value fields.
 * Present days go in the first field and working days in the second, with a "-" separator between
 * them. Edits to each field land in the matching setter of the same array element.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;

import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;

/**
 * One row per student with present days and working days.
 */
public class StudentAttendanceAdapter extends StudentEntryAdapter {
    private StudentAttendanceDetail[] studentAttendanceDetails;

    public interface RecyclerViewStudentAttendanceAdapterListener extends StudentImageListener {
    }

    public StudentAttendanceAdapter(StudentAttendanceDetail[] studentAttendanceDetails, Context context, RecyclerViewStudentAttendanceAdapterListener listener) {
        super(context, listener);
        this.studentAttendanceDetails = studentAttendanceDetails;
    }

    @Override
    void setFirstValue(int position, String value) {
        // Called by the first field's watcher with the text already trimmed.
        studentAttendanceDetails[position].setPresentDays(value);
    }

    @Override
    void setSecondValue(int position, String value) {
        studentAttendanceDetails[position].setWorkingDays(value);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StudentAttendanceDetail studentAttendanceDetail = studentAttendanceDetails[position];
        holder.txtStudentName.setText(studentAttendanceDetail.getStudentName());
        holder.txtRollNo.setText(studentAttendanceDetail.getRollNo());
        // Example: a row showing 18 - 20 stores "18" as present days and "20" as working days,
        // kept as the typed strings.
        holder.txtSeparator.setText("-");
        holder.etFirstValue.setText(studentAttendanceDetail.getPresentDays());
        holder.etSecondValue.setText(studentAttendanceDetail.getWorkingDays());
    }

    @Override
    public int getItemCount() {
        return studentAttendanceDetails.length;
    }
}
