/*
 * Supplies a ViewPager with one center-cropped ImageView per photo, built on demand in
 * instantiateItem and removed again in destroyItem. Each page's key object is the view itself,
 * which is why isViewFromObject can compare by identity. A photo path that contains neither of two
 * marker substrings is treated as relative and prefixed with the photo library base URL before
 * Picasso loads it into the view.
 */
package com.peltavio.feedHome.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;

import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pages of an event's photos.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Context context;
    private List<FeedListResponse.PhotosUploaded> photos;
    private String feedType;

    public CustomPagerAdapter(Context context, List<FeedListResponse.PhotosUploaded> photos, String feedType) {
        this.context = context;
        this.photos = photos;
        this.feedType = feedType;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity is enough because instantiateItem returns the very ImageView it adds to the
        // container.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = photos.get(position).getPhotoUrl();
        // Example: "abc.jpg" becomes photoLibraryUrl + "abc.jpg", while a path holding either
        // marker is loaded unchanged.
        if (!(url.contains("cloudinary") || url.contains("institution"))) {
            url = WebServiceURLS.photoLibraryUrl + url;
        }
        // The placeholder drawable shows in the page until Picasso delivers the image.
        Picasso.get().load(url).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(imageView);
        // Under the PagerAdapter contract the adapter adds the page to the container itself; the
        // pager does not.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView from instantiateItem when the page leaves the pager's kept range.
        container.removeView((View) object);
    }
}
