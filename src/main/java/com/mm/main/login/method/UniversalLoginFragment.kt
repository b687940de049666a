/*
 * Offers phone and WeChat login buttons, each gated on the policy checkbox being ticked. initView
 * finds that checkbox on the host activity rather than in the fragment's own view. onClick sends
 * both button ids through checkPolicy, which shows a notice toast and returns false while the box
 * is unticked.
 */
package com.mm.main.login.method

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.main.R

/**
 * Desc: 账号登录界面
 */
@Deprecated("废弃")
class UniversalLoginFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): UniversalLoginFragment {
            return UniversalLoginFragment()
        }
    }

    /**
     * 隐私条款
     */
    private lateinit var mCbPolicy: CheckBox

    /**
     * 获取资源文件名
     */
    override fun getLayoutId(): Int =
        R.layout.fragment_universal_login

    /**
     * 初始化布局
     */
    override fun initView() {
        super.initView()
        // The lookup searches the activity's view hierarchy, so the checkbox must already be there
        // when initView runs.
        mCbPolicy = requireActivity().findViewById(R.id.login_cb_policy)
    }

    /**
     * 初始化监听事件
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.login_tv_mobile).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.login_tv_wechat).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login_tv_mobile -> {
                // 手机号登录
                if (!checkPolicy()) {
                    return
                }
            }

            R.id.login_tv_wechat -> {
                // 微信登录
                if (!checkPolicy()) {
                    return
                }
            }
        }
    }

    /**
     * 检验隐私条例是否勾选
     */
    private fun checkPolicy(): Boolean {
        // Returns true only when the box is ticked; callers return early on false.
        if (!mCbPolicy.isChecked) {
            // 没有勾选隐私条款
            showToast(getString(R.string.str_no_checked_notice))
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
