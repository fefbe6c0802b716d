// Stand-in for MPAndroidChart's PieEntry (not served by the Maven registry): one slice's value.
package com.github.mikephil.charting.data;

public class PieEntry {
    final float value;

    public PieEntry(float value) {
        this.value = value;
    }
}
