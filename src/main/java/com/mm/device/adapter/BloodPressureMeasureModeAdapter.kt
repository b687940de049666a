/*
 * Binds measurement mode entries to list rows, showing each mode's name and description and
 * copying its selected flag onto the check icon.
 */
package com.mm.device.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.device.R
import com.mm.device.product.measure.blood.bean.BloodPressureMeasureModeBean

class BloodPressureMeasureModeAdapter :
    BaseQuickAdapter<BloodPressureMeasureModeBean, BaseViewHolder>(R.layout.item_blood_pressure_measure_mode) {
    override fun convert(holder: BaseViewHolder, item: BloodPressureMeasureModeBean) {
        holder.setText(R.id.mode_tv_name, item.name)
        holder.setText(R.id.mode_tv_desc, item.desc)
        // This is set on every bind, so a reused row does not keep the previous item's selection.
        holder.getView<ImageView>(R.id.mode_iv_select).isSelected = item.selected
    }
}
