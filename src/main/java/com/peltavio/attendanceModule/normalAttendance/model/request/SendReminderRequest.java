/*
 * Request body for attendance reminders: a school id plus one entry per student with user id,
 * attendance percentage and period. Callers fill it through the setters and the Student
 * constructor.
 */
package com.peltavio.attendanceModule.normalAttendance.model.request;

import java.util.List;

public class SendReminderRequest {
    private int schoolId;
    private List<Student> studentDetails;

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentDetails(List<Student> studentDetails) {
        this.studentDetails = studentDetails;
    }

    /**
     * One student's reminder entry, fixed at construction because it has no setters.
     */
    public static class Student {
        private long userId;
        private double percentage;
        private String period;

        public Student(long userId, double percentage, String period) {
            this.userId = userId;
            this.percentage = percentage;
            this.period = period;
        }
    }
}
