// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.CombinedData;

/** A chart that provides both line and bar data. */
public interface CombinedDataProvider extends LineDataProvider, BarDataProvider {

    CombinedData getCombinedData();
}
