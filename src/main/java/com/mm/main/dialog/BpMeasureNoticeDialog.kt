/*
 * Shows a notice about blood pressure measuring, with a close icon and a confirm button. Confirm
 * dismisses the dialog and routes through DRouter to the "/browser/main" path, passing the guide
 * URL under KEY_WEB_URL. No listener or data is taken, so showDialog only builds and shows it.
 */
package com.mm.main.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.didi.drouter.api.DRouter
import com.mm.components.dialog.BaseDialog
import com.mm.config.WebUrlConstants
import com.mm.main.R

class BpMeasureNoticeDialog(context: Context) : BaseDialog(context) {

    private lateinit var mTvClose: ImageView
    private lateinit var mTvConfirm: TextView

    override fun getLayoutId() = R.layout.dialog_bp_measure_notice

    override fun initView() {
        // The view type is inferred from each field's declared type, so no cast is needed here.
        mTvClose = findViewById(R.id.notice_iv_close)
        mTvConfirm = findViewById(R.id.notice_tv_confirm)
    }

    override fun initListener() {
        mTvClose.setOnClickListener {
            dismiss()
        }

        mTvConfirm.setOnClickListener {
            dismiss()
            // open the blood pressure measuring guide in the in-app browser
            DRouter
                .build("/browser/main")
                .putExtra("KEY_WEB_URL", WebUrlConstants.Watch.URL_WATCH_BP_MEASURE_GUIDE)
                .start()
        }
    }

    override fun initData() {
    }

    companion object {
        fun showDialog(context: Context) {
            val dialog = BpMeasureNoticeDialog(context)
            dialog.showPopupWindow()
        }
    }
}
