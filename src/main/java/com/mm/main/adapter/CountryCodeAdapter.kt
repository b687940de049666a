/*
 * Lists countries with their dialing code, prefixing the area code with a plus sign, so an
 * areaCode of 86 shows as +86.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.CountryCodeRsp
import com.mm.main.R

class CountryCodeAdapter :
    BaseQuickAdapter<CountryCodeRsp, BaseViewHolder>(R.layout.item_country_code) {

    override fun convert(holder: BaseViewHolder, item: CountryCodeRsp) {
        holder.setText(R.id.country_tv_name, item.country)
        holder.setText(R.id.country_tv_code, "+${item.areaCode}")
    }
}
