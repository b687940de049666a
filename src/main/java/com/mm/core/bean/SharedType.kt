package com.mm.core.bean

/**
 * @Description 网络请求状态枚举类
 */

enum class SharedType{
    ERROR, //网络错误
    SHOW_LOADING, //显示加载中界面
    HIDE_LOADING, //移除加载中界面
    /**
     * SharedData uses this as its default type.
     */
    RESOURCE, //正常状态
    TOAST, //弹窗
    EMPTY //空数据
}
