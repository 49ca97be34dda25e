/*
 * Keeps one client whose Retrofit service is built lazily from WebServiceURLS.BASE_URL. Each
 * getApiService call compares the current base URL with the one the service was built for, and
 * rebuilds it when they differ.
 */
package com.peltavio.admissionEnquiry.restClient;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdmissionEnquiryRestClient {
    private static AdmissionEnquiryRestClient instance;
    private AdmissionEnquiryService apiService;
    private String baseUrl;

    /**
     * The first call creates the instance; later calls return that same instance.
     */
    public static AdmissionEnquiryRestClient getInstance() {
        if (instance == null) {
            instance = new AdmissionEnquiryRestClient();
        }
        return instance;
    }

    public AdmissionEnquiryService getApiService() {
        // rebuilt when the server address setting changes
        if (apiService == null || !WebServiceURLS.BASE_URL.equals(baseUrl)) {
            baseUrl = WebServiceURLS.BASE_URL;
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(AdmissionEnquiryService.class);
        }
        return apiService;
    }
}
