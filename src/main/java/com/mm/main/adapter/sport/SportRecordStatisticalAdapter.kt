/*
 * Binds statistics cells. Each cell shows its numeric value and a tip chosen by the type codes 2
 * through 7; any other code shows no tip.
 */
package com.mm.main.adapter.sport

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SportStatisticalBean
import com.mm.main.R

class SportRecordStatisticalAdapter :
    BaseQuickAdapter<SportStatisticalBean, BaseViewHolder>(R.layout.item_sport_record_statistical) {
    override fun convert(holder: BaseViewHolder, item: SportStatisticalBean) {
        holder.getView<TextView>(R.id.statistical_tv_value).text = item.value.toString()
        // Starting from an empty string means an unmatched type clears any tip a recycled view
        // still shows.
        var tip = ""
        when (item.type) {
            2 -> tip = context.getString(R.string.str_record_type_indoor_tip)
            3 -> tip = context.getString(R.string.str_record_type_free_tip)
            4 -> tip = context.getString(R.string.str_record_type_elliptical_tip)
            5 -> tip = context.getString(R.string.str_record_type_jump_tip)
            6 -> tip = context.getString(R.string.str_record_type_boating_tip)
            7 -> tip = context.getString(R.string.str_record_type_golf_tip)
        }
        holder.setText(R.id.statistical_tv_tip, tip)

    }

}
