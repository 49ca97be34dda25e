/*
 * Fetches the class attendance report for a school, year, class, section and date range, and
 * reports the result to a NormalAttendanceListView. The request is queued asynchronously, and
 * Retrofit runs the callback later, on the main thread on Android. Every path through the callback
 * calls exactly one of the view's two methods once.
 */
package com.peltavio.attendanceModule.normalAttendanceReport.server;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendanceReport.model.response.wrapper.NormalAttendanceReportResponse;
import com.peltavio.attendanceModule.normalAttendanceReport.viewInterfaces.NormalAttendanceListView;
import com.peltavio.retrofit.PeltavioRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallNormalAttendanceListApi {

    public static void handleNormalAttendanceListRequest(int schoolId, int academicYearId, int classId, int classSectionId,
                                                         String startDate, String endDate,
                                                         final NormalAttendanceListView normalAttendanceListView) {
        PeltavioRestClient.getInstance().getApiService().fetchStudentListForNormalAttendance(schoolId, academicYearId, classId, classSectionId, startDate, endDate).enqueue(new Callback<NormalAttendanceReportResponse>() {
            @Override
            public void onResponse(Call<NormalAttendanceReportResponse> call, Response<NormalAttendanceReportResponse> response) {
                // Only a 2xx reply with a parsed body is read. Other status codes and empty bodies
                // get the generic error text.
                if (response.isSuccessful() && response.body() != null) {
                    // A 2xx reply can still carry ok set to false; in that case the server's own
                    // message is passed on.
                    if (response.body().isOk()) {
                        // The list goes to the view as parsed, so it is null when the reply lacks
                        // studentList.
                        normalAttendanceListView.onFetchNormalAttendanceListSuccess(response.body().getStudentList());
                    } else {
                        normalAttendanceListView.onFetchNormalAttendanceListFailure(response.body().getMessage());
                    }
                } else {
                    normalAttendanceListView.onFetchNormalAttendanceListFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<NormalAttendanceReportResponse> call, Throwable t) {
                // Network errors and errors in building the request or reading the reply land here
                // and get the generic text.
                normalAttendanceListView.onFetchNormalAttendanceListFailure(App.getContext().getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
