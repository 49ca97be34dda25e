/*
 * Loads one page of an album's photos and hands it to the gallery view. getFBAlbumImages reads the
 * album id from the view's launching Intent. It then asks FacebookGraphService for up to 100
 * photos after the cursor in FBAlbumsGallery.NEXT_ID. A usable reply passes the photos and the raw
 * paging object to showFacebookAlbumImages, and any failed reply shows a generic toast.
 */
package com.peltavio.vPresenterImplementor;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.FBAlbumsGallery;
import com.peltavio.myinterface.FacebookAlbumImagesView;
import com.peltavio.vModel.FBAlbumsResponse;
import com.peltavio.vPresenter.GetFBAlbumImagesPresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one page (up to 100) of the album's photos, starting after FBAlbumsGallery.NEXT_ID.
 */
public class GetFBAlbumImagesPresenterImplementor implements GetFBAlbumImagesPresenter {

    private Context context;
    /**
     * Must be an Activity, since getFBAlbumImages casts it to read the Intent; any other
     * implementation throws ClassCastException.
     */
    private FacebookAlbumImagesView facebookAlbumImagesView;

    public GetFBAlbumImagesPresenterImplementor(Context context, FacebookAlbumImagesView facebookAlbumImagesView) {
        this.context = context;
        this.facebookAlbumImagesView = facebookAlbumImagesView;
    }

    @Override
    public void getFBAlbumImages() {
        // The gallery screen is the view; the album comes from its "albumId" extra.
        String albumId = ((Activity) facebookAlbumImagesView).getIntent().getStringExtra("albumId");
        // NEXT_ID is static and shared; when it is null, Retrofit leaves the after query out, so
        // the first page is fetched.
        FacebookGraphService.Factory.create().getPhotos(albumId, 100, FBAlbumsGallery.NEXT_ID)
                .enqueue(new Callback<FBAlbumsResponse>() {
                    @Override
                    public void onResponse(Call<FBAlbumsResponse> call, Response<FBAlbumsResponse> response) {
                        // An error status, an empty body or a body without data all count as
                        // failure; an empty data list still goes to the view.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            facebookAlbumImagesView.showFacebookAlbumImages(response.body().getData(), response.body().getPaging());
                        } else {
                            // The message text comes from the application context, while the toast
                            // is shown with the context given here.
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FBAlbumsResponse> call, Throwable t) {
                        Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
