// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import java.util.List;

/** Radar data; a highlight's x is the spoke index. */
public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData() { super(); }
    public RadarData(IRadarDataSet... dataSets) { super(dataSets); }
    public RadarData(List<IRadarDataSet> dataSets) { super(dataSets); }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        IRadarDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForIndex((int) highlight.getX());
    }
}
