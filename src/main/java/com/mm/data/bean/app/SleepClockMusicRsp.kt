/*
 * Holds one music track record plus a selection flag.
 */
package com.mm.data.bean.app

data class SleepClockMusicRsp(val id: Long, val uid: Long, val name: String, val url: String) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; it starts false.
     */
    var selected: Boolean = false
}
