/*
 * Payload of the marksheet reply, handed whole to FinalMarkSheetView.populateFinalMarkSheet. Only
 * the two marksheet lists have setters, so only they can be replaced after the object is built.
 * The customization, user and school parts have getters only.
 */
package com.peltavio.marksModule.models.response.intermediate;

import com.peltavio.marksModule.models.response.core.CombinedMarksheetDetail;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.core.UserDetail;

import java.util.List;

/**
 * Everything the marksheet screens show: the simple sheets, the combined (PDF) sheets, the school's
 * layout choices and the student and school headers.
 */
public class FinalMarkSheet {
    /**
     * Not initialised here, so it stays null unless the reply or setMarkSheetDetails fills it.
     * Readers should check for null before iterating.
     */
    private List<MarkSheetDetail> markSheetDetails;
    /**
     * Like markSheetDetails, this starts null when the reply omits it. Replacing it through the
     * setter does not touch the simple list.
     */
    private List<CombinedMarksheetDetail> combinedMarksheetDetailList;
    private MarksheetCustomizations marksheetCustomizations;
    private UserDetail userDetail;
    private SchoolDetails schoolDetails;

    public List<MarkSheetDetail> getMarkSheetDetails() {
        return markSheetDetails;
    }

    public void setMarkSheetDetails(List<MarkSheetDetail> markSheetDetails) {
        this.markSheetDetails = markSheetDetails;
    }

    public List<CombinedMarksheetDetail> getCombinedMarksheetDetailList() {
        return combinedMarksheetDetailList;
    }

    public void setCombinedMarksheetDetailList(List<CombinedMarksheetDetail> combinedMarksheetDetailList) {
        this.combinedMarksheetDetailList = combinedMarksheetDetailList;
    }

    public MarksheetCustomizations getMarksheetCustomizations() {
        return marksheetCustomizations;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public SchoolDetails getSchoolDetails() {
        return schoolDetails;
    }
}
