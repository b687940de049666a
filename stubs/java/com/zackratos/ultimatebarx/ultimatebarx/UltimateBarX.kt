// Stand-in for UltimateBarX (status bar styling), which no registry here serves.
package com.zackratos.ultimatebarx.ultimatebarx

import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class BarConfig {
    var fitWindow = false
    var color = Color.TRANSPARENT
    var colorRes = 0
    var light = false
    var lvlColor = Color.BLACK
}

/** Colours the status bar, sets its light (dark icons) flag and whether content sits below it. */
fun FragmentActivity.statusBarOnly(block: BarConfig.() -> Unit) {
    val config = BarConfig().apply(block)
    val color = if (config.colorRes != 0) ContextCompat.getColor(this, config.colorRes) else config.color
    window.statusBarColor = color
    val decor = window.decorView
    var flags = decor.systemUiVisibility
    flags = if (config.light && Build.VERSION.SDK_INT >= 23) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    if (!config.fitWindow) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    decor.systemUiVisibility = flags
}

fun Fragment.statusBarOnly(block: BarConfig.() -> Unit) = requireActivity().statusBarOnly(block)
