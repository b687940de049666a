/*
 * Draws a picker wheel of item strings and keeps only a selected index plus a drag offset. Touch
 * moves the offset, and each half row of travel shifts the selection through step(), which uses
 * indexAt to wrap in cyclic mode or to refuse at the ends. onDraw paints the rows around the
 * selection, displaced by the offset. Lifting the finger resets the offset, so the selected row
 * snaps to the middle.
 */
package com.mm.components.wheel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * A vertical wheel of items: the middle row is the selected one. Dragging moves the selection one
 * item per row height (wrapping round when cyclic); a tap on another row selects it.
 */
open class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * setData drops null entries, so indices refer to the filtered list; items are shown with
     * toString().
     */
    private var mItems: List<Any> = emptyList()
    private var mSelected = 0
    private var mCyclic = false
    private var mNormalColor = Color.GRAY
    private var mSelectedColor = Color.BLACK
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * The vertical displacement of the rows during a drag, in pixels; it returns to zero on up or
     * cancel.
     */
    private var mOffset = 0f
    private var mDownY = 0f
    private var mLastY = 0f
    /**
     * The row height follows the text size, so changing the text size changes the measured height
     * too.
     */
    private val mItemHeight get() = mPaint.textSize * 2

    init {
        setTextSize(18f)
    }

    val selectedItem: Any? get() = mItems.getOrNull(mSelected)

    fun setData(data: List<*>) {
        mItems = data.filterNotNull()
        // Keeps the selection in range for the new list; an empty list leaves it at 0, and
        // selectedItem then returns null.
        mSelected = mSelected.coerceIn(0, maxOf(0, mItems.size - 1))
        invalidate()
    }

    fun setCyclic(cyclic: Boolean) {
        mCyclic = cyclic
        invalidate()
    }

    /** Text size in sp; the row height is twice the text size. */
    fun setTextSize(size: Float) {
        mPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        requestLayout()
    }

    fun setNormalTextColorRes(@ColorRes color: Int) {
        mNormalColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    fun setSelectedTextColorRes(@ColorRes color: Int) {
        mSelectedColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    fun setSelectedPosition(position: Int) {
        mSelected = position.coerceIn(0, maxOf(0, mItems.size - 1))
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for five rows' height: with 18 sp text at density 2, a row is 72 px and the request
        // is 360 px.
        val height = resolveSize((mItemHeight * VISIBLE_ROWS).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        if (mItems.isEmpty()) return
        val centerY = height / 2f
        // Draws one extra row above and below the five visible ones, so rows that slide in during
        // a drag are already painted.
        for (row in -VISIBLE_ROWS / 2 - 1..VISIBLE_ROWS / 2 + 1) {
            // Positions past the ends of a non-cyclic list are skipped; in cyclic mode they wrap.
            val index = indexAt(mSelected + row) ?: continue
            mPaint.color = if (row == 0) mSelectedColor else mNormalColor
            // Subtracting half of descent + ascent puts the text's visual centre on the row's
            // centre line.
            val y = centerY + row * mItemHeight + mOffset - (mPaint.descent() + mPaint.ascent()) / 2
            canvas.drawText(mItems[index].toString(), width / 2f, y, mPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event.y
                mLastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                mOffset += event.y - mLastY
                mLastY = event.y
                // Dragging down brings the earlier items to the middle.
                while (mOffset > mItemHeight / 2 && step(-1)) mOffset -= mItemHeight
                while (mOffset < -mItemHeight / 2 && step(1)) mOffset += mItemHeight
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // Movement under a quarter row from the down point counts as a tap.
                if (Math.abs(event.y - mDownY) < mItemHeight / 4) {
                    // Rows from the centre to the tap: with 72 px rows and a 360 px height, a tap
                    // at y 330 gives round(150 / 72) = 2, two items below. Past a non-cyclic end,
                    // nothing changes.
                    step(Math.round((event.y - height / 2f) / mItemHeight))
                    performClick()
                }
                // Dropping the offset snaps the selected row back to the centre.
                mOffset = 0f
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                mOffset = 0f
                invalidate()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** Moves the selection by delta rows; false when it would leave a non-cyclic list. */
    private fun step(delta: Int): Boolean {
        val index = indexAt(mSelected + delta) ?: return false
        mSelected = index
        return true
    }

    private fun indexAt(position: Int): Int? = when {
        mItems.isEmpty() -> null
        // floorMod also wraps negative positions: with 5 items, −1 gives 4 and 6 gives 1.
        mCyclic -> Math.floorMod(position, mItems.size)
        position in mItems.indices -> position
        else -> null
    }

    companion object {
        /**
         * onDraw shows the rows −2..2 around the selection.
         */
        private const val VISIBLE_ROWS = 5
    }
}
