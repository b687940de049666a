/*
 * Presents an update prompt built from an AppUpdateRsp. It shows the response's desc text and
 * hands the same response back to the caller when the start button is tapped. showDialog shows the
 * dialog, then calls setData and setOnClickListener. Both fields are lateinit, and setData writes
 * into a view found in initView, so it relies on the views being bound by then.
 */
package com.mm.main.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.mm.components.dialog.BaseDialog
import com.mm.data.bean.app.AppUpdateRsp
import com.mm.main.R

class AppUpdateDialog(context: Context) : BaseDialog(context) {

    init {
        // Outside dismissal is switched off through the base class, leaving the close icon and the
        // start button as this class's ways out.
        setOutSideDismiss(false)
    }

    private lateinit var mAppUpdateRsp: AppUpdateRsp

    private lateinit var mTvUpdateTip: TextView
    private lateinit var mTvUpdateContentTip: TextView
    private lateinit var mTvUpdateContent: TextView
    private lateinit var mTvUpdateStart: TextView
    private lateinit var mIvClose: ImageView

    private lateinit var mOnClickListener: OnClickListener

    override fun getLayoutId() = R.layout.dialog_app_update

    override fun initView() {
        mTvUpdateTip = findViewById(R.id.update_tv_tip) as TextView
        mTvUpdateContentTip = findViewById(R.id.update_tv_content_tip) as TextView
        mTvUpdateContent = findViewById(R.id.update_tv_content) as TextView
        mTvUpdateStart = findViewById(R.id.update_tv_start) as TextView
        mIvClose = findViewById(R.id.update_iv_close) as ImageView
    }

    override fun initListener() {
        mTvUpdateStart.setOnClickListener {
            dismiss()
            // Reads mAppUpdateRsp, so setData must have run before this tap. The dialog is
            // dismissed before the listener is told.
            mOnClickListener.onClickStartUpdate(mAppUpdateRsp)
        }

        mIvClose.setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
    }

    fun setData(appUpdateRsp: AppUpdateRsp) {
        mAppUpdateRsp = appUpdateRsp
        mTvUpdateContent.text = appUpdateRsp.desc
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    companion object {
        fun showDialog(context: Context, data: AppUpdateRsp, onClickListener: OnClickListener) {
            val dialog = AppUpdateDialog(context)
            dialog.showPopupWindow()
            dialog.setData(data)
            dialog.setOnClickListener(onClickListener)
        }
    }

    interface OnClickListener {
        fun onClickStartUpdate(appUpdateRsp: AppUpdateRsp)
    }

}
