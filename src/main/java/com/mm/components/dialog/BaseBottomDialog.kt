package com.mm.components.dialog

import android.content.Context
import android.view.animation.Animation
import lib.core.animation.PopupAnimations
import lib.core.animation.SlideConfig

/**
 * @description 底部弹出的对话框, 从底部进入，从底部消失
 */
abstract class BaseBottomDialog(context: Context) : BaseDialog(context) {

    /**
     * Both show and dismiss animations use 300 ms, so the dialog slides in and out from the bottom
     * at the same speed.
     */
    override fun onCreateShowAnimation(): Animation? {
        val animation = PopupAnimations.builder().withSlide(SlideConfig.FROM_BOTTOM).build()
        animation.duration = 300
        return animation
    }

    override fun onCreateDismissAnimation(): Animation {
        val animation: Animation = PopupAnimations.builder().withSlide(SlideConfig.TO_BOTTOM).build()
        animation.duration = 300
        return animation
    }
}
