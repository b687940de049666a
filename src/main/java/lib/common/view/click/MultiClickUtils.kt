package lib.common.view.click

import android.view.View
import com.blankj.utilcode.util.ClickUtils

/** Runs an action when a view is tapped `count` times, each tap within `interval` ms of the last. */
object MultiClickUtils {
    @JvmStatic
    fun setOnMultiClickListener(view: View, count: Int, interval: Long, action: (View) -> Unit) {
        view.setOnClickListener(object : ClickUtils.OnMultiClickListener(count, interval) {
            override fun onTriggerClick(v: View) = action(v)
            override fun onBeforeTriggerClick(v: View, count: Int) {}
        })
    }
}
