/*
 * Draws a horizontal row of risk bars, one per item, each colored by its level, with a dot and a
 * title below each bar. setData and setSelect store state and request a redraw. onSizeChanged
 * derives the bar width and height from the laid-out size, and onDraw walks the items left to
 * right using those values. onMeasure falls back to the screen size captured at construction.
 */
package com.mm.components.chart.sleep.risk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * description: 呼吸风险
 */

public class BreatheRiskView extends View {

    /**
     * Screen pixel size read from display metrics in the constructor; only onMeasure reads these,
     * as a fallback size.
     */
    private float viewWidth = 0;
    private float viewHeight = 0;
    private int sizeHeight = 0;

    /**
     * Running left edge of the current bar, reset to zero at the start of each draw.
     */
    private float xOffset = 0;

    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint gridPaint = new Paint();

    private List<RiskItem> items;

    /**
     * Set in onSizeChanged, so they stay zero and bars have no area before the first layout.
     */
    private int segmentWidth;
    private int rowHeight;

    /**
     * Compared against item levels; -1 matches none of the four level constants, so every item
     * starts greyed.
     */
    private int selectedType = -1;

    public BreatheRiskView(Context context) {
        super(context);
        initScreenSize(context);
    }

    public BreatheRiskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScreenSize(context);
    }

    public BreatheRiskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
    }

    public BreatheRiskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScreenSize(context);
    }

    private void initPaints() {
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setStrokeWidth(5f);
        barPaint.setAntiAlias(true);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1f);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(32);
        textPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setStrokeWidth(5f);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    private void initScreenSize(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        viewWidth = dm.widthPixels;
        viewHeight = dm.heightPixels;
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Without this reset each redraw would continue from the previous pass's final offset.
        xOffset = 0;

        if (items == null || items.size() == 0) {
            canvas.restore();
            return;
        }

        RectF rect;

        for (RiskItem item : items) {
            final Path path = new Path();

            rect = new RectF(xOffset, 0f, xOffset + segmentWidth, rowHeight);
            // A corner radius of 0 makes this a plain rectangle filling the bar's slot.
            path.addRoundRect(rect, 0, 0, Path.Direction.CCW);

            // The four checks are independent, so a level outside 0..3 keeps whatever color the
            // previous item, or the initial paint, left behind.
            if (item.level == RiskItem.LEVEL_NORMAL) {
                barPaint.setColor(Color.parseColor("#21D310"));
                textPaint.setColor(Color.parseColor("#21D310"));
            }
            if (item.level == RiskItem.LEVEL_MILD) {
                barPaint.setColor(Color.parseColor("#F6AE00"));
                textPaint.setColor(Color.parseColor("#F6AE00"));
            }
            if (item.level == RiskItem.LEVEL_MODERATE) {
                barPaint.setColor(Color.parseColor("#EC712D"));
                textPaint.setColor(Color.parseColor("#EC712D"));
            }
            if (item.level == RiskItem.LEVEL_HIGH) {
                barPaint.setColor(Color.parseColor("#ED4647"));
                textPaint.setColor(Color.parseColor("#ED4647"));
            }
            // The bar is drawn before the grey override below, so bars always show their level
            // color and only the dot and title are greyed.
            canvas.drawPath(path, barPaint);

            if (selectedType != item.level) {
                barPaint.setColor(Color.parseColor("#DDDDDD"));
                textPaint.setColor(Color.parseColor("#B9B9B9"));
            }

            // The dot sits 32 px below the bar with radius 5, centered using integer halving: a
            // 270 px segment gives 135.
            canvas.drawCircle(xOffset + segmentWidth / 2, rowHeight + 32, 5, barPaint);

            // The title's baseline is 60 px below the dot's center, and center text alignment
            // keeps it under the bar.
            canvas.drawText(item.title, xOffset + segmentWidth / 2, rowHeight + 32 + 60, textPaint);
            // Only the selected level gets a grid-colored line down the middle of its bar, from
            // the top to the bar's bottom.
            if (selectedType == item.level)
                canvas.drawLine(xOffset + segmentWidth / 2, 0f, xOffset + segmentWidth / 2, rowHeight, gridPaint);

            // Each step adds a 10 px gap: with 270 px segments, bars start at 0, 280, 560 and 840.
            xOffset += segmentWidth + 10;
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);

        // Outside EXACTLY mode the size falls back to the screen, at most the parent's limit: full
        // width, and a third of the screen height plus 40 (2400 px tall gives 840).
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthVal : resolveSize((int) viewWidth, widthMeasureSpec), heightMode == MeasureSpec.EXACTLY ? heightVal : resolveSize((int) (viewHeight / 3) + 40, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        sizeHeight = h;

        // With w 1080 and h 840 this gives 270 px segments and 280 px tall bars.
        segmentWidth = w / 4;
        rowHeight = h / 3;
    }

    public void setData(List<RiskItem> list) {
        // Null or empty input becomes an empty list, so onDraw returns before drawing anything.
        if (list == null || list.isEmpty()) {
            this.items = new ArrayList<>();
        } else {
            this.items = list;
        }
        //调用刷新界面函数
        postInvalidate();
    }

    /**
     * Any item whose level equals this value is drawn in full color; a value no item has greys
     * every dot and title.
     */
    public void setSelect(int type) {
        selectedType = type;
        postInvalidate();
    }

    /**
     * Pairs a level, expected to be one of the constants below, with the title drawn under its
     * bar.
     */
    public static class RiskItem {
        public static int LEVEL_NORMAL = 0;
        public static int LEVEL_MILD = 1;
        public static int LEVEL_MODERATE = 2;
        public static int LEVEL_HIGH = 3;
        public int level;
        public String title;

        public RiskItem(int type, String title) {
            this.level = type;
            this.title = title;
        }
    }
}
