/*
 * Screen contract for class names: progress show and hide, plus the unwrapped class list or error
 * text from the request.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.ClassName.response.core.ClassNamesResponseDetails;

import java.util.List;

public interface FetchClassNamesView {
    void showProgress();

    void hideProgress();

    void onFetchClassNamesSuccess(List<ClassNamesResponseDetails> classNames);

    void onFetchClassNamesError(String message);
}
