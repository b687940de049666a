// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Legend drawing is not part of this stand-in: every chart in the app disables its legend, so
 * the legend takes no space and renderLegend draws nothing.
 */
public class LegendRenderer extends Renderer {

    protected Legend mLegend;

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        mLegend = legend;
    }

    public void computeLegend(ChartData<?> data) { mLegend.mNeededHeight = 0f; }
    public void renderLegend(Canvas c) { }
}
