/*
 * Draws sleep stages as adjacent rectangles: each width is a bean's share of the total duration,
 * and each vertical level is its type, from 0 at the bottom to 3 at the top. Every onDraw first
 * calls updateLayout, which recomputes paddings and sizes from the current view size and rebuilds
 * the width list. It then draws the axis labels, draws the stage legend only when there is no
 * data, draws the bars, and adds a gradient strip at the selected bar. A translucent column under
 * the selected bar follows once a touch has gone down. onTouchEvent maps the finger's x to a bar
 * index; the listener fires only when a press lands on a bar other than the current one.
 * setAreaList and setXaxisLabels copy into internal lists and do not redraw by themselves.
 */
package com.mm.components.chart.sleep.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;

import com.mm.components.R;

import java.util.ArrayList;
import java.util.List;

public class SleepRectBarChart extends View {
    /**
     * highlightPaint is final with no initializer, so each of the three constructors has to create
     * it.
     */
    public SleepRectBarChart(Context context) {
        super(context);
        this.paint.setAntiAlias(true);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
    }

    public SleepRectBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setAntiAlias(true);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
    }

    public SleepRectBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint.setAntiAlias(true);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
    }

    private float paddingLeft;
    private float paddingBottom;
    private float chartWidth;
    private float chartHeight;
    /**
     * The value -1 means nothing is selected. Any other value indexes both areaList and
     * areaWidths.
     */
    private int selectedAreaIndex = -1; // Track selected area
    /**
     * Only ACTION_DOWN sets this flag. From then on, onDraw also paints the translucent column
     * under the selected bar.
     */
    private boolean isClicked = false;      // Track touch-down state

    /**
     * Holds one pixel width per entry of areaList, in the same order; computeBarWidths rebuilds it
     * on every layout pass.
     */
    private final ArrayList<Float> areaWidths = new ArrayList<>(); // Store widths of areas
    private final List<SleepRectBarBean> areaList = new ArrayList<>(); // Store areas
    public OnClickAreaListener clickAreaListener;
    private final Paint paint = new Paint();
    private final Paint highlightPaint;
    public ArrayList<String> xaxisLabels = new ArrayList<>();
    /**
     * setAreaList sets this to false and a press sets it to true. While it is false, updateLayout
     * clears the selection on each frame.
     */
    private boolean hasHighlighted = false;
    /**
     * Transparent at both ends and coloured at the midpoint, so the strip fades out toward the top
     * and the bottom.
     */
    public static int[] gradientHighlightColors = {
            Color.parseColor("#00FFFFFF"),
            Color.parseColor("#C2FA8874"),
            Color.parseColor("#00FFFFFF")
    };

    public static float[] gradientHighlightPositions = {
            0.0f,
            0.5f,
            1.0f
    };

    /**
     * Draw a continuous gradient bar at the highlight center
     */
    private void drawGradientHighlight(Canvas canvas) {
        if (selectedAreaIndex == -1) return;
        float currentX = paddingLeft;
        if (areaWidths.size() == 0) {
            return;
        }
        // Adds up the widths of all bars before the selected one to find its left edge.
        for (int i = 0; i < selectedAreaIndex; i++) {
            currentX += areaWidths.get(i);
        }

        float highlightWidth = areaWidths.get(selectedAreaIndex);
        // The strip starts at the bar's horizontal centre and extends 2 dp to its right.
        float barLeft = currentX + highlightWidth / 2f;

        // The gradient runs upward from the chart baseline to its top; y decreases going up the
        // screen.
        Shader shader = new LinearGradient(
                barLeft,
                paddingBottom,                 // Start from bottom
                barLeft,
                paddingBottom - chartHeight,  // Fade to top
                gradientHighlightColors,
                gradientHighlightPositions,
                Shader.TileMode.CLAMP
        );

        highlightPaint.setShader(shader);

        // Draw a thin rectangle with the column's center X
        float thickness = SizeUtils.dp2px(2);

        RectF barRect = new RectF(
                barLeft,
                paddingBottom - chartHeight,
                barLeft + thickness,
                paddingBottom
        );

        canvas.drawRect(barRect, highlightPaint);
    }


    /**
     * Indexed by the bean's type, so a type must be 0 to 3.
     */
    public static int[] barColors = new int[]{
            Color.parseColor("#F6AE00"),
            Color.parseColor("#31DDAE"),  // Teal
            Color.parseColor("#5CADFF"),  // Blue
            Color.parseColor("#8E5CFF")   // Purple
    };

    /**
     * The same four hues with a low alpha byte, used for the column under the selected bar.
     */
    public static int[] highlightColors = new int[]{
            Color.parseColor("#26F6AE00"),
            Color.parseColor("#2630D8AA"),  // Teal
            Color.parseColor("#265CADFF"),   // Blue
            Color.parseColor("#268E5CFF"),  // Purple
    };

    private void drawBars(Canvas canvas) {
        float currentX = paddingLeft;
        float areaHeight = chartHeight / 4f;

        paint.setStyle(Paint.Style.FILL);
        if (areaWidths.size() == 0) return;
        for (int i = 0; i < areaWidths.size(); i++) {
            if (areaList.size() == 0) {
                return;
            }
            // Example: with paddingBottom 700 and areaHeight 100, type 1 spans y 500 to 600, and
            // type 0 sits directly on the baseline.
            RectF rect = new RectF(currentX, paddingBottom - areaList.get(i).getType() * areaHeight - areaHeight, currentX + areaWidths.get(i), paddingBottom - areaList.get(i).getType() * areaHeight);
            paint.setColor(barColors[areaList.get(i).getType()]);
            canvas.drawRect(rect, paint);
            currentX += areaWidths.get(i);
        }
    }

    private void drawSelectedBar(Canvas canvas) {
        float areaHeight = chartHeight / 4f;
        if (selectedAreaIndex == -1) {
            return;
        }
        // Draw a translucent column from the selected bar down to the bottom of the view
        float currentX = paddingLeft;


        if (areaWidths.size() == 0) return;
        for (int i = 0; i < selectedAreaIndex; i++) {
            currentX += areaWidths.get(i);
        }

        if (areaList.size() == 0) return;
        // The column runs from the bottom edge of the selected bar down to the bottom of the view.
        RectF rect = new RectF(currentX, paddingBottom - areaList.get(selectedAreaIndex).getType() * areaHeight, currentX + areaWidths.get(selectedAreaIndex), getHeight());
        paint.setColor(highlightColors[areaList.get(selectedAreaIndex).getType()]);
        canvas.drawRect(rect, paint);

    }

    private void drawXAxisLabels(Canvas canvas) {
        paint.setTextSize(spToPx(12));
        paint.setColor(Color.parseColor("#FF999999"));
        paint.setStyle(Paint.Style.FILL);
        if (xaxisLabels.size() == 0) {
            return;
        }
        // This reads four entries, so a non-empty label list must hold at least four. Labels 0 and
        // 2 sit 50 px below the baseline and labels 1 and 3 sit 100 px below. The right-hand pair
        // is placed 170 px in from the chart's right end.
        canvas.drawText(xaxisLabels.get(0), paddingLeft + 30, paddingBottom + 50, paint);
        canvas.drawText(xaxisLabels.get(1), paddingLeft, paddingBottom + 100, paint);
        canvas.drawText(xaxisLabels.get(2), paddingLeft + chartWidth - 170 + 30, paddingBottom + 50, paint);
        canvas.drawText(xaxisLabels.get(3), paddingLeft + chartWidth - 170, paddingBottom + 100, paint);
    }

    private void drawRadarLegend(Canvas canvas) {
        paint.setTextSize(spToPx(12));
        paint.setColor(Color.parseColor("#FF999999"));
        paint.setStyle(Paint.Style.FILL);
        float areaHeight = (float) (chartHeight / 4.0);

        // Legend text begins 40 dp left of paddingLeft. With no data, paddingLeft is 50 dp, so the
        // text starts 10 dp from the view's left edge.
        float v1 = SizeUtils.dp2px(50);
        // Baseline sits mid-height in the bottom row. Each next label moves up one row: deep,
        // light, move, wake.
        float textY = paddingBottom - areaHeight / 2f;
        canvas.drawText(getContext().getString(R.string.str_sleep_radar_deep), paddingLeft - v1 + SizeUtils.dp2px(10), textY, paint);
        canvas.drawText(getContext().getString(R.string.str_sleep_radar_light), paddingLeft - v1 + SizeUtils.dp2px(10), textY - areaHeight, paint);
        canvas.drawText(getContext().getString(R.string.str_sleep_radar_move), paddingLeft - v1 + SizeUtils.dp2px(10), textY - areaHeight - areaHeight, paint);
        canvas.drawText(getContext().getString(R.string.str_sleep_radar_wake), paddingLeft - v1 + SizeUtils.dp2px(10), textY - areaHeight - areaHeight - areaHeight, paint);
    }

    private void computeBarWidths() {
        areaWidths.clear();
        if (areaList.size() == 0) {
            return;
        }
        // Example: durations 60, 30 and 10 with chartWidth 1000 give widths of 600, 300 and 100.
        // If every duration is 0, the float division yields NaN widths.
        float totalArea = 0;
        for (SleepRectBarBean area : areaList) {
            totalArea += area.getDuration();
        }
        for (SleepRectBarBean area : areaList) {
            areaWidths.add((float) area.getDuration() / totalArea * chartWidth);
        }
    }

    /**
     * Only x is used. The result is 0 when there is no data or the touch is left of the first bar,
     * and the last index when the touch is past the right end.
     */
    private int findAreaIndex(float x, float y) {
        float currentX = paddingLeft;
        int areaIndex = 0;
        if (areaList.size() == 0) {
            return areaIndex;
        }
        if (areaWidths.size() == 0) {
            return areaIndex;
        }
        for (int i = 0; i < areaList.size(); i++) {
            if (x >= currentX && x < currentX + areaWidths.get(i)) {
                return i;
            }
            currentX += areaWidths.get(i);

        }
        // Touches right of the last bar select the last one
        if (x > currentX) {
            areaIndex = areaList.size() - 1;
        }


        return areaIndex;
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Example with data on a 360 x 250 dp view: paddingLeft 20, chartWidth 320, baseline at 200
     * and chartHeight 180, all in dp converted to px.
     */
    public void updateLayout() {
        // Leave room for the legend when there is no data
        float baseLeftPadding = (areaList.size() == 0) ? 50 : 20;
        paddingLeft = SizeUtils.dp2px(baseLeftPadding);
        paddingBottom = getHeight() - SizeUtils.dp2px(50);
        chartWidth = getWidth() - SizeUtils.dp2px(baseLeftPadding) - SizeUtils.dp2px(20);
        chartHeight = getHeight() - SizeUtils.dp2px(20) - SizeUtils.dp2px(50);  // 多留一点空间给标签
        computeBarWidths();
        if (areaList.size() == 0) return;
        // Unless a press has chosen a bar since the last setAreaList, any selection is dropped on
        // every frame.
        if (!hasHighlighted) {
            selectedAreaIndex = -1;
        }


}

@Override
public void onDraw(@NonNull Canvas canvas) {
    // Layout is recomputed on every frame because the data lists can change without any size
    // callback.
    updateLayout();


    if (xaxisLabels.size() != 0) {
        drawXAxisLabels(canvas);
    }
    if (areaList.size() == 0) {
        drawRadarLegend(canvas);
    }
    drawBars(canvas);
    // Drawn after the bars so the strip lies on top of them.
    drawGradientHighlight(canvas);

    if (isClicked) {
        drawSelectedBar(canvas);
    }
}

@Override
public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The index check keeps a repeated press on the same bar from reporting it again. The
            // size check matters because findAreaIndex returns 0 even for an empty list.
            int downIndex = findAreaIndex(event.getX(), event.getY());
            isClicked = true;
            if (downIndex != selectedAreaIndex) {
                hasHighlighted = true;
                selectedAreaIndex = downIndex;
                if (clickAreaListener != null && areaList.size() != 0) {
                    clickAreaListener.clickArea(areaList.get(selectedAreaIndex));
                }
                invalidate();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // Dragging moves the selection with the finger but does not notify the listener.
            int moveIndex = findAreaIndex(event.getX(), event.getY());
            getX();
            getY();

            if (moveIndex != selectedAreaIndex) {
                selectedAreaIndex = moveIndex;
                invalidate();
            }
            break;
    }

    super.onTouchEvent(event);
    // Returning true keeps the move events coming after the press.
    return true;
}


/**
 * Copies the entries, so later changes to the caller's list have no effect. The caller must
 * trigger a redraw itself.
 */
public void setAreaList(ArrayList<SleepRectBarBean> areaList) {
    hasHighlighted = false;
    this.areaList.clear();
    this.areaList.addAll(areaList);
}

public void setOnClickAreaListener(OnClickAreaListener clickAreaListener) {
    this.clickAreaListener = clickAreaListener;
}

public interface OnClickAreaListener {
    void clickArea(SleepRectBarBean bean);
}

/**
 * Copied as well. drawXAxisLabels reads indices 0 to 3 from this list.
 */
public void setXaxisLabels(ArrayList<String> xaxisLabels) {
    this.xaxisLabels.clear();
    this.xaxisLabels.addAll(xaxisLabels);
}




}
