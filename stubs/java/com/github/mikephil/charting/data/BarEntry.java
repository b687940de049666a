// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

/**
 * Bar entry; with a float[] it is a stacked bar whose y is the sum of the values. Each stack value
 * gets a Range: positive values stack up from 0, negative values down from 0.
 */
public class BarEntry extends Entry {

    private float[] mYVals;
    private Range[] mRanges;
    private float mNegativeSum;
    private float mPositiveSum;

    public BarEntry(float x, float y) { super(x, y); }
    public BarEntry(float x, float y, Object data) { super(x, y, data); }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        setVals(vals);
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        setVals(vals);
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) for (float v : vals) s += v;
        return s;
    }

    public void setVals(float[] vals) {
        mYVals = vals;
        setY(sum(vals));
        mNegativeSum = 0f;
        mPositiveSum = 0f;
        mRanges = null;
        if (vals == null) return;
        for (float v : vals) {
            if (v <= 0f) mNegativeSum += Math.abs(v);
            else mPositiveSum += v;
        }
        mRanges = new Range[vals.length];
        float neg = -mNegativeSum, pos = 0f;
        for (int i = 0; i < vals.length; i++) {
            float v = vals[i];
            if (v < 0f) {
                mRanges[i] = new Range(neg, neg - v);
                neg -= v;
            } else {
                mRanges[i] = new Range(pos, pos + v);
                pos += v;
            }
        }
    }

    public float[] getYVals() { return mYVals; }
    public boolean isStacked() { return mYVals != null; }
    public Range[] getRanges() { return mRanges; }

    /** Sum of the negative stack values, as a positive number. */
    public float getNegativeSum() { return mNegativeSum; }
    public float getPositiveSum() { return mPositiveSum; }

}
