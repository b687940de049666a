package com.mm.data.bean.app

/**
 * Carries the client secret returned for a Stripe payment, held in a mutable field.
 */
data class StripePaymentRsp(
    var clientSecret: String
)
