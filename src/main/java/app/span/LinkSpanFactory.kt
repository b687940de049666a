package app.span

import android.content.Context
import android.text.SpannableString
import android.text.Spanned

/** Makes a piece of text that reports its url to the listener when tapped. */
object LinkSpanFactory {

    @JvmStatic
    fun createLinkSpan(context: Context?, text: String, url: String, listener: SpanClickListener): CharSequence {
        val span = ClickableLinkSpan(url)
        span.setOnClickListener(object : ClickableLinkSpan.OnClickSpanListener {
            override fun clickSpan(text: String?) = listener.clickSpan(text)
        })
        return SpannableString(text).apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    interface SpanClickListener {
        fun clickSpan(text: String?)
    }
}
