/*
 * Order record linking account, role, game and server ids to a system order id and payment URL,
 * which are read-only.
 */
package com.elvator.gamecenter.payment.bean

data class OrderDetail(
    var account_id: String? = null,
    var role_id: String? = null,
    var game_id: Int = 0,
    var server_id: String? = null,

    val sys_order_id:String? = null,
    val payment_url:String? = null
)
