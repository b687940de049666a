// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import java.util.Collections;
import java.util.List;

/**
 * Chart with an x axis and left/right y axes. Each draw recomputes the axis ranges, labels and
 * content offsets, so axis settings changed after setData still apply. Zooming and dragging are
 * not implemented: the drag/scale/double-tap switches are stored only.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {

    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected Paint mGridBackgroundPaint;
    protected float mMinOffset = 15f;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        prepare();
        // Only the background is filled here. In the library, the grid-background step also draws
        // a border around the content rectangle when borders are enabled.
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        // Grid lines are always drawn behind the data here. The library draws them after the data
        // for any axis whose grid-lines-behind-data setting is turned off.
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        renderLimitLines(canvas, true);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        if (mRenderer != null) mRenderer.drawExtras(canvas);
        renderLimitLines(canvas, false);

        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mRenderer != null) mRenderer.drawValues(canvas);
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    private void renderLimitLines(Canvas canvas, boolean behindData) {
        if (mXAxis.isEnabled() && mXAxis.isDrawLimitLinesBehindDataEnabled() == behindData) mXAxisRenderer.renderLimitLines(canvas);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLimitLinesBehindDataEnabled() == behindData) mAxisRendererLeft.renderLimitLines(canvas);
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLimitLinesBehindDataEnabled() == behindData) mAxisRendererRight.renderLimitLines(canvas);
    }

    /** Axis ranges, label values, content offsets and value-to-pixel mapping, from the current settings. */
    private void prepare() {
        calcMinMax();
        // Each axis range is computed even when that axis is disabled. The library computes it in
        // onDraw only for enabled axes, which changes nothing visible as long as disabled axes
        // draw nothing.
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted());
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted());
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        if (mRenderer != null) mRenderer.initBuffers();
        prepare();
        invalidate();
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    public void calculateOffsets() {
        float left = 0f, top = 0f, right = 0f, bottom = 0f;
        // The legend's room is always added at the bottom here, whatever its position or
        // orientation. The library puts the legend offset on the side the legend is aligned to,
        // such as top, left or right.
        if (mLegend.isEnabled() && mLegend.mNeededHeight > 0) bottom += mLegend.mNeededHeight + mLegend.getYOffset() * 2f;
        if (mAxisLeft.needsOffset()) left += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
        if (mAxisRight.needsOffset()) right += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float xLabelHeight = mXAxis.mLabelRotatedHeight + mXAxis.getYOffset();
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) bottom += xLabelHeight;
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) top += xLabelHeight;
        }
        top += getExtraTopOffset();
        right += getExtraRightOffset();
        bottom += getExtraBottomOffset();
        left += getExtraLeftOffset();
        float min = Utils.convertDpToPixel(mMinOffset);
        mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right), Math.max(min, bottom));
        mLeftAxisTransformer.prepareMatrixOffset(mAxisLeft.isInverted());
        mRightAxisTransformer.prepareMatrixOffset(mAxisRight.isInverted());
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** The data objects searched for touch highlights; a combined chart has several. */
    protected List<? extends BarLineScatterCandleBubbleData> getHighlightData() {
        return Collections.singletonList(mData);
    }

    /**
     * Finds the entry nearest to the touch: for each set the entry with the closest x, then the one
     * nearest in pixels (bars compare x distance only). On a stacked bar the stack segment nearest
     * to the touched value becomes the stack index.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        List<? extends BarLineScatterCandleBubbleData> datas = getHighlightData();
        Highlight best = null;
        IBarLineScatterCandleBubbleDataSet bestSet = null;
        double bestDist = Double.MAX_VALUE, bestTouchValue = 0;
        for (int d = 0; d < datas.size(); d++) {
            BarLineScatterCandleBubbleData data = datas.get(d);
            for (int i = 0; i < data.getDataSetCount(); i++) {
                IBarLineScatterCandleBubbleDataSet set = (IBarLineScatterCandleBubbleDataSet) data.getDataSetByIndex(i);
                if (set == null || !set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
                Transformer trans = getTransformer(set.getAxisDependency());
                MPPointD touch = trans.getValuesByTouchPoint(x, y);
                Entry closest = set.getEntryForXValue((float) touch.x, Float.NaN, DataSet.Rounding.CLOSEST);
                if (closest == null) continue;
                List<Entry> candidates = set.getEntriesForXValue(closest.getX());
                for (Entry e : candidates) {
                    MPPointD px = trans.getPixelForValues(e.getX(), e.getY());
                    double dist = set instanceof IBarDataSet ? Math.abs(x - px.x) : Math.hypot(x - px.x, y - px.y);
                    if (dist < bestDist) {
                        bestDist = dist;
                        bestSet = set;
                        bestTouchValue = touch.y;
                        best = new Highlight(e.getX(), e.getY(), (float) px.x, (float) px.y, i, set.getAxisDependency());
                        if (datas.size() > 1) best.setDataIndex(d);
                    }
                }
            }
        }
        if (best == null || bestDist > getMaxHighlightDistance()) return null;
        if (bestSet instanceof IBarDataSet && ((IBarDataSet) bestSet).isStacked()) {
            BarEntry entry = ((IBarDataSet) bestSet).getEntryForXValue(best.getX(), best.getY());
            if (entry != null && entry.getRanges() != null && entry.getRanges().length > 0) {
                Range[] ranges = entry.getRanges();
                int stack = ranges.length - 1;
                if (bestTouchValue <= ranges[stack].to) {
                    stack = 0;
                    for (int k = 0; k < ranges.length; k++) {
                        if (ranges[k].contains((float) bestTouchValue)) {
                            stack = k;
                            break;
                        }
                    }
                }
                MPPointD px = getTransformer(bestSet.getAxisDependency()).getPixelForValues(entry.getX(), ranges[stack].to);
                Highlight h = new Highlight(entry.getX(), entry.getY(), (float) px.x, (float) px.y,
                        best.getDataSetIndex(), stack, best.getAxis());
                h.setDataIndex(best.getDataIndex());
                best = h;
            }
        }
        return best;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    @Override public boolean isInverted(YAxis.AxisDependency axis) { return getAxis(axis).isInverted(); }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    @Override public float getLowestVisibleX() { return mXAxis.mAxisMinimum; }
    @Override public float getHighestVisibleX() { return mXAxis.mAxisMaximum; }
    @Override public float getYChartMax() { return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum); }
    @Override public float getYChartMin() { return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum); }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoomEnabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { mGridBackgroundPaint.setColor(color); }

}
