/*
 * Pairs cp_product_id with product_id and a nullable numeric type.
 */
package com.elvator.gamecenter.payment.bean

data class PlatProduct(
    var cp_product_id: String? = null,
    var product_id: String? = null,
    var type: Int? = 0
)
