/*
 * Exposes the shop link fetch as a suspend call that delegates straight to
 * ServiceFactory.apiService.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory

class ShopRepository {
    /*
     * 获取商城链接
     */
    suspend fun fetchShopGoodLink() = ServiceFactory.apiService.fetchShopGoodLink()
}
