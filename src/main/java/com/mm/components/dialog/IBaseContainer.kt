package com.mm.components.dialog

/**
 * @description 基本容器接口
 */
interface IBaseContainer {
    /**
     * 布局Id
     */
    fun getLayoutId(): Int

    /**
     * 初始化View
     */
    fun initView()

    /**
     * 初始化数据
     */
    fun initData()

    /**
     * 初始化监听事件
     */
    fun initListener()
}
