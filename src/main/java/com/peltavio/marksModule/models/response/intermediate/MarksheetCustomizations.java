/*
 * Display switches for a marksheet screen plus a disclaimer text. Only customDisclaimer is
 * annotated, under the JSON key textToShow; the seven boolean flags have no annotations and read
 * false until set.
 */
package com.peltavio.marksModule.models.response.intermediate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarksheetCustomizations implements Serializable {

    @Expose
    @SerializedName("textToShow")
    private String customDisclaimer;

    /**
     * The first four flags have getters but no setters, so nothing in this class can turn them on.
     */
    private boolean showRollNo;

    private boolean showPercentage;

    private boolean showTotalRow;

    private boolean showShareButton;

    private boolean showStatementOfMarks;

    private boolean showAttendanceColumn;

    /**
     * Inverted flag: true hides the total column, so the false default keeps it shown.
     */
    private boolean doNotShowTotalColumn;

    public String getCustomDisclaimer() {
        return customDisclaimer;
    }

    public boolean isShowRollNo() {
        return showRollNo;
    }

    public boolean isShowPercentage() {
        return showPercentage;
    }

    public boolean isShowTotalRow() {
        return showTotalRow;
    }

    public boolean isShowShareButton() {
        return showShareButton;
    }

    public boolean showStatementOfMarks() {
        return showStatementOfMarks;
    }

    public void setShowStatementOfMarks(boolean showStatementOfMarks) {
        this.showStatementOfMarks = showStatementOfMarks;
    }

    public boolean showAttendanceColumn() {
        return showAttendanceColumn;
    }

    public void setShowAttendanceColumn(boolean showAttendanceColumn) {
        this.showAttendanceColumn = showAttendanceColumn;
    }

    public boolean doNotShowTotalColumn() {
        return doNotShowTotalColumn;
    }

    public void setDoNotShowTotalColumn(boolean doNotShowTotalColumn) {
        this.doNotShowTotalColumn = doNotShowTotalColumn;
    }
}
