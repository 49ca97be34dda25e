/*
 * Supplies a ViewPager with three drawable images, one per page. The pager calls instantiateItem
 * to build a page and uses the returned view as that page's key in isViewFromObject. It calls
 * destroyItem to remove the page.
 */
package com.peltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.peltavio.R;

public class SchoolInfoPageAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * Page count and order come from this shared static array, and a page's position indexes it
     * directly.
     */
    public static int[] mResources =
            {
                    R.drawable.schoolpic1,
                    R.drawable.schoolinfo2,
                    R.drawable.schoolpic3,
            };

    public SchoolInfoPageAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, so the item layout's root must be a LinearLayout
        // or this cast fails.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the view can be added to the container once, explicitly,
        // below.
        View itemView = mLayoutInflater.inflate(R.layout.school_info_view_pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.ivSchoolDisplayPic);
        Picasso.get().load(mResources[position]).fit().centerCrop().into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
