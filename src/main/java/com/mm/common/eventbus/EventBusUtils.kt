/*
 * Wraps the default greenrobot EventBus for posting EventMessage objects. register and unregister
 * check isRegistered first, so calling them twice on the same object only acts once.
 */
package com.mm.common.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * 事件总线工具类
 */
object EventBusUtils {

    /**
     * 发送事件
     */
    fun post(event: EventMessage<*>) {
        EventBus.getDefault().post(event)
    }

    /**
     * 发送粘性事件
     */
    fun postSticky(event: EventMessage<*>) {
        // A sticky event stays cached by EventBus, so subscribers registered later with sticky =
        // true still receive the latest one of its class.
        EventBus.getDefault().postSticky(event)
    }

    /**
     * 注册事件（未注册时）
     *
     * @param subscriber 接收事件的对象
     */
    fun register(subscriber: Any?) {
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber)
        }
    }

    /**
     * 取消注册事件
     * @param subscriber 接收事件的对象,通常为当前类，即代码中的`this`
     */
    fun unregister(subscriber: Any?) {
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber)
        }
    }
}
