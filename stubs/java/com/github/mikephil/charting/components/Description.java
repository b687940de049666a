// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** Text drawn in the bottom right corner of the chart (or at a set position). */
public class Description extends ComponentBase {

    private String text = "Description Label";

    public Description() {
        super();
        mTextSize = Utils.convertDpToPixel(8f);
    }

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }

}
