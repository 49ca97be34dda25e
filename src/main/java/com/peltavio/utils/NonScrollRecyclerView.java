/*
 * A RecyclerView that measures to the height of all its items and leaves scrolling to its parent.
 */
package com.peltavio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that measures to the full height of its items, for use inside a ScrollView.
 */
public class NonScrollRecyclerView extends RecyclerView {

    public NonScrollRecyclerView(Context context) {
        super(context);
        // Nested scrolling is turned off in every constructor, so the parent scroll view gets
        // flings directly.
        setNestedScrollingEnabled(false);
    }

    public NonScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public NonScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height limit with a very large AT_MOST bound, shifted right by two
        // to fit MeasureSpec's size bits, so the layout manager measures all items.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
