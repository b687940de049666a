/*
 * Draws a sleep timeline as rounded bars laid left to right, each bar's width being its share of
 * totalTime and its row chosen by its status level. setData stores the list and asks for a redraw.
 * onSizeChanged works out the chart area and the row height. onDraw lays the bars out and writes
 * each bar's rectangle back into its value. onTouchEvent then hit-tests those stored rectangles on
 * finger release, so taps only match once at least one draw has run.
 */
package com.mm.components.chart.sleep.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.sleep.chart.bean.SleepChartValue;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepAreaChart extends View {

    private float viewWidth = 0;
    private float viewHeight = 0;

    /**
     * Each bar's width is its time divided by this value, times chartWidth, so bars whose times
     * sum past totalTime run beyond the chart's right edge.
     */
    private float totalTime = 100;
    private int width = 0;
    private int height = 0;
    private int chartWidth = 0;
    private int chartHeight = 0;
    private int leftPadding = 5;
    private int rightPadding = 10;
    private int topPadding = 10;
    private int bottomPadding = 10;

    /**
     * Running left edge of the next bar; onDraw resets it at the start of every frame.
     */
    private float currentX = leftPadding;
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint dashPaint = new Paint();
    public int cornerRadius = SizeUtils.dp2px(0);
    private List<SleepChartValue> data;
    private int barHeight;
    private OnClickChartListener clickListener;

    public interface OnClickChartListener {

        /**
         * 点击其中的某个item数据
         * @param item
         */
        void onBarClick(SleepChartValue item);

    }

    public void setOnClickChartListener(OnClickChartListener clickListener) {
        this.clickListener = clickListener;
    }

    public SleepAreaChart(Context context) {
        this(context, null);
    }

    public SleepAreaChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The screen size is read here only as the fallback size for onMeasure when the parent does
     * not give an exact size.
     */
    public SleepAreaChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        viewWidth = this.getResources().getDisplayMetrics().widthPixels;
        viewHeight = this.getResources().getDisplayMetrics().heightPixels;
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(5);
        fillPaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(SizeUtils.dp2px(1));
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#FA8571"));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(SizeUtils.dp2px(2));
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#806AA544"));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{12, 10}, 0));

        // These overwrite the field initializers, so every side ends up with a 42 px inset.
        topPadding = 42;
        bottomPadding = 42;
        leftPadding = 42;
        rightPadding = 42;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int resultW = 0, resultH = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            resultW = widthSize;
        } else {
            resultW = resolveSize((int) viewWidth, widthMeasureSpec);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            resultH = heightSize;
        } else {
            // Non-exact height is a third of the screen plus 40 px, at most the parent's limit. A
            // 2400 px screen gives 840.
            resultH = resolveSize((int) (viewHeight / 3) + 40, heightMeasureSpec);
        }
        setMeasuredDimension(resultW, resultH);
    }

    /**
     * Example: a 1080 x 840 view gives chartWidth 996 and chartHeight 756.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        chartWidth = width - leftPadding - rightPadding;
        chartHeight = height - topPadding - bottomPadding;
        // The chart has four equal rows, so 756 gives a barHeight of 189.
        barHeight = chartHeight/ 4;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int startX = leftPadding;
        // Without this reset, each redraw would continue from where the previous frame ended.
        currentX = startX;
        if (data == null || data.size() == 0) {
            canvas.restore();
            return;
        }
        int size = data.size();
        for (int i=0; i <size; i++) {
            SleepChartValue value = data.get(i);
            // Example: timeLong 30 with totalTime 100 and chartWidth 996 gives a bar 298.8 px
            // wide.
            double precent = value.getTimeLong() * 1.0 / totalTime;
            float curW = (float) (chartWidth * precent);
            int id = value.getStatusLevel();
            Path roundPath = new Path();
            float left = currentX;
            // Level 0 is the top row. Level 2 with barHeight 189 starts at 42 + 378 = 420.
            float top = topPadding + id*barHeight;
            float right = currentX + curW;
            float bottom = top + barHeight;
            // These bounds are what onTouchEvent tests against, so they must be refreshed on every
            // draw.
            data.get(i).setBounds(left, top, right, bottom);
            RectF rect = new RectF(left, top, right, bottom);
            roundPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
            // fillPaint is shared across bars, so a level outside 0 to 3 keeps the colour of the
            // bar before it.
            if (id==0){
                fillPaint.setColor(Color.parseColor("#F6AE00"));
            }
            if (1==id) {
                fillPaint.setColor(Color.parseColor("#30D8AA"));
            }
            if (2==id){
                fillPaint.setColor(Color.parseColor("#5CADFF"));
            }
            if (3==id){
                fillPaint.setColor(Color.parseColor("#8E5CFF"));
            }
            canvas.drawPath(roundPath, fillPaint);
            currentX += curW;
        }

        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // Only the release is checked. The first bar in list order whose bounds contain the point
        // is reported, and the loop stops there.
        if (event.getAction() ==MotionEvent.ACTION_UP) {
            if (CollectionUtils.isEmpty(data)) {
                return super.onTouchEvent(event);
            }
            boolean contain = false;
            for (int i=0; i < data.size(); i++){
                SleepChartValue value = data.get(i);
                contain = value.contains(touchX, touchY);
                if (contain) {
                    if (clickListener != null) {
                        clickListener.onBarClick(value);
                    }
                    break;
                }
            }

        }

        // The super call runs the standard click handling, which the constructor enabled with
        // setClickable.
        return super.onTouchEvent(event);
    }


    /**
     * A null or empty list is replaced by a new empty list, so onDraw takes its early return.
     * Otherwise the caller's list is kept by reference.
     */
    public void setData(List<SleepChartValue> data) {
        if (data == null || data.isEmpty()) {
            this.data = new ArrayList<>();
        }else {
            this.data = data;
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * This does not trigger a redraw, so the new value only shows on the next draw.
     */
    public void setTotalTime(float value) {
        this.totalTime = value;
    }

}
