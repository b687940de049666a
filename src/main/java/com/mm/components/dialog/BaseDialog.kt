/*
 * Popup base that inflates the subclass layout when built and, once the content view exists, calls
 * initView, initData and initListener in that order; failed shows are logged.
 */
package com.mm.components.dialog

import android.content.Context
import android.view.View
import com.mm.common.log.HpLog
import razerdp.basepopup.BasePopupWindow

/**
 * @description 对话框控件的基类
 */
abstract class BaseDialog(context: Context) : BasePopupWindow(context), IBaseContainer {

    init {
        // This runs before subclass property initializers, so getLayoutId must return a constant
        // without reading subclass fields.
        setContentView(getLayoutId())
    }

    override fun onShowError(e: Exception?) {
        super.onShowError(e)
        HpLog.e("弹窗展示失败: ${e?.message}")
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        initView()
        initData()
        initListener()
    }
}
