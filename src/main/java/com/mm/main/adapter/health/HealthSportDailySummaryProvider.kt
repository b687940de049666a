/*
 * Renders the home-page daily step summary in a multi-type list, with current steps, the target
 * line and an arc progress. A tap anywhere opens the health index screen.
 */
package com.mm.main.adapter.health

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.didi.drouter.api.DRouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.components.seekbar.ArcSeekBar
import com.mm.data.bean.app.SummaryToadyStep
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

class HealthSportDailySummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    override val layoutId: Int
        get() = R.layout.item_health_sport_daily_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        helper.getView<TextView>(R.id.step_tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // With empty or null data only the title is styled, and the other views are left as they
        // are.
        if (ObjectUtils.isEmpty(item.data)) {
            return
        }
        // Non-empty data must be a SummaryToadyStep, and any other type makes this cast throw
        // ClassCastException.
        val data = item.data as SummaryToadyStep
        helper.setText(R.id.step_tv_value, data.curStep.toString())
        helper.setText(R.id.step_tv_target, String.format(context.getString(R.string.str_health_sport_step_target), data.targetStep))
        // This is an integer percentage: 3500 of 7000 steps gives 50. A missing or 0 targetStep
        // gives 0, and going past the target gives more than 100.
        val targetStep = data.targetStep ?: 0
        helper.getView<ArcSeekBar>(R.id.step_asb_progress).progress = if (targetStep > 0) (data.curStep ?: 0) * 100 / targetStep else 0
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        // Every tap, wherever it lands in the row and whatever the data, starts the same route
        // with KEY_HEALTH_INDEX set to 109.
        DRouter.build("/health/index").putExtra("KEY_HEALTH_INDEX", 109).start()
    }
    /**
     * 此ViewType非彼ViewType
     *
     *
     * 此ViewType是用来确定数据类型，是主页的item id
     */
    override val itemViewType: Int
        get() = 100
}
