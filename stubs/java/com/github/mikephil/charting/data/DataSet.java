// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Holds the entries (expected sorted by x) and their x/y extent. */
public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    /** How to pick an entry when no entry lies exactly at the requested x. */
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected List<T> mEntries;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public DataSet(List<T> entries, String label) {
        super(label);
        mEntries = entries == null ? new ArrayList<T>() : entries;
        calcMinMax();
    }

    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T e : mEntries) calcMinMax(e);
    }

    protected void calcMinMax(T e) {
        if (e == null) return;
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
    }

    @Override public int getEntryCount() { return mEntries.size(); }
    public List<T> getEntries() { return mEntries; }
    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }
    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }

    /**
     * An out-of-range index gives null in this stub, unlike the library, which throws from
     * List.get.
     */
    @Override
    public T getEntryForIndex(int index) { return index < 0 || index >= mEntries.size() ? null : mEntries.get(index); }
    @Override public int getEntryIndex(T e) { return mEntries.indexOf(e); }

    @Override
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        // Scans every entry linearly, so unsorted entries still work here, unlike the library,
        // which binary-searches and assumes entries sorted by x.
        int best = -1;
        float bestDx = Float.MAX_VALUE;
        for (int i = 0; i < mEntries.size(); i++) {
            T e = mEntries.get(i);
            float dx = Math.abs(e.getX() - xValue);
            if (dx < bestDx) {
                best = i;
                bestDx = dx;
            } else if (dx == bestDx && !Float.isNaN(closestToY)
                    && Math.abs(e.getY() - closestToY) < Math.abs(mEntries.get(best).getY() - closestToY)) {
                best = i;
            }
        }
        if (best < 0 || rounding == Rounding.CLOSEST) return best;
        float bx = mEntries.get(best).getX();
        if (rounding == Rounding.UP && bx < xValue && best < mEntries.size() - 1) best++;
        else if (rounding == Rounding.DOWN && bx > xValue && best > 0) best--;
        return best;
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        int index = getEntryIndex(xValue, closestToY, rounding);
        return index < 0 ? null : mEntries.get(index);
    }

    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        return getEntryForXValue(xValue, closestToY, Rounding.CLOSEST);
    }

    @Override
    public List<T> getEntriesForXValue(float xValue) {
        List<T> out = new ArrayList<>();
        for (T e : mEntries) if (e.getX() == xValue) out.add(e);
        return out;
    }

    @Override
    public String toString() { return "DataSet, label: " + getLabel() + ", entries: " + mEntries.size(); }
}
