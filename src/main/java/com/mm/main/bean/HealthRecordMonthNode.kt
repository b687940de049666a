package com.mm.main.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/** A month row of the blood-pressure record list: label = the month in ms, children = its days. */
class HealthRecordMonthNode(val label: Long, override val childNode: MutableList<BaseNode>?) : BaseExpandNode() {
    /** Ticked for deletion. */
    var selected = false
    /** The tick box shows (the list is in delete mode). */
    var showSelector = false
    @set:JvmName("setIsSelected")
    var isSelected: Boolean
        get() = selected
        set(value) { selected = value }
    val isSelectable get() = showSelector
}
