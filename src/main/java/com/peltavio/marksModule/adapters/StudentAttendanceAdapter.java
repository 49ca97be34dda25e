package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;

/**
 * One row per student with present days and working days; edits are written straight into the
 * array the screen uploads.
 */
public class StudentAttendanceAdapter extends RecyclerView.Adapter<StudentAttendanceAdapter.MyViewHolder> {
    private StudentAttendanceDetail[] studentAttendanceDetails;
    private Context context;
    private RecyclerViewStudentAttendanceAdapterListener listener;

    public interface RecyclerViewStudentAttendanceAdapterListener {
        void onImageClicked(int position);
    }

    public StudentAttendanceAdapter(StudentAttendanceDetail[] studentAttendanceDetails, Context context, RecyclerViewStudentAttendanceAdapterListener listener) {
        this.studentAttendanceDetails = studentAttendanceDetails;
        this.context = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgStudent;
        TextView txtStudentName, txtRollNo, txtSeparator;
        EditText etFirstValue, etSecondValue;

        public MyViewHolder(View view) {
            super(view);
            imgStudent = (ImageView) view.findViewById(R.id.imgStudent);
            txtStudentName = (TextView) view.findViewById(R.id.txtStudentName);
            txtRollNo = (TextView) view.findViewById(R.id.txtRollNo);
            txtSeparator = (TextView) view.findViewById(R.id.txtSeparator);
            etFirstValue = (EditText) view.findViewById(R.id.etFirstValue);
            etSecondValue = (EditText) view.findViewById(R.id.etSecondValue);
            etFirstValue.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        studentAttendanceDetails[getAdapterPosition()].setPresentDays(s.toString().trim());
                    }
                }
            });
            etSecondValue.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        studentAttendanceDetails[getAdapterPosition()].setWorkingDays(s.toString().trim());
                    }
                }
            });
            imgStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClicked(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.marksheet_student_entry_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StudentAttendanceDetail studentAttendanceDetail = studentAttendanceDetails[position];
        holder.txtStudentName.setText(studentAttendanceDetail.getStudentName());
        holder.txtRollNo.setText(studentAttendanceDetail.getRollNo());
        holder.txtSeparator.setText("-");
        holder.etFirstValue.setText(studentAttendanceDetail.getPresentDays());
        holder.etSecondValue.setText(studentAttendanceDetail.getWorkingDays());
    }

    @Override
    public int getItemCount() {
        return studentAttendanceDetails.length;
    }
}
