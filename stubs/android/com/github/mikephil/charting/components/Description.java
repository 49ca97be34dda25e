// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): the chart's description label.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;
    private String text = "Description Label";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
