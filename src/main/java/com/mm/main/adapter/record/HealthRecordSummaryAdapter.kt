/*
 * Binds a blood-pressure summary row, the leaf of the record list. It converts the node's label
 * into a BloodPressureRecordSummary, then shows the reading, level text, time and one of two
 * status icons, and colours the level text. A selection icon toggles only this node's flag.
 * Tapping the row opens the detail screen through DRouter with the label as JSON.
 */
package com.mm.main.adapter.record

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.mm.common.util.DateUtils
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.mm.main.bean.HealthRecordSummaryNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.BloodPressureRecordSummary
import com.mm.main.R

class HealthRecordSummaryAdapter : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.item_health_record_summary

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val tvSelect = helper.getView<ImageView>(R.id.record_iv_summary_select)
        val entity = item as HealthRecordSummaryNode
        if (entity.isSelectable) {
            tvSelect.visibility = View.VISIBLE
        } else {
            tvSelect.visibility = View.GONE
        }

        tvSelect.setImageResource(
            if (entity.isSelected) R.drawable.component_ic_selected_white
            else R.drawable.component_ic_unselected_white
        )

        // Unlike the day and month toggles, this one changes only this node; the parent rows are
        // not updated.
        tvSelect.setOnClickListener {
            if (entity.isSelected) {
                entity.isSelected = false
                tvSelect.setImageResource(R.drawable.component_ic_unselected_white)

            } else {
                entity.isSelected = true
                tvSelect.setImageResource(R.drawable.component_ic_selected_white)
            }
        }

        // Serialising the label and parsing it back turns whatever object it holds into the typed
        // summary, provided its fields match.
        val recordSummary = JsonUtils.fromJson(
            JsonUtils.toJson(entity.label),
            BloodPressureRecordSummary::class.java
        )
        initBlood(helper, recordSummary)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // The detail screen receives the label as JSON under KEY_BLOOD_PRESSURE_DETAIL, not the
        // converted object.
        val json = JsonUtils.toJson((data as HealthRecordSummaryNode).label)
        DRouter.build("/health/bloodPressure/detail")
            .putExtra("KEY_BLOOD_PRESSURE_DETAIL", json).start()
    }

    /**
     * 血压
     */
    private fun initBlood(helper: BaseViewHolder, data: BloodPressureRecordSummary) {
        // With no summary, nothing is set. The value reads max/min, so max 120 and min 80 show as
        // 120/80 mmHg.
        data.summary?.let {
            helper.setText(R.id.record_tv_value, "${it.max}/${it.min} mmHg")
            helper.setText(R.id.record_tv_status, it.levelName)
            // A null start passes null as the time text; otherwise start is formatted as hours and
            // minutes.
            helper.setText(
                R.id.record_tv_date,
                it.start?.let { DateUtils.formatDate(it.toLong(), "HH:mm") })
            // A null isManual leaves the status icon as the layout or an earlier bind set it.
            it.isManual?.let {
                helper.setImageResource(
                    R.id.record_iv_status,
                    if (it) R.drawable.ic_blood_manual_status else R.drawable.ic_blood_pressure
                )
            }
            // Levels 0 to 5 each pick a fixed text colour; any other level keeps the current one.
            when (it.level) {
                0 -> helper.setTextColor(
                    R.id.record_tv_status,
                    Color.parseColor("#8A7C7C")
                )
                1 -> helper.setTextColor(
                    R.id.record_tv_status,
                    Color.parseColor("#21D310")
                )
                2 -> helper.setTextColor(
                    R.id.record_tv_status,
                    Color.parseColor("#F6AE00")
                )
                3 -> helper.setTextColor(
                    R.id.record_tv_status,
                    Color.parseColor("#EC712D")
                )
                4 -> helper.setTextColor(
                    R.id.record_tv_status,
                    Color.parseColor("#ED4641")
                )
                5 -> helper.setTextColor(
                    R.id.record_tv_status,
                    Color.parseColor("#832815")
                )
                else -> {}
            }
        }
    }

}
