/*
 * Groups five distinct byte constants, each named as an accept, reject or user-full status.
 */
package com.mm.ble.hengmic.plus.constants

object PlusAuthStatus {

    const val AUTH_ACCEPT_A: Byte = 0x01

    const val AUTH_ACCEPT_B: Byte = 0x11

    const val AUTH_REJECT_A: Byte = 0x00

    const val AUTH_REJECT_B: Byte = 0x10

    const val AUTH_USER_FULL: Byte = 0x20
}
