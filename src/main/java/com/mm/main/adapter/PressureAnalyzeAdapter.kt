/*
 * Shows a stress analysis breakdown: each row pairs one of four pressure levels with a colored
 * status shape and a name, plus that level's share as a percentage.
 */
package com.mm.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.PressureLevelBean
import com.mm.main.R

// 压力结果分析
class PressureAnalyzeAdapter : BaseQuickAdapter<PressureLevelBean, BaseViewHolder>(R.layout.item_pressure_analyze) {
    override fun convert(holder: BaseViewHolder, item: PressureLevelBean) {
        val ivStatus = holder.getView<ImageView>(R.id.item_iv_status)
        // Levels 0 to 3 map to easy, normal, medium and high; any other level sets neither the
        // icon nor the name.
        when (item.level) {
            0 -> {
                ivStatus.setImageResource(R.drawable.shape_pressure_easy)
                holder.setText(R.id.item_tv_name, context.getString(R.string.str_pressure_easy_value))
            }
            1 -> {
                ivStatus.setImageResource(R.drawable.shape_pressure_normal)
                holder.setText(R.id.item_tv_name, context.getString(R.string.str_pressure_normal_vaue))
            }
            2 -> {
                ivStatus.setImageResource(R.drawable.shape_pressure_medium)
                holder.setText(R.id.item_tv_name, context.getString(R.string.str_pressure_medium_value))
            }
            3 -> {
                ivStatus.setImageResource(R.drawable.shape_pressure_high)
                holder.setText(R.id.item_tv_name, context.getString(R.string.str_pressure_high_value))
            }
        }
        // Unlike the oxygen list, the product is not truncated to Int, so a fractional rate keeps
        // its decimal form, e.g. 0.25 is shown as 25.0%.
        holder.setText(R.id.item_tv_result, "${item.rate * 100}%")
    }

}
