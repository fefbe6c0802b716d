// Stand-in for MPAndroidChart's PieChart (not served by the Maven registry): a view that keeps its data and settings and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

/** Only the settings that the app reads back as properties are kept; the others change nothing drawn. */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private PieData data;
    private CharSequence centerText;
    /**
     * Starts at 0, where MPAndroidChart starts the hole at 50 percent; the transparent circle
     * radius below likewise starts at 0 rather than 55.
     */
    private float holeRadius;
    private float transparentCircleRadius;
    private boolean rotationEnabled = true;
    private float maxAngle = 360f;
    /**
     * Starts at 0, where MPAndroidChart starts at 270.
     */
    private float rotationAngle;
    private float extraBottomOffset;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public float getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(float maxAngle) {
        // Kept as given, where MPAndroidChart clamps it to between 90 and 360.
        this.maxAngle = maxAngle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        // Kept as given, where MPAndroidChart normalizes the angle into 0 to 360.
        this.rotationAngle = rotationAngle;
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    public void setExtraBottomOffset(float extraBottomOffset) {
        this.extraBottomOffset = extraBottomOffset;
    }

    public void setUsePercentValues(boolean usePercentValues) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
    }

    public void setCenterTextSize(float size) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setCenterTextOffset(float x, float y) {
    }

    public void setDrawCenterText(boolean drawCenterText) {
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTouchEnabled(boolean touchEnabled) {
    }

    /** Nothing is drawn, so there is nothing to animate. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
    }
}
