package com.mm.data.bean.app

/**
 * 商品详情链接
 *
 * @param freeMail 是否包邮
 * @param link 商品链接
 * @param name 商品名称
 * @param priceUnit 价格单位
 * @param oldPrice 原价
 * @param price 现价
 * @param picUrl 缩略图
 * @param platform 平台
 */
data class ShopGoodLinkRsp(
    val freeMail: Int,
    val link: String,
    val name: String,
    val priceUnit: String,
    val oldPrice: Int,
    val price: Int,
    val picUrl: String,
    val platform: Int
)
