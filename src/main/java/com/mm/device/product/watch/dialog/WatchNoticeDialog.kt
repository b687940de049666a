/*
 * Shows a confirm/cancel dialog and passes each tap to a listener supplied by the caller. initView
 * binds the two text views, and initListener then makes the dialog their click handler. Both
 * depend on views from dialog_watch_notice_sync.
 */
package com.mm.device.product.watch.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mm.components.dialog.BaseDialog
import com.mm.device.R

class WatchNoticeDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private lateinit var mTvConfirm: TextView
    private lateinit var mTvCancel: TextView
    /**
     * Has no default value, so reading it in onClick before setOnClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnClickListener: OnClickListener

    init {
        // Sets the dialog so that touching outside it does not close it.
        setOutSideDismiss(false)
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_watch_notice_sync
    }

    override fun initListener() {
        mTvConfirm.setOnClickListener(this)
        mTvCancel.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initView() {
        mTvConfirm = findViewById<TextView>(R.id.sync_tv_confirm)
        mTvCancel = findViewById<TextView>(R.id.sync_tv_cancel)
    }

    override fun onClick(v: View?) {
        // the listener must be set before any click is handled
        val listener = mOnClickListener
        // Only the two bound ids are handled. A click from any other view, or with a null view,
        // does nothing.
        if (v?.id == R.id.sync_tv_confirm) {
            listener.onClickConfirm()
        } else if (v?.id == R.id.sync_tv_cancel) {
            listener.onClickCancel()
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClickConfirm()
        fun onClickCancel()
    }
}
