// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): the slices of a pie with their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** Colours repeat when there are more slices than colours, as in the library. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getYValueSum() {
        float sum = 0;
        for (PieEntry e : entries) {
            sum += Math.abs(e.getY());
        }
        return sum;
    }
}
