/*
 * Gives the subject-wise report the same rows and listener as the class report. It does this by
 * typing NormalAttendanceReportAdapter to AdvanceAttendanceReport, which implements its Row
 * interface.
 */
package com.peltavio.attendanceModule.advanceAttendanceReport.adapters;

import android.app.Activity;

import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendanceReport.adapters.NormalAttendanceReportAdapter;

import java.util.List;

/**
 * Rows of the subject report: the class report's rows, over AdvanceAttendanceReport.
 */
public class AdvanceAttendanceReportAdapter extends NormalAttendanceReportAdapter<AdvanceAttendanceReport> {

    /**
     * Passes everything unchanged to the generic adapter.
     */
    public AdvanceAttendanceReportAdapter(Activity activity, List<AdvanceAttendanceReport> reportList, NormalAttendanceReportAdapterListener listener) {
        super(activity, reportList, listener);
    }
}
