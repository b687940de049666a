/*
 * Holds a shared text constant for a missing message.
 */
package com.mm.network.constant

object Config {
    const val MESSAGE_EMPTY = "message is null"
}
