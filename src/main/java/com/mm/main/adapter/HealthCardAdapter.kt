/*
 * Renders the dashboard health cards in a draggable list: each HealthProviderEntity row gets a
 * localized title chosen by its numeric type code, plus an operate icon and drag handle that
 * follow its show flag. Taps on the operate icon go through the base adapter's child-click
 * listener, so the owning screen decides what hiding or showing a card does.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

// 仪表卡片
class HealthCardAdapter : BaseQuickAdapter<HealthProviderEntity<Any>, BaseViewHolder>(R.layout.item_health_card),
        DraggableModule {

    init {
        addChildClickViewIds(R.id.card_iv_operate)
    }

    override fun convert(holder: BaseViewHolder, item: HealthProviderEntity<Any>) {
        var title = ""
        // Codes 101 to 107 and 109 map to titles; any other code, 108 included, sets an empty
        // title, so a recycled row never keeps a previous card's title.
        when (item.type) {
            101 -> title = context.getString(R.string.str_health_bood)
            102 -> title = context.getString(R.string.str_health_sleep)
            103 -> title = context.getString(R.string.str_health_heart)
            104 -> title = context.getString(R.string.str_health_hrv)
            105 -> title = context.getString(R.string.str_health_pressure)
            106 -> title = context.getString(R.string.str_health_oxgen)
            107 -> title = context.getString(R.string.str_health_sport_record)
            109 -> title = context.getString(R.string.str_health_sport_step)
        }
        holder.setText(R.id.card_tv_title, title)
        if (item.show) {
            holder.setImageResource(R.id.card_iv_operate, R.drawable.ic_card_hide)
            holder.setVisible(R.id.card_iv_dragger, true)
        } else {
            holder.setImageResource(R.id.card_iv_operate, R.drawable.ic_card_show)
            holder.setVisible(R.id.card_iv_dragger, false)
        }
    }
}
