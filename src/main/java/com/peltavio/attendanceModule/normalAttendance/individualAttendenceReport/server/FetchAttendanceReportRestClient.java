package com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.server;

import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.PeltavioRestClient;

/**
 * The report call is declared in ApiService, so this client hands out the app's common service.
 */
public class FetchAttendanceReportRestClient {
    private static FetchAttendanceReportRestClient instance;

    public static FetchAttendanceReportRestClient getInstance() {
        if (instance == null) {
            instance = new FetchAttendanceReportRestClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return PeltavioRestClient.getInstance().getApiService();
    }
}
