/*
 * Lists scan results of two unrelated types, Device and WristBand, in the same item_device_summary
 * row, and reports taps on the connect view through the adapter's child-click listener.
 */
package com.mm.device.adapter

import cn.wandersnail.ble.Device
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.device.R
import com.melsavia.blemidautumn.bean.WristBand

class ScanDeviceAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_device_summary) {
    init {
        addChildClickViewIds(R.id.device_tv_connect)
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Both types supply name and address the same way; any other item type gets no text set.
        if (item is Device) {
            holder.setText(R.id.device_tv_name, item.name)
            holder.setText(R.id.device_tv_mac, item.address)
        } else if (item is WristBand) {
            holder.setText(R.id.device_tv_name, item.name)
            holder.setText(R.id.device_tv_mac, item.address)
        }
    }
}
