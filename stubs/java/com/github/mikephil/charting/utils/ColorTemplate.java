// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Colour helpers. */
public class ColorTemplate {

    /** Parses "#RRGGBB" (or "RRGGBB") into an opaque colour; any alpha digits are ignored. */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        return Color.rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }

}
