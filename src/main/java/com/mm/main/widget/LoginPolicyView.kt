/*
 * Builds the agreement row shown on login and registration from an inflated layout holding a
 * checkbox and a text view. The text reads as a prefix, a service link, a joining word and a
 * privacy link. Taps on either link arrive in clickSpan, which opens the browser route. Callers
 * read the checkbox state through isChecked.
 */
package com.mm.main.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.didi.drouter.api.DRouter
import app.span.LinkSpanFactory

import com.mm.main.R

/**
 * 登录/注册服务协议/隐私政策选项
 *
 */
class LoginPolicyView : LinearLayout, LinkSpanFactory.SpanClickListener {

    lateinit var mCbPolicy: CheckBox
    lateinit var mTvPolicy: TextView

    constructor(context: Context?) : super(context) {
        // Every constructor runs initView before initData, because initData uses the lateinit
        // views that initView assigns.
        initView()
        initData()
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
        initData()
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
        initData()
    }

    private fun initData() {
        val agreeCheck =
            ContextCompat.getDrawable(context, R.drawable.component_selector_check)
        // setCompoundDrawables relies on the drawable's own bounds, so these 50 by 50 pixel bounds
        // set the icon's size.
        agreeCheck?.setBounds(0, 0, 50, 50)
        mCbPolicy.setCompoundDrawables(agreeCheck, null, null, null)

        // Without LinkMovementMethod, the link spans would still be drawn, but taps on them would
        // never reach clickSpan.
        mTvPolicy.movementMethod = LinkMovementMethod.getInstance()
        // Assigning text first clears any earlier content, and the appends that follow keep the
        // order prefix, service, joining word, privacy.
        mTvPolicy.text = context.getString(R.string.str_app_agree)
        mTvPolicy.append(
            LinkSpanFactory.createLinkSpan(context,
                context.getString(R.string.str_app_service),
                "https://static.example/protocol/app/agreement_index.html", this)
        )
        mTvPolicy.append(context.getString(R.string.str_app_service_and))
        mTvPolicy.append(
            LinkSpanFactory.createLinkSpan(context,
                context.getString(R.string.str_app_privacy),
                "https://static.example/protocol/app/privacy_index.html", this)
        )
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_login_policy, this)
        mCbPolicy = this.findViewById(R.id.login_cb_policy)
        mTvPolicy = this.findViewById(R.id.login_tv_policy)
    }

    override fun clickSpan(text: String?) {
        // Passes whatever string the span reports, including null, unchanged as KEY_WEB_URL to the
        // browser route.
        DRouter
            .build("/browser/main")
            .putExtra("KEY_WEB_URL", text)
            .start()
    }

    fun getCheckBox(): CheckBox {
        return mCbPolicy
    }

    fun getTvPolicy(): TextView {
        return mTvPolicy
    }

    /**
     * 是否选中
     */
    fun isChecked(): Boolean {
        // Reads the checkbox at the moment of the call, so the result matches its current state.
        return mCbPolicy.isChecked
    }
}
