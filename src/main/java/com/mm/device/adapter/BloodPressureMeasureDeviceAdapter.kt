/*
 * Binds blood pressure device entries to list rows. Each row shows an icon loaded from the item's
 * logo, the device name, a status line and the selected state. BaseQuickAdapter calls convert for
 * each row it binds.
 */
package com.mm.device.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.loadImage
import com.mm.device.R
import com.mm.device.product.measure.blood.bean.BloodPressureMeasureDeviceBean

class BloodPressureMeasureDeviceAdapter :
    BaseQuickAdapter<BloodPressureMeasureDeviceBean, BaseViewHolder>(R.layout.item_blood_pressure_measure_device) {
    override fun convert(holder: BaseViewHolder, item: BloodPressureMeasureDeviceBean) {
        holder.getView<ImageView>(R.id.device_iv_icon).loadImage(item.logo)
        holder.setText(R.id.device_tv_name, item.name)
        // The status text is the same connection-success string for every item, not read from the
        // bean.
        holder.setText(R.id.device_tv_status, context.getString(R.string.str_device_status_connect_success))
        holder.getView<ImageView>(R.id.device_iv_select).isSelected = item.selected
    }
}
