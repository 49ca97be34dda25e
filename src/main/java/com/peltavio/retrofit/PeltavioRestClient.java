/*
 * Builds one shared Retrofit ApiService over an OkHttp client whose interceptor rewrites each
 * outgoing request. getInstance compares the cached client's base URL with WebServiceURLS.BASE_URL
 * on every call. Callers who need to follow a URL change must therefore fetch the service through
 * getInstance rather than keep an older ApiService.
 */
package com.peltavio.retrofit;

import com.peltavio.utils.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the school's server. It is rebuilt whenever WebServiceURLS.BASE_URL
 * changes; the session's authToken goes with every request.
 */
public class PeltavioRestClient {

    private static PeltavioRestClient instance;
    private final ApiService apiService;
    private final String baseUrl;

    private PeltavioRestClient(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // The token is read per request, not when the client is built, so a new login
                // takes effect without a rebuild; with no preferences loaded yet it falls back to
                // an empty string.
                String token = AppUtils.sharedpreferences == null ? "" : AppUtils.sharedpreferences.getString("authToken", "");
                // An empty or missing token adds no header at all, not an empty one.
                if (AppUtils.stringNotEmpty(token)) {
                    request.header("authToken", token);
                }
                return chain.proceed(request.build());
            }
        }).build();
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized PeltavioRestClient getInstance() {
        if (instance == null || !instance.baseUrl.equals(WebServiceURLS.BASE_URL)) {
            instance = new PeltavioRestClient(WebServiceURLS.BASE_URL);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
