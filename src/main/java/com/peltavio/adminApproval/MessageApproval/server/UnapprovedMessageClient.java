/*
 * Holds one lazily created client whose Retrofit service is rebuilt whenever
 * WebServiceURLS.BASE_URL no longer equals the URL it was built with. A changed server setting
 * therefore takes effect on the next getUnApprovedMessageService call.
 */
package com.peltavio.adminApproval.MessageApproval.server;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the message approval calls, rebuilt when the base URL setting changes.
 */
public class UnapprovedMessageClient {
    private static UnapprovedMessageClient instance;
    private UnapprovedMessageService service;
    private String baseUrl;

    public static UnapprovedMessageClient getInstance() {
        if (instance == null) {
            instance = new UnapprovedMessageClient();
        }
        return instance;
    }

    public UnapprovedMessageService getUnApprovedMessageService() {
        // Retrofit requires the base URL to end with "/", or building throws
        // IllegalArgumentException.
        if (service == null || !WebServiceURLS.BASE_URL.equals(baseUrl)) {
            baseUrl = WebServiceURLS.BASE_URL;
            service = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(UnapprovedMessageService.class);
        }
        return service;
    }
}
