package com.elvator.gamecenter.payment.bean

/**
 * Amounts are in micros, so 1990000 means 1.99 in the currency named by price_currency_code.
 */
data class StarSkuDetail (
    var productId: String? = null,//商品 ID
    var type: String? = null,
    var price: String? = null,//商品显示的价格
    var price_amount_micros: Long = 0,//商品的价格(单位: 10 的 6 次方),除以 1000000 得到实际金额
    var local_price: String? = null,//采用本地货币显示的商品显示的价格
    var local_price_amount_micros: Long = 0,//商品的本地货币价格(单位: 10 的 6 次方),除以 1000000 得到实际金额
    var price_currency_code: String? = null,//商品的价格对应国际货币代码（iso-4217）例如：USD
    var title: String? = null,//商品名称
    var description: String? = null,//商品描述
    var skuDetailsToken: String? = null
)
