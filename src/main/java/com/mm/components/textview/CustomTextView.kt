/*
 * Draws the fixed word "Test" in white 60px text, horizontally centred, on a view sized either by
 * the parent or by the screen. onMeasure keeps an EXACTLY size as given; otherwise it resolves the
 * screen dimension captured in initView against the spec. onSizeChanged then stores the final
 * size, and onDraw uses that size to place the text.
 */
package com.mm.components.textview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CustomTextView: View {
    private var mWidthPixels = 0f
    private var mHeightPixels = 0f
    private var mViewWidth = 0f
    private var mViewHeight = 0f
    private lateinit var mPaint:Paint

    constructor(context: Context) : super(context){
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    private fun initView(){
        // Screen size in pixels, used as the desired size whenever a measure spec is not EXACTLY.
        mWidthPixels = resources.displayMetrics.widthPixels.toFloat()
        mHeightPixels = resources.displayMetrics.heightPixels.toFloat()
        mPaint = Paint()
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 2f
        mPaint.isAntiAlias = true
        mPaint.color = Color.parseColor("#FFFFFF")
        mPaint.textSize = 60f
        mPaint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(canvas!=null){
            // save and restore keep the canvas state unchanged for anything drawn after this view.
            canvas.save()
            // With Align.CENTER this x is the text's midpoint, for example 540 on a 1080px-wide
            // view.
            val mxOff = mViewWidth/2
            // The baseline sits at two-thirds of the height, for example 200 on a 300px-tall view.
            val myOff = mViewHeight/3*2
            canvas.drawText("Test",mxOff,myOff,mPaint)
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size that super records is replaced by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val mWidth = MeasureSpec.getSize(widthMeasureSpec)
        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)

        // UNSPECIFIED takes the full screen dimension; AT_MOST takes it capped at the parent's
        // limit.
        setMeasuredDimension(
            if (mWidthMode != MeasureSpec.EXACTLY) resolveSize(mWidthPixels.toInt(), widthMeasureSpec) else mWidth,
            if (mHeightMode != MeasureSpec.EXACTLY) resolveSize(mHeightPixels.toInt(), heightMeasureSpec) else mHeight
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidth = w.toFloat()
        mViewHeight = h.toFloat()
    }

}
