// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): a line chart view that draws its points joined, scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

/**
 * Draws only the joined points with their circles, the data set's label and the description as
 * plain text; unlike the library, there are no axes, grid lines or legend colour box, and touches
 * do not zoom, drag or highlight.
 */
public class LineChart extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.rgb(140, 234, 255));
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextSize(12 * density);
    }

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = -Float.MAX_VALUE;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float pad = textPaint.getTextSize() * 2;
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        float spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        float px = 0, py = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = pad + (entries.get(i).getX() - minX) / spanX * w;
            float y = pad + h - (entries.get(i).getY() - minY) / spanY * h;
            if (i > 0) {
                canvas.drawLine(px, py, x, y, linePaint);
            }
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
            px = x;
            py = y;
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (data.getDataSet().getLabel() != null) {
            canvas.drawText(data.getDataSet().getLabel(), pad, getHeight() - 4, textPaint);
        }
        if (description.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 4, getHeight() - 4, textPaint);
        }
    }
}
