// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps chart values to pixels inside the content rectangle and back. There is no zoom or drag, so
 * the mapping is a plain scale and offset: x grows to the right, y grows upwards unless inverted.
 */
public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    private float mXMin = 0f, mYMin = 0f, mScaleX = 1f, mScaleY = 1f;
    private boolean mInverted = false;

    public Transformer(ViewPortHandler viewPortHandler) { mViewPortHandler = viewPortHandler; }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        if (deltaX == 0f || Float.isInfinite(deltaX) || Float.isNaN(deltaX)) deltaX = 1f;
        if (deltaY == 0f || Float.isInfinite(deltaY) || Float.isNaN(deltaY)) deltaY = 1f;
        mXMin = xChartMin;
        mYMin = yChartMin;
        mScaleX = mViewPortHandler.contentWidth() / deltaX;
        mScaleY = mViewPortHandler.contentHeight() / deltaY;
    }

    public void prepareMatrixOffset(boolean inverted) { mInverted = inverted; }
    private float toPxX(float x) { return mViewPortHandler.contentLeft() + (x - mXMin) * mScaleX; }

    private float toPxY(float y) {
        return mInverted ? mViewPortHandler.contentTop() + (y - mYMin) * mScaleY
                : mViewPortHandler.contentBottom() - (y - mYMin) * mScaleY;
    }

    /** Transforms x,y value pairs in place into pixel pairs. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = toPxX(pts[i]);
            pts[i + 1] = toPxY(pts[i + 1]);
        }
    }

    /** Transforms a rectangle given in values (top = larger y) into pixels in place. */
    public void rectValueToPixel(RectF r) {
        r.left = toPxX(r.left);
        r.right = toPxX(r.right);
        r.top = toPxY(r.top);
        r.bottom = toPxY(r.bottom);
    }

    /** Like rectValueToPixel, with the y values first scaled by the animation phase. */
    public void rectToPixelPhase(RectF r, float phaseY) {
        r.top *= phaseY;
        r.bottom *= phaseY;
        rectValueToPixel(r);
    }

    /** Transforms pixel pairs in place back into values. */
    public void pixelsToValue(float[] pixels) {
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = (pixels[i] - mViewPortHandler.contentLeft()) / mScaleX + mXMin;
            pixels[i + 1] = mInverted ? (pixels[i + 1] - mViewPortHandler.contentTop()) / mScaleY + mYMin
                    : (mViewPortHandler.contentBottom() - pixels[i + 1]) / mScaleY + mYMin;
        }
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        float[] p = {x, y};
        pixelsToValue(p);
        return MPPointD.getInstance(p[0], p[1]);
    }

    public MPPointD getPixelForValues(float x, float y) { return MPPointD.getInstance(toPxX(x), toPxY(y)); }
}
