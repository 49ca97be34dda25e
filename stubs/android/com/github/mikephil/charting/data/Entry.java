// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): one chart value.
package com.github.mikephil.charting.data;

public class Entry {
    private float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
