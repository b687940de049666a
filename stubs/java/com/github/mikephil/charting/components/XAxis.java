// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** The horizontal axis. mLabel* sizes are measured by the axis renderer. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxis() {
        super();
        mYOffset = Utils.convertDpToPixel(4f);
    }

    public XAxisPosition getPosition() { return mPosition; }
    public void setPosition(XAxisPosition pos) { mPosition = pos; }

}
