// Stand-in for MPAndroidChart's Legend (not served by the Maven registry): whether a chart's legend is on.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
