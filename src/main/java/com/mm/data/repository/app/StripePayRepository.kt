/*
 * Sends a payment-creation request for the given id to ServiceFactory.apiService, with the id as
 * the only map entry.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory

class StripePayRepository {

    /*
     * 创建 Stripe 支付订单
     */
    suspend fun createStripePayment(id: String) = ServiceFactory.apiService.createStripePayment(
        mapOf(
            "id" to id
        )
    )

}
