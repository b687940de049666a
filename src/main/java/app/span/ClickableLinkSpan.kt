package app.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A link in text: a tap hands the span's url to the listener. */
class ClickableLinkSpan(private val url: String) : ClickableSpan() {
    private var listener: OnClickSpanListener? = null

    fun setOnClickListener(listener: OnClickSpanListener) {
        this.listener = listener
    }

    override fun onClick(widget: View) {
        listener?.clickSpan(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }

    interface OnClickSpanListener {
        fun clickSpan(text: String?)
    }
}
