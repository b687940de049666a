/*
 * Lazily builds one instance from a creator with double-checked locking; the argument of the first
 * call decides the instance and later arguments are ignored.
 */
package com.mm.common.util

open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A)->T)? = creator

    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropping the creator lets anything it captured be garbage collected once the
                // instance exists.
                creator = null
                created
            }
        }
    }
}
