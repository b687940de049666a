/*
 * Height picker made of two wheels, a metre digit from 0 to 2 and a two-digit centimetre value
 * from 00 to 99, read and written as one three-character string such as "170".
 */
package com.mm.components.height

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.mm.components.R
import com.mm.components.pickview.PickerView

/**
 * @description 身高选择器
 */
class HeightPickerView : LinearLayout {

    private lateinit var mPickerM: PickerView
    private lateinit var mPickerCm: PickerView

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.component_view_height_picker, this)
        mPickerM = findViewById(R.id.height_pv_m)
        mPickerCm = findViewById(R.id.height_pv_cm)
        val mDataM = mutableListOf("0", "1", "2")
        mPickerM.setData(mDataM)

        val cm: MutableList<String> = ArrayList()
        for (i in 0..99) {
            // Zero padding keeps every centimetre entry two characters, so 1 m and 5 cm join to
            // "105" rather than "15".
            if (i < 10) {
                cm.add("0$i")
            } else {
                cm.add(i.toString())
            }
        }
        mPickerCm.setData(cm)
    }

    fun getSelectedHeight(): String {
        return mPickerM.selectedItem.toString() + mPickerCm.selectedItem.toString()
    }

    fun setSelectedHeight(str: String) {
        // Expects a leading metre digit followed by centimetres: "170" splits into 1 and 70, which
        // are also those items' positions in the lists built above.
        val m = str.subSequence(0, 1)
        val cm = str.substring(1, str.length)
        mPickerM.setSelected(m.toString().toInt())
        mPickerCm.setSelected(cm.toInt())
    }
}
