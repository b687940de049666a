package com.mm.components.toobar

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.mm.components.R

/** The title bar that screens include from layout component_toolbar: title, back, one right action. */
object TbarUtils {

    @JvmStatic
    @JvmOverloads
    fun init(activity: Activity, title: String, showBack: Boolean = false) {
        activity.findViewById<TextView>(R.id.tbar_tv_title)?.text = title
        activity.findViewById<View>(R.id.tbar_iv_back)?.apply {
            visibility = if (showBack) View.VISIBLE else View.INVISIBLE
            setOnClickListener { activity.finish() }
        }
    }

    @JvmStatic
    fun setRightTitle(activity: Activity, title: String, listener: View.OnClickListener) {
        activity.findViewById<TextView>(R.id.tbar_tv_right)?.apply {
            text = title
            visibility = View.VISIBLE
            setOnClickListener(listener)
        }
    }

    @JvmStatic
    fun setRightIcon(activity: Activity, @DrawableRes icon: Int, listener: View.OnClickListener) {
        activity.findViewById<ImageView>(R.id.tbar_iv_right)?.apply {
            setImageResource(icon)
            visibility = View.VISIBLE
            setOnClickListener(listener)
        }
    }
}
