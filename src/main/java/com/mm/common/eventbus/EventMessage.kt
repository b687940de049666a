package com.mm.common.eventbus

class EventMessage<T>(val code: Int, val data: T? = null)
