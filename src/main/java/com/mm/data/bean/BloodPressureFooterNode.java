/*
 * A leaf node for the node-based list adapter that holds no data and reports no child nodes.
 */
package com.mm.data.bean;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class BloodPressureFooterNode extends BaseNode {
    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
