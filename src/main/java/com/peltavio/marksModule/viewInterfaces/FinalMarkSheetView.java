/*
 * Callbacks the marksheet presenter uses: one for the loaded sheet, one for an error text.
 */
package com.peltavio.marksModule.viewInterfaces;

import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;

public interface FinalMarkSheetView {
    void populateFinalMarkSheet(FinalMarkSheet response);

    void onFailure(String errormessage);
}
