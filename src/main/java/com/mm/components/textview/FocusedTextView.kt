/*
 * An AppCompatTextView whose isFocused always returns true, while its three constructors pass
 * straight to the superclass.
 */
package com.mm.components.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 自定义TextView(总是取得焦点)
 */
class FocusedTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun isFocused() = true
}
