// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/** Static helpers: dp conversion, text measuring, polar positions. */
public final class Utils {

    private static DisplayMetrics sMetrics;

    private Utils() { }

    public static void init(Context context) {
        if (context != null) sMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return sMetrics != null ? sMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) { return dp * metrics().density; }

    public static int calcTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        if (text == null || text.isEmpty()) return 0;
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** Rounds to one significant digit, e.g. 16.7 gives 20 and 0.23 gives 0.2. */
    public static float roundToNextSignificant(double number) {
        if (number == 0 || Double.isInfinite(number) || Double.isNaN(number)) return 0f;
        double magnitude = Math.pow(10, Math.ceil(Math.log10(Math.abs(number))) - 1);
        return (float) (Math.round(number / magnitude) * magnitude);
    }

    /** Number of decimals worth showing for values of about this size. */
    public static int getDecimals(float number) {
        float rounded = roundToNextSignificant(number);
        if (rounded == 0f || Float.isInfinite(rounded)) return 0;
        return Math.max(0, (int) Math.ceil(-Math.log10(Math.abs(rounded))) + 2);
    }

    /** Point at distance dist from center, at angle degrees (0 = right, clockwise on screen). */
    public static void getPosition(MPPointF center, float dist, float angle, MPPointF outputPoint) {
        double rad = Math.toRadians(angle);
        outputPoint.x = (float) (center.x + dist * Math.cos(rad));
        outputPoint.y = (float) (center.y + dist * Math.sin(rad));
    }

    /** Normalises an angle to [0, 360). */
    public static float getNormalizedAngle(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    /** Draws the drawable centred on (x, y). */
    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        if (canvas == null || drawable == null) return;
        int left = x - width / 2, top = y - height / 2;
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
