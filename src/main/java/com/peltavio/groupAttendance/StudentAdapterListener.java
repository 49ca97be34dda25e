package com.peltavio.groupAttendance;

/**
 * Taps of the take-group-attendance rows: header taps give the student position, period taps the
 * student and period positions.
 */
public interface StudentAdapterListener {
    void onChildPresentClick(int studentPosition, int periodPosition);

    void onChildLateClick(int studentPosition, int periodPosition);

    void onChildAbsentClick(int studentPosition, int periodPosition);

    void onHeaderPresentClicked(int studentPosition);

    void onHeaderLateClicked(int studentPosition);

    void onHeaderAbsentClicked(int studentPosition);
}
