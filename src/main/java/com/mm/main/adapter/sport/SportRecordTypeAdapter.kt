/*
 * Binds the entries of the nested list shown inside an expanded monthly row. The entry's type code
 * (2 to 7) picks both a title string and an icon drawable. Koal, duration and the entry time
 * follow, and the divider is hidden under the final entry.
 */
package com.mm.main.adapter.sport

import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.widget.CircleImageView
import com.mm.data.bean.app.SportRecordBean
import com.mm.main.R

class SportRecordTypeAdapter :
    BaseQuickAdapter<SportRecordBean, BaseViewHolder>(R.layout.item_sport_record_type) {
    override fun convert(holder: BaseViewHolder, item: SportRecordBean) {
        val civIcon = holder.getView<CircleImageView>(R.id.type_civ_icon)
        val tvKoal = holder.getView<TextView>(R.id.type_tv_koal)
        var typeTitle = ""
        // For any type outside 2 to 7 the title stays empty and 0 is passed as the icon resource.
        var typeIcon = 0
        when (item.type) {
            2 -> {
                typeTitle = context.getString(R.string.str_record_type_indoor)
                typeIcon = R.drawable.ic_sport_type_indoor
            }
            3 -> {
                typeTitle = context.getString(R.string.str_record_type_free)
                typeIcon = R.drawable.ic_sport_type_free
            }
            4 -> {
                typeTitle =
                    context.getString(R.string.str_record_type_elliptical)
                typeIcon = R.drawable.ic_sport_type_elliptical
            }
            5 -> {
                typeTitle = context.getString(R.string.str_record_type_jump)
                typeIcon = R.drawable.ic_sport_type_jump
            }
            6 -> {
                typeTitle = context.getString(R.string.str_record_type_boating)
                typeIcon = R.drawable.ic_sport_type_boating
            }
            7 -> {
                typeTitle = context.getString(R.string.str_record_type_golf)
                typeIcon = R.drawable.ic_sport_type_golf
            }
        }
        civIcon.setImageResource(typeIcon)
        holder.setText(R.id.type_tv_title, typeTitle)
        tvKoal.text = item.koal.toString()
        holder.setText(R.id.type_tv_duration, item.duration)
        // The "MM/dd HH:mm" pattern renders, for example, the 5th of March at 14:07 as 03/05
        // 14:07.
        holder.setText(R.id.type_tv_date, TimeUtils.millis2String(item.date, "MM/dd HH:mm"))
        // The last entry has no divider below it
        if (holder.layoutPosition == data.size - 1) {
            holder.setGone(R.id.type_view_divided, true)
        }

    }

}
