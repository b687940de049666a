/*
 * Shows each IpCityRsp as one row reading the city name, a full-width comma, then the country;
 * LoadMoreModule gives the adapter its paging support.
 */
package com.mm.device.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.IpCityRsp
import com.mm.device.R

class SearchCityAdapter : BaseQuickAdapter<IpCityRsp, BaseViewHolder>(R.layout.item_search_city), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: IpCityRsp) {
        holder.setText(R.id.city_tv_name, "${item.cityName}，${item.country}")
    }
}
