/*
 * Binds product-link rows: the name, a price built from its currency unit and amount, the old
 * price as plain text, and the product image loaded from picUrl.
 */
package com.mm.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.loadImage
import com.mm.data.bean.app.ShopGoodLinkRsp
import com.mm.main.R

// 商品链接
class ShopGoodLinkAdapter : BaseQuickAdapter<ShopGoodLinkRsp, BaseViewHolder>(R.layout.item_device_good) {

    override fun convert(holder: BaseViewHolder, item: ShopGoodLinkRsp) {
        holder.setText(R.id.good_tv_name, item.name)
        // Unit and amount are joined by one space, e.g. a unit of ¥ and a price of 99 show as "¥
        // 99".
        holder.setText(R.id.good_tv_price, item.priceUnit + " " + item.price)
        holder.setText(R.id.good_tv_old_price, item.oldPrice.toString())
        holder.getView<ImageView>(R.id.good_iv_pic).loadImage(item.picUrl)
    }
}
