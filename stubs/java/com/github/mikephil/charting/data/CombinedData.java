// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Line and bar data drawn in one chart. getDataSets() lists the line sets, then the bar sets; a
 * highlight names its data object with getDataIndex() (index into getAllData()).
 */
public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData mLineData;
    private BarData mBarData;

    public CombinedData() { super(); }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public LineData getLineData() { return mLineData; }
    public BarData getBarData() { return mBarData; }

    /** The non-null data objects, line first. */
    public List<BarLineScatterCandleBubbleData> getAllData() {
        // Only line and bar data are kept here; the library also lists scatter, candle and bubble
        // data.
        List<BarLineScatterCandleBubbleData> all = new ArrayList<>();
        if (mLineData != null) all.add(mLineData);
        if (mBarData != null) all.add(mBarData);
        return all;
    }

    public BarLineScatterCandleBubbleData getDataByIndex(int index) {
        List<BarLineScatterCandleBubbleData> all = getAllData();
        return index < 0 || index >= all.size() ? null : all.get(index);
    }

    @Override
    public void notifyDataChanged() {
        if (mLineData != null) mLineData.notifyDataChanged();
        if (mBarData != null) mBarData.notifyDataChanged();
        calcMinMax();
    }

    @Override
    protected void calcMinMax() {
        if (mDataSets == null) mDataSets = new ArrayList<>();
        mDataSets.clear();
        if (mLineData != null) mDataSets.addAll(mLineData.getDataSets());
        if (mBarData != null) mDataSets.addAll(mBarData.getDataSets());
        super.calcMinMax();
    }

    @Override
    public IBarLineScatterCandleBubbleDataSet<? extends Entry> getDataSetByHighlight(Highlight highlight) {
        // A negative data index falls back to the flat set list here; the library uses it directly
        // and fails.
        if (highlight.getDataIndex() < 0) return super.getDataSetByHighlight(highlight);
        BarLineScatterCandleBubbleData data = getDataByIndex(highlight.getDataIndex());
        if (data == null) return null;
        return (IBarLineScatterCandleBubbleDataSet<? extends Entry>) data.getDataSetByIndex(highlight.getDataSetIndex());
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        IBarLineScatterCandleBubbleDataSet<? extends Entry> set = getDataSetByHighlight(highlight);
        if (set == null) return null;
        for (Entry e : set.getEntriesForXValue(highlight.getX())) {
            if (Float.isNaN(highlight.getY()) || e.getY() == highlight.getY()) return e;
        }
        return null;
    }
}
