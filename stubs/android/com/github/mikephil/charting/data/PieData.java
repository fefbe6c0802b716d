// Stand-in for MPAndroidChart's PieData (not served by the Maven registry): a chart's data set.
package com.github.mikephil.charting.data;

public class PieData {
    final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Values are not drawn. */
    public void setDrawValues(boolean drawValues) {
    }
}
