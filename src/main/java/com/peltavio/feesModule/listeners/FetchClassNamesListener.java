/*
 * Receives fetched class names as an already unwrapped list, or an error message when the request
 * fails.
 */
package com.peltavio.feesModule.listeners;

import com.peltavio.feesModule.models.ClassName.response.core.ClassNamesResponseDetails;

import java.util.List;

public interface FetchClassNamesListener {
    void onClassNamesFetchSuccess(List<ClassNamesResponseDetails> responseList);

    void onClassNamesFetchError(String message);
}
