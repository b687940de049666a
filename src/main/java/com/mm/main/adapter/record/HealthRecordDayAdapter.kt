/*
 * Binds a day row with its date, an expand arrow and a selection icon. Toggling the icon pushes
 * the same selected state onto every summary child. Tapping the row expands or collapses it
 * through the parent adapter with the shared payload, which makes the three-argument convert
 * rotate only the arrow instead of rebinding the whole row.
 */
package com.mm.main.adapter.record

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.mm.common.util.DateUtils
import com.mm.main.bean.HealthRecordDayNode
import com.mm.main.bean.HealthRecordSummaryNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.main.R
import com.mm.main.adapter.record.HealthRecordAdapter.Companion.EXPAND_COLLAPSE_PAYLOAD

class HealthRecordDayAdapter : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_health_record_day

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        getAdapter()?.let {
            // The arguments request animation and a change notification. The payload travels with
            // the notification so the partial convert below handles it.
            it.expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD)
        }
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val tvSelect = helper.getView<ImageView>(R.id.record_iv_day_select)
        val entity = item as HealthRecordDayNode
        if (entity.isSelectable) {
            tvSelect.visibility = View.VISIBLE
        } else {
            tvSelect.visibility = View.GONE
        }

        tvSelect.setImageResource(
            if (entity.isSelected) R.drawable.component_ic_selected_white
            else R.drawable.component_ic_unselected_white
        )

        // The listener captures this bound entity and is replaced on every bind, so a recycled
        // view toggles the node it currently shows.
        tvSelect.setOnClickListener {
            if (entity.isSelected) {
                entity.isSelected = false
                tvSelect.setImageResource(R.drawable.component_ic_unselected_white)
                getAdapter()?.let {
                    // Replacing the children with a fresh list of the same nodes makes the adapter
                    // redraw them with their updated flags. The day's own icon is set by hand
                    // above so it changes at once.
                    it.nodeReplaceChildData(item, selectChildAllData(entity, false))
                }
            } else {
                entity.isSelected = true
                tvSelect.setImageResource(R.drawable.component_ic_selected_white)
                getAdapter()?.let {
                    it.nodeReplaceChildData(item, selectChildAllData(entity, true))
                }
            }
        }

        // The label is converted with toLong() and formatted with the pattern from the string
        // resource.
        helper.setText(
            R.id.record_tv_day,
            DateUtils.formatDate(
                entity.label.toLong(),
                context.getString(R.string.str_date_pattren_ymd)
            )
        )
        helper.setImageResource(R.id.record_iv_direction, R.drawable.ic_item_down)

        // A full bind also animates the arrow, from whatever rotation the recycled view had to 0
        // or -180 degrees.
        setArrowSpin(helper, item, true)
    }

    private fun selectChildAllData(
        entity: HealthRecordDayNode,
        isSelect: Boolean
    ): List<BaseNode> {
        val newChildList = mutableListOf<BaseNode>()
        // Throws if the day has no child list, and the cast below throws for any child that is not
        // a HealthRecordSummaryNode.
        newChildList.addAll(entity.childNode!!)
        // The flags are set on the original nodes, which are the same objects the copy holds, so
        // the returned list carries them.
        for (child in entity.childNode!!) {
            (child as HealthRecordSummaryNode).isSelected = isSelect
        }
        return newChildList
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == EXPAND_COLLAPSE_PAYLOAD) {
                // Only the arrow is updated for this payload; any other payload leaves the row
                // untouched.
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * 旋转箭头
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode?, isAnimate: Boolean) {
        data as HealthRecordDayNode
        val imageView = helper.getView<ImageView>(R.id.record_iv_direction)
        // When expanded, the arrow sits at 0 degrees; when collapsed it turns to -180. The turn
        // takes 200 ms when animated.
        if (data.isExpanded) {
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
