/*
 * Lazily creates one process-wide client that hands out a Retrofit fee service bound to
 * WebServiceURLS.BASE_URL. The service is rebuilt whenever that address differs from the one it
 * was built with.
 */
package com.peltavio.feesModule.server;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PayFeesClient {
    private static PayFeesClient instance;
    private PayFeesService payFeesService;
    private String baseUrl;

    public static PayFeesClient getInstance() {
        if (instance == null) {
            instance = new PayFeesClient();
        }
        return instance;
    }

    public PayFeesService getPayFeesService() {
        // rebuilt when the server address setting changes
        if (payFeesService == null || !WebServiceURLS.BASE_URL.equals(baseUrl)) {
            // Remembers the address used, so the next call can detect a change.
            baseUrl = WebServiceURLS.BASE_URL;
            payFeesService = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PayFeesService.class);
        }
        return payFeesService;
    }
}
