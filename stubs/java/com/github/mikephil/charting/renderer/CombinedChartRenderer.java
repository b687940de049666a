// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Delegates to one sub-renderer per data type, in the chart's draw order. Highlights are passed
 * to the sub-renderer whose data their getDataIndex() names (or to all when it is -1).
 */
public class CombinedChartRenderer extends DataRenderer {

    protected List<DataRenderer> mRenderers = new ArrayList<>(5);
    protected WeakReference<Chart> mChart;
    protected List<Highlight> mHighlightBuffer = new ArrayList<>();

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = new WeakReference<Chart>(chart);
        createRenderers();
    }

    /** Rebuilds the sub-renderers; the chart calls this whenever its data is set. */
    public void createRenderers() {
        mRenderers.clear();
        CombinedChart chart = (CombinedChart) mChart.get();
        if (chart == null || chart.getDrawOrder() == null) return;
        // Only bar and line data get a sub-renderer in this stub, while the library also builds
        // renderers for bubble, candle and scatter data, so those types are neither drawn nor
        // highlighted here.
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            if (order == CombinedChart.DrawOrder.BAR && chart.getBarData() != null) {
                mRenderers.add(new BarChartRenderer(chart, mAnimator, mViewPortHandler));
            } else if (order == CombinedChart.DrawOrder.LINE && chart.getLineData() != null) {
                mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
            }
        }
    }

    @Override public void initBuffers() { for (DataRenderer r : mRenderers) r.initBuffers(); }
    @Override public void drawData(Canvas c) { for (DataRenderer r : mRenderers) r.drawData(c); }
    @Override public void drawValues(Canvas c) { for (DataRenderer r : mRenderers) r.drawValues(c); }
    @Override public void drawExtras(Canvas c) { for (DataRenderer r : mRenderers) r.drawExtras(c); }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        Chart chart = mChart.get();
        if (chart == null || indices == null || !(chart.getData() instanceof CombinedData)) return;
        CombinedData combined = (CombinedData) chart.getData();
        for (DataRenderer r : mRenderers) {
            ChartData data = null;
            if (r instanceof BarChartRenderer) data = ((BarChartRenderer) r).mChart.getBarData();
            else if (r instanceof LineChartRenderer) data = ((LineChartRenderer) r).mChart.getLineData();
            int dataIndex = data == null ? -1 : combined.getAllData().indexOf(data);
            mHighlightBuffer.clear();
            for (Highlight h : indices) {
                if (h.getDataIndex() == dataIndex || h.getDataIndex() == -1) mHighlightBuffer.add(h);
            }
            r.drawHighlighted(c, mHighlightBuffer.toArray(new Highlight[0]));
        }
    }

}
