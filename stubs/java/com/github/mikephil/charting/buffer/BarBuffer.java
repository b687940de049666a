// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Turns a bar data set into rectangles, four floats each (left, top, right, bottom), in value
 * space. A stacked entry gives one rectangle per stack value, so rectangle k of a set with stack
 * size s belongs to entry k / s.
 */
public class BarBuffer {

    public float[] buffer;
    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex = 0;
    protected int mDataSetCount = 1;
    protected boolean mContainsStacks = false;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        buffer = new float[Math.max(0, size)];
        mDataSetCount = dataSetCount;
        mContainsStacks = containsStacks;
    }

    public void setBarWidth(float barWidth) { mBarWidth = barWidth; }
    public void setDataSet(int index) { mDataSetIndex = index; }
    public void setInverted(boolean inverted) { mInverted = inverted; }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void reset() { index = 0; }

    /** Length of the buffer, i.e. four floats for every rectangle of the whole set. */
    public int size() { return buffer.length; }

    protected void addBar(float left, float top, float right, float bottom) {
        if (index + 4 > buffer.length) return;
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    public void feed(IBarDataSet data) {
        int perEntry = data.isStacked() ? Math.max(1, data.getStackSize()) : 1;
        int needed = data.getEntryCount() * 4 * perEntry;
        if (buffer.length != needed) buffer = new float[needed];
        mContainsStacks = data.isStacked();
        reset();
        float half = mBarWidth / 2f;
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        count = Math.min(count, data.getEntryCount());
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) continue;
            float x = e.getX();
            float[] vals = e.getYVals();
            if (!mContainsStacks || vals == null) {
                float y = e.getY();
                bar(x - half, x + half, y, 0f);
                continue;
            }
            // Positive values stack upwards from 0, negative ones downwards from 0.
            float posY = 0f, negY = -e.getNegativeSum();
            for (float value : vals) {
                float from, to;
                if (value >= 0f) {
                    from = posY;
                    to = posY + value;
                    posY = to;
                } else {
                    from = negY;
                    to = negY + Math.abs(value);
                    negY = to;
                }
                bar(x - half, x + half, to, from);
            }
        }
    }

    private void bar(float left, float right, float y1, float y2) {
        float hi = Math.max(y1, y2) * phaseY, lo = Math.min(y1, y2) * phaseY;
        if (mInverted) addBar(left, lo, right, hi);
        else addBar(left, hi, right, lo);
    }
}
