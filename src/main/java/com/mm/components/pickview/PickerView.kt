package com.mm.components.pickview

import android.content.Context
import android.util.AttributeSet
import com.mm.components.wheel.WheelView

/** A non-cyclic wheel of strings (HeightPickerView's metre and centimetre columns). */
class PickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WheelView(context, attrs) {

    /** Selects the item at index. */
    fun setSelected(index: Int) = setSelectedPosition(index)
}
