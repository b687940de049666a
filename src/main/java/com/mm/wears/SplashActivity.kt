package com.mm.wears

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.didi.drouter.api.DRouter
import com.mm.common.mmkv.MmkvUtils
import com.mm.wears.dialog.AgreementDialog

/**
 * The launcher: on first start the user agrees to the terms (kept in MMKV) or the app closes;
 * then it routes to login without a token, else to home.
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MmkvUtils.getBoolean(KEY_AGREED)) {
            next()
            return
        }
        val dialog = AgreementDialog(this)
        dialog.setOnClickListener(object : AgreementDialog.OnClickListener {
            override fun onClickCancel() {
                dialog.dismiss()
                finish()
            }

            override fun onClickConfirm() {
                MmkvUtils.put(KEY_AGREED, true)
                next()
            }
        })
        window.decorView.post { dialog.showPopupWindow() }
    }

    private fun next() {
        val path = if (TextUtils.isEmpty(MmkvUtils.getString("MK_TOKEN"))) "/login/method" else "/home/main"
        DRouter.build(path).start(this)
        finish()
    }

    companion object {
        const val KEY_AGREED = "MK_AGREEMENT_AGREED"
    }
}
