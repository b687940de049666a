/*
 * Inflates a layout holding hour, divider and minute TextViews and makes the divider blink for as
 * long as the view exists. setTime formats a Date as "HH:mm" and splits it into the two number
 * fields.
 */
package com.mm.components.textview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.mm.components.R
import java.util.Date

class TimeTextView: LinearLayout{
    private lateinit var mTvHour:TextView
    private lateinit var mTvDivided:TextView
    private lateinit var mTvMinutes:TextView

    constructor(context: Context?) : super(context){
        this.initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet){
        this.initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr){
        this.initView()
    }

    private fun initView(){
        LayoutInflater.from(this.context).inflate(R.layout.layout_day_time, this)
        this.mTvHour = findViewById(R.id.time_tv_hour)
        this.mTvDivided = findViewById(R.id.time_tv_divided)
        this.mTvMinutes = findViewById(R.id.time_tv_minutes)
        // Fades from transparent to opaque over 1000 ms, then reverses, so one blink cycle takes
        // two seconds and repeats forever.
        val animation = AlphaAnimation(0f, 1f).apply {
            this.duration = 1000
            this.interpolator = LinearInterpolator()
            this.repeatCount = Animation.INFINITE
            this.repeatMode = Animation.REVERSE
        }
        this.mTvDivided.startAnimation(animation)
    }


    fun setTime(date: Date){
        val str = TimeUtils.date2String(date, "HH:mm")
        // HH is zero-padded 24-hour time, so 9:05 pm becomes "21:05", which splits into "21" and
        // "05".
        val time = str.split(":")
        this.mTvHour.text = time[0]
        this.mTvMinutes.text = time[1]
    }

}
