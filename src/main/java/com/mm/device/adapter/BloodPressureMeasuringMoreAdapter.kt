/*
 * Shows each round of a repeated blood pressure measurement as a row, with the round count and a
 * status line. The status byte picks the icon, text and retry button for that row. The retry view
 * is registered for child clicks, so whoever sets the adapter's child click listener gets taps on
 * it.
 */
package com.mm.device.adapter

import android.annotation.SuppressLint
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.device.R
import com.mm.device.product.measure.blood.bean.BloodPressureMeasureMoreBean

class BloodPressureMeasuringMoreAdapter :
    BaseQuickAdapter<BloodPressureMeasureMoreBean, BaseViewHolder>(R.layout.item_blood_pressure_measuring_more) {
    init {
        // Without this registration, retry taps would not reach the adapter's item child click
        // listener.
        addChildClickViewIds(R.id.measure_tv_retry)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BloodPressureMeasureMoreBean) {
        val ivStatus = holder.getView<LottieAnimationView>(R.id.measure_iv_status)
        // The round count is passed as a string to the template's placeholder, so count 2 becomes
        // "2".
        holder.setText(
            R.id.measure_tv_count,
            context.getString(R.string.str_blood_pressure_measure_more_current_count).format(item.count.toString())
        )
        // A status outside these four values matches no branch, so a reused row keeps the views
        // and text it was last given.
        when (item.status) {
            // preparing
            1.toByte() -> {
                holder.setVisible(R.id.measure_iv_status, false)
                holder.setVisible(R.id.measure_tv_retry, false)
                holder.setText(R.id.measure_tv_status, context.getString(R.string.str_blood_pressure_measuring_prepare))
            }

            // measuring
            4.toByte() -> {
                holder.setVisible(R.id.measure_iv_status, true)
                holder.setVisible(R.id.measure_tv_retry, false)
                holder.setText(
                    R.id.measure_tv_status,
                    context.getString(R.string.str_blood_pressure_measuring_tip)
                )
                // The animation is loaded by asset file name and restarted each time the row binds
                // in the measuring state.
                ivStatus.setAnimation("ani_blood_measuring.json")
                ivStatus.playAnimation()
            }

            // measured successfully
            3.toByte() -> {
                holder.setVisible(R.id.measure_iv_status, true)
                holder.setVisible(R.id.measure_tv_retry, false)
                holder.setText(
                    R.id.measure_tv_status,
                    context.getString(R.string.str_blood_pressure_measure_result, item.max, item.min, item.pulse)
                )
                ivStatus.setImageResource(R.drawable.ic_selected_after)
            }

            // measurement failed
            6.toByte() -> {
                holder.setVisible(R.id.measure_iv_status, false)
                // Only the failed state shows the retry view that init registered for clicks.
                holder.setVisible(R.id.measure_tv_retry, true)
                holder.setText(R.id.measure_tv_status, context.getString(R.string.str_blood_measure_failed))
            }
        }
    }
}
