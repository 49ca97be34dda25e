// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): turns a drawn value into its label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
