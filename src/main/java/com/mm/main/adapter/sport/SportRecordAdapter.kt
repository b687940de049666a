/*
 * Binds each monthly sport record to a collapsible row. The header shows the month, duration,
 * count and koal text, and a nested RecyclerView lists that record's entries through
 * SportRecordTypeAdapter. Every bind resets the arrow, the divider and the child list to the
 * collapsed state, so a recycled row never shows another record as expanded. Tapping the row
 * switches between showing and hiding the child list and divider, and animates the arrow.
 */
package com.mm.main.adapter.sport

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SportRecordRsp
import com.mm.main.R

class SportRecordAdapter :
    BaseQuickAdapter<SportRecordRsp, BaseViewHolder>(R.layout.item_sport_record) {
    override fun convert(holder: BaseViewHolder, item: SportRecordRsp) {
        val rvType = holder.getView<RecyclerView>(R.id.record_rv_type)
        // A fresh child adapter and layout manager are created on every bind, so the nested list
        // never holds entries from the record previously bound to this view.
        val adapter = SportRecordTypeAdapter()
        rvType.adapter = adapter
        rvType.layoutManager = LinearLayoutManager(context)

        // item.date is epoch milliseconds, formatted with the year-month pattern from string
        // resources.
        holder.setText(
            R.id.record_tv_month,
            TimeUtils.millis2String(item.date,
                context.getString(R.string.str_date_pattren_ym)
            )
        )
        holder.setText(
            R.id.record_tv_duration,
            String.format(context.getString(R.string.str_sport_record_duration),
                item.durationDesc
            )
        )
        holder.setText(
            R.id.record_tv_count,
            String.format(context.getString(R.string.str_sport_record_count),
                item.count.toString()
            )
        )
        holder.setText(
            R.id.record_tv_koal,
            String.format(context.getString(R.string.str_sport_record_koal),
                item.koal.toString()
            )
        )

        adapter.setList(item.recordList)
        adapter.setOnItemClickListener { adapter, view, position ->

        }
        val ivDirection = holder.getView<ImageView>(R.id.record_iv_direction)
        val ivDivided = holder.getView<View>(R.id.record_view_divided)
        // Any rotation still running from an earlier bind is cancelled before the angle is reset;
        // otherwise it would keep turning the arrow on a row that is now collapsed.
        ViewCompat.animate(ivDirection).cancel()
        ivDirection.rotation = 0f
        ivDivided.visibility = View.GONE
        rvType.visibility = View.GONE
        // Toggles the record list open or closed and turns the arrow to match
        holder.itemView.setOnClickListener {

            // The open or closed state is not stored anywhere; it is read back from the child
            // list's visibility.
            if (rvType.visibility == View.VISIBLE) {
                ivDivided.visibility = View.GONE
                rvType.visibility = View.GONE
                // Collapsing rotates to 360, which looks the same as 0. For example, 180 to 360
                // finishes a full turn back to the start, and the next expand animates from 360
                // down to 180.
                ViewCompat.animate(ivDirection).setDuration(200).setInterpolator(
                    DecelerateInterpolator()
                ).rotation(360f).start()
            } else {
                ivDivided.visibility = View.VISIBLE
                rvType.visibility = View.VISIBLE
                ViewCompat.animate(ivDirection).setDuration(200).setInterpolator(
                    DecelerateInterpolator()
                ).rotation(180f).start()
            }
        }

    }

}
