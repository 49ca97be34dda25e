/*
 * Turns a list of HorizontalListItem into the cells of a horizontal tab strip. Each cell is one
 * TextView, and its title, top icon, selected state and text color are all read from the item at
 * that position.
 */
package com.peltavio.feedPost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feedPost.model.HorizontalListItem;

import java.util.ArrayList;

/**
 * The post-type tabs of ActivityFeedPosting: icon over title, the selected one highlighted.
 */
class PostingFeedHorizontalAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list itself, not a copy, so selection changes made on these items show
     * once the adapter redraws.
     */
    private ArrayList<HorizontalListItem> items;

    PostingFeedHorizontalAdapter(Context context, ArrayList<HorizontalListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.posting_feed_horizontal_item, parent, false);
        }
        TextView tvMenuTitle = (TextView) convertView.findViewById(R.id.tvMenuTitle);
        HorizontalListItem item = items.get(position);
        tvMenuTitle.setText(item.getMenuTitle());
        // getIconRes already returns the selected icon for a selected item. The zeros leave the
        // left, right and bottom drawables empty.
        tvMenuTitle.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        tvMenuTitle.setSelected(item.isSelected());
        tvMenuTitle.setTextColor(context.getResources().getColor(item.isSelected() ? R.color.colorPrimary : R.color.tabDefault));
        return convertView;
    }
}
