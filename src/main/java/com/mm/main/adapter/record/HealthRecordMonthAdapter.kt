/*
 * Binds a month row with its year-month label, an expand arrow with a divider, and a selection
 * icon. Toggling the icon cascades to every day under the month and every summary under those
 * days. Row taps expand or collapse through the parent adapter. The shared payload routes the
 * resulting change to the partial convert, which only rotates the arrow and sets the divider.
 */
package com.mm.main.adapter.record

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.mm.common.util.DateUtils
import com.mm.main.bean.HealthRecordDayNode
import com.mm.main.bean.HealthRecordMonthNode
import com.mm.main.bean.HealthRecordSummaryNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.main.R
import com.mm.main.adapter.record.HealthRecordAdapter.Companion.EXPAND_COLLAPSE_PAYLOAD

class HealthRecordMonthAdapter : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_health_record_month

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        getAdapter()?.let {
            // This requests an animated, notifying expand or collapse, and the payload reaches the
            // partial convert below.
            it.expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD)
        }
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val tvSelect = helper.getView<ImageView>(R.id.record_iv_month_select)
        val entity = item as HealthRecordMonthNode
        if (entity.isSelectable) {
            tvSelect.visibility = View.VISIBLE
        } else {
            tvSelect.visibility = View.GONE
        }

        tvSelect.setImageResource(
            if (entity.isSelected) R.drawable.component_ic_selected_white
            else R.drawable.component_ic_unselected_white
        )

        // Toggling flips the month's flag and icon directly, since only the children are handed
        // back to the adapter.
        tvSelect.setOnClickListener {
            if (entity.isSelected) {
                entity.isSelected = false
                tvSelect.setImageResource(R.drawable.component_ic_unselected_white)
                getAdapter()?.let {
                    // The days are swapped for a new list of the same nodes so they rebind with
                    // their new flags. The summaries under them carry the flag into their next
                    // bind.
                    it.nodeReplaceChildData(item, selectChildAllData(entity, false))
                }
            } else {
                tvSelect.setImageResource(R.drawable.component_ic_selected_white)
                entity.isSelected = true
                getAdapter()?.let {
                    it.nodeReplaceChildData(item, selectChildAllData(entity, true))
                }
            }
        }

        helper.setText(
            R.id.record_tv_month,
            DateUtils.formatDate(
                entity.label.toLong(),
                context.getString(R.string.str_date_pattren_ym)
            )
        )
        helper.setImageResource(R.id.record_iv_direction, R.drawable.ic_item_down)

        // Every full bind animates the arrow from the view's current rotation.
        setArrowSpin(helper, item, true)
    }

    private fun selectChildAllData(
        entity: HealthRecordMonthNode,
        isSelect: Boolean
    ): MutableList<BaseNode> {
        // Walks the copied list two levels deep; for example, a month with 2 days of 3 summaries
        // each sets 2 day flags and 6 summary flags. Throws if the month or any day lacks a child
        // list, or if a child is not of the expected node class.
        val newChildList = mutableListOf<BaseNode>()
        newChildList.addAll(entity.childNode!!)
        for (child in newChildList) {
            (child as HealthRecordDayNode).isSelected = isSelect
            for (childLevel2 in child.childNode!!) {
                (childLevel2 as HealthRecordSummaryNode).isSelected = isSelect
            }
        }
        return newChildList
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == EXPAND_COLLAPSE_PAYLOAD) {
                // Payloads other than the expand/collapse tag are ignored.
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * 旋转箭头
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode?, isAnimate: Boolean) {
        data as HealthRecordMonthNode
        val imageView = helper.getView<ImageView>(R.id.record_iv_direction)
        val render = helper.getView<View>(R.id.record_view_divided)
        // The divider is visible only while the row is expanded. INVISIBLE on collapse keeps its
        // space, so the row height does not change.
        if (data.isExpanded) {
            render.visibility = View.VISIBLE
            if (isAnimate) {
                ViewCompat.animate(imageView)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f)
                    .start()
            } else {
                imageView.rotation = 0f
            }
        } else {
            render.visibility = View.INVISIBLE
            if (isAnimate) {
                ViewCompat.animate(imageView)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(-180f)
                    .start()
            } else {
                imageView.rotation = -180f
            }
        }
    }
}
