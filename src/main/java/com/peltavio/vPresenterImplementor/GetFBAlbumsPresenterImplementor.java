/*
 * Fetches the page's album list and passes the albums to the view. getFBAlbums builds a fresh
 * service and asks for PAGE_ID's albums with only id, name, count and picture. On success it calls
 * showFacebookAlbums. An error status, a missing body, missing data or a network failure shows a
 * generic toast instead.
 */
package com.peltavio.vPresenterImplementor;

import android.content.Context;
import android.widget.Toast;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.myinterface.FacebookAlbumsView;
import com.peltavio.vModel.FBAlbumListResponse;
import com.peltavio.vPresenter.GetFbAlbumsPresentor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFBAlbumsPresenterImplementor implements GetFbAlbumsPresentor {

    private Context context;
    private FacebookAlbumsView facebookAlbumsView;

    public GetFBAlbumsPresenterImplementor(Context context, FacebookAlbumsView facebookAlbumsView) {
        this.context = context;
        this.facebookAlbumsView = facebookAlbumsView;
    }

    @Override
    public void getFBAlbums() {
        // The fields list matches the members FBAlbums maps.
        FacebookGraphService.Factory.create().getAlbums(FacebookGraphService.PAGE_ID, "id,name,count,picture")
                .enqueue(new Callback<FBAlbumListResponse>() {
                    @Override
                    public void onResponse(Call<FBAlbumListResponse> call, Response<FBAlbumListResponse> response) {
                        // Retrofit on Android delivers callbacks on the main thread, so the view
                        // can be updated directly here.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            facebookAlbumsView.showFacebookAlbums(response.body().getData());
                        } else {
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FBAlbumListResponse> call, Throwable t) {
                        Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
