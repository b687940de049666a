/*
 * Base for dialogs that slide in from the bottom edge on show and back out toward it on dismiss,
 * each animation built as a translation with the razerdp AnimationHelper.
 */
package com.mm.components.dialog

import android.content.Context
import android.view.animation.Animation
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * @description 底部弹出的对话框, 从底部进入，从底部消失
 */
abstract class BaseBottomDialog(context: Context) : BaseDialog(context) {

    override fun onCreateShowAnimation(): Animation? {
        val animation = AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
        // Both animations last 300 ms; keep them matched when changing one.
        animation.duration = 300
        return animation
    }

    override fun onCreateDismissAnimation(): Animation {
        val animation: Animation = AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
        animation.duration = 300
        return animation
    }
}
