/*
 * Wraps a SwitchView and a loading ProgressBar in one layout and listens to the switch's state
 * changes. A flip reported through toggleToOn or toggleToOff stores the view and calls
 * toggleStart. toggleStart shows the progress bar, schedules a three-second timeout on the handler
 * and notifies the ToggleCallBack. The caller is expected to call toggleSuccess before the
 * timeout: it cancels the pending runnable, hides the progress bar and sets the switch state.
 * Otherwise the runnable hides the progress bar and leaves the state as it was.
 */
package com.mm.components.switch_

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.github.iielse.switchbutton.SwitchView
import com.mm.components.R

class SwitchButton: LinearLayout, SwitchView.OnStateChangedListener{

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * timeout runnable runs on that thread.
     */
    private val mHandler = Handler()
    /**
     * Timeout in milliseconds before the loading state is abandoned.
     */
    private val mTimeOut = 3000L
    var mSwitchView: SwitchView? = null
    private lateinit var mPbLoading: ProgressBar
    private var mToggleCallBack: ToggleCallBack? = null
    private val mRunable = Runnable { //超时之后，隐藏加载进度，恢复开关原来的状态
        mPbLoading.visibility = View.INVISIBLE
        if (mSwitchView != null) {
            // Runs only if toggleSuccess has not removed it first, and passes isOpened back unchanged,
            // unlike toggleSuccess.
            mSwitchView!!.toggleSwitch(mSwitchView!!.isOpened)
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.component_view_loading_switch, this)
        mPbLoading = findViewById<ProgressBar>(R.id.common_pb_loading)
        mSwitchView = findViewById<SwitchView>(R.id.common_sv_choose)
        mSwitchView?.setOnStateChangedListener(this)
    }

    constructor(context: Context?) : super(context){
        this.initView();
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet){
        this.initView();
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr){
        this.initView();
    }

    private fun toggleStart() {
        mPbLoading.visibility = View.VISIBLE
        // Nothing removes an earlier post first, so each flip queues another timeout.
        mHandler.postDelayed(mRunable, mTimeOut)
        if (mToggleCallBack != null) {
            mToggleCallBack!!.toggleStart()
        }
    }

    /**
     * 切换成功，停止超时
     */
    fun toggleSuccess() { //切换成功，隐藏加载进度并切换开关状态
        // removeCallbacks drops every pending post of this runnable, so one success clears all
        // queued timeouts.
        mHandler.removeCallbacks(mRunable)
        mPbLoading.visibility = View.INVISIBLE
        if (mSwitchView != null) {
            // Passes the negation of isOpened, the opposite of what the timeout passes.
            mSwitchView!!.toggleSwitch(!mSwitchView!!.isOpened)
        }
    }

    override fun toggleToOff(view: SwitchView?) {
        // Replaces the field with the view the listener reports, so later toggles act on that
        // instance.
        mSwitchView = view
        toggleStart()
    }

    override fun toggleToOn(view: SwitchView?) {
        mSwitchView = view
        toggleStart()
    }

    /**
     * Reads false and ignores writes while no SwitchView is set.
     */
    var isOpened: Boolean
        get() = mSwitchView?.isOpened ?: false
        set(isOpen) {
            mSwitchView?.setOpened(isOpen)
        }

    fun setOnToggleCallBack(toggleCallBack: ToggleCallBack) {
        mToggleCallBack = toggleCallBack
    }

    interface ToggleCallBack{
        fun toggleStart()
    }
}
