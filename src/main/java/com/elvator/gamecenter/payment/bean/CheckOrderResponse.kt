/*
 * Result of an order check, holding the cp_ and system order ids, product ids, price, currency,
 * purchase time and sandbox flag.
 */
package com.elvator.gamecenter.payment.bean

/**
 * Every field has a default, so the class can be built with no arguments.
 */
data class CheckOrderResponse(
    var cp_order_id: String? = null,
    var cp_product_id: String? = null,
    var currency_code: String? = null,
    var price: String? = null,
    var product_id: String? = null,
    var sys_order_id: String? = null,
    var purchase_time: Long = 0,
    var sandbox: Int? = 0,
    var mark_price: Double? = 0.0
){
}
