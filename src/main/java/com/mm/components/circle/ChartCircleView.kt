package com.mm.components.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring chart: each item is an arc of rate percent of the circle in its colour, clockwise from
 * the top; what the items leave of 100 % stays grey.
 */
class ChartCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var mItems: List<ChartCircleItem> = emptyList()
    private val mStroke = 14 * resources.displayMetrics.density
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = mStroke }
    private val mOval = RectF()

    fun setItems(items: List<ChartCircleItem>) {
        mItems = items.toList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        mOval.set(mStroke / 2, mStroke / 2, size - mStroke / 2, size - mStroke / 2)
        mOval.offset((width - size) / 2, (height - size) / 2)
        mPaint.color = Color.parseColor("#EEEEEE")
        canvas.drawArc(mOval, 0f, 360f, false, mPaint)
        var start = -90f
        for (item in mItems) {
            val sweep = 360f * item.rate / 100
            mPaint.color = item.color
            canvas.drawArc(mOval, start, sweep, false, mPaint)
            start += sweep
        }
    }
}
