/*
 * Binds sex choices to rows, writing a localized gender label and marking the chosen row through
 * the selected state of its check icon.
 */
package com.mm.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.main.R
import com.mm.main.bean.ChooseSexBean

class ChooseSexAdapter : BaseQuickAdapter<ChooseSexBean, BaseViewHolder>(R.layout.item_choose_sex) {

    override fun convert(holder: BaseViewHolder, item: ChooseSexBean) {
        // 0 maps to the male label and 1 to the female label; any other value leaves the label
        // untouched.
        when (item.sex) {
            //男
            0 -> {
                holder.setText(
                    R.id.sex_tv_gender, context.getString(R.string.str_sex_man)
                )
            }
            //女
            1 -> {
                holder.setText(
                    R.id.sex_tv_gender, context.getString(R.string.str_sex_women)
                )
            }
        }
        val imageView = holder.getView<ImageView>(R.id.sex_iv_selcted)
        imageView.isSelected = item.selected
    }
}
