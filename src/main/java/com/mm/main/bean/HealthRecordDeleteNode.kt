/*
 * Bundles the root, parent and child BaseNode references as one value.
 */
package com.mm.main.bean

import com.chad.library.adapter.base.entity.node.BaseNode

data class HealthRecordDeleteNode(
    val rootNode: BaseNode,
    val parentNode: BaseNode,
    val childNode: BaseNode
)
