/*
 * Waiting popup with a fixed layout that an outside touch cannot close, so code must dismiss it.
 */
package com.mm.components.loading

import android.content.Context
import com.mm.components.R
import razerdp.basepopup.BasePopupWindow

/**
 * @description 等待弹窗
 */
class LoadingDialog(context: Context) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.component_dialog_wait)
        setOutSideDismiss(false)
    }
}
