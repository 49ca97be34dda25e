// Stand-in for borax12 MaterialDateRangePicker (com.borax12.materialdaterangepicker): a dialog to pick a start and an end date.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Both dates are chosen on two platform DatePicker widgets stacked in a scrolling AlertDialog,
 * rather than on the library's own calendar pages with start and end tabs.
 */
@SuppressWarnings("deprecation")
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener callBack;
    private int year, month, day;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /** Whether the days between start and end are highlighted; the stand-in's pickers show each date on its own. */
    public void setAutoHighlight(boolean autoHighlight) {
    }

    /** Two pickers, tagged "start" and "end", both opened at the given date; OK reports both dates. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker start = picker(box, "From", "start");
        final DatePicker end = picker(box, "To", "end");
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(box);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onDateSet(DatePickerDialog.this, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                    end.getYear(), end.getMonth(), end.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private DatePicker picker(LinearLayout box, String label, String tag) {
        TextView title = new TextView(getActivity());
        title.setText(label);
        title.setPadding(24, 16, 24, 0);
        DatePicker picker = new DatePicker(getActivity());
        picker.setTag(tag);
        picker.updateDate(year, month, day);
        box.addView(title);
        box.addView(picker);
        return picker;
    }
}
