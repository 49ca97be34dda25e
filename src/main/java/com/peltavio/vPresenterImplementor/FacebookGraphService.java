/*
 * Retrofit definition of the two server calls that return album and photo lists shaped like the
 * Graph API.
 */
package com.peltavio.vPresenterImplementor;

import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.vModel.FBAlbumListResponse;
import com.peltavio.vModel.FBAlbumsResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The school page's albums and photos, Graph-API shaped (data[], paging.cursors.after).
 */
public interface FacebookGraphService {

    /**
     * The page whose albums getAlbums is asked for.
     */
    String PAGE_ID = "sampleacademy";

    @GET("graph/albums")
    Call<FBAlbumListResponse> getAlbums(@Query("pageId") String pageId, @Query("fields") String fields);

    @GET("graph/photos")
    Call<FBAlbumsResponse> getPhotos(@Query("albumId") String albumId, @Query("limit") int limit, @Query("after") String after);

    class Factory {
        /**
         * Builds a new Retrofit client on every call and reads WebServiceURLS.BASE_URL each time,
         * so a base URL set beforehand, as the startup test does, takes effect.
         */
        public static FacebookGraphService create() {
            return new Retrofit.Builder()
                    .baseUrl(WebServiceURLS.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(FacebookGraphService.class);
        }
    }
}
