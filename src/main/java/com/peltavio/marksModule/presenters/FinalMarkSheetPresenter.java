/*
 * Contract for starting the marksheet fetch for one user, school and academic year.
 */
package com.peltavio.marksModule.presenters;

public interface FinalMarkSheetPresenter {
    void fetchMarkSheet(long userId, long schoolId, int academicYearId);
}
