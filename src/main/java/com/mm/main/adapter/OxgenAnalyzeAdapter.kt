/*
 * Shows a blood-oxygen analysis breakdown: each row pairs an oxygen level with a colored status
 * shape and a name, plus that level's share as a whole percentage.
 */
package com.mm.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.OxgenLevelBean
import com.mm.main.R

// 血氧结果分析
class OxgenAnalyzeAdapter : BaseQuickAdapter<OxgenLevelBean, BaseViewHolder>(R.layout.item_oxgen_analyze){


    override fun convert(holder: BaseViewHolder, item: OxgenLevelBean) {
        val ivStatus = holder.getView<ImageView>(R.id.item_iv_status)
        // Levels 0, 1 and 2 mean low, medium and high; any other level leaves the icon and name as
        // they were.
        when (item.level) {
            0 -> {
                ivStatus.setImageResource(R.drawable.shape_oxygen_low)
                holder.setText(R.id.item_tv_name, context.getString(R.string.str_oxgen_low))
            }
            1 -> {
                ivStatus.setImageResource(R.drawable.shape_oxygen_medium)
                holder.setText(R.id.item_tv_name, context.getString(R.string.str_oxgen_medium))
            }
            2 -> {
                ivStatus.setImageResource(R.drawable.shape_oxygen_high)
                holder.setText(R.id.item_tv_name, context.getString(R.string.str_oxgen_high))
            }
        }
        // rate is treated as a fraction and truncated after scaling, e.g. 0.456 becomes 45.6 and
        // is shown as 45%.
        holder.setText(R.id.item_tv_result, "${(item.rate * 100).toInt()}%")
    }
}
