/*
 * Draws a draggable ruler and keeps one snapped value. Every change, from the setters or from
 * dragging, goes through setValue, which clamps to min..max, rounds to whole steps and notifies
 * the listener. onDraw lays out the ticks from that value, and touch handling turns horizontal
 * travel into whole steps.
 */
package com.mm.components.scale

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * A horizontal ruler from the min to the max index with the current value under the centre mark.
 * Dragging moves the ruler by one step per tick; the step is a power of ten that gives the range
 * about 200-2000 ticks (1 for 0-300, 0.1 for 20-150 kg, 100 for 1000-200000 steps).
 */
class ScaleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var mMin = 0.0
    private var mMax = 300.0
    private var mValue = 0.0
    private var mListener: ((Double) -> Unit)? = null
    private var mLastX = 0f
    private var mDrag = 0f
    private val mTickSpacing = 8 * resources.displayMetrics.density
    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CCCCCC"); strokeWidth = 2f }
    private val mMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#30D8AA"); strokeWidth = 6f }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999"); textAlign = Paint.Align.CENTER; textSize = 12 * resources.displayMetrics.scaledDensity
    }

    /**
     * The step is the power of ten at or below a two-hundredth of the range. Range 300 gives
     * log10(1.5) ≈ 0.18, floor 0, step 1; range 130 gives floor(log10(0.65)) = −1, step 0.1. The
     * 1e-3 floor keeps log10 finite when min equals max.
     */
    private val mStep get() = 10.0.pow(floor(log10(maxOf(mMax - mMin, 1e-3) / 200)))

    fun setMinIndex(min: Double) {
        mMin = min
        setValue(mValue, false)
    }

    fun setMaxIndex(max: Double) {
        mMax = max
        setValue(mValue, false)
    }

    /** Moves the ruler to value (kept within min..max) and reports it to the listener. */
    fun setNowIndex(value: Number) = setValue(value.toDouble(), true)

    fun setOnScaleChangeListener(listener: (Double) -> Unit) {
        mListener = listener
    }

    private fun setValue(value: Double, notify: Boolean) {
        // maxOf(mMin, mMax) keeps coerceIn from throwing when max is below min; the value then
        // collapses to min.
        val steps = ((value.coerceIn(mMin, maxOf(mMin, mMax)) - mMin) / mStep).roundToLong()
        // The number of decimals to keep: step 0.1 gives 1, and a step of 1 or more gives 0.
        val decimals = maxOf(0, -log10(mStep).roundToLong().toInt())
        // Rounding to those decimals strips the floating error that steps * mStep leaves, so 20 +
        // 452 × 0.1 is stored as 65.2.
        val snapped = Math.round((mMin + steps * mStep) * 10.0.pow(decimals)) / 10.0.pow(decimals)
        val changed = snapped != mValue
        mValue = snapped
        invalidate()
        // The min and max setters report only a real change, and so does dragging (notify false);
        // setNowIndex reports even when the value stays the same.
        if (notify || changed) mListener?.invoke(mValue)
    }

    /** A wrap_content height is a ruler's height (64 dp), not the whole space offered. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(
        getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((64 * resources.displayMetrics.density).toInt(), heightMeasureSpec))

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val base = height * 0.7f
        // The number of ticks from the centre to each edge, plus one, so that a partly visible
        // tick at the edge is still drawn.
        val half = (width / 2 / mTickSpacing).toInt() + 1
        // The index of the tick nearest the current value; ticks from first − half to first + half
        // are considered.
        val first = Math.round((mValue - mMin) / mStep)
        for (k in first - half..first + half) {
            val tick = mMin + k * mStep
            // Skips ticks outside min..max; the half-step margin keeps the end ticks despite
            // floating error.
            if (tick < mMin - mStep / 2 || tick > mMax + mStep / 2) continue
            // Places each tick by its distance from the value in steps, so the value itself sits
            // at centerX.
            val x = centerX + ((tick - mValue) / mStep).toFloat() * mTickSpacing
            // Every tenth step counted from min is a long, labelled tick, so labels fall at min,
            // min + 10 steps, and so on.
            val major = k % 10 == 0L
            canvas.drawLine(x, base, x, base - if (major) height * 0.4f else height * 0.2f, mLinePaint)
            if (major) canvas.drawText(format(tick), x, height * 0.95f, mTextPaint)
        }
        canvas.drawLine(centerX, 0f, centerX, base, mMarkPaint)
    }

    /**
     * Labels are whole numbers for steps of 1 or more, otherwise one decimal in the default
     * locale.
     */
    private fun format(v: Double) = if (mStep >= 1) v.roundToLong().toString() else String.format("%.1f", v)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mDrag = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging left brings higher values under the mark.
                mDrag += mLastX - event.x
                mLastX = event.x
                // Whole ticks dragged so far. toInt truncates toward zero, so the remainder
                // carries over in mDrag in either direction.
                val ticks = (mDrag / mTickSpacing).toInt()
                if (ticks != 0) {
                    // Keeps the leftover fraction: with 8 px spacing (density 1), 19 px of drag
                    // moves two steps and leaves 3 px.
                    mDrag -= ticks * mTickSpacing
                    setValue(mValue + ticks * mStep, false)
                }
            }
        }
        // Consumes every event so the view keeps receiving the drag.
        return true
    }
}
