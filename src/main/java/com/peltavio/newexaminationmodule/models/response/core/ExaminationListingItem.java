package com.peltavio.newexaminationmodule.models.response.core;

import com.peltavio.newexaminationmodule.utils.ExaminationSettingsObject;

/**
 * One examination the user can take. timeAllocated is "HH:MM:SS" ("" or "00:00:00" = untimed);
 * timeSpent is only kept in the local database while the exam is in progress.
 */
public class ExaminationListingItem {
    private String examId;
    private String examName;
    private String subjectName;
    private String timeAllocated;
    private String userString;
    private ExaminationSettingsObject examinationSettings;
    private long timeSpent;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTimeAllocated() {
        return timeAllocated;
    }

    public String getUserString() {
        return userString;
    }

    public ExaminationSettingsObject getExaminationSettings() {
        return examinationSettings;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }
}
