/*
 * Screen contract: a required layout resource plus optional no-op setup hooks.
 */
package com.mm.core.base

import androidx.annotation.LayoutRes

interface IView {

    @LayoutRes
    fun getLayoutId(): Int

    fun initBefore() {
    }

    fun initView() {
    }

    fun initListener() {
    }

    fun initData() {
    }
}
