/*
 * Requests the shop's goods links from ShopRepository through superLaunchRequest, with
 * mShopGoodLinkResult as the result target.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.ShopGoodLinkRsp
import com.mm.data.repository.app.ShopRepository

class ShopViewModel : BaseViewModel<ShopRepository>() {

    val mShopGoodLinkResult = CommonLiveData<List<ShopGoodLinkRsp>>()

    fun fetchShopGoodLink() {
        superLaunchRequest(result = mShopGoodLinkResult, request = {
            repository.fetchShopGoodLink()
        })
    }
}
