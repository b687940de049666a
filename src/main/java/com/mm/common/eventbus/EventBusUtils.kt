package com.mm.common.eventbus

import k.a.a.c_2

/**
 * 事件总线工具类
 */
object EventBusUtils {

    /**
     * 发送事件
     */
    fun post(event: EventMessage<*>) {
        c_2.f().q(event)
    }

    /**
     * 发送粘性事件
     */
    fun postSticky(event: EventMessage<*>) {
        c_2.f().t(event)
    }

    /**
     * 注册事件（未注册时）
     *
     * @param subscriber 接收事件的对象
     */
    fun register(subscriber: Any?) {
        val eventBus = c_2.f()
        // The same check guards both register and unregister with opposite branches, so the two
        // must stay paired on it.
        if (!eventBus.o(subscriber)) {
            eventBus.v(subscriber)
        }
    }

    /**
     * 取消注册事件
     * @param subscriber 接收事件的对象,通常为当前类，即代码中的`this`
     */
    fun unregister(subscriber: Any?) {
        val eventBus = c_2.f()
        // This is the inverse of the branch taken in register.
        if (eventBus.o(subscriber)) {
            eventBus.A(subscriber)
        }
    }
}
