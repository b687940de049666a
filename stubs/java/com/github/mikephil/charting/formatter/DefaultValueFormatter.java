// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Formats with grouping and a fixed number of decimals. */
public class DefaultValueFormatter extends ValueFormatter {

    protected DecimalFormat mFormat;
    protected int mDecimalDigits;

    public DefaultValueFormatter(int digits) { setup(digits); }

    public void setup(int digits) {
        mDecimalDigits = Math.max(0, digits);
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (mDecimalDigits > 0) pattern.append('.');
        for (int i = 0; i < mDecimalDigits; i++) pattern.append('0');
        mFormat = new DecimalFormat(pattern.toString());
    }

    @Override public String getFormattedValue(float value) { return mFormat.format(value); }
    public int getDecimalDigits() { return mDecimalDigits; }
}
