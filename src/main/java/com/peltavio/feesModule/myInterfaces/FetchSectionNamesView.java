/*
 * Screen contract for section names: progress controls, plus the unwrapped section list with its
 * subjects, or an error message.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.SectionName.response.core.SectionNamesResponseDetails;

import java.util.List;

public interface FetchSectionNamesView {
    void showProgress();

    void hideProgress();

    void onFetchSectionNamesSuccess(List<SectionNamesResponseDetails> sectionNames);

    void onFetchSectionNamesError(String message);
}
