/*
 * Request fields sent by Gson: school, academic year and class-section ids, all ints.
 */
package com.peltavio.attendanceModule.advanceAttendance.models.Period;

public class PeriodRequest {
    private int schoolId;
    private int academicYearId;
    private int classSectionId;
}
