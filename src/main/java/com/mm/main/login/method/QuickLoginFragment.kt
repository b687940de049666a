/*
 * Shows a one-click login screen driven by the GYManager SDK, built from a GyPreloginResult that
 * newInstance stores as JSON in the fragment arguments. initData first writes the fixed agreement
 * text into the policy TextView, then initQuickLogin rebuilds the prelogin result, appends its
 * privacy link and hands the layout's views to eAccountLogin. The SDK answers through onSuccess or
 * onFailed, and onSuccess forwards the token, gyuid and expiry to AccountViewModel.quickLogin.
 * dataObserver then reacts to loginResult by opening the main page or switching the host
 * LoginMethodActivity to its universal login page.
 */
package com.mm.main.login.method

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mm.core.mvvm.Inject
import com.mm.common.util.JsonUtils
import app.span.LinkSpanFactory
import com.didi.drouter.api.DRouter
import com.g.gysdk.EloginActivityParam
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyPreloginResult
import com.mm.common.log.HpLog
import com.mm.components.base.BaseFragment
import com.mm.main.R
import com.mm.main.vm.AccountViewModel
import com.zackratos.ultimatebarx.ultimatebarx.statusBarOnly
import org.json.JSONObject

/**
 * Desc: 一键登录界面
 */
class QuickLoginFragment : BaseFragment(), GyCallBack, LinkSpanFactory.SpanClickListener {

    /**
     * Must be injected before dataObserver or onSuccess reads it; as a lateinit property, reading
     * it unset throws.
     */
    @Inject
    lateinit var mAccountViewModel: AccountViewModel

    companion object {
        private const val KEY_QUICK_PRE_LOGIN_DATA = "KEY_QUICK_PRE_LOGIN_DATA"
        /**
         * The prelogin result is stored as a JSON string so it can sit in the Bundle;
         * initQuickLogin reads it back under the same key.
         */
        fun newInstance(mPreLoginResult: GyPreloginResult): QuickLoginFragment {
            val bundle = Bundle()
            bundle.putString(KEY_QUICK_PRE_LOGIN_DATA, JsonUtils.toJson(mPreLoginResult))
            val fragment = QuickLoginFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 获取资源文件名
     */
    override fun getLayoutId(): Int =
        R.layout.fragment_quick_login

    /**
     * 初始化布局
     */
    override fun initView() {
        super.initView()

        // 初始化状态栏
        initStatusBar()
    }

    /**
     * 初始化数据源
     */
    override fun initData() {
        // initBaseProlicy must run before initQuickLogin, because it assigns the policy text while
        // initPolicy only appends to it; in the other order the assignment would wipe the appended
        // privacy link.
        super.initData()

        // 初始化基础协议声明
        initBaseProlicy()

        // 初始化一键登录
        initQuickLogin()
    }

    /**
     * 初始化监听事件
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.login_tv_other).setOnClickListener {
            (requireActivity() as LoginMethodActivity).changeUniversalPage()
        }
    }

    private fun initBaseProlicy() {
        // 设置checkbox图标
        val drawable: Drawable? =
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.component_selector_check
            )
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's
        // existing bounds, so they are set here as 50 by 50 pixels.
        drawable?.setBounds(0, 0, 50, 50)
        requireView().findViewById<CheckBox>(R.id.login_cb_policy)
            .setCompoundDrawables(drawable, null, null, null)

        // 设置隐私协议
        requireView().findViewById<TextView>(R.id.login_tv_policy).movementMethod =
            LinkMovementMethod.getInstance()
        // Assigning text replaces the view's content, so it must come before every append;
        // LinkMovementMethod above lets the appended spans receive taps.
        requireView().findViewById<TextView>(R.id.login_tv_policy).text =
            requireContext().getString(R.string.str_app_agree)
        requireView().findViewById<TextView>(R.id.login_tv_policy).append(
            LinkSpanFactory.createLinkSpan(
                context, requireContext().getString(R.string.str_app_service), "https://static.vendor.example/protocol/app/agreement_index.html", this
            )
        )
        requireView().findViewById<TextView>(R.id.login_tv_policy).append(
            requireContext().getString(R.string.str_app_service_and)
        )
        requireView().findViewById<TextView>(R.id.login_tv_policy).append(
            LinkSpanFactory.createLinkSpan(
                context, requireContext().getString(R.string.str_app_privacy), "https://static.vendor.example/protocol/app/privacy_index.html", this
            )
        )
    }

    private fun initQuickLogin() {
        // Rebuilds the prelogin result that newInstance serialized.
        val mPreLoginResult = JsonUtils.fromJson(
            arguments?.getString(KEY_QUICK_PRE_LOGIN_DATA),
            GyPreloginResult::class.java
        )
        //初始化隐私协议
        initPolicy(mPreLoginResult)

        // Passes the layout's number, slogan, button, checkbox and policy views to the SDK, which
        // reports UI errors and login clicks through the two listeners below.
        val param = EloginActivityParam()
            .setActivity(activity)
            .setNumberTextview(requireView().findViewById<TextView>(R.id.login_tv_mobileMask))
            .setSloganTextview(requireView().findViewById<TextView>(R.id.login_tv_slogan))
            .setLoginButton(requireView().findViewById<TextView>(R.id.login_tv_signIn))
            .setPrivacyCheckbox(requireView().findViewById<CheckBox>(R.id.login_cb_policy))
            .setPrivacyTextview(requireView().findViewById<TextView>(R.id.login_tv_policy))
            .setUiErrorListener { s ->
                HpLog.e(s)
                hideLoading()
            }
            .setLoginOnClickListener {
                // With the box unticked the click ends here and no loading is shown; otherwise
                // loading stays up until onFailed, the UI error listener or a loginResult handler
                // hides it.
                if (!requireView().findViewById<CheckBox>(R.id.login_cb_policy).isChecked) {
                    showToast(getString(R.string.str_no_checked_notice))
                    return@setLoginOnClickListener
                }
                showLoading()
            }

        // The outcome arrives on this fragment through the GyCallBack methods onSuccess and
        // onFailed.
        GYManager.getInstance().eAccountLogin(param, 5000, this)
    }

    /**
     * 初始化隐私条款
     */
    private fun initPolicy(mPreLoginResult: GyPreloginResult) {
        // 设置隐私协议
        requireView().findViewById<TextView>(R.id.login_tv_policy)
            .append(getString(R.string.str_app_operate_service))
        // The link name and URL come from the prelogin result, unlike the two fixed links added in
        // initBaseProlicy.
        requireView().findViewById<TextView>(R.id.login_tv_policy).append(
            LinkSpanFactory.createLinkSpan(
                context,
                mPreLoginResult.privacyName,
                mPreLoginResult.privacyUrl,
                this
            )
        )
    }

    /**
     * 配置状态样式
     */
    private fun initStatusBar() {
        statusBarOnly {
            fitWindow = true
            colorRes = R.color.color_E8F5F2
            light = true
            lvlColor = Color.BLACK
        }
    }

    /**
     * 数据监听
     */
    override fun dataObserver() {
        super.dataObserver()

        // loginResult is filled by the quickLogin call made in onSuccess; the host activity must
        // be a LoginMethodActivity, or the casts in both branches throw.
        quickObserve(mAccountViewModel.loginResult) {
            onSuccess {
                hideLoading()
                (requireActivity() as LoginMethodActivity).toMain(it)
            }
            onFailure {
                hideLoading()
                (requireActivity() as LoginMethodActivity).changeUniversalPage()
            }
        }
    }

    /**
     * 协议路由
     */
    override fun clickSpan(text: String?) {
        // Opens the /browser/main route with the string the span reports, passed as the
        // KEY_WEB_URL extra.
        DRouter
            .build("/browser/main")
            .putExtra("KEY_WEB_URL", text)
            .start()
    }

    /**
     * 一键登录失败回调
     */
    override fun onFailed(response: GYResponse?) {
        HpLog.e("一键登录失败: $response")
        hideLoading()
        (requireActivity() as LoginMethodActivity).changeUniversalPage()
    }

    /**
     * 一键登录成功回调
     */
    override fun onSuccess(response: GYResponse?) {
        HpLog.i("一键登录成功: $response")
        if (null != response) {
            // For example, a msg of {"data":{"token":"t","expiredTime":3600}} gives authCode t and
            // expireTime 3600, sent to quickLogin as the string 3600; missing keys or non-JSON
            // text make these calls throw JSONException.
            val jsonObject = JSONObject(response.msg).getJSONObject("data")
            val authCode = jsonObject.getString("token")
            val expireTime = jsonObject.getLong("expiredTime")
            // The SDK's gyuid is sent as the openId.
            val openId: String = response.gyuid
            mAccountViewModel.quickLogin(authCode, openId, expireTime.toString())
        } else {
            hideLoading()
            (requireActivity() as LoginMethodActivity).changeUniversalPage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
