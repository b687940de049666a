package com.mm.common.eventbus

class EventMessage<T>(val code: Int, val data: T?) {
    companion object {
        /** An event that carries only its code. */
        operator fun invoke(code: Int) = EventMessage<Any>(code, null)
    }
}
