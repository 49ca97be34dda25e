/*
 * Sends the attendance-report request through the Retrofit service and reports the outcome to a
 * FetchAttendanceReportView. The call runs asynchronously, and each outcome ends in exactly one of
 * the view's two callbacks.
 */
package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.server;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.model.response.wrapper.IndividualAttendanceResponse;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.viewInterfaces.FetchAttendanceReportView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallFetchAttendanceReportApi {

    public static void handleFetchAttendanceRequest(int studentId,
                                                    int schoolId,
                                                    long classId,
                                                    long classSectionId,
                                                    String startDate,
                                                    String endDate,
                                                    final FetchAttendanceReportView fetchAttendanceReportView) {
        // classId and classSectionId are accepted as long, so the int values the activity passes
        // are widened automatically.
        Call<IndividualAttendanceResponse> call = FetchAttendanceReportRestClient.getInstance().getApiService().fetchAttendanceReport(studentId, schoolId, classId, classSectionId, startDate, endDate);
        // enqueue returns at once. The callback runs later, and on Android Retrofit delivers it on
        // the main thread, so the view can update its UI directly.
        call.enqueue(new Callback<IndividualAttendanceResponse>() {
            @Override
            public void onResponse(Call<IndividualAttendanceResponse> call, Response<IndividualAttendanceResponse> response) {
                if (response.isSuccessful()) {
                    IndividualAttendanceResponse mResponse = response.body();
                    // An HTTP success can still carry an application-level failure. In that case
                    // the server's own message is passed on instead of the generic one.
                    if (mResponse.isOk()) {
                        fetchAttendanceReportView.onFetchAttendanceReportSuccess(mResponse.getIndividualAttendance());
                    } else {
                        fetchAttendanceReportView.onFetchAttendanceReportFailure(mResponse.getMessage());
                    }
                } else {
                    // For a non-2xx HTTP status, the response body is not read and the generic
                    // error string is reported.
                    fetchAttendanceReportView.onFetchAttendanceReportFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<IndividualAttendanceResponse> call, Throwable t) {
                // Network errors and exceptions during the call give the same generic message as
                // an HTTP error, so the view cannot tell these two cases apart.
                fetchAttendanceReportView.onFetchAttendanceReportFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
