/*
 * Receives the unwrapped section list, with each entry holding its subjects, or an error message
 * on failure.
 */
package com.peltavio.feesModule.listeners;

import com.peltavio.feesModule.models.SectionName.response.core.SectionNamesResponseDetails;

import java.util.List;

public interface FetchSectionNamesListener {
    void onSectionNamesFetchSuccess(List<SectionNamesResponseDetails> responseList);

    void onSectionNamesFetchError(String message);
}
