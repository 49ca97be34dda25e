/*
 * Binds a list of FBAlbums to fb_album_item rows and loads each cover through Picasso. A tap
 * starts FBAlbumsGallery with the album id and count. The adapter keeps the caller's list itself,
 * so the caller must send notify calls after changing it. The static FBAlbumsGallery.NEXT_ID is
 * the state shared with the gallery screen, and it is cleared before each start.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.activities.FBAlbumsGallery;
import com.peltavio.vModel.FBAlbums;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per album (cover, name, photo count); a tap opens the album's gallery.
 */
public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

    /**
     * Used only to start the gallery; because the intent adds FLAG_ACTIVITY_NEW_TASK, this need
     * not be an Activity.
     */
    private Context context;
    private List<FBAlbums> albums;

    public AlbumsAdapter(Context context, List<FBAlbums> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_album_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FBAlbums album = albums.get(position);
        holder.tvAlbumName.setText(album.getName());
        holder.tvAlbumCount.setText(String.valueOf(album.getCount()));
        // Any of picture, data or url may be null; the cover is loaded only when all three are
        // present.
        if (album.getPicture() != null && album.getPicture().getData() != null && album.getPicture().getData().getUrl() != null) {
            // fit and centerCrop scale the image to the view's measured size, cropping the
            // overflow instead of stretching.
            Picasso.get().load(album.getPicture().getData().getUrl()).fit().centerCrop().into(holder.ivAlbumCover);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new album starts from its first page, not from the last album's cursor.
                FBAlbumsGallery.NEXT_ID = null;
                Intent intent = new Intent(context, FBAlbumsGallery.class);
                intent.putExtra("albumId", album.getId());
                // The count travels as a String, so the gallery must read it with getStringExtra
                // rather than getIntExtra.
                intent.putExtra("count", String.valueOf(album.getCount()));
                // Android requires this flag when an Activity is started from a context that is
                // not itself an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbumCover;
        TextView tvAlbumName, tvAlbumCount;

        public MyViewHolder(View view) {
            super(view);
            ivAlbumCover = (ImageView) view.findViewById(R.id.ivAlbumCover);
            tvAlbumName = (TextView) view.findViewById(R.id.tvAlbumName);
            tvAlbumCount = (TextView) view.findViewById(R.id.tvAlbumCount);
        }
    }
}
