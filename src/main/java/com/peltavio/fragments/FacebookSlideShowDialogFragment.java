/*
 * Builds a full-screen dialog whose ViewPager shows one page per image from the fragment
 * arguments, starting at the given position. Each page inflates a preview layout and loads the
 * image's source URL through Picasso, falling back to its picture URL. Both a page-change listener
 * and an initial direct call go through displayMetaInfo, which keeps the counter and title in step
 * with the current page.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peltavio.R;
import com.peltavio.vModel.FBAlbumsImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen swipe through an album's photos, opened at the tapped one. Args: "images", "position", "count".
 */
public class FacebookSlideShowDialogFragment extends DialogFragment {

    private List<FBAlbumsImage> images;
    private ViewPager viewPager;
    private TextView lblCount, lblTitle;
    private String count;

    public static FacebookSlideShowDialogFragment newInstance() {
        return new FacebookSlideShowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme without a title bar, set in onCreate so it is in place before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        lblCount = (TextView) v.findViewById(R.id.lbl_count);
        lblTitle = (TextView) v.findViewById(R.id.title);

        // This is an unchecked cast. A missing images argument becomes an empty list, so getCount
        // and the title lookup still have a list to use.
        images = (List<FBAlbumsImage>) getArguments().getSerializable("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        // Defaults to 0 when the argument is absent.
        int selectedPosition = getArguments().getInt("position");
        count = getArguments().getString("count");
        // Without a count argument the total shown is the list size; 12 images give "of 12".
        if (count == null) {
            count = String.valueOf(images.size());
        }

        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        // Jumps to the page without animation. displayMetaInfo is also called directly below, so
        // the labels are set even if no page-selected event is delivered for this first item.
        viewPager.setCurrentItem(selectedPosition, false);
        displayMetaInfo(selectedPosition);
        return v;
    }

    private void displayMetaInfo(int position) {
        // Positions are zero-based, so the first page reads "1 of N". Here count is the supplied
        // string, which need not equal the list size.
        lblCount.setText((position + 1) + " of " + count);
        // Guards the title lookup when the position lies beyond the list, for example a selected
        // position of 5 with 3 images; the counter is still updated.
        if (position < images.size()) {
            lblTitle.setText(images.get(position).getName() == null ? "" : images.get(position).getName());
        }
    }

    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.image_preview);
            // Prefers source over picture; if both are null, the page shows an empty image view.
            String url = images.get(position).getSource() != null ? images.get(position).getSource() : images.get(position).getPicture();
            if (url != null) {
                Picasso.get().load(url).into(imageViewPreview);
            }
            // The page must be added to the container here. The returned view is the key that
            // isViewFromObject compares by identity and that destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
