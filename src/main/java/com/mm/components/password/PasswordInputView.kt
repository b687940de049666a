/*
 * Turns an EditText into a drawn PIN entry. The real text is invisible, and onDraw paints one box
 * per digit with a dot for each typed one. Every edit passes through onTextChanged, which fires
 * the listener and redraws.
 */
package com.mm.components.password

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A row of [LENGTH] boxes for the watch's numeric password, one digit per box shown as a dot. The
 * listener gets the password each time all boxes are filled.
 */
class PasswordInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var mListener: ((String) -> Unit)? = null
    private val mBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2 * resources.displayMetrics.density; color = Color.parseColor("#CCCCCC")
    }
    private val mDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#333333") }

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The length filter stops input at LENGTH digits, so the text never grows past the boxes.
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
        isCursorVisible = false
        setBackgroundColor(Color.TRANSPARENT)
        // Transparent text and background hide the EditText's own rendering, so only the boxes and
        // dots show.
        setTextColor(Color.TRANSPARENT)
    }

    fun setInputListener(listener: (String) -> Unit) {
        mListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Fires on every change that leaves exactly LENGTH digits, so deleting one digit and
        // retyping it reports the password again.
        if (text?.length == LENGTH) mListener?.invoke(text.toString())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val box = width / LENGTH.toFloat()
        val filled = text?.length ?: 0
        for (i in 0 until LENGTH) {
            val left = i * box
            // Each box is inset 4 px on every side within its width / LENGTH slot; on a 400 px
            // wide view the slots are 100 px.
            canvas.drawRect(left + 4, 4f, left + box - 4, height - 4f, mBoxPaint)
            if (i < filled) canvas.drawCircle(left + box / 2, height / 2f, minOf(box, height.toFloat()) / 8, mDotPaint)
        }
    }

    companion object {
        const val LENGTH = 4
    }
}
