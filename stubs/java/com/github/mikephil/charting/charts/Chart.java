// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base chart view. The constructors call init(), which subclasses extend (after super.init(),
 * mAnimator and mViewPortHandler exist, so a custom mRenderer can be installed there). A tap
 * highlights the value under the finger (tapping it again clears it), reports it to the
 * OnChartValueSelectedListener, and the marker is drawn at the highlight.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup
        implements ChartInterface {

    protected T mData = null;
    protected boolean mHighLightPerTapEnabled = true;
    protected ValueFormatter mDefaultValueFormatter = new DefaultValueFormatter(0);
    protected Paint mDescPaint;
    protected Paint mInfoPaint;
    protected XAxis mXAxis;
    protected boolean mTouchEnabled = true;
    protected Description mDescription;
    protected Legend mLegend;
    protected OnChartValueSelectedListener mSelectionListener;
    private String mNoDataText = "No chart data available.";
    protected LegendRenderer mLegendRenderer;
    protected DataRenderer mRenderer;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartAnimator mAnimator;
    private float mExtraTopOffset = 0f, mExtraRightOffset = 0f, mExtraBottomOffset = 0f, mExtraLeftOffset = 0f;
    protected Highlight[] mIndicesToHighlight;
    protected float mMaxHighlightDistance = 0f;
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected int mMaxVisibleCount = 100;
    protected Highlight mLastHighlighted;
    private GestureDetector mGestureDetector;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        Utils.init(getContext());
        mMaxHighlightDistance = Utils.convertDpToPixel(500f);
        mAnimator = new ChartAnimator(a -> postInvalidate());
        mDescription = new Description();
        mLegend = new Legend();
        mLegendRenderer = new LegendRenderer(mViewPortHandler, mLegend);
        mXAxis = new XAxis();
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        // The library routes touches through a chart touch listener. This detector reacts only to
        // single taps and claims every down event so that the tap is delivered.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isHighlightPerTapEnabled()) return false;
                // In this stub the base getHighlightByTouchPoint() always returns null, so unless
                // a subclass overrides it, a tap can only clear the highlight. The library asks
                // the chart's highlighter whenever data is set.
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                if (h == null || h.equalTo(mLastHighlighted)) {
                    highlightValue(null, true);
                } else {
                    highlightValue(h, true);
                }
                return true;
            }
        });
    }

    // ---- data ----

    public void setData(T data) {
        mData = data;
        if (data == null) {
            invalidate();
            return;
        }
        setupDefaultFormatter(data.getYMin(), data.getYMax());
        for (IDataSet set : data.getDataSets()) {
            // Only sets whose needsFormatter() is true get the default formatter here, while the
            // library also re-assigns it to sets that already hold the chart's default formatter.
            if (set.needsFormatter()) set.setValueFormatter(mDefaultValueFormatter);
        }
        notifyDataSetChanged();
    }

    public T getData() { return mData; }

    protected void setupDefaultFormatter(float min, float max) {
        float reference = mData == null || mData.getEntryCount() < 2
                ? Math.max(Math.abs(min), Math.abs(max)) : Math.abs(max - min);
        // A new formatter object is built on every call, whereas the library keeps one default
        // formatter and updates its digits in place with setup(). So data sets handed an earlier
        // default keep that formatter's old decimal count in this stub.
        mDefaultValueFormatter = new DefaultValueFormatter(Utils.getDecimals(reference));
    }

    /** Recomputes ranges, axis labels and offsets after the data or the settings changed. */
    public abstract void notifyDataSetChanged();

    protected abstract void calculateOffsets();

    protected abstract void calcMinMax();

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library, this stub does not compute offsets lazily on the first draw after
        // setData. Offsets come only from notifyDataSetChanged(), for example through
        // onSizeChanged().
        if (mData == null) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
        }
    }

    protected void drawDescription(Canvas c) {
        if (mDescription == null || !mDescription.isEnabled()) return;
        String text = mDescription.getText();
        if (text == null || text.isEmpty()) return;
        mDescPaint.setTypeface(mDescription.getTypeface());
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setColor(mDescription.getTextColor());
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(text, getWidth() - mViewPortHandler.offsetRight() - mDescription.getXOffset(),
                getHeight() - mViewPortHandler.offsetBottom() - mDescription.getYOffset(), mDescPaint);
    }

    /** Draws the marker at each highlight's draw position (set by the renderer). */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight() || mData == null) return;
        for (Highlight h : mIndicesToHighlight) {
            IDataSet set = mData.getDataSetByHighlight(h);
            Entry e = mData.getEntryForHighlight(h);
            if (set == null || e == null) continue;
            if (set.getEntryIndex(e) > set.getEntryCount() * mAnimator.getPhaseX()) continue;
            float[] pos = getMarkerPosition(h);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    protected float[] getMarkerPosition(Highlight high) {
        return new float[]{high.getDrawX(), high.getDrawY()};
    }

    // ---- highlighting ----

    /** The highlight for a touch at (x, y) in pixels, or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) { return null; }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    protected void setLastHighlighted(Highlight[] highs) {
        mLastHighlighted = highs == null || highs.length == 0 ? null : highs[0];
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        setLastHighlighted(highs);
        invalidate();
    }

    /** Highlights the entry at x of a data set and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        boolean valid = mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount();
        highlightValue(valid ? new Highlight(x, Float.NaN, dataSetIndex) : null, true);
    }

    public void highlightValue(Highlight high) { highlightValue(high, false); }

    /** Highlights one value (null clears); with callListener the selection listener is told. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high == null || mData == null) {
            high = null;
            mIndicesToHighlight = null;
        } else {
            e = mData.getEntryForHighlight(high);
            if (e == null) {
                high = null;
                mIndicesToHighlight = null;
            } else {
                mIndicesToHighlight = new Highlight[]{high};
            }
        }
        setLastHighlighted(mIndicesToHighlight);
        if (callListener && mSelectionListener != null) {
            if (valuesToHighlight()) mSelectionListener.onValueSelected(e, high);
            else mSelectionListener.onNothingSelected();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    // ---- view plumbing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Any positive size is taken here. The library also ignores widths or heights of 10000
        // pixels or more.
        if (w > 0 && h > 0) mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // ---- animation ----

    public ChartAnimator getAnimator() { return mAnimator; }
    public void animateX(int durationMillis) { mAnimator.animateX(durationMillis); }
    public void animateY(int durationMillis) { mAnimator.animateY(durationMillis); }

    // ---- getters / setters ----

    public XAxis getXAxis() { return mXAxis; }
    @Override public ValueFormatter getDefaultValueFormatter() { return mDefaultValueFormatter; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    @Override public float getXChartMin() { return mXAxis.mAxisMinimum; }
    @Override public float getXChartMax() { return mXAxis.mAxisMaximum; }
    @Override public float getXRange() { return mXAxis.mAxisRange; }

    @Override
    public MPPointF getCenterOfView() { return MPPointF.getInstance(getWidth() / 2f, getHeight() / 2f); }
    @Override public MPPointF getCenterOffsets() { return mViewPortHandler.getContentCenter(); }
    @Override public RectF getContentRect() { return mViewPortHandler.getContentRect(); }

    /** Extra space around the content, all in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    public void setExtraTopOffset(float offset) { mExtraTopOffset = Utils.convertDpToPixel(offset); }
    public float getExtraTopOffset() { return mExtraTopOffset; }
    public void setExtraRightOffset(float offset) { mExtraRightOffset = Utils.convertDpToPixel(offset); }
    public float getExtraRightOffset() { return mExtraRightOffset; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }
    public float getExtraBottomOffset() { return mExtraBottomOffset; }
    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = Utils.convertDpToPixel(offset); }
    public float getExtraLeftOffset() { return mExtraLeftOffset; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public boolean isTouchEnabled() { return mTouchEnabled; }
    public boolean isHighlightPerTapEnabled() { return mHighLightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighLightPerTapEnabled = enabled; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public IMarker getMarker() { return mMarker; }
    public void setDrawMarkers(boolean enabled) { mDrawMarkers = enabled; }
    public boolean isDrawMarkersEnabled() { return mDrawMarkers; }
    public void setDescription(Description desc) { mDescription = desc; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public DataRenderer getRenderer() { return mRenderer; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    @Override public float getMaxHighlightDistance() { return mMaxHighlightDistance; }
    @Override public int getMaxVisibleCount() { return mMaxVisibleCount; }

}
