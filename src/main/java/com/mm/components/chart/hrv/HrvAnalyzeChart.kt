/*
 * A LinearLayout whose three constructors all inflate layout_hrv_analyze and attach the result as
 * its own children, so the same content appears whether the view is built in code or inflated from
 * XML.
 */
package com.mm.components.chart.hrv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.mm.components.R

class HrvAnalyzeChart : LinearLayout{
    constructor(context: Context?) : super(context) {
        initView()
    }
    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView()
    }

    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.layout_hrv_analyze,this)
    }


}
