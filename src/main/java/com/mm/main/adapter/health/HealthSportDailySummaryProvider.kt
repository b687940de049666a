package com.mm.main.adapter.health

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import c.c.a.c.n0
import c.g.a.c.a_2
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.components.seekbar.ArcSeekBar
import com.mm.data.bean.SummaryToadyStep
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

class HealthSportDailySummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    override fun getLayoutId(): Int {
        return R.layout.item_health_sport_daily_summary
    }

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        helper.getView<TextView>(R.id.step_tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // On this early return the title is still bolded, but the value, target and progress keep
        // the reused holder's old contents.
        if (n0.n(item.data)) {
            return
        }
        val data = item.data as SummaryToadyStep
        helper.setText(R.id.step_tv_value, data.curStep.toString())
        helper.setText(R.id.step_tv_target, String.format(context.getString(R.string.str_health_sport_step_target), data.targetStep))
        // This is an integer percentage: 3500 of 7000 steps gives 50. A targetStep of 0 throws
        // ArithmeticException, and going past the target gives more than 100.
        helper.getView<ArcSeekBar>(R.id.step_asb_progress).progress = data.curStep * 100 / data.targetStep
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        a_2.a("/health/index").M("KEY_HEALTH_INDEX", 109).v0()
    }
    /**
     * 此ViewType非彼ViewType
     *
     *
     * 此ViewType是用来确定数据类型，是主页的item id
     */
    override fun getItemViewType(): Int {
        return 100
    }
}
