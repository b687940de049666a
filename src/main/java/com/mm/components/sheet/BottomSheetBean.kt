/*
 * One sheet row: id, title, selection flag, and an integer ext defaulting to 0.
 */
package com.mm.components.sheet

class BottomSheetBean(var id: Int, var title: String, var selected: Boolean) {

    var ext = 0

    constructor(id: Int, title: String, selected: Boolean, ext: Int) : this(id, title, selected) {
        this.ext = ext
    }
}
