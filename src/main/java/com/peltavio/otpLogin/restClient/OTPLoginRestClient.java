/*
 * Keeps one OTPLoginApiService built by Retrofit on WebServiceURLS.BASE_URL, with 60-second
 * connect and read timeouts and Gson conversion. getInstance reuses that instance until BASE_URL
 * no longer equals the URL it was built with, then builds a fresh one. The method is synchronized,
 * so two threads can't both see a stale instance and each build a new one.
 */
package com.peltavio.otpLogin.restClient;

import com.peltavio.retrofit.WebServiceURLS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the OTP login calls, on the same server as PeltavioRestClient.
 */
public class OTPLoginRestClient {

    private static OTPLoginRestClient instance;
    /**
     * The URL captured at build time; getInstance compares it with the current setting.
     */
    private final String baseUrl;
    private final OTPLoginApiService apiService;

    private OTPLoginRestClient() {
        // BASE_URL is read only here, so a later change reaches callers only through a new
        // instance from getInstance.
        baseUrl = WebServiceURLS.BASE_URL;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(OTPLoginApiService.class);
    }

    public static synchronized OTPLoginRestClient getInstance() {
        // Rebuilt when the base URL setting has changed since the last call.
        if (instance == null || !instance.baseUrl.equals(WebServiceURLS.BASE_URL)) {
            // Callers still holding the old instance keep using the old URL.
            instance = new OTPLoginRestClient();
        }
        return instance;
    }

    public OTPLoginApiService getApiService() {
        return apiService;
    }
}
