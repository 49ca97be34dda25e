/*
 * Shows a two-column grid of photos from a Facebook album, fetched through a presenter that calls
 * back into this activity with each page of results. Each callback adds the page to the running
 * list and rebuilds the grid adapter. While a page has 100 or more images, the paging cursor is
 * stored in a static field and another fetch starts, so pages keep arriving until a shorter one
 * ends the chain. Tapping a tile opens a slideshow dialog fragment that gets the whole list, the
 * tapped position and the count string passed in by the launching intent.
 */
package com.peltavio.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.peltavio.R;
import com.peltavio.adapter.FacebookGalleryAdapter;
import com.peltavio.fragments.FacebookSlideShowDialogFragment;
import com.peltavio.myinterface.FacebookAlbumImagesView;
import com.peltavio.vModel.FBAlbumsImage;
import com.peltavio.vModel.FBAlbumsResponse;
import com.peltavio.vPresenter.GetFBAlbumImagesPresenter;
import com.peltavio.vPresenterImplementor.GetFBAlbumImagesPresenterImplementor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FBAlbumsGallery extends AppCompatActivity implements FacebookAlbumImagesView{

    private GetFBAlbumImagesPresenter getFBAlbumImagesPresenter;
    private RecyclerView recyclerView;
    /**
     * Public and static, so any class can read it without a reference to this activity; it holds
     * the "after" cursor from the last page that had 100 or more images.
     */
    public  static String NEXT_ID;
    List<FBAlbumsImage> images;
    ImageButton back;
    FacebookAlbumImagesView facebookAlbumImagesView;
    private FacebookGalleryAdapter adapter;
    @SerializedName("data")
    private FBAlbumsResponse albumsResponse;

    String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbalbums_gallery);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        images = new ArrayList<>();
        back = (ImageButton)this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
         // Read once here and only passed on to the slideshow, unchanged.
         count = getIntent().getStringExtra("count");
        displayGallery();
        // The touch listener is added once and reads the images field when a tap happens, so it
        // sees whatever list the latest page left there.
        recyclerView.addOnItemTouchListener(new FacebookGalleryAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new FacebookGalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bundle bundle = new Bundle();
                // The cast succeeds only if the list object is Serializable, as ArrayList is; the
                // fragment gets the whole list so it can page to either side of the tapped
                // position.
                bundle.putSerializable("images", (Serializable) images);
                bundle.putInt("position", position);
                bundle.putString("count", count);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                FacebookSlideShowDialogFragment newFragment = FacebookSlideShowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }

    private void displayGallery() {
        getFBAlbumImagesPresenter = new GetFBAlbumImagesPresenterImplementor(getApplicationContext(), this);
        getFBAlbumImagesPresenter.getFBAlbumImages();
    }

    @Override
    public void showFacebookAlbumImages(List<FBAlbumsImage> images, JsonObject paging) {

        // On the first page the incoming list object itself becomes the field, so later pages are
        // appended into that same object.
        if(this.images.isEmpty())
        {
            this.images = images;
        }else{
            this.images.addAll(images);
        }
        // A new layout manager and adapter are made on every page, so the grid is rebuilt rather
        // than appended to.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FacebookGalleryAdapter(getApplicationContext(), this.images);
        recyclerView.setAdapter(adapter);

        // A full page suggests more may follow: with 250 images, pages of 100, 100 and 50 arrive,
        // the first two each start a new fetch and the third stops it.
        if(images.size()>=100)
        {
            JsonObject cursors = (JsonObject) paging.get("cursors");
            NEXT_ID = cursors.get("after").getAsString();
            Log.d("Next", NEXT_ID);
            displayGallery();
        }
    }
}
