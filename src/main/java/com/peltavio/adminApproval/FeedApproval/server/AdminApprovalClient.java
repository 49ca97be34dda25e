/*
 * Holds one lazily created client whose Retrofit service is rebuilt whenever
 * WebServiceURLS.BASE_URL no longer equals the URL it was built with. A changed server setting
 * therefore takes effect on the next getApiService call.
 */
package com.peltavio.adminApproval.FeedApproval.server;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the feed approval calls, rebuilt when the base URL setting changes.
 */
public class AdminApprovalClient {
    private static AdminApprovalClient instance;
    private AdminApprovalService service;
    private String baseUrl;

    public static AdminApprovalClient getInstance() {
        if (instance == null) {
            instance = new AdminApprovalClient();
        }
        return instance;
    }

    public AdminApprovalService getApiService() {
        // Retrofit requires the base URL to end with "/", or building throws
        // IllegalArgumentException.
        if (service == null || !WebServiceURLS.BASE_URL.equals(baseUrl)) {
            baseUrl = WebServiceURLS.BASE_URL;
            service = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(AdminApprovalService.class);
        }
        return service;
    }
}
