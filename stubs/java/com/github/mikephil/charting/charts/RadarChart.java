// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.RadarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.renderer.YAxisRendererRadarChart;
import com.github.mikephil.charting.utils.Utils;

/**
 * Radar (spider) chart: one spoke per entry index, starting at getRotationAngle() (270 = up) and
 * going clockwise; the y axis gives the web rings. Touch highlighting and rotation are not
 * implemented for radar charts (their only caller turns both off); highlightValue still works.
 */
public class RadarChart extends Chart<RadarData> {

    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private int mSkipWebLineCount = 0;
    private float mRotationAngle = 270f;
    private boolean mRotateEnabled = true;
    private YAxis mYAxis;
    protected YAxisRendererRadarChart mYAxisRenderer;
    protected XAxisRendererRadarChart mXAxisRenderer;

    public RadarChart(Context context) { super(context); }
    public RadarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public RadarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        mWebLineWidth = Utils.convertDpToPixel(1.5f);
        mInnerWebLineWidth = Utils.convertDpToPixel(0.75f);
        mRenderer = new RadarChartRenderer(this, mAnimator, mViewPortHandler);
        mYAxisRenderer = new YAxisRendererRadarChart(mViewPortHandler, mYAxis, this);
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
    }

    @Override
    protected void calcMinMax() {
        mYAxis.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        IRadarDataSet most = mData.getMaxEntryCountSet();
        mXAxis.calculate(0, most == null ? 0 : most.getEntryCount());
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        calcMinMax();
        mYAxisRenderer.computeAxis(mYAxis.mAxisMinimum, mYAxis.mAxisMaximum, mYAxis.isInverted());
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();
        invalidate();
    }

    @Override
    protected void calculateOffsets() {
        // The library's base offset for radar charts uses only the rotated label width. This stub
        // takes the larger of width and height, so tall labels widen the margin on every side.
        float base = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? Math.max(mXAxis.mLabelRotatedWidth, mXAxis.mLabelRotatedHeight) : Utils.convertDpToPixel(10f);
        // The legend space is always reserved below the content. The library places it according
        // to the legend's position and orientation.
        float legend = mLegend.isEnabled() && mLegend.mNeededHeight > 0 ? mLegend.mNeededHeight + mLegend.getYOffset() * 2f : 0f;
        mViewPortHandler.restrainViewPort(base + getExtraLeftOffset(), base + getExtraTopOffset(),
                base + getExtraRightOffset(), base + getExtraBottomOffset() + legend);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        mXAxisRenderer.renderAxisLabels(canvas);
        // The web is always drawn here. The library skips it when web drawing is turned off.
        mRenderer.drawExtras(canvas);
        if (mYAxis.isEnabled() && mYAxis.isDrawLimitLinesBehindDataEnabled()) mYAxisRenderer.renderLimitLines(canvas);
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        if (mYAxis.isEnabled() && !mYAxis.isDrawLimitLinesBehindDataEnabled()) mYAxisRenderer.renderLimitLines(canvas);
        mYAxisRenderer.renderAxisLabels(canvas);
        mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    /** Pixels per value unit along a spoke. */
    public float getFactor() {
        float r = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
        // A zero axis range gives 0 here, whereas the library divides by it and yields an infinite
        // or NaN factor.
        return mYAxis.mAxisRange == 0f ? 0f : r / mYAxis.mAxisRange;
    }

    /** Radius of the web in pixels. */
    public float getRadius() {
        return Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
    }

    public float getSliceAngle() {
        IRadarDataSet most = mData == null ? null : mData.getMaxEntryCountSet();
        return most == null || most.getEntryCount() == 0 ? 360f : 360f / most.getEntryCount();
    }

    public YAxis getYAxis() { return mYAxis; }
    @Override public float getYChartMax() { return mYAxis.mAxisMaximum; }
    @Override public float getYChartMin() { return mYAxis.mAxisMinimum; }
    public float getYRange() { return mYAxis.mAxisRange; }
    public float getRotationAngle() { return mRotationAngle; }
    public void setRotationAngle(float angle) { mRotationAngle = Utils.getNormalizedAngle(angle); }
    public boolean isRotationEnabled() { return mRotateEnabled; }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }
    public float getWebLineWidth() { return mWebLineWidth; }
    public float getWebLineWidthInner() { return mInnerWebLineWidth; }
    public int getWebAlpha() { return mWebAlpha; }
    public void setWebColor(int color) { mWebColor = color; }
    public int getWebColor() { return mWebColor; }
    public void setWebColorInner(int color) { mWebColorInner = color; }
    public int getWebColorInner() { return mWebColorInner; }
    public int getSkipWebLineCount() { return mSkipWebLineCount; }
}
