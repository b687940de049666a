// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

/** Radar value; its spoke is its index in the data set, so x is unused. */
public class RadarEntry extends Entry {

    public RadarEntry(float value) { super(0f, value); }
    public RadarEntry(float value, Object data) { super(0f, value, data); }
    public float getValue() { return getY(); }

}
