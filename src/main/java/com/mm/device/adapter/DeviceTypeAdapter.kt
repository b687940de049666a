/*
 * Binds each DeviceTypeRsp to one item_device_type row, showing its name as a title, its thumbnail
 * URL loaded into the logo view, and its comments as the description text.
 */
package com.mm.device.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.loadImage
import com.mm.data.bean.app.DeviceTypeRsp
import com.mm.device.R

class DeviceTypeAdapter : BaseQuickAdapter<DeviceTypeRsp, BaseViewHolder>(R.layout.item_device_type) {
    override fun convert(holder: BaseViewHolder, item: DeviceTypeRsp) {
        holder.setText(R.id.type_tv_name, item.name)
        holder.getView<ImageView>(R.id.type_iv_logo).loadImage(item.thumbnail)
        holder.setText(R.id.type_tv_desc, item.comments)
    }
}
