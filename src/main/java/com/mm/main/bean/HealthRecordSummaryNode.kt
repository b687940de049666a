package com.mm.main.bean

import com.chad.library.adapter.base.entity.node.BaseNode
import com.mm.data.bean.app.HealthRecordEntry

/** One record of the blood-pressure record list, as the server sent it ({summary: {...}}). */
class HealthRecordSummaryNode(val entry: HealthRecordEntry) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
    val label get() = entry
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
