/*
 * Draws an arc gauge with no touch handling of its own. Setting progress or the label only stores
 * the value and invalidates. onDraw then paints the track, the progress arc and the centred text
 * in a square fitted to the view.
 */
package com.mm.components.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A 270° arc showing progress (0-100): grey track, coloured progress from the lower left, a label in the middle. */
class ArcSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var progress: Int = 0
        set(value) {
            // Out-of-range values are clamped: 150 becomes 100, and −5 becomes 0.
            field = value.coerceIn(0, MAX)
            invalidate()
        }

    private var mLabel: String? = null
    private val mLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    /** The text drawn in the middle of the arc. */
    fun setLabelText(text: String?) {
        mLabel = text
        invalidate()
    }

    private val mStroke = 8 * resources.displayMetrics.density
    private val mTrackPaint = arcPaint(Color.parseColor("#EEEEEE"))
    private val mProgressPaint = arcPaint(Color.parseColor("#30D8AA"))
    private val mOval = RectF()

    private fun arcPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = mStroke
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        // Insets the oval by half the stroke so the thick, round-capped arc stays inside the
        // square, then centres the square in the view.
        mOval.set(mStroke / 2, mStroke / 2, size - mStroke / 2, size - mStroke / 2)
        mOval.offset((width - size) / 2, (height - size) / 2)
        // Angles run clockwise from 3 o'clock, so starting at 135° and sweeping 270° ends at 45°
        // and leaves the gap at the bottom.
        canvas.drawArc(mOval, START, SWEEP, false, mTrackPaint)
        // Progress 50 sweeps 135°, half the track; progress 0 draws nothing.
        if (progress > 0) canvas.drawArc(mOval, START, SWEEP * progress / MAX, false, mProgressPaint)
        // Shifting the baseline by half of ascent + descent centres the text vertically on the
        // arc's centre.
        mLabel?.let { canvas.drawText(it, mOval.centerX(), mOval.centerY() - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2, mLabelPaint) }
    }

    companion object {
        const val MAX = 100
        private const val START = 135f
        private const val SWEEP = 270f
    }
}
