package com.elvator.gamecenter.domain.result

/**
 * 创建订单结果
 */
data class OrderDetail(
    var account_id: String? = null,
    var role_id: String? = null,
    var game_id: Int = 0,
    var server_id: String? = null,
    val sys_order_id: String? = null,
    val payment_url: String? = null,
)
