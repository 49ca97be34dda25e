/*
 * Lists photos, each with a thumbnail, a caption field, a remove button and an edit link, in one
 * of two modes chosen by readOnly. In edit mode each photoUrl is loaded as a local file, remove
 * and edit are shown, and the edit link passes a FileProvider Uri for that file to the hosting
 * activity through ImageClickListener. In read-only mode the path is sorted into remote, storage
 * or library-relative form before loading, and the edit controls are hidden. Removals and caption
 * edits change the list object the adapter holds, so the caller sees them in its own list.
 */
package com.peltavio.feedPost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import java.io.File;
import java.util.List;

class ImageListingAdapter extends BaseAdapter {

    /**
     * True means view-only: the caption is disabled and the remove and edit controls are gone.
     */
    private boolean readOnly;
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedListResponse.PhotosUploaded> imagesList;
    private File imageFile;
    private Bitmap bmImg;
    private ImageClickListener listener;

    public ImageListingAdapter(Activity activity, List<FeedListResponse.PhotosUploaded> imagesList,
                               boolean readOnly) {
        this.activity = activity;
        // The activity must implement ImageClickListener, or this cast throws a ClassCastException
        // when the adapter is built.
        this.listener = (ImageClickListener) activity;
        this.imagesList = imagesList;
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public Object getItem(final int i) {
        return imagesList.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        // Fetched on the first bind and cached for all later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        final ViewHolder holder;

        if (view == null) {

            view = inflater.inflate(R.layout.images_listing_item, viewGroup, false);
            holder = new ViewHolder();

            holder.imgSelectedImages = view.findViewById(R.id.imgSelectedImages);
            holder.imgCancelImageSelection = view.findViewById(R.id.imgCancelImageSelection);
            holder.editImageCaption = view.findViewById(R.id.editImageCaption);
            holder.txtEditImage = view.findViewById(R.id.txtEditImage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A true flag disables the caption field.
        if (readOnly) {
            holder.editImageCaption.setEnabled(false);
            holder.editImageCaption.setClickable(false);
        } else {
            holder.editImageCaption.setEnabled(true);
            holder.editImageCaption.setClickable(true);
        }

        if (!readOnly) {
            // In edit mode photoUrl is always taken to be a file path on the device.
            imageFile = new File(this.imagesList.get(position).getPhotoUrl());
            Picasso.get().load(imageFile).placeholder(AppCompatResources.getDrawable(activity,
                    R.drawable.noimage))
                    .into(holder.imgSelectedImages);
            holder.imgCancelImageSelection.setVisibility(View.VISIBLE);
            holder.txtEditImage.setVisibility(View.VISIBLE);
            holder.editImageCaption.setHint("Enter caption");
        } else {
            holder.txtEditImage.setVisibility(View.GONE);
            holder.imgCancelImageSelection.setVisibility(View.GONE);

            if (AppUtils.stringNotEmpty(imagesList.get(position).getPhotoUrl())) {
                try {
                    // Read-only classification: paths containing "institution" or "cloudinary"
                    // load as given, paths containing "storage" load as files, and anything else
                    // is appended to photoLibraryUrl, so "abc/p.jpg" becomes photoLibraryUrl +
                    // "abc/p.jpg".
                    if (imagesList.get(position).getPhotoUrl().contains("institution") ||
                    imagesList.get(position).getPhotoUrl().contains("cloudinary")) {

                            Picasso.get()
                                    .load(imagesList.get(position).getPhotoUrl())
                                    .placeholder(ContextCompat.getDrawable(activity, R.drawable.noimage))
                                    .into(holder.imgSelectedImages);

                    } else if (imagesList.get(position).getPhotoUrl().contains("storage")) {
                        File file = new File(imagesList.get(position).getPhotoUrl());
                        Picasso.get()
                                .load(file)
                                .placeholder(ContextCompat.getDrawable(activity, R.drawable.noimage))
                                .into(holder.imgSelectedImages);

                    } else {
                        Picasso.get()
                                .load(WebServiceURLS.photoLibraryUrl +
                                        imagesList.get(position).getPhotoUrl())
                                .placeholder(ContextCompat.getDrawable(activity, R.drawable.noimage))
                                .into(holder.imgSelectedImages);
                    }
                } catch (Exception ignore) {

                }
            } else {
                holder.imgSelectedImages.setImageResource(R.drawable.noimage);
            }
            holder.editImageCaption.setHint("");
        }

        // Caption text is reset on every bind so a recycled row never shows the previous row's
        // caption.
        if (AppUtils.stringNotEmpty(imagesList.get(position).getPhotoCaption())) {
            holder.editImageCaption.setText(imagesList.get(position).getPhotoCaption());
        } else {
            holder.editImageCaption.setText("");
        }

        // The row position is stored as the caption view's id, and the focus listener below reads
        // it back from the view rather than from this bind.
        holder.editImageCaption.setId(position);

        holder.imgCancelImageSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the item at the position captured for this bind; notifyDataSetChanged
                // rebinds every row so the listeners pick up the shifted positions.
                imagesList.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.imgSelectedImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImageZoomActivity.class);
                // The zoom screen tells remote, local and relative paths apart itself and prefixes
                // only the relative ones, so every path, empty or not, goes as it is.
                intent.putExtra("imageUrl", imagesList.get(position).getPhotoUrl());

                // readOnly is passed as showDownload, so the zoom screen offers download and share
                // only for view-only lists.
                intent.putExtra("showDownload", readOnly);
                activity.startActivity(intent);
            }
        });

        holder.editImageCaption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // v.getId() holds the position from the latest bind; the size check skips the
                    // write when that row has since been removed.
                    final int position = v.getId();
                    final EditText Caption = (EditText) v;
                    if (imagesList.size()>position) {
                        // The caption is stored trimmed, and only when the field loses focus.
                        imagesList.get(position).setPhotoCaption(Caption.getText().toString().trim());
                    }
                }
            }
        });

        holder.txtEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FileProvider.getUriForFile throws IllegalArgumentException if the file lies
                // outside the paths configured for this authority.
                listener.onEditImageClicked(position,
                        FileProvider.getUriForFile(activity,
                                "com.olivia.peltavio.fileprovider",
                                new File(imagesList.get(position).getPhotoUrl())));
            }
        });
        return view;
    }

    /**
     * Swaps in the given list and rebinds every visible row.
     */
    void refreshAdapter(List<FeedListResponse.PhotosUploaded> imagesList) {
        this.imagesList = imagesList;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting activity, which receives the row position and a content Uri for
     * the photo to edit.
     */
    public interface ImageClickListener {
        void onEditImageClicked(int position, Uri imagePath);
    }

    static class ViewHolder {
        ImageView imgSelectedImages, imgCancelImageSelection;
        TextView txtEditImage;
        EditText editImageCaption;
    }
}
