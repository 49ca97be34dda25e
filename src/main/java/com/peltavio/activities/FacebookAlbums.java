/*
 * Lists the user's Facebook albums in a vertical list. On creation it asks a presenter to fetch
 * the albums, and the presenter hands the result back through showFacebookAlbums, which sets up
 * the list.
 */
package com.peltavio.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;
import com.peltavio.R;
import com.peltavio.adapter.AlbumsAdapter;
import com.peltavio.myinterface.FacebookAlbumsView;
import com.peltavio.vModel.FBAlbums;
import com.peltavio.vModel.FBDataResponse;
import com.peltavio.vPresenter.GetFbAlbumsPresentor;
import com.peltavio.vPresenterImplementor.GetFBAlbumsPresenterImplementor;

import java.util.List;

public class FacebookAlbums extends AppCompatActivity implements FacebookAlbumsView {

    RecyclerView recyclerView;
    GetFbAlbumsPresentor getFbAlbumsPresentor;
    LinearLayoutManager linearLayoutManager;
    FacebookAlbumsView facebookAlbumsView;
    private AlbumsAdapter adapter;
    ImageButton back;

    @SerializedName("data")
    private FBDataResponse dataResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_albums);
        recyclerView = (RecyclerView)this.findViewById(R.id.fbRecyclerView);
        back = (ImageButton)this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The fetch starts only after the back button listener is set, so the user can leave while
        // the request is still running.
        getFBAlbums();
    }

    private void getFBAlbums(){
        getFbAlbumsPresentor = new GetFBAlbumsPresenterImplementor(getApplicationContext(), this);
        getFbAlbumsPresentor.getFBAlbums();
    }

    @Override
    public void showFacebookAlbums(List<FBAlbums> albums) {
        // The layout manager and adapter are set only when results arrive, so the list stays empty
        // until then.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new AlbumsAdapter(getApplicationContext(),albums);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Guards get(0) so an empty album list shows an empty screen instead of throwing; the
        // cover URL of the first album is only logged.
        if (!albums.isEmpty()) {
            Log.d("Pictures", String.valueOf(albums.get(0).getPicture().getData().getUrl()));
        }
    }
}
