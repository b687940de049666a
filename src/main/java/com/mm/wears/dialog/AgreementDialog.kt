/*
 * Shows the agreement text with tappable link ranges and Cancel and Confirm buttons, and reports
 * button taps to one caller-supplied listener. initView must run before initListener and initData,
 * because both read the lateinit views it assigns. Span taps arrive in clickSpan, which sends the
 * given text to the browser route. setOnClickListener must be called before any button is tapped.
 */
package com.mm.wears.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.span.ClickableLinkSpan
import com.mm.common.language.LanguageMaster
import com.mm.common.util.SingletonHolder
import com.mm.components.dialog.BaseDialog
import com.mm.wears.R
import com.didi.drouter.api.DRouter

class AgreementDialog(context: Context) : BaseDialog(context), View.OnClickListener, ClickableLinkSpan.OnClickSpanListener {
    private lateinit var mTvContent: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mOnClickListener: OnClickListener

    override fun getLayoutId(): Int {
        return R.layout.dialog_agreement
    }

    init {
        setOutSideDismiss(false)
    }

    override fun clickSpan(text: String?) {
        text?.let {
            DRouter.build("/browser/main")
                .putExtra("KEY_WEB_URL", text)
                .start()
        }
    }

    override fun initData() {
        // The offsets below index into this localized string, so any edit to either translation
        // must move them. setSpan throws if a range runs past the end, for example with a Chinese
        // text shorter than 251 characters.
        val builder = SpannableString(context.getString(R.string.str_agreement_content))
        val span1 = ClickableLinkSpan("https://static.vendor-app.example/protocol/app/agreement_index.html")
        val span3 = ClickableLinkSpan("https://static.vendor-app.example/protocol/app/agreement_index.html")
        val span2 = ClickableLinkSpan("https://static.vendor-app.example/protocol/app/privacy_index.html")
        val span4 = ClickableLinkSpan("https://static.vendor-app.example/protocol/app/privacy_index.html")
        if (LanguageMaster.isZh) {
            // Each range includes its start and excludes its end: 49 to 55 marks the six
            // characters at indices 49 through 54.
            builder.setSpan(span1, 49, 55, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(span2, 56, 62, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(span3, 238, 244, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(span4, 245, 251, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            builder.setSpan(span1, 138, 153, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(span2, 157, 171, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // append keeps any text the layout already put in this view and adds the spanned agreement
        // after it.
        mTvContent.append(builder)
        // Without LinkMovementMethod the TextView does not pass taps on to the clickable spans.
        mTvContent.movementMethod = LinkMovementMethod.getInstance()
        span1.setOnClickListener(this)
        span3.setOnClickListener(this)
        span2.setOnClickListener(this)
        span4.setOnClickListener(this)
    }

    override fun initListener() {
        mTvCancel.setOnClickListener(this)
        mTvConfirm.setOnClickListener(this)
    }

    override fun initView() {
        mTvContent = findViewById(R.id.agreement_tv_content)
        mTvCancel = findViewById(R.id.agreement_tv_cancel)
        mTvConfirm = findViewById(R.id.agreement_tv_confirm)
    }

    override fun onClick(v: View?) {
        // fails fast when no listener has been set
        mOnClickListener
        // Cancel only notifies the listener and leaves the dialog open, while Confirm dismisses
        // first and then notifies.
        when (v?.id) {
            R.id.agreement_tv_cancel -> mOnClickListener.onClickCancel()
            R.id.agreement_tv_confirm -> {
                dismiss()
                mOnClickListener.onClickConfirm()
            }
            else -> {}
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClickCancel()
        fun onClickConfirm()
    }

    companion object : SingletonHolder<AgreementDialog, Context>(::AgreementDialog)
}
