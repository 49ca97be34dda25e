/*
 * Shows every item of a ListAdapter side by side in one scrolling row, without recycling views.
 * setAdapter moves the data observer from the old adapter to the new one and builds the row. Each
 * later onChanged or onInvalidated from the adapter runs populate again, which throws away all
 * children and asks the adapter for fresh views. Clicks go through per-child listeners to the
 * single OnItemClickListener. That listener is read at click time, so it may be set before or
 * after the adapter.
 */
package com.peltavio.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the views of a ListAdapter; taps go to an
 * AdapterView.OnItemClickListener (with a null parent). The row is rebuilt on every data change.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroll view's only child; HorizontalScrollView accepts one direct child, so the items
     * are added here.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * One instance shared by whichever adapter is current, so the same object can be unregistered
     * from the old adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Passing null as convertView means every rebuild creates new views: with N items, each data
     * change costs N getView calls.
     */
    private void populate() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The parent argument is null because this view is not an AdapterView, so
                        // listeners must not rely on it; the item id is looked up from the current
                        // adapter at click time.
                        onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(child);
        }
    }
}
