/*
 * Binds a list of FBAlbumsImage to thumbnails through Picasso. It also supplies a touch listener
 * that a RecyclerView can register to report taps and long presses on rows through ClickListener.
 * The adapter sets no click handlers itself, so clicks reach callers only through
 * RecyclerTouchListener. That listener classifies gestures with its own GestureDetector and never
 * takes the touch away from the list.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.vModel.FBAlbumsImage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Thumbnails of an album's photos.
 */
public class FacebookGalleryAdapter extends RecyclerView.Adapter<FacebookGalleryAdapter.MyViewHolder> {

    private Context context;
    private List<FBAlbumsImage> images;

    public FacebookGalleryAdapter(Context context, List<FBAlbumsImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FBAlbumsImage image = images.get(position);
        // Prefers picture and falls back to source only when picture is null; a non-null picture
        // always wins.
        String url = image.getPicture() != null ? image.getPicture() : image.getSource();
        if (url != null) {
            Picasso.get().load(url).fit().centerCrop().into(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * The position comes from getChildAdapterPosition and can be RecyclerView.NO_POSITION (-1)
     * while a row is being removed or laid out.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on the grid's children into ClickListener calls with the row position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector only classifies gestures; the true returned by onSingleTapUp is what
            // onInterceptTouchEvent reads as a tap.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Uses the press location to find the row, so a long press over empty space
                    // reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The child check runs first, so events over empty space never reach the detector; for
            // a row, the detector returns true on the up event of a single tap, so onClick fires
            // once per tap, not on every move.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves the touch to the children and to scrolling, so this listener
            // only observes.
            return false;
        }

        /**
         * Never receives events, since onInterceptTouchEvent never returns true.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
