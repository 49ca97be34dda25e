/*
 * Keeps one Retrofit-backed client and hands out its ExaminationApiService. On every call,
 * getInstance compares the stored base URL with WebServiceURLS.BASE_URL and builds a new client
 * when they differ.
 */
package com.peltavio.newexaminationmodule.restClient;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the examination endpoints on the school's server. It is rebuilt whenever
 * WebServiceURLS.BASE_URL changes.
 */
public class ExaminationRestClient {
    private static ExaminationRestClient instance;
    private final ExaminationApiService apiService;
    private final String baseUrl;

    private ExaminationRestClient(String baseUrl) {
        this.baseUrl = baseUrl;
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ExaminationApiService.class);
    }

    /**
     * synchronized so that two concurrent callers cannot both build a client.
     */
    public static synchronized ExaminationRestClient getInstance() {
        // For example, after BASE_URL switches to another server, the next call returns a new
        // client, while ApiService references taken earlier still point to the old URL.
        if (instance == null || !instance.baseUrl.equals(WebServiceURLS.BASE_URL)) {
            instance = new ExaminationRestClient(WebServiceURLS.BASE_URL);
        }
        return instance;
    }

    /**
     * Fetching this through getInstance each time, instead of keeping it, makes a base URL change
     * take effect.
     */
    public ExaminationApiService getApiService() {
        return apiService;
    }
}
