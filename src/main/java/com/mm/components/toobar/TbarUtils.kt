/*
 * Sets up a title bar for any activity. Every public call first gets the bar through bar(), which
 * returns the one in the layout or builds one. init sets the title and the back arrow, and the
 * right-hand setters show a text or an icon button.
 */
package com.mm.components.toobar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.mm.components.R

/**
 * The screens' title bar (back arrow, title, a text or icon button on the right). A layout may hold
 * the bar itself (component_view_title_bar, id common_title_bar); otherwise the first call puts one
 * above the activity's content.
 */
object TbarUtils {

    @JvmStatic
    @JvmOverloads
    fun init(activity: Activity, title: String, showBack: Boolean = false) {
        val bar = bar(activity)
        bar.findViewById<TextView>(R.id.common_tv_title).text = title
        bar.findViewById<ImageView>(R.id.common_iv_back).apply {
            visibility = if (showBack) View.VISIBLE else View.GONE
            // The click calls the activity's onBackPressed; the listener is set even while the
            // arrow is hidden.
            setOnClickListener { activity.onBackPressed() }
        }
    }

    @JvmStatic
    fun setRightTitle(activity: Activity, title: String, listener: View.OnClickListener) {
        bar(activity).findViewById<TextView>(R.id.common_tv_right).apply {
            text = title
            visibility = View.VISIBLE
            setOnClickListener(listener)
        }
    }

    @JvmStatic
    fun setRightIcon(activity: Activity, @DrawableRes icon: Int, listener: View.OnClickListener) {
        bar(activity).findViewById<ImageView>(R.id.common_iv_right).apply {
            setImageResource(icon)
            visibility = View.VISIBLE
            setOnClickListener(listener)
        }
    }

    private fun bar(activity: Activity): View {
        // If the inflated layout's root has the id common_title_bar, later calls find it here and
        // skip the wrapping below.
        activity.findViewById<View>(R.id.common_title_bar)?.let { return it }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Inflating against content with attachToRoot false gives the bar layout params for that
        // parent without adding it yet.
        val bar = LayoutInflater.from(activity).inflate(R.layout.component_view_title_bar, content, false)
        // Only the first child moves under the bar; any other children stay in content, beneath
        // the new column.
        val page = content.getChildAt(0)
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        column.addView(bar)
        if (page != null) {
            content.removeView(page)
            // Height 0 with weight 1 gives the page all the height below the bar.
            column.addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        // If this runs before setContentView, content has no child, the column holds only the bar,
        // and a later setContentView replaces it.
        content.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return bar
    }
}
