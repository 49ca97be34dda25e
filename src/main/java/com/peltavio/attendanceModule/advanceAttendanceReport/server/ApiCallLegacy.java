package com.peltavio.attendanceModule.advanceAttendanceReport.server;

import com.google.gson.Gson;
import com.peltavio.attendanceModule.advanceAttendanceReport.model.response.core.AdvanceAttendanceReport;
import com.peltavio.retrofit.WebServiceURLS;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls of the advanced attendance ("abin") service, which takes its request as JSON in
 * the form field "json", like ApiService's other abin calls. Call off the main thread.
 */
public class ApiCallLegacy {
    private static final OkHttpClient client = new OkHttpClient();

    public static String getClassAttedanceReport(AdvanceAttendanceReport request) throws IOException {
        FormBody body = new FormBody.Builder().add("json", new Gson().toJson(request)).build();
        Request httpRequest = new Request.Builder().url(WebServiceURLS.BASE_URL.replaceAll("/+$", "") + "/abin/getClassAttendanceReport").post(body).build();
        Response response = client.newCall(httpRequest).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
