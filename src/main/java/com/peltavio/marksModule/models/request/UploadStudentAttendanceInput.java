/*
 * Upload body for attendance, with public fields set directly and one StudentAttendanceDetail per
 * student.
 */
package com.peltavio.marksModule.models.request;

import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;

import java.util.List;

public class UploadStudentAttendanceInput {
    public long userId;
    public int academicYearId;
    public long testHeadId;
    public long schoolId;
    public List<StudentAttendanceDetail> attendanceDetails;
}
