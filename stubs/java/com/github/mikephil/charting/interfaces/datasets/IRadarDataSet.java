// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/** What the radar renderer reads from a radar data set. */
public interface IRadarDataSet extends ILineRadarDataSet<RadarEntry> {
}
