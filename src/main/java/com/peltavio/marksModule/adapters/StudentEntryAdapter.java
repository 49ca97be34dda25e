/*
 * Holds the RecyclerView plumbing common to the student entry lists: it inflates one row layout
 * and forwards image taps to a listener. It also attaches a text watcher to each of the two entry
 * fields, once per view holder. Subclasses supply the data array, the binding and setFirstValue,
 * and may override setSecondValue. The watchers call these with the holder's current position, so
 * edits are stored in whatever array the subclass holds.
 */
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

/**
 * The row shared by the marks, attendance and activity-grade entry lists: a student with one or two
 * values; edits are written straight into the array the screen uploads, through setFirstValue and
 * setSecondValue.
 */
public abstract class StudentEntryAdapter extends RecyclerView.Adapter<StudentEntryAdapter.MyViewHolder> {
    private Context context;
    /**
     * Receives the image taps from every row.
     */
    private StudentImageListener listener;

    public interface StudentImageListener {
        void onImageClicked(int position);
    }

    StudentEntryAdapter(Context context, StudentImageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Called on every change of the first field with the row position and the trimmed text;
     * subclasses store the value in their model.
     */
    abstract void setFirstValue(int position, String value);

    /**
     * A no-op by default, so adapters that use only one value drop edits from the second field.
     */
    void setSecondValue(int position, String value) {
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
            // Watchers are added once per holder, not per bind, and look up the position when the
            // text changes. A recycled holder therefore writes to the row it currently shows.
            // Setting the text in onBindViewHolder also fires them, which writes the bound value
            // back trimmed.
            etFirstValue.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // NO_POSITION means the holder is not tied to a row, so the edit is not
                    // stored. Example: typing " 45 " into row 2 calls setFirstValue(2, "45").
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        setFirstValue(getAdapterPosition(), s.toString().trim());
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
                        setSecondValue(getAdapterPosition(), s.toString().trim());
                    }
                }
            });
            imgStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the holder's current position to the screen's listener.
                    listener.onImageClicked(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every subclass uses this one layout and a single view type.
        View itemView = LayoutInflater.from(context).inflate(R.layout.marksheet_student_entry_item, parent, false);
        return new MyViewHolder(itemView);
    }
}
