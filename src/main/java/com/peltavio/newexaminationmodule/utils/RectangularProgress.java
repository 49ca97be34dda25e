/*
 * Draws one solid rectangle in the accent colour, starting at the left edge, with its width set to
 * the view's width times the clamped percentage; each setProgress call redraws it.
 */
package com.peltavio.newexaminationmodule.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.peltavio.R;

/**
 * A bar filling its parent's width to the given percentage (0..100): the time left in an exam.
 */
public class RectangularProgress extends View {
    private final Paint paint = new Paint();
    /**
     * Starts full, so the bar shows full width before the first setProgress call.
     */
    private float progress = 100;

    public RectangularProgress(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: 150 draws full width and -5 draws nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a width of 400 and progress 25, the rectangle ends at x = 400 * 25 / 100 = 100.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
