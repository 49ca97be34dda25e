/*
 * Write-only request body, with setters and no getters.
 */
package com.peltavio.marksModule.models.request;

/**
 * Asks the server for the generated PDF of one combined marksheet.
 */
public class FullMarksheetInput {
    private long schoolId;
    private int academicYearId;
    /**
     * The sheet and combined test head ids are int, while the school and user ids are long.
     */
    private int sheetId;
    private long userId;
    private int combinedTestHeadId;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setSheetId(int sheetId) {
        this.sheetId = sheetId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCombinedTestHeadId(int combinedTestHeadId) {
        this.combinedTestHeadId = combinedTestHeadId;
    }
}
