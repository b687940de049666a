/*
 * Binds each BottomSheetBean into a row of the given layout, showing its title and its selection
 * state.
 */
package com.mm.components.sheet

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.components.R

class BottomSheetAdapter(layoutId: Int) :
    BaseQuickAdapter<BottomSheetBean, BaseViewHolder>(layoutId) {


    override fun convert(holder: BaseViewHolder, item: BottomSheetBean) {
        holder.setText(R.id.item_tv_name, item.title)
        // The status icon reflects the selection through its view selected state rather than by
        // swapping images.
        holder.getView<ImageView>(R.id.item_iv_status).isSelected = item.selected
    }

}
