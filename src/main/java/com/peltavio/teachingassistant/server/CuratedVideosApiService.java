/*
 * Declares the form-encoded curated videos call and a factory that builds a Retrofit client just
 * for it.
 */
package com.peltavio.teachingassistant.server;

import com.peltavio.teachingassistant.models.response.wrapper.CuratedVideoResponse;

import com.peltavio.retrofit.WebServiceURLS;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CuratedVideosApiService {

    // The teaching assistant's curated videos for the user's school.
    @FormUrlEncoded
    @POST("TeachingAssistant/fetchCuratedVideos")
    Call<CuratedVideoResponse> fetchCuratedVideos(@Field("schoolId") String schoolId,
                                                  @Field("userId") String userId,
                                                  @Field("userTypeId") String userTypeId);

    class Factory {
        /**
         * Each call builds a new Retrofit with the current BASE_URL, so it follows setBaseUrl; it
         * uses Retrofit's default client with no interceptor, so the authToken header that
         * PeltavioRestClient adds is not sent here.
         */
        public static CuratedVideosApiService create() {
            return new Retrofit.Builder()
                    .baseUrl(WebServiceURLS.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(CuratedVideosApiService.class);
        }
    }
}
