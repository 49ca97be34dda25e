/*
 * Presenter that requests the marksheet for a user, school and academic year and reports the
 * outcome to the view given at construction. The call is queued asynchronously, so fetchMarkSheet
 * returns at once. Every response or failure then ends in exactly one view callback: either
 * populateFinalMarkSheet or onFailure.
 */
package com.peltavio.marksModule.presenterImplementor;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.marksModule.models.response.wrapper.MarksResponse;
import com.peltavio.marksModule.presenters.FinalMarkSheetPresenter;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.marksModule.viewInterfaces.FinalMarkSheetView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the user's marksheets and hands them to the view, or the server's message on failure.
 */
public class FinalMarkSheetPresenterImplementer implements FinalMarkSheetPresenter {
    private FinalMarkSheetView finalMarkSheetView;

    public FinalMarkSheetPresenterImplementer(FinalMarkSheetView finalMarkSheetView) {
        this.finalMarkSheetView = finalMarkSheetView;
    }

    @Override
    public void fetchMarkSheet(long userId, long schoolId, int academicYearId) {
        // MarksRestClient.getInstance() is read on every call, so a changed base URL takes effect
        // on the next fetch.
        MarksRestClient.getInstance().getApiService().fetchMarkSheet(userId, schoolId, academicYearId).enqueue(new Callback<MarksResponse>() {
            @Override
            public void onResponse(Call<MarksResponse> call, Response<MarksResponse> response) {
                // Only an HTTP success whose body has isOk true reaches the view as data. The
                // responseObject is passed on as is, even when it is null.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    finalMarkSheetView.populateFinalMarkSheet(response.body().getResponseObject());
                } else if (response.body() != null) {
                    // Reached when a body was parsed but isOk is false. The server's message goes
                    // to the view unchanged, and it may be null.
                    finalMarkSheetView.onFailure(response.body().getMessage());
                } else {
                    // No body at all, as with an HTTP error status, falls back to the generic
                    // localized message.
                    finalMarkSheetView.onFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<MarksResponse> call, Throwable t) {
                // Network and conversion errors get the same generic message as a missing body.
                finalMarkSheetView.onFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
