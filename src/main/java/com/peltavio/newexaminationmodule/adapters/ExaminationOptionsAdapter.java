/*
 * Shows the options of one question as radio buttons and writes the pick into the answer list the
 * caller passed in. A click takes the option at the holder's position, updates every answer entry
 * whose questionId matches the option's questionId, then records selectedPosition and rebinds all
 * rows so that only that radio is checked.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionOption;

import java.util.List;

/**
 * The choices of one objective question. Picking one stores its id in the question's answer entry
 * (found by question id) and marks the question answered.
 */
public class ExaminationOptionsAdapter extends RecyclerView.Adapter<ExaminationOptionsAdapter.MyViewHolder> {
    private List<ExamQuestionOption> options;
    /**
     * Answer list owned by the caller; this adapter only changes entries in place and never adds
     * or removes any.
     */
    private List<ExamOptionsSelected> examOptionsSelected;
    private Activity activity;
    /**
     * Index of the checked row; a value outside the option range leaves no row checked.
     */
    private int selectedPosition;
    private int examinationId;

    public ExaminationOptionsAdapter(List<ExamQuestionOption> options, List<ExamOptionsSelected> examOptionsSelected, Activity activity, int selectedPosition, int examinationId) {
        this.options = options;
        this.examOptionsSelected = examOptionsSelected;
        this.activity = activity;
        this.selectedPosition = selectedPosition;
        this.examinationId = examinationId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbOption;

        public MyViewHolder(View view) {
            super(view);
            rbOption = (RadioButton) view.findViewById(R.id.rbOption);
            rbOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while a layout update is pending, and
                    // the click is ignored then.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ExamQuestionOption option = options.get(position);
                    for (ExamOptionsSelected answer : examOptionsSelected) {
                        // questionId is an int on the answer and a String on the option, so the
                        // int is turned into text; for example 42 matches "42" but not "042".
                        if (String.valueOf(answer.getQuestionId()).equals(option.getQuestionId())) {
                            // parseInt throws NumberFormatException if optionId is not a plain
                            // integer.
                            answer.setQuestionOptionId(Integer.parseInt(option.getOptionId()));
                            answer.setIsBlankSubmit("0");
                        }
                    }
                    selectedPosition = position;
                    // A full rebind is needed to uncheck the previous radio, since
                    // onBindViewHolder checks only selectedPosition.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.exam_option_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // optionBody is HTML, so it is rendered through Html.fromHtml rather than shown as raw
        // text.
        holder.rbOption.setText(Html.fromHtml(options.get(position).getOptionBody()));
        // Set on every bind so that recycled holders do not keep a stale checked state.
        holder.rbOption.setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null options list shows zero rows.
        return options == null ? 0 : options.size();
    }
}
