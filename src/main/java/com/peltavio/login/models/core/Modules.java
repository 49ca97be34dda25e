/*
 * Feature switches from the login reply, one boolean per module or tab. Each is false unless the
 * reply sets it, so the default instance in LoginResponseDetails reports every module off. The
 * class only exposes getters, so no flag is changed through it after it is filled.
 */
package com.peltavio.login.models.core;

public class Modules {

    /**
     * A flag missing from the reply reads as false, so an absent module counts as disabled rather
     * than causing an error.
     */
    private boolean hasAdvanceAttendanceModule;
    private boolean hasAssignmentModule;
    private boolean hasBusTrackModule;
    private boolean hasCelebrationsModule;
    private boolean hasScholarFiles;
    private boolean hasBirthdayModule;
    private boolean hasMarksModule;
    private boolean hasPayFeeModule;
    private boolean hasSyllabusModule;
    private boolean hasPlacementModule;
    private boolean hasLibrary;
    /**
     * Underscore-style fields keep their names as they stand; their getters follow the same mixed
     * style.
     */
    private boolean has_teachingAssistant;
    private boolean has_teachingAssistant_tab;
    private boolean has_vawme_tab;
    private boolean has_competitions_tab;
    private boolean hasNormalAttendanceModule;
    private boolean hasFeedApproval;
    private boolean hasMessageApproval;
    private boolean hasTimeTable;
    private boolean has_elm;
    private boolean has_examination;
    private boolean has_group_attendance;
    private boolean has_expense;
    private boolean has_admissions;
    private boolean hasLeave;
    private boolean has_teacherManagement;
    private boolean has_online_payment;
    private boolean hasRFID;

    /**
     * Getter names are not uniform: some use isHas (isHasAssignmentModule), some plain has
     * (hasCelebrationsModule), some keep underscores (has_vawme_tab), so callers must use each
     * exact name.
     */
    public boolean isHasAdvanceAttendanceModule() {
        return hasAdvanceAttendanceModule;
    }

    public boolean isHasAssignmentModule() {
        return hasAssignmentModule;
    }

    public boolean isHasBusTrackModule() {
        return hasBusTrackModule;
    }

    public boolean hasCelebrationsModule() {
        return hasCelebrationsModule;
    }

    public boolean hasScholarFiles() {
        return hasScholarFiles;
    }

    public boolean hasBirthdayModule() {
        return hasBirthdayModule;
    }

    public boolean isHasMarksModule() {
        return hasMarksModule;
    }

    public boolean isHasPayFeeModule() {
        return hasPayFeeModule;
    }

    public boolean hasSyllabusModule() {
        return hasSyllabusModule;
    }

    public boolean isHasPlacementModule() {
        return hasPlacementModule;
    }

    public boolean isHasLibrary() {
        return hasLibrary;
    }

    /**
     * Mixes the "is" prefix with an underscore name; has_teachingAssistant_tab below is a separate
     * flag with its own getter.
     */
    public boolean isHas_teachingAssistant() {
        return has_teachingAssistant;
    }

    public boolean has_teachingAssistant_tab() {
        return has_teachingAssistant_tab;
    }

    public boolean has_vawme_tab() {
        return has_vawme_tab;
    }

    public boolean has_competitions_tab() {
        return has_competitions_tab;
    }

    public boolean isHasNormalAttendanceModule() {
        return hasNormalAttendanceModule;
    }

    public boolean isHasFeedApproval() {
        return hasFeedApproval;
    }

    public boolean isHasMessageApproval() {
        return hasMessageApproval;
    }

    public boolean hasTimeTable() {
        return hasTimeTable;
    }

    public boolean isHas_elm() {
        return has_elm;
    }

    public boolean isHas_examination() {
        return has_examination;
    }

    public boolean isHas_group_attendance() {
        return has_group_attendance;
    }

    public boolean isHas_expense() {
        return has_expense;
    }

    public boolean isHas_admissions() {
        return has_admissions;
    }

    public boolean hasLeave() {
        return hasLeave;
    }

    public boolean isHas_teacherManagement() {
        return has_teacherManagement;
    }

    /**
     * has_online_payment keeps the field's underscore name, and hasRFID below drops the "is"
     * prefix.
     */
    public boolean has_online_payment() {
        return has_online_payment;
    }

    public boolean hasRFID() {
        return hasRFID;
    }
}
