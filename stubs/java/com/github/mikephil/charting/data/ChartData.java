// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets of one chart, with their overall and per-axis extent. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;
    protected float mLeftAxisMax = -Float.MAX_VALUE;
    protected float mLeftAxisMin = Float.MAX_VALUE;
    protected float mRightAxisMax = -Float.MAX_VALUE;
    protected float mRightAxisMin = Float.MAX_VALUE;
    protected List<T> mDataSets;

    public ChartData() { mDataSets = new ArrayList<>(); }

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
        notifyDataChanged();
    }

    public ChartData(List<T> sets) {
        // A null list becomes an empty one here; the library keeps null, and addDataSet would then
        // throw.
        mDataSets = sets == null ? new ArrayList<T>() : sets;
        notifyDataChanged();
    }

    public void notifyDataChanged() { calcMinMax(); }

    protected void calcMinMax() {
        // This stub resets every extent before the null check, while the library returns first and
        // leaves the old values.
        mYMax = mLeftAxisMax = mRightAxisMax = -Float.MAX_VALUE;
        mYMin = mLeftAxisMin = mRightAxisMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        if (mDataSets == null) return;
        for (T set : mDataSets) calcMinMax(set);
    }

    protected void calcMinMax(T d) {
        // Null sets are skipped here; the library reads the set's extent directly and throws on
        // null.
        if (d == null || d.getEntryCount() == 0) return;
        mYMax = Math.max(mYMax, d.getYMax());
        mYMin = Math.min(mYMin, d.getYMin());
        mXMax = Math.max(mXMax, d.getXMax());
        mXMin = Math.min(mXMin, d.getXMin());
        if (d.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            mLeftAxisMax = Math.max(mLeftAxisMax, d.getYMax());
            mLeftAxisMin = Math.min(mLeftAxisMin, d.getYMin());
        } else {
            mRightAxisMax = Math.max(mRightAxisMax, d.getYMax());
            mRightAxisMin = Math.min(mRightAxisMin, d.getYMin());
        }
    }

    public int getDataSetCount() { return mDataSets == null ? 0 : mDataSets.size(); }
    public float getYMin() { return mYMin; }

    /** Lowest y of the sets on this axis; falls back to the other axis when none use it. */
    public float getYMin(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) return mLeftAxisMin == Float.MAX_VALUE ? mRightAxisMin : mLeftAxisMin;
        return mRightAxisMin == Float.MAX_VALUE ? mLeftAxisMin : mRightAxisMin;
    }

    public float getYMax() { return mYMax; }

    public float getYMax(YAxis.AxisDependency axis) {
        if (axis == YAxis.AxisDependency.LEFT) return mLeftAxisMax == -Float.MAX_VALUE ? mRightAxisMax : mLeftAxisMax;
        return mRightAxisMax == -Float.MAX_VALUE ? mLeftAxisMax : mRightAxisMax;
    }

    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }
    public List<T> getDataSets() { return mDataSets; }

    public T getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size()) return null;
        return mDataSets.get(index);
    }

    public void addDataSet(T d) {
        if (d == null) return;
        calcMinMax(d);
        mDataSets.add(d);
    }

    /** The data set a highlight refers to. */
    public T getDataSetByHighlight(Highlight highlight) { return getDataSetByIndex(highlight.getDataSetIndex()); }

    /** The entry a highlight refers to, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByHighlight(highlight);
        return set == null ? null : set.getEntryForXValue(highlight.getX(), highlight.getY());
    }

    public int getEntryCount() {
        int count = 0;
        if (mDataSets != null) for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public T getMaxEntryCountSet() {
        T max = null;
        if (mDataSets != null) {
            for (T set : mDataSets) if (max == null || set.getEntryCount() > max.getEntryCount()) max = set;
        }
        return max;
    }

}
