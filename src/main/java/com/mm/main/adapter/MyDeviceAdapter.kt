/*
 * Lists the user's devices with name, logo and serial number; the switch icon is registered as a
 * child-click view, so the host screen handles taps on it.
 */
package com.mm.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.loadImage
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.main.R

// 我的设备
class MyDeviceAdapter : BaseQuickAdapter<UserDeviceRsp, BaseViewHolder>(R.layout.item_device_my) {

    init {
        addChildClickViewIds(R.id.device_iv_switch)
    }

    override fun convert(holder: BaseViewHolder, item: UserDeviceRsp) {
        holder.setText(R.id.device_tv_name, item.name)
        holder.getView<ImageView>(R.id.device_iv_logo).loadImage(item.logo)
        holder.setText(R.id.device_tv_sn, "SN: ${item.sn}")
    }
}
