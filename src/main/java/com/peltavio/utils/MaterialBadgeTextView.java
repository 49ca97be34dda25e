/*
 * A text view that draws a count in white on a red oval, used as a badge.
 */
package com.peltavio.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A round red badge showing a count; hidden when the count is 0.
 */
public class MaterialBadgeTextView extends AppCompatTextView {

    public MaterialBadgeTextView(Context context) {
        super(context);
        init();
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from each constructor after the superclass has applied the layout attributes, so the
     * background check sees a background set in XML.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // A background given in the layout is kept.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Color.RED);
            setBackground(background);
        }
    }

    public void setBadgeCount(int count) {
        // Counts above 99 show as "99+" so the text fits the circle: 100 gives "99+" and 42 gives
        // "42".
        setText(count > 99 ? "99+" : String.valueOf(count));
        // Zero and negative counts hide the badge with GONE, so it takes no space in the layout.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
