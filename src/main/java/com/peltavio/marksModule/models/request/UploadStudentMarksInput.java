/*
 * Upload body filled by StudentMarksDetailActivity.uploadMarks, in which each marksDetails entry
 * carries only a student id and marks.
 */
package com.peltavio.marksModule.models.request;

import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

import java.util.List;

public class UploadStudentMarksInput {
    public long userId;
    public int academicYearId;
    public long testHeadId;
    public long classSectionSubjectId;
    public long schoolId;
    public List<StudentMarksDetail> marksDetails;
}
