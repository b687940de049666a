// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Renderers of x/y charts: adds the visible index range and the animation x bound. */
public abstract class BarLineScatterCandleBubbleRenderer extends DataRenderer {

    protected XBounds mXBounds = new XBounds();

    public BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** False for null entries and for entries the x animation has not reached yet. */
    protected boolean isInBoundsX(Entry e, IBarLineScatterCandleBubbleDataSet set) {
        if (e == null || set == null) return false;
        int index = set.getEntryIndex(e);
        return index >= 0 && index < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** Indices of the first and last entry inside the visible x range, shortened by the x phase. */
    protected class XBounds {

        public int min;
        public int max;
        public int range;

        public void set(BarLineScatterCandleBubbleDataProvider chart, IBarLineScatterCandleBubbleDataSet dataSet) {
            float phaseX = Math.max(0f, Math.min(1f, mAnimator.getPhaseX()));
            Entry from = dataSet.getEntryForXValue(chart.getLowestVisibleX(), Float.NaN, DataSet.Rounding.DOWN);
            Entry to = dataSet.getEntryForXValue(chart.getHighestVisibleX(), Float.NaN, DataSet.Rounding.UP);
            min = from == null ? 0 : dataSet.getEntryIndex(from);
            max = to == null ? 0 : dataSet.getEntryIndex(to);
            range = (int) ((max - min) * phaseX);
        }
    }
}
