/*
 * Upload body for activity grades, with public fields set directly and one
 * StudentActivityGradeDetail per student in scoreDetails.
 */
package com.peltavio.marksModule.models.request;

import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;

import java.util.List;

public class UploadStudentActivityGradeInput {
    public long userId;
    public int academicYearId;
    public long activityId;
    public long testHeadId;
    public long schoolId;
    public List<StudentActivityGradeDetail> scoreDetails;
}
