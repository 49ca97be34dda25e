/*
 * Lazily built, process-wide holder of the Retrofit MarksApiService, with JSON converted by Gson.
 * getInstance is synchronized, so concurrent callers share one instance and it is rebuilt at most
 * once per URL change.
 */
package com.peltavio.marksModule.server;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the marks endpoints on the school's server. It is rebuilt whenever
 * WebServiceURLS.BASE_URL changes.
 */
public class MarksRestClient {
    private static MarksRestClient instance;
    private final MarksApiService apiService;
    /**
     * Kept so getInstance can compare it with the current WebServiceURLS.BASE_URL.
     */
    private final String baseUrl;

    private MarksRestClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit rejects a base URL whose path does not end in '/', so a malformed BASE_URL
        // fails here, inside getInstance.
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MarksApiService.class);
    }

    public static synchronized MarksRestClient getInstance() {
        // The URLs are compared by value, so a new but equal String in BASE_URL does not force a
        // rebuild. A changed URL builds a fresh client, while callers still holding the old
        // service keep using the old URL.
        if (instance == null || !instance.baseUrl.equals(WebServiceURLS.BASE_URL)) {
            instance = new MarksRestClient(WebServiceURLS.BASE_URL);
        }
        return instance;
    }

    public MarksApiService getApiService() {
        return apiService;
    }
}
