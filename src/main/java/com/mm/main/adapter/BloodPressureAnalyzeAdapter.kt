/*
 * Fills blood-pressure analysis rows with a level name, a localized record count, a percentage
 * share and a coloured status marker chosen by the numeric level. The share comes from the item's
 * rate, scaled to percent and cut to one decimal by formatOneDigits.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.BloodPressureAvgBean
import com.mm.main.R
import java.math.RoundingMode
import java.text.DecimalFormat

class BloodPressureAnalyzeAdapter :
    BaseQuickAdapter<BloodPressureAvgBean, BaseViewHolder>(R.layout.item_blood_analyze) {

    /**
     * Truncates rather than rounds, to at most one decimal: 45.67 becomes 45.6, and 12.0 becomes
     * 12 because the optional # digit drops a trailing zero. The decimal separator follows the
     * default locale.
     */
    fun formatOneDigits(number: Float): String {
        val df = DecimalFormat("#.#")
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number)
    }

    override fun convert(holder: BaseViewHolder, item: BloodPressureAvgBean) {
        holder.setText(R.id.analyze_tv_status, item.levelName)
        holder.setText(
            R.id.analyze_tv_total,
            String.format(context.getString(R.string.str_common_blood_pressure_count), item.count)
        )
        item.rate?.let {
            // rate is a fraction, so 0.25 becomes 25.0 and shows as 25%; a null rate leaves the
            // percentage view's text as it was.
            val precent = (it.toFloat() * 100f)
            holder.setText(R.id.analyze_tv_precent, formatOneDigits(precent) + "%")
        }
        // Level 5 and any value outside 0 to 4 fall to the else branch and get the serious marker.
        when (item.level) {
            //低血压
            0 -> {
                holder.setBackgroundResource(R.id.analyze_iv_status, R.drawable.shape_type_mild)
            }
            //理想血压
            1 -> {
                holder.setBackgroundResource(R.id.analyze_iv_status, R.drawable.shape_type_normal)
            }
            //正常高值
            2 -> {
                holder.setBackgroundResource(
                    R.id.analyze_iv_status,
                    R.drawable.shape_type_normal_high
                )
            }
            //轻度高血压
            3 -> {
                holder.setBackgroundResource(R.id.analyze_iv_status, R.drawable.shape_type_mild)
            }
            //中度高血压
            4 -> {
                holder.setBackgroundResource(R.id.analyze_iv_status, R.drawable.shape_type_medium)
            }
            //重度高血压
            else -> {
                holder.setBackgroundResource(R.id.analyze_iv_status, R.drawable.shape_type_serious)
            }
        }
    }
}
