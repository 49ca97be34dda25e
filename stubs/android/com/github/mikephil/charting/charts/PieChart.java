// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): a pie chart view that draws its slices and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Taps only notify the listener; the library also redraws a tapped slice enlarged, and a tap on
 * the slice already selected clears the selection and reports nothing selected, whereas here it
 * reports that slice again.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Description description = new Description();
    private PieData data;
    private boolean usePercentValues;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private OnChartValueSelectedListener listener;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * The flag is stored but never read, so the pie never turns; in the library rotation is on by
     * default and a drag around the centre turns it.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }


    /** The text drawn on a slice: its share of the total in percent when percent values are on. */
    private String getSliceLabel(int index) {
        PieDataSet set = data.getDataSet();
        float value = set.getEntries().get(index).getValue();
        float sum = set.getYValueSum();
        if (usePercentValues) {
            value = sum == 0 ? 0 : value / sum * 100f;
        }
        return data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", cx, cy, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = sum == 0 ? 0 : Math.abs(set.getEntries().get(i).getValue()) / sum * 360f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                textPaint.setColor(Color.BLACK);
                canvas.drawText(getSliceLabel(i), cx + (float) Math.cos(mid) * radius * 0.75f,
                        cy + (float) Math.sin(mid) * radius * 0.75f, textPaint);
            }
            angle += sweep;
        }
        // the library's default centre hole (50 % of the radius)
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, slicePaint);
        if (description.isEnabled()) {
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description.getText(), getWidth() - textPaint.measureText(description.getText()) / 2f - 4, getHeight() - 4, textPaint);
        }
    }

    /** A tap on a slice reports that slice to the listener; a tap elsewhere reports nothing selected. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return true;
        }
        int index = sliceAt(event.getX(), event.getY());
        if (index < 0) {
            listener.onNothingSelected();
        } else {
            PieEntry e = data.getDataSet().getEntries().get(index);
            listener.onValueSelected(e, new Highlight(index, e.getValue(), 0));
        }
        return true;
    }

    private int sliceAt(float x, float y) {
        if (data == null) {
            return -1;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        double dist = Math.hypot(x - cx, y - cy);
        if (dist > radius || dist < radius * 0.5f) {
            return -1;
        }
        double touch = (Math.toDegrees(Math.atan2(y - cy, x - cx)) - rotationAngle + 720) % 360;
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum(), start = 0;
        for (int i = 0; i < set.getEntries().size() && sum > 0; i++) {
            float sweep = Math.abs(set.getEntries().get(i).getValue()) / sum * 360f;
            if (touch >= start && touch < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}
