// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.components;

/** Legend settings; the legend itself is not drawn by this stand-in (see LegendRenderer). */
public class Legend extends ComponentBase {

    /** Height the legend needs below the chart; always 0 here. */
    public float mNeededHeight = 0f;
}
