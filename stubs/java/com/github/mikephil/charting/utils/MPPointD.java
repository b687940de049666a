// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.utils;

/** Mutable double point, returned by the transformer look-ups. */
public class MPPointD {

    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) { return new MPPointD(x, y); }
    public static void recycleInstance(MPPointD instance) { }
    @Override public String toString() { return "MPPointD(" + x + ", " + y + ")"; }
}
