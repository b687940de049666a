/*
 * Fills one item_dial_market row per DialRsp with the dial picture and its name.
 */
package com.mm.device.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.loadImage
import com.mm.data.bean.app.DialRsp
import com.mm.device.R
import com.youth.banner.util.BannerUtils

class DialMarketAdapter : BaseQuickAdapter<DialRsp, BaseViewHolder>(R.layout.item_dial_market) {
    override fun convert(holder: BaseViewHolder, item: DialRsp) {
        val ivLogo = holder.getView<ImageView>(R.id.dia_pic)
        // Rounding is set on the view before the image is loaded, with the same 20f value for
        // every row.
        BannerUtils.setBannerRound(ivLogo, 20f)
        ivLogo.loadImage(item.picUrl)
        holder.setText(R.id.dia_name, item.name)
    }
}
