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
import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;

/**
 * One row per student with the activity's grade; edits are written straight into the
 * array the screen uploads.
 */
public class StudentActivityGradesAdapter extends RecyclerView.Adapter<StudentActivityGradesAdapter.MyViewHolder> {
    private StudentActivityGradeDetail[] studentActivityGradeDetails;
    private Context context;
    private RecyclerViewStudentActivityGradesAdapterListener listener;

    public interface RecyclerViewStudentActivityGradesAdapterListener {
        void onImageClicked(int position);
    }

    public StudentActivityGradesAdapter(StudentActivityGradeDetail[] studentActivityGradeDetails, Context context, RecyclerViewStudentActivityGradesAdapterListener listener) {
        this.studentActivityGradeDetails = studentActivityGradeDetails;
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
                        studentActivityGradeDetails[getAdapterPosition()].setScore(s.toString().trim());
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
        StudentActivityGradeDetail studentActivityGradeDetail = studentActivityGradeDetails[position];
        holder.txtStudentName.setText(studentActivityGradeDetail.getStudentName());
        holder.txtRollNo.setText(studentActivityGradeDetail.getRollNo());
        holder.txtSeparator.setVisibility(View.GONE);
        holder.etFirstValue.setText(studentActivityGradeDetail.getScore());
        holder.etSecondValue.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return studentActivityGradeDetails.length;
    }
}
